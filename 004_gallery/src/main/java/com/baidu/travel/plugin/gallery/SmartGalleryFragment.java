/*
 * Shows the device's photos grouped by city in a grid. Rows come from ImageSmartProvider through a
 * CursorLoader and are folded into one item per city with an image count. Progress callbacks from
 * the provider's arrange pass restart the loader, so the grid fills in as grouping proceeds.
 * Storage mount and unmount broadcasts either reload the grid or clear it and show a tip. Tapping
 * a city opens GalleryFragment for it on the back stack. The adapter is made in onCreateView
 * before onViewCreated binds it, the receiver lives from onViewCreated to onDestroyView, and the
 * provider listener from onResume to onPause.
 */
package com.baidu.travel.plugin.gallery;

import android.app.Activity;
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
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.gallery.IImage;
import com.baidu.travel.gallery.ImageSmartContract;
import com.baidu.travel.gallery.ImageSmartProvider;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.plugin.gallery.common.FriendlyTipsLayout;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.util.DeviceInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SmartGalleryFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        ImageSmartProvider.SmartArrangeListener, AdapterView.OnItemClickListener {

    /**
     * Every restartLoader call uses this one id, so each restart replaces the same loader instead
     * of adding another.
     */
    private final static int SMART_GALLERY_LIST_LOADER = 1;

    private GalleryListAdapter mAdapter;
    private FriendlyTipsLayout mFriendlyTipsLayout = null;
    private GridView mGridView;
    private BroadcastReceiver mReceiver = null;
    /**
     * Shared by all grid cells: thumbnails are scaled exactly, a placeholder drawable is shown
     * while loading, and results are cached in memory and on disc.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.EXACTLY).showStubImage(R.drawable.raider_img_src)
            .cacheInMemory(true).cacheOnDisc(true).build();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here but only registered in setupListener once the view exists, so broadcasts
        // reach the fragment only while its view is alive.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onReceiveMediaBroadcast(intent);
            }
        };

        // Reports one event to the statistics helper each time the fragment is created.
        StatisticsHelper.onEvent(getActivity(), "V2_album_action",
                "\u667a\u80fd\u6574\u7406\u9875PV");
    }

    /**
     * The adapter is emptied before updateDisplay so the grid redraws with no cells, and any
     * arrange pass still running in the provider is stopped before the storage tip is shown.
     */
    private void onSdCardUnmounted() {
        mAdapter.clear();
        ImageSmartProvider.getInstance().cancelArrange();
        mAdapter.updateDisplay();
        showLoadFailed(true, R.string.load_gallery_failed_sdcard);
    }

    /**
     * Hides the tip and reruns the query; restarting the same loader id discards any earlier
     * result.
     */
    private void onSdCardMounted() {
        showLoadFailed(false, 0);
        LoaderManager lm = getLoaderManager();
        lm.restartLoader(SMART_GALLERY_LIST_LOADER, null, this);
    }

    /**
     * Camera image count read during the last load that found no albums; it stays 0 until then.
     */
    private int mImageCount = 0;

    /**
     * Only mount and unmount act; the scanner and eject actions that setupListener also registers
     * fall through with no effect.
     */
    private void onReceiveMediaBroadcast(Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_MEDIA_MOUNTED))
            onSdCardMounted();
        else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED))
            onSdCardUnmounted();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reloads only when the grid is empty, storage is present and an earlier empty load
        // counted camera images, e.g. a view recreated from the back stack while mImageCount is 3.
        if (mAdapter.getCount() <= 0) {
            if (DeviceInfo.hasStorage(false)) {
                if (mImageCount > 0) {
                    LoaderManager lm = getLoaderManager();
                    lm.restartLoader(SMART_GALLERY_LIST_LOADER, null, this);
                }
            }
        }
    }

    private void setupListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry a file URI for the storage path, and an IntentFilter with no data
        // scheme does not match intents that carry data, so without this line none of these
        // actions would arrive.
        filter.addDataScheme("file");
        Activity a = getActivity();
        a.registerReceiver(mReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter outlives the view, so items loaded earlier show again when the view is
        // recreated without waiting for a reload.
        if (mAdapter == null) {
            mAdapter = new GalleryListAdapter(inflater);
        }
        return inflater.inflate(R.layout.smart_gallery_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mReceiver = null;
    }
    
    /**
     * Lets the host drop the adapter's items; it does not notify the grid.
     */
    public void onFragmentDestroy() {
    	if (mAdapter != null) {
    		mAdapter.clear();
    	}
    }

    @Override
    public void onDestroyView() {
        // Detaching the adapter lets the old GridView be released while the adapter, kept across
        // views, stays with the fragment.
        mGridView.setAdapter(null);
        getActivity().unregisterReceiver(mReceiver);

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendly_tips);
        mGridView = (GridView) view.findViewById(R.id.smart_gallery_list);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);

        setupListener();

        // With no storage only the tip is shown; loading waits for a mount broadcast.
        if (!DeviceInfo.hasStorage(false)) {
            showLoadFailed(true, R.string.load_gallery_failed_sdcard);
            return;
        }
    }

    /**
     * textResId is read only when show is true, so callers pass 0 when hiding.
     */
    private void showLoadFailed(boolean show, int textResId) {
        if (show) {
            mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_LOAD_DATA_FAILED);
            mFriendlyTipsLayout.setText(textResId);
        } else {
            mFriendlyTipsLayout.hideTip();
        }
    }

    // Groups the cursor rows by city, counting the images of each city; rewinds the cursor.
    public List<ImageSmartContract.SmartGalleryItem> getSmartGalleryList(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        try {
            List<ImageSmartContract.SmartGalleryItem> items = new ArrayList<ImageSmartContract.SmartGalleryItem>();
            HashMap<String, ImageSmartContract.SmartGalleryItem> map = new HashMap<String, ImageSmartContract.SmartGalleryItem>();
            // Each row is one image: the first row of a city becomes its item, and every row adds
            // one to its city's count. For rows with city ids A, B, A, A is incremented twice and
            // B once, and the list keeps first-seen order A, B.
            while (cursor.moveToNext()) {
                int cityIdIdx = cursor.getColumnIndex("city_id");
                String cityId = cursor.getString(cityIdIdx);
                if (!map.containsKey(cityId)) {
                    ImageSmartContract.SmartGalleryItem item = ImageSmartContract.SmartGalleryItem.fromCursor(cursor);
                    item.mImageCount++;
                    items.add(item);
                    map.put(cityId, item);
                } else {
                    ImageSmartContract.SmartGalleryItem item = map.get(cityId);
                    item.mImageCount++;
                }
            }
            map.clear();
            // An empty cursor gives null rather than an empty list, which onLoadFinished treats
            // the same as no albums.
            return (items.size() > 0 ? items : null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is rewound on every path and left open, since the loader owns it and may
            // deliver it again.
            cursor.moveToPosition(-1);
        }
        // Reached only when an exception was caught, after the cursor has been rewound.
        return null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new SmartGalleryListLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A non-empty result replaces the adapter contents wholesale; an empty one clears the grid
        // and falls back to the provider's camera image count.
        List<ImageSmartContract.SmartGalleryItem> albums = getSmartGalleryList(cursor);
        if (albums != null && albums.size() > 0) {
            // Checked before the clear, so sync starts only when the grid was empty; onResume
            // starts it when the grid already holds items.
            if (mAdapter.getCount() == 0) {
                ImageSmartProvider.getInstance().startSync();
            }
            mAdapter.clear();
            mAdapter.addAll(albums);
            mAdapter.updateDisplay();
        } else {
            mAdapter.clear();
            mAdapter.updateDisplay();
            mImageCount = ImageSmartProvider.getInstance().getCameraImageCount();
            // With no camera images the empty tip is shown; otherwise a sync is started, and its
            // progress callbacks reload the grid as cities are arranged.
            if (mImageCount <= 0) {
                showLoadFailed(true, R.string.camera_gallery_empty);
            } else {
                ImageSmartProvider.getInstance().startSync();
                showLoadFailed(false, 0);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onResume() {
        // The listener is registered before startSync so progress from that sync reaches
        // onProgress.
        ImageSmartProvider.getInstance().registerListener(this);
        if (mAdapter.getCount() > 0) {
            ImageSmartProvider.getInstance().startSync();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        ImageSmartProvider.getInstance().unRegisterListener(this);
        super.onPause();
    }

    @Override
    public void onProgress(int totalPhotos, long currentPhoto, long currentAlbums,
            int totalAlbums, long photoChanges) {
        // Every progress callback reruns the whole query regardless of its arguments, skipped only
        // when storage is absent.
        if (DeviceInfo.hasStorage(false)) {
            LoaderManager lm = getLoaderManager();
            lm.restartLoader(SMART_GALLERY_LIST_LOADER, null, this);
        }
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
     * itemId is matched against city ids in the adapter.
     */
    public void onImageDelete(String itemId, long id) {
        if (mAdapter != null) {
            mAdapter.onImageDelete(itemId);
        }
    }

    public void onImageAdd(String itemId, String itemName, IImage image) {
        if (mAdapter != null) {
            mAdapter.onImageAdd(itemId, itemName, image);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageSmartContract.SmartGalleryItem item = (ImageSmartContract.SmartGalleryItem) mAdapter.getItem(position);
        // The city id is passed under "bucketId" together with from_smart; replacing
        // gallery_container and adding to the back stack lets Back return to this grid.
        Fragment fragment = Fragment.instantiate(getActivity(), GalleryFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_smart", true);
        bundle.putString("bucketId", item.mCityId);

        FragmentManager fm = getActivity().getSupportFragmentManager();
        fragment.setArguments(bundle);

        fm.beginTransaction().replace(R.id.gallery_container, fragment).addToBackStack(null)
                .commit();
    }

    /**
     * Keeps city items in memory with the position as the item id. After clear and addAll the
     * caller must call updateDisplay, while onImageDelete and onImageAdd notify the grid
     * themselves.
     */
    private class GalleryListAdapter extends BaseAdapter {
        ArrayList<ImageSmartContract.SmartGalleryItem> mItems = new ArrayList<ImageSmartContract.SmartGalleryItem>();
        LayoutInflater mInflater;

        public GalleryListAdapter(LayoutInflater inflater) {
            mInflater = inflater;
        }

        public void addAll(List<ImageSmartContract.SmartGalleryItem> albums) {
            mItems.addAll(albums);
        }

        public void updateDisplay() {
            notifyDataSetChanged();
        }

        public void clear() {
            mItems.clear();
        }

        public int getCount() {
            return mItems.size();
        }

        public Object getItem(int position) {
            if (position >= 0 && position < mItems.size()) {
                return mItems.get(position);
            }
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Linear search by city id; a null id on either side never matches.
         */
        private ImageSmartContract.SmartGalleryItem getItemByCityId(String id) {
            if (mItems.size() > 0) {
                for (ImageSmartContract.SmartGalleryItem item: mItems) {
                    if (item.mCityId != null && id != null
                            && item.mCityId.contentEquals(id)) {
                        return item;
                    }
                }
            }
            return null;
        }

        public void onImageDelete(String itemId) {
            ImageSmartContract.SmartGalleryItem item = getItemByCityId(itemId);
            if (item != null) {
                // When a count drops to 0 or below the city leaves the grid, e.g. a count of 1
                // becomes 0 and the item is removed.
                item.mImageCount--;
                if (item.mImageCount <= 0) {
                    mItems.remove(item);
                }
                notifyDataSetChanged();
            }
        }

        /**
         * A new city takes its name and thumbnail from the first image added, so image must be
         * non-null then; an existing city only gains one in its count.
         */
        public void onImageAdd(String cityId, String cityName, IImage image) {
            ImageSmartContract.SmartGalleryItem item = getItemByCityId(cityId);
            if (item == null) {
                item = new ImageSmartContract.SmartGalleryItem();
                item.mCityId = cityId;
                item.mCityName = cityName;
                item.mThumbnail = image.getThumbnail();
                mItems.add(item);
            }
            item.mImageCount ++;
            notifyDataSetChanged();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.gallery_list_item, parent, false);
                holder.mGalleryName = (TextView) convertView.findViewById(R.id.gallery_name);
                holder.mPictureCount = (TextView) convertView.findViewById(R.id.gallery_picture_count);
                holder.mThumbnail = (ImageView) convertView.findViewById(R.id.gallery_thumbnail);
                convertView.setTag(holder);
            }
            // Recycled rows reuse the holder stored in their tag, so findViewById runs only when a
            // row is first inflated.
            holder = (ViewHolder) convertView.getTag();

            if (position >= 0 && position < mItems.size()) {
                ImageSmartContract.SmartGalleryItem item = mItems.get(position);
                holder.mGalleryName.setText(item.mCityName);
                // The count is shown in parentheses, e.g. "(12)".
                holder.mPictureCount.setText("(" + item.mImageCount + ")");
                ImageUtils.displayImage(item.mThumbnail, holder.mThumbnail, mOptions, null);
            }

            return convertView;
        }

    }

    private static class ViewHolder {
        TextView mGalleryName;
        TextView mPictureCount;
        ImageView mThumbnail;
    }
    
    /**
     * loadInBackground runs the provider query off the main thread, while CursorLoader manages
     * delivering the cursor to the callbacks and closing it.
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
