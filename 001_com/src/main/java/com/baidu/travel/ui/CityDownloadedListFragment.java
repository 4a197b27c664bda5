/*
 * Lists the downloaded guide packages held by the hosting CityListActivity and opens a scene
 * overview when a row is tapped. onActivityCreated binds that list to an adapter and shows an
 * empty tip when the list has no rows. A long press offers to delete a package: the manager
 * removes it, the row leaves mDatas, and checkEmpty updates the tip. refreshData redraws after
 * that list changes.
 */
package com.baidu.travel.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.baidu.travel.R;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.model.RaiderSceneData;
import com.baidu.travel.offline.NewOfflinePackage;
import com.baidu.travel.offline.NewOfflinePackageManager;
import com.baidu.travel.ui.adapter.RaiderListAdapter;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.StorageCardUtils;

import java.util.ArrayList;

public class CityDownloadedListFragment extends Fragment implements
		OnItemClickListener, OnItemLongClickListener {

	private static final int STATUS_EMPTY = 11;
	private static final int STATUS_LIST = 13;
	private FriendlyTipsLayout mFriendlyTipsLayout;
	private int mStatus = STATUS_LIST;
	RaiderListAdapter mAdapter;
	ArrayList<RaiderSceneData> mDatas;
	private AlertDialog mDeleteDialog;

	NewOfflinePackageManager mManager;

	private ListView mListView;

	static CityDownloadedListFragment newInstant(){
		return  new CityDownloadedListFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View universalAppView = inflater.inflate(
				R.layout.activity_universal_list_app, null);
		mListView = (ListView) universalAppView.findViewById(R.id.app_listview);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mFriendlyTipsLayout = (FriendlyTipsLayout) universalAppView
				.findViewById(R.id.friendly_tip_layout);
		return universalAppView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be a CityListActivity for this cast; if it gives no list, an empty one is
		// used.
		mManager = NewOfflinePackageManager.getInstance(getActivity());
		mDatas = ((CityListActivity) getActivity()).getDownloadList();
		if (mDatas == null) {
			mDatas = new ArrayList<RaiderSceneData>();
		}
		// The adapter is kept across view recreation and only bound again to the new ListView.
		if (mAdapter == null) {
			mAdapter = new RaiderListAdapter(getActivity(), mDatas, null);
			mAdapter.hideDownloadNum();
		}
		mListView.setAdapter(mAdapter);
		if(mDatas.size()==0){
			mStatus = STATUS_EMPTY;
		}else{
			mStatus = STATUS_LIST;
		}
		setEmptyStatus(mStatus);
	}

	/**
	 * The status is recorded even when the tip layout does not exist yet; STATUS_EMPTY shows the
	 * tip with the no_offline_data text, and STATUS_LIST hides it.
	 */
	private void setEmptyStatus(int status) {
		mStatus = status;
		if (mFriendlyTipsLayout != null) {
			switch (mStatus) {
			case STATUS_EMPTY:
				mFriendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE);
				mFriendlyTipsLayout.setText(R.string.no_offline_data);
				break;
			case STATUS_LIST:
				mFriendlyTipsLayout.hideTip();
				break;
			}
		}
	}

	/**
	 * The adapter is notified only when the list has rows; an empty or null list just shows the
	 * empty tip.
	 */
	public void refreshData() {
		if (mDatas == null || mDatas.size() == 0) {
			setEmptyStatus(STATUS_EMPTY);
        } else if (mDatas!=null&&mDatas.size()>0) {
        	setEmptyStatus(STATUS_LIST);     
        	if(mAdapter!=null){
        		mAdapter.notifyDataSetChanged();
        	}
		}
	}
	
	@Override
	public void onDestroyView() {
		// Detaches the retained adapter from the list view that is being destroyed.
		if (mListView != null) {
			mListView.setAdapter(null);
		}
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row id is used as the index into mDatas; ids out of range are ignored.
		if (id < 0 || id >= mDatas.size()) {
			return;
		}
		RaiderSceneData item = mDatas.get((int) id);
		if (item == null) {
			return;
		}
		NewOfflinePackage item1 = item.getOfflinePackage();
		// Items without a package open directly. Status 1 also needs an available storage card and
		// the package still known to the manager. Status 3 only shows the obsolete-version toast,
		// and any other status opens the overview.
		if (item1 != null) {
			// status 1: download complete
			if (1 == item1.getStatus()) {
				if (StorageCardUtils.isSDCardAvailable()) {
					NewOfflinePackage offlinePackage = NewOfflinePackageManager
							.getInstance(getActivity()).getOfflinePackage(
									item1.getId());

					if (offlinePackage != null) {
						gotoSceneActivity(item);
					} else {
						DialogUtils.showToast(
								getString(R.string.package_not_exist), false);
					}
				} else {
					DialogUtils.showToast(
							getString(R.string.no_sdcard_toast), false);
				}
			} else if (3 == item1
					.getStatus()) {
                DialogUtils.showToast(getString(R.string.package_version_obsolete), false);		
			}else {
				gotoSceneActivity(item);
			}
		} else {
			gotoSceneActivity(item);
		}
	}

	private void gotoSceneActivity(RaiderSceneData data) {
		if (data == null) {
			return;
		}
		if (getActivity() == null) {
			return;
		}
		String sceneName = data.getSceneName();
		Intent intent = new Intent(getActivity(), SceneOverviewActivity.class);
		intent.putExtra("sid", data.getId());
		// The name extra is added only when the name is not empty.
		if (!TextUtils.isEmpty(sceneName)) {
			intent.putExtra("sname", sceneName);
		}
		getActivity().startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning true consumes the press; false lets the list handle it as a normal press.
		if (mManager == null) {
			return true;
		}

		if (getActivity() == null) {
			return false;
		}

		// The position must be below both the manager's package count and the size of mDatas.
		if (position >= mManager.getCount()) {
			return false;
		}

		if (position < 0 || position >= mDatas.size()) {
			return false;
		}

		RaiderSceneData data = mDatas.get(position);
		if (data == null) {
			return false;
		}
		final RaiderSceneData poiData = data;

		final NewOfflinePackage item = poiData.getOfflinePackage();
		if (item == null) {
			return true;
		}
		if (3 == item.getStatus()) {
			DialogUtils.showToast(getString(R.string.package_version_obsolete),
					false);
			return false;
		}
		// At most one delete dialog is shown at a time.
		if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
			return false;
		}
		mDeleteDialog = DialogUtils.getIconQueryDialog(getActivity(),
				getString(R.string.universal_list_dialog_delete_entry),
				android.R.drawable.ic_dialog_alert,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The package is removed from the manager first; mDatas and the tip are
						// updated only when the adapter exists. The cancel button does nothing.
						mManager.removePackage(item);
						if (mAdapter != null) {
							mDatas.remove(poiData);
							mAdapter.notifyDataSetChanged();
							checkEmpty();
						}
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}, true);
		mDeleteDialog.show();
		return true;
	}

	protected void checkEmpty() {
		// Does nothing before the view is created.
		if (mFriendlyTipsLayout == null) {
			return;
		}
		if (mDatas == null || mDatas.size() == 0) {
			setEmptyStatus(STATUS_EMPTY);
			return;
		} 
		setEmptyStatus(STATUS_LIST);
	}
}
