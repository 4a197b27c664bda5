/*
 * Shows a grid of device images from one bucket and lets the user pick images up to a cap, select
 * or unselect all, or, in mode 2, open a tapped image in an editor and return the edited path.
 * Images arrive by one of two paths. Normally a background thread reads an image list and stages
 * items in newImages under mDataLock, and a 500 ms handler poll moves them into the adapter. When
 * the from_smart argument is set, a loader resolves stored image ids through MediaStore instead.
 * Selection state lives in the host's GalleryCreatorActivity, reached through getRemoteActivity,
 * and media mount and scan broadcasts trigger rebake to reload or show an error.
 */
package com.baidu.travel.plugin.gallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.travel.gallery.IImage;
import com.baidu.travel.gallery.IImageList;
import com.baidu.travel.gallery.ImageList;
import com.baidu.travel.gallery.ImageManager;
import com.baidu.travel.gallery.ImageSmartContract;
import com.baidu.travel.gallery.ImageSmartProvider;
import com.baidu.travel.localimage.LocalImageLoader;
import com.baidu.travel.plugin.gallery.common.FriendlyTipsLayout;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.ImageEditActivity;
import com.talvadex.dynamicload.DLProxyFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		LoaderManager.LoaderCallbacks<List<IImage>> {

	/**
	 * Cap on selections, checked in onItemClick against the count across all buckets
	 * (getGallerySelectedCount(null)). It is also the size above which select-all shows a toast.
	 */
	private final int MAX_COUNT = 50;

	private String mMaxCountNote;
	/**
	 * Cached toast reused by onSelectAll and cancelled in onDestroy.
	 */
	private Toast mToast;

	/**
	 * Values for mOp. MODE_UNSELECT_ALL means the button reads "select all" and the next press
	 * selects everything; MODE_SELECT_ALL means the next press clears the selection.
	 */
	private final int MODE_SELECT_ALL = 0;
	private final int MODE_UNSELECT_ALL = 1;

	private final int SMART_GALLERY_LOADER = 1;

	private GridView mGridView = null;
	private String mBucketId = null;

	private boolean bFromSmart = false;

	private ImageGalleryAdapter mAdapter = null;

	private BroadcastReceiver mReceiver = null;

	private FriendlyTipsLayout mFriendlyTipsLayout = null;

	private TextView mSelectedCount;
	private TextView mTitle;

	/**
	 * Passed to ImageManager.getImageListParam; mSortAscending false maps to sort code 2 and true
	 * maps to 1.
	 */
	private int mInclusion = 1;
	private boolean mSortAscending = false;

	private Button mSelectAll;
	private Button mComplete;

	public static final int REQUEST_EDIT_PICTURE = 1;

	private int mOp = MODE_UNSELECT_ALL;
	/**
	 * Read from the "mode" argument; the value 2 turns taps into edit requests instead of
	 * selection toggles.
	 */
	private int mMode = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMaxCountNote = String.format(
				getActivity().getString(R.string.max_count_note), MAX_COUNT);
		Bundle b = getArguments();
		if (b != null) {
			mBucketId = b.getString("bucketId");
			bFromSmart = b.getBoolean("from_smart", false);
			mMode = b.getInt("mode", 0);
		}

		// Created here, but registered in onActivityCreated and unregistered in onDestroyView.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onReceiveMediaBroadcast(intent);
			}
		};
	}

	private boolean isSelectMode() {
		return mMode == 2;
	}

	/**
	 * With unmounted true, empties the adapter and the host's selection, resets the bulk button to
	 * its select-all state, disables both buttons and shows the storage failure tip. Otherwise it
	 * shows loading and reloads through the loader or a worker thread. In that branch unmounted is
	 * false, so isSDCardFound equals !scanning; a true scanning flag would load the empty list
	 * param.
	 */
	private void rebake(boolean unmounted, boolean scanning) {
		boolean isSDCardFound = true;
		mAdapter.clear();
		if (unmounted) {
			clearSelectedImages();
			mSelectAll.setText(R.string.select_all);
			mOp = MODE_UNSELECT_ALL;
			mSelectAll.setEnabled(false);
			mComplete.setEnabled(false);
			mTitle.setText(R.string.select_picture);
			mSelectedCount.setText("");
			mSelectedCount.setVisibility(View.INVISIBLE);
			showLoadFailed(true, R.string.load_picture_failed_sdcard);
		} else {
			showLoading(true);
			if (bFromSmart) {
				getLoaderManager().restartLoader(SMART_GALLERY_LOADER, null,
						this);
			} else {
				isSDCardFound = !unmounted && !scanning;
				final ImageManager.ImageListParam param = allImages(isSDCardFound);
				new Thread() {
					public void run() {
						// Background priority keeps the image enumeration from competing with UI
						// work.
						android.os.Process
								.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
						loadSystemGallery(param);
					}
				}.start();
			}
		}
	}

	private void setupListener() {
		// install an intent filter to receive SD card related events.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		// Media intents carry a file: URI for the mount point, so the filter needs this scheme to
		// match them.
		intentFilter.addDataScheme("file");
		getActivity().registerReceiver(mReceiver, intentFilter);
	}

	/**
	 * Mount and scan-start are ignored because the media database is only complete after the
	 * scanner finishes. Scan-finished reloads, while unmount and eject clear the grid.
	 */
	private void onReceiveMediaBroadcast(Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
			// nothing to do until the scanner has finished
		} else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
			rebake(true, false);
		} else if (action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
			// nothing to do until the scanner has finished
		} else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
			rebake(false, false);
		} else if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
			rebake(true, false);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupListener();
	}

	/**
	 * Runs on the worker thread. It sets mLoading before the first poll is scheduled, appends each
	 * image to newImages under the lock, and then clears mLoading and posts a final flush. For
	 * example, if 1200 images take about 1.3 s to read, polls at 0.5 s and 1.0 s add batches and
	 * updateScreenEnd adds the rest.
	 */
	private void loadSystemGallery(ImageManager.ImageListParam param) {
		IImageList list = ImageManager.makeImageList(getActivity()
				.getContentResolver(), param);

		ArrayList<IImage> currentImages = new ArrayList<IImage>();

		list.open();

		// Must be set before updateScreenStart, because the poll only reschedules itself while
		// this flag is true.
		mLoading = true;
		updateScreenStart();

		for (int i = 0; i < list.getCount(); i++) {
			IImage thisImage = list.getImageAt(i, true);
			currentImages.add(thisImage);
			synchronized (mDataLock) {
				newImages.add(thisImage);
			}
		}

		mLoading = false;

		list.close();
		updateScreenEnd();
	}

	/**
	 * Posts a runnable 500 ms later that moves staged images into the adapter and hides the
	 * spinner once any have arrived. It re-posts itself while mLoading is set, and stops when the
	 * fragment has no activity.
	 */
	private void updateScreenStart() {
		final long duration = 500;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Activity activity = getActivity();
				if (activity != null) {
					synchronized (mDataLock) {
						if (newImages.size() > 0 && mAdapter != null) {
							mAdapter.addItems(newImages);
							newImages.clear();
							showLoading(false);
						}
						// keep polling while the loader thread is still running
						if (mLoading) {
							updateScreenStart();
						}
					}
				}
			}
		}, duration);

	}

	/**
	 * Posts a final flush to the main thread for images staged after the last poll. It then
	 * enables select-all and shows the failure tip if the grid is still empty.
	 */
	private void updateScreenEnd() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Activity activity = getActivity();
				if (activity != null) {
					synchronized (mDataLock) {
						if (newImages.size() > 0 && mAdapter != null) {
							mAdapter.addItems(newImages);
							newImages.clear();
						}
					}
					showLoading(false);
					mSelectAll.setEnabled(true);
					if (mAdapter.getCount() == 0) {
						showLoadFailed(true, R.string.load_picture_failed_sdcard);
					}
				}
			}
		};
		mHandler.post(runnable);
	}

	/**
	 * The adapter is only created when null and outlives the view, but onDestroyView empties it,
	 * so a recreated view finds a count of 0 and starts a fresh load.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.gallery_fragment, container, false);
		mGridView = (GridView) view.findViewById(R.id.image_gallery);
		if (mAdapter == null)
			mAdapter = new ImageGalleryAdapter(inflater);

		mTitle = (TextView) view.findViewById(R.id.title);

		mFriendlyTipsLayout = (FriendlyTipsLayout) view
				.findViewById(R.id.friendly_tips);
		mSelectedCount = (TextView) view
				.findViewById(R.id.selected_picture_count);
		ImageButton backButton = (ImageButton) view.findViewById(R.id.back);
		backButton.setOnClickListener(this);
		mSelectAll = (Button) view.findViewById(R.id.select_all);
		mSelectAll.setEnabled(false);
		mComplete = (Button) view.findViewById(R.id.btn_complete);
		mSelectAll.setOnClickListener(this);
		mComplete.setOnClickListener(this);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		if (isSelectMode()) {
			mSelectAll.setVisibility(View.GONE);
			// INVISIBLE rather than GONE keeps the button's space in the layout.
			mComplete.setVisibility(View.INVISIBLE);
		}

		showLoading(true);
		if (bFromSmart) {
			if (mAdapter.getCount() <= 0) {
				getLoaderManager().restartLoader(SMART_GALLERY_LOADER, null,
						this);
			}
		} else {
			if (mAdapter.getCount() <= 0) {
				// Assumes storage is present; rebake is the path that passes the mount state.
				final ImageManager.ImageListParam param = allImages(true);
				new Thread() {
					public void run() {
						android.os.Process
								.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
						loadSystemGallery(param);
					}
				}.start();
			}
		}
		UpdateSelectedCount();
		return view;
	}

	/**
	 * Counts only the current bucket's selections; returns 0 when there is no host.
	 */
	private int getSelectedCount() {
		GalleryCreatorActivity remoteActivity = getRemoteActivity();
		if (remoteActivity == null)
			return 0;
		int count = remoteActivity.getGallerySelectedCount(mBucketId);
		return count;
	}

	/**
	 * The title gains a count suffix when anything is selected; with 3 selected it reads the
	 * select_picture text plus "(3)". Complete is enabled only when the count is above 0.
	 */
	private void UpdateSelectedCount() {
		int count = getSelectedCount();
		mSelectedCount.setText(String.format(getActivity().getString(
				R.string.picture_selected_count), count));
		if (count == 0) {
			mTitle.setText(R.string.select_picture);
			mComplete.setEnabled(false);
		} else {
			String title = getActivity().getString(R.string.select_picture)
					+ "(" + count + ")";
			mTitle.setText(title);
			mComplete.setEnabled(true);
		}
	}

	private void clearSelectedImages() {
		GalleryCreatorActivity remoteActivity = getRemoteActivity();
		if (remoteActivity != null)
			remoteActivity.onClearImages();
	}

	/**
	 * Clears the host's selection, drops the cached toast and removes pending LOAD_COMPLETED
	 * messages before destruction.
	 */
	@Override
	public void onDestroy() {
		mLoading = true;
		clearSelectedImages();
		if (mToast != null){
			mToast.cancel();
			mToast = null;
		}
		mHandler.removeMessages(LOAD_COMPLETED);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with registerReceiver in setupListener. Clearing the adapter and stopping the
		// thumbnail queue ensures the next view reloads from scratch.
		getActivity().unregisterReceiver(mReceiver);
		mGridView.setAdapter(null);
		mAdapter.clear();
		mAdapter.stopLoader();
	}

	private void showLoading(boolean loading) {
		mFriendlyTipsLayout.showLoading(loading);
	}

	private void showLoadFailed(boolean failed, int tipId) {
		if (failed) {
			mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_LOAD_DATA_FAILED);
			mFriendlyTipsLayout.setText(tipId);
		} else {
			mFriendlyTipsLayout.hideTip();
		}
	}

	/**
	 * An empty param is used when no card is present; otherwise all data locations are read,
	 * filtered by mBucketId and sorted by the ascending flag.
	 */
	private ImageManager.ImageListParam allImages(boolean isSDCardFound) {
		return !isSDCardFound ? ImageManager.getEmptyImageListParam()
				: ImageManager.getImageListParam(
						ImageManager.DataLocation.ALL, mInclusion,
						mSortAscending ? 1 : 2, mBucketId);
	}

	/**
	 * Forwards to the host under mBucketId.
	 */
	private void onImageSelected(String bucketId, IImage image) {
		GalleryCreatorActivity remoteActivity = getRemoteActivity();
		if (remoteActivity != null)
			remoteActivity.onImageSelected(mBucketId, image);
	}

	private void onImageUnselected(String bucketId, IImage image) {
		GalleryCreatorActivity remoteActivity = getRemoteActivity();
		if (remoteActivity != null)
			remoteActivity.onImageDeleted(mBucketId, image);
	}

	/**
	 * In select mode, a tap opens the editor. Otherwise it toggles the image: deselecting is
	 * always allowed, and selecting is refused with a toast once 50 are selected anywhere.
	 * Afterwards the bucket's count is compared with the grid size to relabel the bulk button;
	 * with 20 of 20 selected it reads "unselect all".
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GalleryCreatorActivity remoteActivity = getRemoteActivity();
		// instanceof is also false when getRemoteActivity returns null, so a tap with no host does
		// nothing.
		if (remoteActivity instanceof GalleryCreatorActivity) {
			IImage image = (IImage) mAdapter.getItem(position);
			if (isSelectMode()) {
				gotoEditPicture(image.getDataPath());
			} else {
				View selected = view.findViewById(R.id.selected);
				int count = ((GalleryCreatorActivity) remoteActivity)
						.getGallerySelectedCount(null);
				if (isImageSelected(image)) {
					onImageUnselected(mBucketId, image);
					selected.setVisibility(View.INVISIBLE);
				} else {
					if (count >= MAX_COUNT) {
						DialogUtils.showToast(mMaxCountNote, true, true);
						return;
					}
					onImageSelected(mBucketId, image);
					selected.setVisibility(View.VISIBLE);
				}
				UpdateSelectedCount();

				int selectedCount = getSelectedCount();
				int totalCount = mAdapter.getCount();
				if (selectedCount < totalCount) {
					mSelectAll.setText(R.string.select_all);
					mOp = MODE_UNSELECT_ALL;
				} else {
					mSelectAll.setText(R.string.unselect_all);
					mOp = MODE_SELECT_ALL;
				}
			}
		}
	}

	private boolean isImageSelected(IImage image) {
		GalleryCreatorActivity remoteActivity = getRemoteActivity();
		if (remoteActivity == null) {
			return false;
		} else {
			return remoteActivity.isImageSelected(image);
		}

	}

	/**
	 * Sends the source path, a 960x960 size and the album flag; the edited result comes back in
	 * onActivityResult.
	 */
	private void gotoEditPicture(String path) {
		Bundle data = new Bundle();
		data.putString("Intent_Image_Source", path);
		data.putInt("Intent_Image_Width", 960);
		data.putInt("Intent_Image_Height", 960);
		data.putBoolean("Intent_Is_Album", true);
		Intent intent = new Intent();
		intent.putExtras(data);
		intent.setClass(getActivity(), ImageEditActivity.class);
		startActivityForResult(intent, REQUEST_EDIT_PICTURE);
	}

	/**
	 * On RESULT_OK with an Output_Target path, finishes the host activity and returns that path
	 * under "path"; any other result is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_EDIT_PICTURE:
			if (data != null) {
				String tempImagePath = data
						.getStringExtra("Output_Target");
				Activity activity = getActivity();
				if (tempImagePath != null && activity != null) {
					Intent i = new Intent();
					i.putExtra("path", tempImagePath);
					activity.setResult(Activity.RESULT_OK, i);
					activity.finish();
				}
			}
			break;

		default:
			break;
		}
	}

	private void onBackClick() {
		FragmentManager fm = getFragmentManager();
		if (fm != null) {
			fm.popBackStack();
		}
	}

	/**
	 * Passes each grid image to the host. The only MAX_COUNT handling here is the toast shown
	 * afterwards when the grid holds more than 50 images.
	 */
	private void onSelectAll() {
		int totalCount = mAdapter.getCount();
		if (totalCount > 0) {
			int count = mAdapter.getCount();
			for (int i = 0; i < count; i++) {
				IImage image = (IImage) mAdapter.getItem(i);
				onImageSelected(mBucketId, image);
			}
			mAdapter.notifyDataSetChanged();
		}
		UpdateSelectedCount();
		mSelectAll.setText(R.string.unselect_all);
		mOp = MODE_SELECT_ALL;

		if(totalCount > MAX_COUNT){
			// Cancelling and then showing the cached toast displays it again.
			if(mToast != null){
				mToast.cancel();
				mToast.show();
			}else{
				mToast = DialogUtils.showToast(getActivity(), R.string.more_image_note);
			}
		}
	}

	/**
	 * notifyDataSetChanged makes getView re-query the host, so every selection marker hides.
	 */
	private void onUnselectAll() {
		clearSelectedImages();
		mAdapter.notifyDataSetChanged();
		UpdateSelectedCount();
		mSelectAll.setText(R.string.select_all);
		mOp = MODE_UNSELECT_ALL;
	}

	/**
	 * Requires an attached host that is a DLProxyFragmentActivity whose remote activity is a
	 * GalleryCreatorActivity; otherwise the casts or the call fail.
	 */
	public GalleryCreatorActivity getRemoteActivity() {
		return (GalleryCreatorActivity) ((DLProxyFragmentActivity) getActivity())
				.getRemoteActivity();
	}

	private void onComplete() {
		GalleryCreatorActivity remoteActivity = getRemoteActivity();
		if (remoteActivity != null) {
			// The statistics event is recorded only on the smart path; completion is always
			// delegated to the host.
			if (bFromSmart) {
				StatisticsHelper.onEvent(getActivity(), "V2_album_action",
						"智能整理页完成创建次数");
			}
			remoteActivity.onComplete();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackClick();
			break;
		case R.id.select_all:
			// mOp alternates the button between selecting and clearing.
			if (mOp == MODE_UNSELECT_ALL)
				onSelectAll();
			else
				onUnselectAll();
			break;
		case R.id.btn_complete:
			onComplete();
			break;
		default:
			break;
		}
	}

	/**
	 * mImage remembers the image last bound to a recycled cell.
	 */
	private static class ViewHolder {
		IImage mImage;
		ImageView mImageView;
		View mSelected;
	}

	/**
	 * The list grows through addItems during polling and is replaced by setImageList with loader
	 * results. Selection markers are recomputed on each bind from the host's state.
	 */
	private class ImageGalleryAdapter extends BaseAdapter {
		private List<IImage> mList = new ArrayList<IImage>();
		private LayoutInflater mInflater;
		private LocalImageLoader mLocalImageLoader;

		public ImageGalleryAdapter(LayoutInflater inflater) {
			mInflater = inflater;
			mLocalImageLoader = new LocalImageLoader();
		}

		public void addItems(ArrayList<IImage> list) {
			this.mList.addAll(list);
			notifyDataSetChanged();
		}

		public void setImageList(List<IImage> list) {
			mList.clear();
			mList.addAll(list);
			notifyDataSetChanged();
		}

		public void clear() {
			if (mList != null) {
				this.mList.clear();
				notifyDataSetChanged();
			}
		}

		public void stopLoader() {
			mLocalImageLoader.stopQueue();
		}

		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList != null ? mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				ViewHolder holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.gallery_item, parent,
						false);
				holder.mImageView = (ImageView) convertView
						.findViewById(R.id.image);
				holder.mSelected = convertView.findViewById(R.id.selected);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			IImage image = mList.get(position);
			// Identity check, so the placeholder and thumbnail load happen only when a cell shows
			// a different image, not on every notifyDataSetChanged.
			if (holder.mImage != image) {
				holder.mImage = image;
				holder.mImageView
						.setImageResource(R.drawable.gallery_select_picture_default);
				mLocalImageLoader
						.displayImage(image.getDataPath(), holder.mImageView);
			}

			// The selection marker is recomputed on each bind from the host's state.
			if (isImageSelected(image)) {
				holder.mSelected.setVisibility(View.VISIBLE);
			} else {
				holder.mSelected.setVisibility(View.GONE);
			}
			// Select mode never shows the marker.
			if (isSelectMode()) {
				holder.mSelected.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	/**
	 * Receives mBucketId as its id (see onCreateLoader) and looks up the stored entries for it.
	 * Each image id is resolved through MediaStore, and ids with no row are skipped. It returns
	 * null when there are no entries.
	 */
	public static class SmartGalleryLoader extends
			AsyncTaskLoader<List<IImage>> {

		private String mCityId;

		public SmartGalleryLoader(Context context, String cityId) {
			super(context);
			mCityId = cityId;
		}

		@Override
		protected void onStartLoading() {
			super.onStartLoading();
			// No result is cached, so every start loads again.
			forceLoad();
		}

		@Override
		public List<IImage> loadInBackground() {
			List<ImageSmartContract.ImageSmart> imageIdList = ImageSmartProvider.getInstance()
					.getImageSmartList(mCityId);
			List<IImage> images = null;
			if (imageIdList != null && imageIdList.size() > 0) {
				images = new ArrayList<IImage>();
				Cursor cursor;
				ContentResolver resolver = getContext().getContentResolver();
				for (ImageSmartContract.ImageSmart smart : imageIdList) {
					Uri uri = ContentUris.withAppendedId(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							smart.mImageId);
					cursor = MediaStore.Images.Media.query(resolver, uri,
							ImageList.IMAGE_PROJECTION);
					// moveToFirst fails when the image row no longer exists.
					if (cursor != null && cursor.moveToFirst()) {
						images.add(ImageList.loadImageFromCursor(resolver, uri,
								cursor));
					}
					if (cursor != null) {
						cursor.close();
					}
				}
			}
			return images;
		}

		@Override
		public boolean cancelLoad() {
			return super.cancelLoad();
		}

	}

	private Object mDataLock = new Object();

	/**
	 * Staging list written by the worker thread and drained by the main thread, always under
	 * mDataLock.
	 */
	private ArrayList<IImage> newImages = new ArrayList<IImage>();

	private boolean mLoading = false;

	static final int LOAD_COMPLETED = 1;

	@SuppressLint("HandlerLeak")
	final Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_COMPLETED:
				Activity activity = getActivity();
				if (activity != null) {
					List<IImage> imageList = (List<IImage>) msg.obj;
					if (null != imageList && imageList.size() > 0) {
						mSelectAll.setEnabled(true);
						mAdapter.setImageList(imageList);
						mAdapter.notifyDataSetChanged();
						showLoading(false);
					} else {
						showLoadFailed(true, R.string.load_picture_failed_sdcard);
					}
				}
				break;
			}
		}
	};

	@Override
	public Loader<List<IImage>> onCreateLoader(int id, Bundle args) {
		// Ignores id and args; the loader always targets mBucketId.
		return new SmartGalleryLoader(getActivity(), mBucketId);
	}

	@Override
	public void onLoadFinished(Loader<List<IImage>> loader, List<IImage> data) {
		// A null result only hides the spinner, leaving the grid empty without the failure tip.
		showLoading(false);
		if (null != data) {
			mSelectAll.setEnabled(true);
			mAdapter.setImageList(data);
		}
	}

	@Override
	public void onLoaderReset(Loader<List<IImage>> loader) {

	}

}
