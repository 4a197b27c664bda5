/*
 * Base card for one play item. The arguments carry the whole LocalPlay and an index; onCreate
 * picks that item out of data.list, and onViewCreated calls setupDesc only when an item was found.
 * A click on a view tagged with a DescItem opens that user's page, and any other click goes to
 * onClickStatistics with 0.
 */
package com.baidu.travel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.DarenActivity;
import com.baidu.travel.model.LocalPlay;
import com.baidu.travel.model.LocalPlay.DescItem;
import com.baidu.travel.model.LocalPlay.PlayItem;
import com.baidu.travel.util.SafeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * One play card of LocalPlayActivity. The arguments carry the whole answer ("data") and the
 * position of the card in its list ("position"); subclasses lay out the card's descriptions.
 */
public abstract class LocalPlayBaseFragment extends Fragment implements View.OnClickListener {

    protected LocalPlay mData;
    protected PlayItem mItem;
    protected LayoutInflater mInflater;
    protected DisplayImageOptions mOptionsAvatar = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.avatar_default_bg)
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .build();

    /**
     * Pairs with onCreate, which reads the same two keys; the LocalPlay goes in as a Serializable.
     */
    public static Bundle getArgs(LocalPlay data, int position) {
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        args.putInt("position", position);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(getActivity());
        Bundle args = getArguments();
        if (args != null) {
            mData = (LocalPlay) args.getSerializable("data");
            // A missing key reads as 0 here, which would pick the first item.
            int position = args.getInt("position");
            // A null answer, a null list or an index outside the list leaves mItem null, and then
            // no descriptions are laid out.
            if (mData != null && mData.list != null && position >= 0 && position < mData.list.size()) {
                mItem = mData.list.get(position);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mItem != null) {
            setupDesc(view);
        }
    }

    /** Lays out the descriptions of mItem in the card's view; subclasses call this first. */
    protected void setupDesc(View view) {
    }

    protected void setDescText(TextView textView, String desc) {
        textView.setText(desc == null ? "" : desc);
    }

    /** Counts a click: 0 on the card, 1 on its destination. */
    protected abstract void onClickStatistics(int position);

    /** An expert's avatar (tagged with its DescItem) opens the expert's page; the card counts a click. */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // An avatar with an empty uid does nothing, and avatar clicks never reach
        // onClickStatistics.
        if (tag instanceof DescItem) {
            String uid = ((DescItem) tag).uid;
            if (!SafeUtils.safeStringEmpty(uid)) {
                DarenActivity.start(getActivity(), uid);
            }
        } else {
            onClickStatistics(0);
        }
    }
}
