/*
 * Shows a one-line summary of a user's travel state (cities, distance and rank, plus countries
 * when there is more than one) and opens that user's footprint page on a tap. The uid and
 * TravelState come from the arguments. setUserId and setmTravelState can swap them later, and both
 * also write the value back into the arguments so a recreated fragment keeps the latest one.
 * bindState does all the text work and runs when the view is made and again on each new state. It
 * does nothing until the view exists.
 */
package com.baidu.travel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.TravelFootprintActivity;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.User.TravelState;
import com.baidu.travel.util.StringUtils;

/**
 * The footprint summary on the personal page: countries, cities, distance and rank of a user's
 * travel state, in the same words as the footprint page. A tap opens that user's footprint page.
 */
public class SmallFootPrintFragment extends Fragment {

    private static final String ARG_UID = "uid";
    private static final String ARG_TRAVEL_STATE = "travel_state";

    private String mUid;
    private TravelState mTravelState;
    private TextView mText;

    public static SmallFootPrintFragment newInstance(String uid, TravelState travelState) {
        SmallFootPrintFragment fragment = new SmallFootPrintFragment();
        Bundle args = new Bundle();
        args.putString(ARG_UID, uid);
        args.putSerializable(ARG_TRAVEL_STATE, travelState);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Kept public and empty because the framework recreates fragments through this constructor and
     * restores them from the arguments.
     */
    public SmallFootPrintFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mUid = args.getString(ARG_UID);
            mTravelState = (TravelState) args.getSerializable(ARG_TRAVEL_STATE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mText = new TextView(inflater.getContext());
        mText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the uid at tap time, so a later setUserId takes effect without rebinding.
                TravelFootprintActivity.start(getActivity(), mUid);
            }
        });
        bindState();
        return mText;
    }

    /** The footprint is given, not loaded, so nothing is ever pending. */
    public boolean isLoading() {
        return false;
    }

    /** Whether there is no travel state to show. */
    public boolean isLoadFailed() {
        return mTravelState == null;
    }

    /** Holds no request or listener, so there is nothing to let go. */
    public void release() {
    }

    /** The user whose footprint the text opens. */
    public void setUserId(String uid) {
        mUid = uid;
        if (getArguments() != null) {
            getArguments().putString(ARG_UID, uid);
        }
    }

    /**
     * Called by the personal page when the user's travel state is reloaded.
     */
    public void setmTravelState(TravelState travelState) {
        mTravelState = travelState;
        if (getArguments() != null) {
            getArguments().putSerializable(ARG_TRAVEL_STATE, travelState);
        }
        // Rebinds at once; if the view is not made yet, onCreateView shows the stored state later.
        bindState();
    }

    private void bindState() {
        if (mText == null || getActivity() == null) {
            return;
        }
        TravelState state = mTravelState;
        // A null state clears the text instead of leaving old figures on screen.
        if (state == null) {
            mText.setText("");
            return;
        }
        // A missing uid, or one equal to the signed-in user's id, counts as the own page, as on
        // the footprint page.
        boolean isMySelf = mUid == null || mUid.equals(UserCenterManager.getUserId(getActivity()));
        String distance = StringUtils.getDistance(state.travel_distance);
        // Clamps the rank into 0..100 as a string: 0 or a negative rank becomes "0", 57 stays "57"
        // and 250 becomes "100".
        String rank = state.travel_rank > 0 ? (state.travel_rank > 100 ? "100" : state.travel_rank + "") : "0";
        rank = getString(R.string.footprint_fullscreen_ranking, rank);
        String text;
        // More than one country picks the world wording, which takes the country count as an extra
        // first argument, and isMySelf picks between the own and the other-user string.
        if (state.country_count > 1) {
            text = getString(isMySelf ? R.string.travel_footprint_tags_world : R.string.travel_footprint_Ta_tags_world,
                    state.country_count, state.city_count, distance, rank);
        } else {
            text = getString(isMySelf ? R.string.travel_footprint_tags : R.string.travel_footprint_Ta_tags,
                    state.city_count, distance, rank);
        }
        // The resource strings are parsed as HTML, so markup in them is rendered.
        mText.setText(Html.fromHtml(text));
    }
}
