/*
 * Shows photos grouped by city in a grid, read from ImageSmartProvider through a CursorLoader.
 * getSmartGalleryList folds the loader's cursor into one item per city with an image count, and
 * onLoadFinished fills the adapter, starts the provider's sync, or shows a tip when nothing is
 * found. While resumed the fragment is registered as the provider's listener: progress callbacks
 * restart the loader, and add and delete callbacks change counts in the adapter directly. A
 * broadcast receiver tied to the view reacts to storage mount and unmount, and clicking a city
 * opens GalleryFragment for that city id.
 */
package com.baidu.travel.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.gallery.IImage;
import com.baidu.travel.gallery.ImageSmartContract;
import com.baidu.travel.gallery.ImageSmartProvider;
import com.baidu.travel.gallery.ImageSmartProvider.SmartArrangeListener;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.DeviceInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmartGalleryFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor>, OnItemClickListener,
		SmartArrangeListener {

	/**
	 * Loader id used by every restartLoader call in this class.
	 */
	private final static int SMART_GALLERY_LIST_LOADER = 1;

	private FriendlyTipsLayout mFriendlyTipsLayout = null;

	private GridView mGridView;
	private GalleryListAdapter mAdapter;

	private BroadcastReceiver mReceiver = null;

	/**
	 * Shared by all thumbnails: a stub image while loading, with memory and disc caching.
	 */
	DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.EXACTLY)
			.showStubImage(R.drawable.wd_bg).cacheInMemory(true)
			.cacheOnDisc(true).build();

	/**
	 * Camera image count from the last empty load; onActivityCreated reloads only when it is above
	 * zero.
	 */
	private int mImageCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created once per fragment, registered in onViewCreated through setupListener and
		// unregistered in onDestroyView, so it outlives view recreation.
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				onReceiveMediaBroadcast(intent);
			}

		};
		
		StatisticsHelper.onEvent(getActivity(), "V2_album_action", "智能整理页PV");
	}

	/**
	 * Empties the grid, stops arranging and shows the no-storage tip.
	 */
	private void onSdCardUnmounted() {
		mAdapter.clear();
		ImageSmartProvider.getInstance().cancelArrange();
		mAdapter.updateDisplay();
		showLoadFailed(true, R.string.images_nosdcard);
	}

	private void onSdCardMounted() {
		showLoadFailed(false, 0);
		getLoaderManager().restartLoader(SMART_GALLERY_LIST_LOADER, null, this);
	}

	/**
	 * The other actions in the filter (scanner started or finished, eject) reach here but are
	 * ignored.
	 */
	final void onReceiveMediaBroadcast(Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
			onSdCardMounted();
		} else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
			onSdCardUnmounted();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// On a new fragment mImageCount is still 0, so this does not start the loader; it reloads
		// only when the grid is empty, storage exists and an earlier load found camera images.
		if (mAdapter.getCount() <= 0 && DeviceInfo.hasStorage(false)
				&& mImageCount > 0) {
			getLoaderManager().restartLoader(SMART_GALLERY_LIST_LOADER, null,
					this);
		}
	}

	private void setupListener() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		// Media broadcasts carry a file: URI, so the filter must declare the "file" scheme or they
		// would not match.
		filter.addDataScheme("file");
		getActivity().registerReceiver(mReceiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The adapter is built once and kept across view recreation, so loaded items survive it.
		if (mAdapter == null) {
			mAdapter = new GalleryListAdapter(inflater);
		}
		return inflater.inflate(R.layout.smart_gallery_fragment, container,
				false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mReceiver = null;
	}

	/**
	 * Clears the items but does not notify the grid.
	 */
	public void onFragmentDestroy() {
		if (mAdapter != null) {
			mAdapter.clear();
		}
	}

	@Override
	public void onDestroyView() {
		// Detaches the adapter and the receiver registered in onViewCreated before the view goes
		// away.
		mGridView.setAdapter(null);
		getActivity().unregisterReceiver(mReceiver);
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mFriendlyTipsLayout = (FriendlyTipsLayout) view
				.findViewById(R.id.tips_layout);
		mGridView = (GridView) view.findViewById(R.id.smart_gallery_list);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);

		setupListener();

		if (!DeviceInfo.hasStorage(false)) {
			showLoadFailed(true, R.string.images_nosdcard);
		}
	}

	/**
	 * resid is used only when showing; callers pass 0 when hiding.
	 */
	private void showLoadFailed(boolean isShow, int resid) {
		if (isShow) {
			mFriendlyTipsLayout
					.showTip(FriendlyTipsLayout.TIP.TIP_LOAD_DATA_FAILED);
			mFriendlyTipsLayout.setText(resid);
		} else {
			mFriendlyTipsLayout.hideTip();
		}
	}

	/**
	 * Makes one item per distinct city_id, built from that city's first row; later rows only raise
	 * its count. Example: rows for cities A, B, A give [A(2), B(1)] in first-seen order. Returns
	 * null for a null cursor, for no rows, or when any exception is thrown; the cursor is closed
	 * in every case.
	 */
	public List<ImageSmartContract.SmartGalleryItem> getSmartGalleryList(
			Cursor cursor) {

		List<ImageSmartContract.SmartGalleryItem> list = null;

		if (cursor != null) {
			try {
				list = new ArrayList<ImageSmartContract.SmartGalleryItem>();
				Map<String, ImageSmartContract.SmartGalleryItem> map = new HashMap<String, ImageSmartContract.SmartGalleryItem>();
				int cityIdIndex = cursor.getColumnIndex("city_id");
				ImageSmartContract.SmartGalleryItem item = null;
				int count = 0;
				String cityId;
				// group rows by city, counting the images of each
				while (cursor.moveToNext()) {
					cityId = cursor.getString(cityIdIndex);
					if (!map.containsKey(cityId)) {
						item = ImageSmartContract.SmartGalleryItem
								.fromCursor(cursor);
						// The first row counts as one image of its city.
						++item.mImageCount;
						list.add(item);
						map.put(cityId, item);
					} else {
						item = map.get(cityId);
						item.mImageCount++;
					}
				}

				map.clear();
				
				count = list.size();
				if (count <= 0) {
					list = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			} finally {
				cursor.close();
			}
		}

		return list;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new SmartGalleryListLoader(getActivity());
	}

	/**
	 * With results, sync is started only when the grid was empty beforehand, and the contents are
	 * replaced. Without results, the provider's camera image count decides between the no-pictures
	 * tip and starting sync with the tip hidden.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		List<ImageSmartContract.SmartGalleryItem> list = getSmartGalleryList(cursor);
		if (list != null && list.size() > 0) {

			if (mAdapter.getCount() == 0) {
				ImageSmartProvider.getInstance().startSync();
			}
			mAdapter.clear();
			mAdapter.addAll(list);
			mAdapter.updateDisplay();

		} else {
			mAdapter.clear();
			mAdapter.updateDisplay();
			mImageCount = ImageSmartProvider.getInstance()
					.getCameraImageCount();

			if (mImageCount <= 0) {
				showLoadFailed(true, R.string.images_nosdcard_nopic);
			} else {
				ImageSmartProvider.getInstance().startSync();
				showLoadFailed(false, 0);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	/**
	 * Registers with the provider while resumed, paired with unRegisterListener in onPause, and
	 * restarts sync when the grid already has items.
	 */
	@Override
	public void onResume() {
		ImageSmartProvider.getInstance().registerListener(this);
		if (mAdapter.getCount() > 0) {
			ImageSmartProvider.getInstance().startSync();
		}
		super.onResume();
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onError() {

	}

	/**
	 * Every progress callback reloads the grid from the provider, but only while storage is
	 * present; the arguments are ignored.
	 */
	@Override
	public void onProgress(int feature, long progress, long max, int extra,
			long data) {
		if (DeviceInfo.hasStorage(false)) {
			getLoaderManager().restartLoader(SMART_GALLERY_LIST_LOADER, null,
					this);
		}
	}

	@Override
	public void onImageDelete(String cityId, long imageId) {
		if (mAdapter != null) {
			mAdapter.onImageDelete(cityId);
		}
	}

	@Override
	public void onImageAdd(String cityId, String cityName, IImage image) {
		if (mAdapter != null) {
			mAdapter.onImageAdd(cityId, cityName, image);
		}
	}

	@Override
	public void onPause() {
		ImageSmartProvider.getInstance().unRegisterListener(this);
		super.onPause();
	}

	/**
	 * Opens GalleryFragment in the activity's gallery container with from_smart and the city id as
	 * bucketId; the back stack entry lets Back return to this grid.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ImageSmartContract.SmartGalleryItem item = (ImageSmartContract.SmartGalleryItem) mAdapter.getItem(position);

		Fragment fragment = Fragment.instantiate(BaiduTravelApp.getContext(),
				GalleryFragment.class.getName());
		Bundle args = new Bundle();
		args.putBoolean("from_smart", true);
		args.putString("bucketId", item.mCityId);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		fragment.setArguments(args);
		fm.beginTransaction().replace(R.id.gallery, fragment)
				.addToBackStack(null).commit();
	}

	/**
	 * Caches a row's views in the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView mGalleryName;
		TextView mPictureCount;
		ImageView mThumbnail;
	}

	/**
	 * Owns the list of city items; addAll and clear do not notify, so callers follow them with
	 * updateDisplay.
	 */
	class GalleryListAdapter extends BaseAdapter {

		ArrayList<ImageSmartContract.SmartGalleryItem> mItems = new ArrayList<ImageSmartContract.SmartGalleryItem>();
		LayoutInflater mInflater;

		public GalleryListAdapter(LayoutInflater inflater) {
			mInflater = inflater;
		}

		public void addAll(List<ImageSmartContract.SmartGalleryItem> items) {
			mItems.addAll(items);
		}

		public void updateDisplay() {
			notifyDataSetChanged();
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
			// Out-of-range positions give null instead of throwing.
			if (position < 0 || position >= mItems.size()) {
				return null;
			}

			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Only new rows are inflated and given a holder; recycled rows reuse the one in their
			// tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.gallery_list_item,
						parent, false);
				holder.mGalleryName = (TextView) convertView
						.findViewById(R.id.galler_name);
				holder.mPictureCount = (TextView) convertView
						.findViewById(R.id.picture_count);
				holder.mThumbnail = (ImageView) convertView
						.findViewById(R.id.thumbnail);
				convertView.setTag(holder);
			}

			holder = (ViewHolder) convertView.getTag();

			if (position >= 0 && position < mItems.size()) {
				ImageSmartContract.SmartGalleryItem item = mItems.get(position);
				holder.mGalleryName.setText(item.mCityName);
				// The count shows in parentheses, for example "(12)".
				holder.mPictureCount.setText("(" + item.mImageCount
						+ ")");
				ImageUtils.displayImage(item.mThumbnail, holder.mThumbnail,
						mOptions, null);
			}
			return convertView;
		}

		/**
		 * Linear search returning the first item whose id matches; a null id on either side never
		 * matches.
		 */
		private ImageSmartContract.SmartGalleryItem getItemByCityId(String cityId) {
			ImageSmartContract.SmartGalleryItem item = null;
			if (mItems.size() > 0) {
				for (ImageSmartContract.SmartGalleryItem item2 : mItems) {
					if (item2.mCityId != null && cityId != null
							&& item2.mCityId.contentEquals(cityId)) {
						item = item2;
						break;
					}
				}
			}
			return item;
		}

		/**
		 * Unknown cities are ignored; a count that falls to zero or below removes the city, for
		 * example 1 becomes 0 and the item is dropped.
		 */
		public void onImageDelete(String cityId) {
			ImageSmartContract.SmartGalleryItem item = getItemByCityId(cityId);
			if (item != null) {
				item.mImageCount--;
				if (item.mImageCount <= 0) {
					mItems.remove(item);
				}
				notifyDataSetChanged();
			}
		}

		/**
		 * A new city starts with count 0, raised to 1 below, takes its thumbnail from this first
		 * image and is appended at the end.
		 */
		public void onImageAdd(String cityId, String cityName, IImage iImage) {
			ImageSmartContract.SmartGalleryItem item = getItemByCityId(cityId);
			if (item == null) {
				item = new ImageSmartContract.SmartGalleryItem();
				item.mCityId = cityId;
				item.mCityName = cityName;
				item.mThumbnail = iImage.getThumbnail();
				mItems.add(item);
			}
			item.mImageCount++;
			notifyDataSetChanged();
		}
	}

	/**
	 * Queries ImageSmartProvider in the background instead of a content URI.
	 */
	public static class SmartGalleryListLoader extends CursorLoader {

		public SmartGalleryListLoader(Context context) {
			super(context);
		}

		@Override
		public Cursor loadInBackground() {
			return ImageSmartProvider.getInstance().querySmartGalleryList();
		}
	}
}
