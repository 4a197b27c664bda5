/*
 * Shows the photos of one online album in a grid and returns the tapped photo to the caller. The
 * album id comes from the "ptid" argument. OnlineGalleryData fetches the photos and reports back
 * through DataStatusChanged, which fills GalleryAdapter or shows a failure tip in
 * FriendlyTipsLayout. Tapping a photo sets the activity result with its "path" and "puid" and
 * finishes the activity. The back button pops this fragment off the back stack.
 */
package com.baidu.travel.plugin.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.OnlineGalleryData;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.GalleryAllPhoto;
import com.baidu.travel.plugin.gallery.common.FriendlyTipsLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OnlineGalleryDetailFragment extends Fragment implements AdapterView.OnItemClickListener,
        LvyouData.DataChangedListener, View.OnClickListener {
    private GalleryAdapter mAdapter;
    private GridView mGridView;
    private OnlineGalleryData mData;
    private FriendlyTipsLayout mFriendlyTipsLayout;
    /**
     * Built once per instance: exact scaling, a placeholder shown while loading, and memory and
     * disc caching for the thumbnails.
     */
    private DisplayImageOptions mOptions;

    public OnlineGalleryDetailFragment() {
        mOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .showStubImage(R.drawable.gallery_select_picture_default)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter lives as long as the fragment, not the view, so the loaded photos survive a
        // view rebuild.
        mAdapter = new GalleryAdapter(getLayoutInflater(savedInstanceState));
        Bundle bundle = getArguments();
        String ptid = null;
        if (bundle != null) {
            ptid = bundle.getString("ptid");
        }
        // A missing "ptid" argument leaves ptid null and still creates the data source.
        mData = new OnlineGalleryData(getActivity(), ptid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater
                .inflate(R.layout.online_gallery_detail_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        // Listener removal and task cancellation stop late callbacks from reaching a destroyed
        // fragment.
        mAdapter.clear();
        mData.unregisterDataChangedListener(this);
        mData.cancelCurrentTask();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Detaches the grid from the adapter, which outlives the view.
        mGridView.setAdapter(null);
        super.onDestroyView();
    }

    private void showLoading(boolean loading) {
        mFriendlyTipsLayout.showLoading(loading);
    }

    /**
     * Switches the tip area to its load-failed state and then replaces the text with resId.
     */
    private void showFailed(int resId) {
        mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_LOAD_DATA_FAILED);
        mFriendlyTipsLayout.setText(resId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mFriendlyTipsLayout = (FriendlyTipsLayout)view.findViewById(R.id.friendly_tips);
        mGridView = (GridView) view.findViewById(R.id.online_gallery);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        ImageButton buttonBack = (ImageButton)view.findViewById(R.id.back);
        buttonBack.setOnClickListener(this);
        // A fetch starts only while the adapter is empty, so a rebuilt view keeps the earlier
        // items without requesting again. The listener is registered before forceRequest so the
        // result is not missed.
        if (mAdapter.getCount() <= 0) {
            mData.registerDataChangedListener(this);
            mData.forceRequest(1);
            showLoading(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GalleryAllPhoto.PhotoItem item = (GalleryAllPhoto.PhotoItem) mAdapter
                .getItem(position);
        Activity activity = getActivity();
        // The activity's result carries the full-size url as "path" and the photo's puid.
        if (item != null && activity != null) {
            Intent intent = new Intent();
            intent.putExtra("path", item.url);
            intent.putExtra("puid", item.puid);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    /**
     * Wraps a list that only grows through addAll and empties through clear; callers must call
     * notifyDataSetChanged afterwards.
     */
    private class GalleryAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<GalleryAllPhoto.PhotoItem> mItems;

        public GalleryAdapter(LayoutInflater inflater) {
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
            // New cells get a ViewHolder stored as the tag; recycled cells reuse it. The selection
            // marker is always hidden in this grid.
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.gallery_item, parent, false);
                holder.mImage = (ImageView) convertView.findViewById(R.id.image);
                holder.mSelected = convertView.findViewById(R.id.selected);
                holder.mSelected.setVisibility(View.GONE);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            GalleryAllPhoto.PhotoItem item = mItems.get(position);
            if (item != null) {
                // Loads the small-size url into the cell, not the full url returned on tap.
                ImageUtils.displayImage(item.url_small, holder.mImage, mOptions, null);
            }
            return convertView;
        }

    }

    private static class ViewHolder {
        ImageView mImage;
        View mSelected;
    }

    /**
     * A null or empty photo array counts as an empty album and shows the gallery_empty tip;
     * otherwise the photos are appended.
     */
    private void onRequestSuccess(GalleryAllPhoto.PhotoItem[] items) {
        if (items != null && items.length > 0) {
            mAdapter.addAll(Arrays.asList(items));
            mAdapter.notifyDataSetChanged();
        } else {
            showFailed(R.string.gallery_empty);
        }
    }

    private void onRequestFailed() {
        showFailed(R.string.fetch_gallery_failed);
    }

    @Override
    public void DataStatusChanged(LvyouData.RequestTask task, int type, int id) {
        // Callbacks that arrive after the fragment is detached are dropped. The loading indicator
        // is hidden for every status, including ones that are not handled.
        if (getActivity() != null) {
            showLoading(false);
            switch (type) {
                case LvyouData.DATA_SUCCESS:
                    GalleryAllPhoto photo = mData.getData();
                    // A success with no payload or no data block is treated like a failed fetch.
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            // Goes back to the previous entry, such as the album list that added this fragment to
            // the back stack.
            getFragmentManager().popBackStack();
            break;
        }
    }
}
