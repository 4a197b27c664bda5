/*
 * Lists the events of one scene by name and, on a tap, opens the remark page for the chosen event.
 * The scene id arrives in the arguments under "sid", and onActivityCreated starts a single
 * SceneEventData request for one page of events. When that request succeeds, DataStatusChanged
 * refills two parallel lists, the events and their names, and the ArrayAdapter shows the names. A
 * tap maps its row position back into the events list to find the item.
 */
package com.baidu.travel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.SceneEventData;
import com.baidu.travel.model.SceneEventModel;
import com.baidu.travel.model.SceneEventModel.SceneEventItem;
import com.baidu.travel.ui.SceneRemarkActivity;

import java.util.ArrayList;

/**
 * 活动选择: the activities (events) of one scene id, by name. Choosing one opens the remark page
 * for that activity.
 */
public class SelectActivitiesFragment extends Fragment implements DataChangedListener {
	/**
	 * Only one page of this size is asked for, because no further request is ever made.
	 */
	private static final int PAGE_SIZE = 15;

	private String mSid;
	private SceneEventData mEventData;
	private ListView mListView;
	/**
	 * Kept index-for-index with mNames, so a row position in the list is also the index of its
	 * event.
	 */
	private final ArrayList<SceneEventItem> mEvents = new ArrayList<SceneEventItem>();
	private final ArrayList<String> mNames = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;

	public static SelectActivitiesFragment newInstance(String sid) {
		Bundle bundle = new Bundle();
		bundle.putString("sid", sid);
		SelectActivitiesFragment fragment = new SelectActivitiesFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mSid = bundle.getString("sid");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mListView = new ListView(inflater.getContext());
		return mListView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter wraps mNames itself, so the list is changed in place and then notified
		// rather than replaced.
		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, mNames);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores taps after the fragment has left its activity and positions outside the
				// current events.
				if (getActivity() == null || position < 0 || position >= mEvents.size()) {
					return;
				}
				SceneEventItem item = mEvents.get(position);
				SceneRemarkActivity.replyPushEvent(getActivity(), item.sid, item.sname, null, item.event_id, false);
			}
		});
		mEventData = new SceneEventData(getActivity(), mSid, SceneEventData.EVENT_FROM_REMARK);
		mEventData.setRequestEventRn(PAGE_SIZE);
		// The listener is registered before requestData so the result of this request is heard.
		mEventData.registerDataChangedListener(this);
		mEventData.requestData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels the request and stops listening, so a late result does not reach the destroyed
		// list.
		if (mEventData != null) {
			mEventData.cancelCurrentTask();
			mEventData.unregisterDataChangedListener(this);
		}
	}

	@Override
	public void DataStatusChanged(RequestTask task, int status, int result) {
		// A failure leaves the previous list as it was, with no error or empty state.
		if (getActivity() == null || status != LvyouData.DATA_SUCCESS) {
			return;
		}
		SceneEventModel model = mEventData.getEventResult();
		mEvents.clear();
		mNames.clear();
		if (model != null && model.mEventList != null) {
			for (SceneEventItem item : model.mEventList) {
				mEvents.add(item);
				mNames.add(item.event_name);
			}
		}
		mAdapter.notifyDataSetChanged();
	}
}
