/*
 * Shows an album's photos in a grid and, on a tap, hands that photo's url and puid back to the
 * calling activity as an OK result before finishing it. onCreate builds the adapter and an
 * OnlineGalleryData for the "ptid" argument. onViewCreated wires the grid and requests data only
 * while the adapter is empty. DataStatusChanged hides the loading state and either appends photos
 * or shows a failure tip. onDestroy clears the adapter, unregisters the listener and cancels the
 * pending task.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.OnlineGalleryData;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.GalleryAllPhoto;
import com.baidu.travel.model.GalleryAllPhoto.PhotoItem;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OnlineGalleryDetailFragment extends Fragment implements
		OnClickListener, OnItemClickListener, DataChangedListener {

	private OnlineGalleryData mData;
	private GalleryAdapter mAdapter;
	private GridView mGridView;
	private FriendlyTipsLayout mFriendlyTipsLayout;
	/**
	 * Package-visible so that GalleryAdapter can read it through its fragment reference.
	 */
	DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.EXACTLY)
			.showStubImage(R.drawable.default_hotel).cacheInMemory(true)
			.cacheOnDisc(true).build();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new GalleryAdapter(this, getLayoutInflater(savedInstanceState));
		Bundle bundle = getArguments();
		String ptid = null;
		if (bundle != null) {
			ptid = bundle.getString("ptid");
		}
		// ptid stays null when the fragment has no arguments.
		mData = new OnlineGalleryData(BaiduTravelApp.getContext(), ptid);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_online_gallery_detail,
				container, false);
	}

	@Override
	public void onDestroy() {
		// The listener is unregistered before the task is cancelled, so a cancelled task has no
		// listener to call back into this fragment.
		mAdapter.clear();
		mData.unregisterDataChangedListener(this);
		mData.cancelCurrentTask();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Detaches the adapter from the old grid; the adapter itself lives on until onDestroy, so
		// a re-created view can reuse its items.
		mGridView.setAdapter(null);
		super.onDestroyView();
	}

	private void showLoading(boolean show) {
		mFriendlyTipsLayout.showLoading(show);
	}

	private void showFailed(int stringid) {
		mFriendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED);
		mFriendlyTipsLayout.setText(stringid);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mFriendlyTipsLayout = (FriendlyTipsLayout) view
				.findViewById(R.id.friendly_tips);
		mGridView = (GridView) view.findViewById(R.id.gallery_gridview);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		((ImageButton) view.findViewById(R.id.gallery_back))
				.setOnClickListener(this);
		// A re-created view whose adapter already has photos shows them without a new request or
		// loading state.
		if (mAdapter.getCount() <= 0) {
			mData.registerDataChangedListener(this);
			mData.forceRequest(1);
			showLoading(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GalleryAllPhoto.PhotoItem item = (GalleryAllPhoto.PhotoItem) mAdapter
				.getItem(position);
		Activity activity = getActivity();
		// Ignores the tap if the fragment is no longer attached or there is no item.
		if (item != null && activity != null) {
			Intent data = new Intent();
			data.putExtra("path", item.url);
			data.putExtra("puid", item.puid);
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
		}
	}

	private void onRequestSuccess(PhotoItem[] items) {
		// Photos are appended to any existing items; a null or empty array shows the "cannot get
		// photo" tip instead.
		if (items != null && items.length > 0) {
			mAdapter.addAll(Arrays.asList(items));
			mAdapter.notifyDataSetChanged();
		} else {
			showFailed(R.string.cannot_get_photo);
		}
	}

	private void onRequestFailed() {
		showFailed(R.string.cannot_get_album);
	}

	class GalleryAdapter extends BaseAdapter {
		private List<GalleryAllPhoto.PhotoItem> mItems;
		private LayoutInflater mInflater;
		final OnlineGalleryDetailFragment fragment;

		public GalleryAdapter(OnlineGalleryDetailFragment fragment, LayoutInflater inflater) {
			super();
			this.fragment = fragment;
			mInflater = inflater;
			mItems = new ArrayList<GalleryAllPhoto.PhotoItem>();
		}

		public void addAll(List<GalleryAllPhoto.PhotoItem> items) {
			mItems.addAll(items);
		}

		public void clear() {
			mItems.clear();
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.grid_item_gallery,
						parent, false);
				holder.mImage = (ImageView) convertView.findViewById(R.id.image);
				holder.mSelected = convertView.findViewById(R.id.selected);
				// The selection overlay is always hidden in this grid.
				holder.mSelected.setVisibility(View.GONE);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();

			GalleryAllPhoto.PhotoItem item = mItems.get(position);
			if (item != null) {
				ImageUtils.displayImage(item.url_small, holder.mImage,
						fragment.mOptions, null);
			}
			return convertView;
		}

	}

	static class ViewHolder {
		ImageView mImage;
		View mSelected;
	}

	@Override
	public void DataStatusChanged(RequestTask task, int event, int errorCode) {
		// Drops callbacks that arrive after the fragment has left its activity.
		if (getActivity() == null) {
			return;
		}
		showLoading(false);
		// Events other than success and network error only hide the loading state.
		switch (event) {
		case LvyouData.DATA_SUCCESS:
			GalleryAllPhoto photo = mData.getData();
			// A success event with no payload or no data section is treated as a failed album
			// load.
			if (photo != null && photo.data != null) {
				onRequestSuccess(photo.data.photos);
			} else {
				onRequestFailed();
			}
			break;
		case LvyouData.DATA_NET_ERROR:
			onRequestFailed();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gallery_back:
			// Back pops this fragment from the back stack instead of finishing the activity.
			getFragmentManager().popBackStack();
			break;
		default:
			break;
		}
	}

}
