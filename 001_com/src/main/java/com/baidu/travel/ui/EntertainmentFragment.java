/*
 * Loads a scene's entertainment data and lists it. onActivityCreated builds an EntertainmentData
 * from the arguments, registers itself and starts the first load; reLoad serves both that load and
 * the tips layout's retry. DataStatusChanged either shows a network or load error or hands the
 * result to fillData, which builds the rows, adds the header once and sets the adapter.
 */
package com.baidu.travel.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.travel.R;
import com.baidu.travel.data.EntertainmentData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.model.SceneTabData;
import com.baidu.travel.model.Tab;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.ui.adapter.MoreInformationAdapter;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.ResUtils;
import com.baidu.travel.widget.UserRecommendLayout;

import java.util.ArrayList;

/**
 * 当地娱乐：按城市取娱乐信息（EntertainmentData），每一项是一段标题加说明；
 * 有达人推荐时放在列表头部。版式与更多信息页（MoreInformationFragment）相同。
 */
public class EntertainmentFragment extends Fragment implements LvyouData.DataChangedListener,
		FriendlyTipsLayout.ReLoadListener {

	/**
	 * Argument keys written by getInstance and read back in onActivityCreated.
	 */
	private static final String INTENT_SID = "intent_sid";
	private static final String INTENT_PARENT_ID = "intent_parent_id";

	private ListView mListView;
	private FriendlyTipsLayout mFriendlyTipsLayout;
	private EntertainmentData mData;
	private String mSid;

	public static EntertainmentFragment getInstance(String sid, String parentId) {
		EntertainmentFragment fragment = new EntertainmentFragment();
		Bundle args = new Bundle();
		args.putString(INTENT_SID, sid);
		args.putString(INTENT_PARENT_ID, parentId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_more_information, container, false);
		mListView = (ListView) view.findViewById(R.id.info_list);
		mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendly_tips);
		mFriendlyTipsLayout.setReloadListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		// Missing arguments give a null sid and parent id, which are passed on as they are.
		mSid = args == null ? null : args.getString(INTENT_SID);
		String parentId = args == null ? null : args.getString(INTENT_PARENT_ID);
		mData = new EntertainmentData(getActivity(), mSid, parentId);
		mData.registerDataChangedListener(this);
		reLoad();
	}

	@Override
	public void onDestroy() {
		// Cancelling and unregistering stops a late answer from reaching a destroyed fragment.
		if (mData != null) {
			mData.cancelCurrentTask();
			mData.unregisterDataChangedListener(this);
		}
		super.onDestroy();
	}

	@Override
	public void reLoad() {
		mFriendlyTipsLayout.showLoading(true);
		mData.requestData();
	}

	@Override
	public void DataStatusChanged(LvyouData.RequestTask task, int result, int id) {
		// A detached fragment has no activity, so the answer is dropped.
		if (getActivity() == null) {
			return;
		}
		mFriendlyTipsLayout.showLoading(false);
		if (result != LvyouData.DATA_SUCCESS) {
			// 按网络状态给出提示
			if (!NetClient.isNetworkConnected(getActivity())) {
				mFriendlyTipsLayout.showNetworkError(true);
			} else {
				mFriendlyTipsLayout.showLoadFailed(true);
			}
			return;
		}
		fillData(mData.getData());
	}

	private void fillData(SceneTabData data) {
		ArrayList<Tab> items = new ArrayList<Tab>();
		// Null tabs are skipped, so a list of only nulls counts as empty.
		if (data != null && data.tabs != null) {
			for (Tab tab : data.tabs) {
				if (tab != null) {
					items.add(tab);
				}
			}
		}
		// 没有分项只有说明时，说明作为一项
		if (items.isEmpty() && data != null && !TextUtils.isEmpty(data.desc)) {
			Tab tab = new Tab();
			tab.desc = data.desc;
			items.add(tab);
		}
		// With nothing to show, the empty page replaces the list.
		if (items.isEmpty()) {
			mFriendlyTipsLayout.showEmptyPage();
			mListView.setVisibility(View.GONE);
			return;
		}
		// The adapter is cleared first because older ListView versions refuse addHeaderView once
		// an adapter is set; data is non-null here since items can only be filled from it.
		mListView.setAdapter(null);
		// The header count check keeps a reload from adding a second expert header.
		if (data.expert_info != null && mListView.getHeaderViewsCount() == 0) {
			View header = LayoutInflater.from(getActivity()).inflate(R.layout.item_ugc_own_layout, mListView, false);
			UserRecommendLayout layout = (UserRecommendLayout) header.findViewById(R.id.user_layout);
			if (layout != null) {
				layout.bindExpert(getActivity(), data.expert_info, mSid);
				layout.setTitle(String.format(ResUtils.getString(R.string.experts_number),
						data.expert_info.expertCount));
			}
			// The header is added with no data and as not selectable.
			mListView.addHeaderView(header, null, false);
		}
		mListView.setAdapter(new MoreInformationAdapter(getActivity(), items));
	}
}
