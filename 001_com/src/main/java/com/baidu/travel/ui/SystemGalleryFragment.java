/*
 * Lists the device's image folders from MediaStore in a grid and opens a tapped folder in
 * GalleryFragment. onViewCreated starts LoadTask off the main thread unless storage is missing.
 * The task's onPostExecute passes the grouped list to onBucketsLoaded, which refills
 * BucketAdapter's mItems or shows the empty page. The adapter is built once per fragment, so its
 * list survives view rebuilds; onDestroyView cancels a pending load, and the host can empty the
 * list through onFragmentDestory.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.DeviceInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统相册：按手机相册（MediaStore 的 bucket）分组显示图片，点一个相册打开其中的图片
 * （GalleryFragment，参数 bucketId 与 mode）。版式与智能整理（SmartGalleryFragment）相同。
 */
public class SystemGalleryFragment extends Fragment implements OnItemClickListener {

	private FriendlyTipsLayout mFriendlyTipsLayout;
	private GridView mGridView;
	private BucketAdapter mAdapter;
	/**
	 * Non-null only while a load is pending; both onBucketsLoaded and onDestroyView clear it.
	 */
	private LoadTask mLoadTask;
	/** 由 GalleryListFragment 传入，转给 GalleryFragment */
	private int mMode;

	/**
	 * One option set shared by all cells: covers are scaled with EXACTLY, show wd_bg while
	 * loading, and are cached in memory and on disc.
	 */
	DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.EXACTLY)
			.showStubImage(R.drawable.wd_bg).cacheInMemory(true)
			.cacheOnDisc(true).build();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mode stays 0 when it is absent or when there are no arguments.
		if (getArguments() != null) {
			mMode = getArguments().getInt("mode", 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The adapter outlives the view: a view rebuilt from the back stack reuses it and shows
		// its earlier items while the new load runs.
		if (mAdapter == null) {
			mAdapter = new BucketAdapter(inflater);
		}
		return inflater.inflate(R.layout.smart_gallery_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.tips_layout);
		mGridView = (GridView) view.findViewById(R.id.smart_gallery_list);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);

		// Without storage no load is started, so the tip stays and the grid stays empty.
		if (!DeviceInfo.hasStorage(false)) {
			mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_LOAD_DATA_FAILED);
			mFriendlyTipsLayout.setText(R.string.images_nosdcard);
			return;
		}
		mFriendlyTipsLayout.showLoading(true);
		// The query uses the application context, so the background work does not need
		// getActivity().
		mLoadTask = new LoadTask(BaiduTravelApp.getContext());
		mLoadTask.execute();
	}

	@Override
	public void onDestroyView() {
		if (mLoadTask != null) {
			// cancel(true) interrupts the query if it can; a cancelled AsyncTask skips
			// onPostExecute, so onBucketsLoaded is not reached for a view that is gone.
			mLoadTask.cancel(true);
			mLoadTask = null;
		}
		// Setting a null adapter drops the grid's observer on the adapter, which lives longer than
		// this view.
		mGridView.setAdapter(null);
		super.onDestroyView();
	}

	/**
	 * GalleryListFragment 销毁时调用：清掉已读的相册列表。
	 */
	public void onFragmentDestory() {
		if (mAdapter != null) {
			// Only the list is emptied; no change is signalled to the grid.
			mAdapter.mItems.clear();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItem returns null for an out-of-range position, and getActivity() is null once the
		// fragment is detached; in either case nothing happens.
		Bucket bucket = (Bucket) mAdapter.getItem(position);
		if (bucket == null || getActivity() == null) {
			return;
		}
		// 与智能整理一样，进入相册后可用返回键回到这里
		Fragment fragment = Fragment.instantiate(BaiduTravelApp.getContext(), GalleryFragment.class.getName());
		Bundle args = new Bundle();
		// bucketId is the MediaStore BUCKET_ID string read by LoadTask; mode is passed on
		// unchanged.
		args.putString("bucketId", bucket.mId);
		args.putInt("mode", mMode);
		fragment.setArguments(args);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		fm.beginTransaction().replace(R.id.gallery, fragment).addToBackStack(null).commit();
	}

	final void onBucketsLoaded(List<Bucket> buckets) {
		// The task has ended either way, so the field is cleared before any check.
		mLoadTask = null;
		// A fragment that is detached ignores the result.
		if (getActivity() == null) {
			return;
		}
		mFriendlyTipsLayout.showLoading(false);
		// The list is replaced, not appended to, so a reload never duplicates folders.
		mAdapter.mItems.clear();
		// A null result, from a null cursor or a failed query, shows the same empty page as having
		// no images.
		if (buckets == null || buckets.isEmpty()) {
			mFriendlyTipsLayout.showEmptyPage();
		} else {
			mAdapter.mItems.addAll(buckets);
		}
		// The grid is notified in both branches, so an empty result also clears old rows.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * One image folder: mId is MediaStore's BUCKET_ID, mName its display name, and mCount the
	 * number of images counted in it.
	 */
	static class Bucket {
		String mId;
		String mName;
		/** 最新一张图片的路径，作为封面 */
		String mCover;
		int mCount;
	}

	/**
	 * The views of one grid cell, stored as the cell's tag so that a reused cell skips
	 * findViewById.
	 */
	static class ViewHolder {
		TextView mGalleryName;
		TextView mPictureCount;
		ImageView mThumbnail;
	}

	/**
	 * 从 MediaStore 读出全部图片，按相册分组，组按其最新图片的时间排列。
	 */
	private class LoadTask extends AsyncTask<Void, Void, List<Bucket>> {
		private final Context mContext;

		LoadTask(Context context) {
			mContext = context;
		}

		@Override
		protected List<Bucket> doInBackground(Void... params) {
			// The column order fixes the indexes read below: 0 is the bucket id, 1 the bucket
			// name, 2 the file path.
			String[] projection = { MediaStore.Images.Media.BUCKET_ID,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };
			Cursor cursor = null;
			// LinkedHashMap keeps first-seen order; since rows come newest DATE_TAKEN first, the
			// folders come out ordered by their newest image.
			Map<String, Bucket> buckets = new LinkedHashMap<String, Bucket>();
			try {
				cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
				if (cursor == null) {
					// The resolver can return a null cursor; this gives a null result and so the
					// empty page.
					return null;
				}
				while (cursor.moveToNext()) {
					String id = cursor.getString(0);
					Bucket bucket = buckets.get(id);
					// A folder's first row is its newest image, which supplies the name and the
					// cover. For example, rows A/3, B/1, A/2 give folder A (cover A/3, count 2)
					// and folder B (count 1).
					if (bucket == null) {
						bucket = new Bucket();
						bucket.mId = id;
						bucket.mName = cursor.getString(1);
						bucket.mCover = "file://" + cursor.getString(2);
						buckets.put(id, bucket);
					}
					bucket.mCount++;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				// The finally block closes the cursor on every exit after it is opened.
				if (cursor != null) {
					cursor.close();
				}
			}
			return new ArrayList<Bucket>(buckets.values());
		}

		@Override
		protected void onPostExecute(List<Bucket> result) {
			// onPostExecute runs on the main thread, so onBucketsLoaded may touch views.
			onBucketsLoaded(result);
		}
	}

	class BucketAdapter extends BaseAdapter {
		final ArrayList<Bucket> mItems = new ArrayList<Bucket>();
		private final LayoutInflater mInflater;

		BucketAdapter(LayoutInflater inflater) {
			mInflater = inflater;
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			// An out-of-range position gives null instead of throwing; onItemClick relies on this.
			return position < 0 || position >= mItems.size() ? null : mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since a folder carries no numeric id here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A cell is inflated only when no recycled view is offered; otherwise its tag already
			// holds its views.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.gallery_list_item, parent, false);
				ViewHolder holder = new ViewHolder();
				holder.mGalleryName = (TextView) convertView.findViewById(R.id.galler_name);
				holder.mPictureCount = (TextView) convertView.findViewById(R.id.picture_count);
				holder.mThumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			Bucket bucket = mItems.get(position);
			holder.mGalleryName.setText(bucket.mName);
			// For example, 12 images show as "(12)".
			holder.mPictureCount.setText("(" + bucket.mCount + ")");
			// A recycled cell is given the new folder's cover URI through the shared mOptions.
			ImageUtils.displayImage(bucket.mCover, holder.mThumbnail, mOptions);
			return convertView;
		}
	}
}
