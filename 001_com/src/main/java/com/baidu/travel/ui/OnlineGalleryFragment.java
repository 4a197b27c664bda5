/*
 * Shows the user's online picture albums in a grid, fetched through UserPicAlbumData only when
 * logged in, and opens an album's detail screen on tap. The data object is created once in
 * onCreate and the adapter is kept in a field, so both outlive view recreation, and onViewCreated
 * starts a request only while the adapter is still empty. The result comes back through
 * DataStatusChanged, which either fills the adapter or shows a failure tip. The listener
 * registered before the request is removed, and any running task cancelled, in onDestroy.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.UserPicAlbumData;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.PictureAlbumAbstract;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class OnlineGalleryFragment extends Fragment implements OnItemClickListener, DataChangedListener {

    private FriendlyTipsLayout mFriendlyTipsLayout;

    private GridView mGridView;

    private GalleryListAdapter mAdapter;

    private UserPicAlbumData mData;

    private static final int COUNT = 500;

    /**
     * Shared by every grid cell: images are scaled exactly to the thumbnail's size, the loading
     * drawable stands in until each one arrives, and bitmaps are cached in memory and on disk.
     */
    DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.EXACTLY).showStubImage(R.drawable.default_loading_bg).cacheInMemory(true)
            .cacheOnDisc(true).build();

    private static class ViewHolder {
        ImageView mThumbnail;

        TextView mGalleryName;

        TextView mPictureCount;

    }

    /**
     * Holds the album list for the grid. addAll appends and clear empties without redrawing, so
     * callers follow either one with updateDisplay to refresh the grid.
     */
    private class GalleryListAdapter extends BaseAdapter {

        ArrayList<PictureAlbumAbstract> mItems;

        LayoutInflater mInflater;

        public GalleryListAdapter(LayoutInflater inflater) {
            mItems = new ArrayList<PictureAlbumAbstract>();
            mInflater = inflater;
        }

        public void addAll(List<PictureAlbumAbstract> items) {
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
            if (position >= 0 && position < mItems.size()) {
                return mItems.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A cell is inflated and its holder built only when the grid has no recycled view to
            // hand back.
            if (convertView == null) {
                ViewHolder viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.gallery_item, parent, false);
                viewHolder.mGalleryName = (TextView) convertView.findViewById(R.id.gallery_name);
                viewHolder.mPictureCount = (TextView) convertView.findViewById(R.id.picture_count);
                viewHolder.mThumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
                convertView.setTag(viewHolder);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            // For an out-of-range position the cell comes back unchanged, still showing whatever a
            // recycled view last held.
            if (position >= 0 && position < mItems.size()) {
                PictureAlbumAbstract album = mItems.get(position);
                viewHolder.mGalleryName.setText(album.title);
                // The count is wrapped in parentheses, so an album of 12 pictures shows "(12)".
                viewHolder.mPictureCount.setText("(" + album.pic_count + ")");
                ImageUtils.displayImage(album.cover_url, viewHolder.mThumbnail,
                        mOptions, null);
            }
            return convertView;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the application context so this long-lived data object holds no activity.
        Context context = BaiduTravelApp.getContext();
        mData = new UserPicAlbumData(context, null, COUNT, 0, true);

    }

    private boolean isLogin() {
        return UserCenterManager.getInstance(BaiduTravelApp.getContext()).isLogin();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.online_gallery_list, container, false);
        return layout;
    }

    @Override
    public void onDestroy() {
        mData.unregisterDataChangedListener(this);
        mData.cancelCurrentTask();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter outlives the view, so the old grid is detached from it before the view is
        // dropped.
        mGridView.setAdapter(null);
    }

    private void showLoading(boolean isDownLoading) {
        mFriendlyTipsLayout.showLoading(isDownLoading);
    }

    /**
     * Switches the tips layout to its load-failed state, then replaces that state's text with the
     * given message.
     */
    private void showFailed(int messageResId) {
        mFriendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED);
        mFriendlyTipsLayout.setText(messageResId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendly_tip);
        mGridView = (GridView) view.findViewById(R.id.gallery_list);
        // A recreated view, for example after returning from the detail screen, reuses the
        // existing adapter and the items it already holds.
        if (mAdapter == null) {
            mAdapter = new GalleryListAdapter(getLayoutInflater(savedInstanceState));
        }
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        // Loading starts only while nothing is shown. Without a network or a login the matching
        // message appears instead; otherwise the listener is registered before the request so its
        // status change reaches this fragment.
        if (mAdapter.getCount() <= 0) {
            if (!HttpUtils.isNetworkConnected()) {
                mAdapter.clear();
                mAdapter.updateDisplay();
                showFailed(R.string.failed_retry_no_network);
            } else if (!isLogin()) {
                mAdapter.clear();
                mAdapter.updateDisplay();
                showFailed(R.string.online_gallery_need_login);
            } else {
                showLoading(true);
                mData.registerDataChangedListener(this);
                mData.forceRequest(1);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (getActivity() != null) {
            if (!HttpUtils.isNetworkConnected()) {
                DialogUtils.showToast(getActivity(), R.string.no_network);
                return;
            }
            PictureAlbumAbstract item = (PictureAlbumAbstract) mAdapter.getItem(position);
            final Bundle arg = new Bundle();
            // The detail fragment receives the album only as its ptid argument.
            arg.putString("ptid", item.ptid);
            final Fragment fragment = Fragment
                    .instantiate(BaiduTravelApp.getContext(), OnlineGalleryDetailFragment.class.getName(), arg);
            // Replacing the container and adding to the back stack lets Back return to this list,
            // whose adapter still holds the loaded albums.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment).addToBackStack(null).commit();
        }
    }

    /**
     * Appends to the adapter rather than replacing its items; onViewCreated requests only while
     * the adapter is empty.
     */
    private void onRequestSuccess(List<PictureAlbumAbstract> result) {
        mAdapter.addAll(result);
        mAdapter.updateDisplay();
    }

    private void onRequestFailed(int errorCode) {
        // Error code 1 gets its own message; any other code falls back to the generic retry text.
        if (errorCode == 1) {
            showFailed(R.string.online_gallery_list_failed);
        } else {
            showFailed(R.string.request_failed_please_retry);
        }
    }

    @Override
    public void DataStatusChanged(RequestTask task, int nStatus, int errorCode) {
        // Results that arrive after the fragment has left its activity are ignored.
        if (getActivity() == null) {
            return;
        }
        // Loading is hidden for every status, including ones neither case handles, which leave the
        // grid as it is.
        showLoading(false);
        // status 0: request finished, 1: request failed
        switch (nStatus) {
            case LvyouData.DATA_SUCCESS: {
                // A success with no list is shown as a failure, using the same error code.
                if (mData.getList() != null) {
                    onRequestSuccess(mData.getList());
                } else {
                    onRequestFailed(errorCode);
                }
            }
                break;
            case LvyouData.DATA_NET_ERROR: {
                onRequestFailed(errorCode);
            }
                break;
        }
    }

}
