/*
 * Shows a destination's private guide: a title header with the place name and one two-line row per
 * section, with the section key on the first line and its text on the second. onViewCreated
 * creates PrivateGuideData for the sid and starts the first request through reLoad, the same path
 * the error page's retry button uses. Every successful DataStatusChanged replaces the sections;
 * any failure shows an error page, even over content already shown. onDestroyView detaches the
 * listener and cancels the running task.
 */
package com.baidu.travel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.PrivateGuideData;
import com.baidu.travel.model.PrivateGuideModel;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;

import java.util.ArrayList;

/**
 * 私家攻略 of a destination (sid): its sections (local, scene, play, restaurant, hotel), each with
 * its text, as PrivateGuideData returns them.
 */
public class PrivateGuideFragment extends Fragment implements DataChangedListener, ReLoadListener {

    private String mSid;
    private PrivateGuideData mData;
    private TextView mTitle;
    private FriendlyTipsLayout mTipsLayout;
    private ArrayAdapter<PrivateGuideModel.Type> mAdapter;
    /**
     * Backing list of mAdapter; it is replaced as a whole on every success, so repeated loads
     * never duplicate sections.
     */
    private final ArrayList<PrivateGuideModel.Type> mTypes = new ArrayList<PrivateGuideModel.Type>();

    public static PrivateGuideFragment newInstance(String sid) {
        PrivateGuideFragment fragment = new PrivateGuideFragment();
        Bundle args = new Bundle();
        args.putString("sid", sid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSid = getArguments().getString("sid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        ListView list = new ListView(inflater.getContext());
        mTitle = new TextView(inflater.getContext());
        // Added as a non-selectable header; ListView offsets adapter positions by it, so section
        // rows start after the title.
        list.addHeaderView(mTitle, null, false);
        mAdapter = new ArrayAdapter<PrivateGuideModel.Type>(inflater.getContext(),
                android.R.layout.simple_list_item_2, android.R.id.text1, mTypes) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                PrivateGuideModel.Type type = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(type.key);
                ((TextView) row.findViewById(android.R.id.text2)).setText(type.desc);
                return row;
            }
        };
        list.setAdapter(mAdapter);
        root.addView(list);
        mTipsLayout = new FriendlyTipsLayout(inflater.getContext());
        root.addView(mTipsLayout);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTipsLayout.setReloadListener(this);
        // The third constructor argument is passed as null.
        mData = new PrivateGuideData(getActivity(), mSid, null);
        mData.registerDataChangedListener(this);
        // The first load goes through reLoad, so it shows the same spinner as a manual retry.
        reLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mData != null) {
            mData.unregisterDataChangedListener(this);
            mData.cancelCurrentTask();
        }
    }

    @Override
    public void reLoad() {
        mTipsLayout.showLoading(true);
        mData.requestData();
    }

    @Override
    public void DataStatusChanged(RequestTask task, int status, int error) {
        if (getActivity() == null) {
            return;
        }
        // The spinner is hidden before either outcome is handled.
        mTipsLayout.showLoading(false);
        PrivateGuideModel data = mData.getData();
        if (status == LvyouData.DATA_SUCCESS && data != null) {
            // The header takes the name from the response each time.
            mTitle.setText(data.sname);
            mTypes.clear();
            if (data.type != null) {
                mTypes.addAll(data.type);
            }
            mAdapter.notifyDataSetChanged();
        } else if (error == 20485) {
            mTipsLayout.showNetworkError(true);
        } else {
            mTipsLayout.showLoadFailed(true);
        }
    }
}
