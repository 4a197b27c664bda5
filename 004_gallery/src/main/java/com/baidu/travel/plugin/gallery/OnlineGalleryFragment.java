/*
 * Lists the signed-in user's online albums in a grid and opens one on tap. UserPicAlbumData
 * fetches the albums, and results arrive in DataStatusChanged, which appends them to
 * GalleryListAdapter or shows a tip. Before fetching, onViewCreated checks the network and then
 * login, and shows a tip instead of loading if either fails. A tap replaces the activity's
 * gallery_container with OnlineGalleryDetailFragment for that album's ptid and adds it to the back
 * stack.
 */
package com.baidu.travel.plugin.gallery;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.UserPicAlbumData;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.PictureAlbumAbstract;
import com.baidu.travel.plugin.gallery.common.FriendlyTipsLayout;
import com.baidu.travel.util.HttpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class OnlineGalleryFragment extends Fragment implements AdapterView.OnItemClickListener,
        LvyouData.DataChangedListener {
    private UserPicAlbumData mData;
    private GalleryListAdapter mAdapter;
    private GridView mGridView;
    private FriendlyTipsLayout mFriendlyTipsLayout;
    private DisplayImageOptions mOptions;
    /**
     * Passed to UserPicAlbumData at construction along with the other fixed arguments.
     */
    private static final int COUNT = 500;

    public OnlineGalleryFragment() {
        super();
        mOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .showStubImage(R.drawable.raider_img_src)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getActivity();
        // The data source is created once per fragment, so a rebuilt view reuses it.
        mData = new UserPicAlbumData(context, null, COUNT, 0, true);
    }

    private boolean isLogin() {
        Context context = getActivity();
        return UserCenterManager.getInstance(context).isLogin();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.online_gallery_fragment, container, false);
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
        // Detaches the grid from the adapter, which is kept across view rebuilds.
        mGridView.setAdapter(null);
    }

    private void showLoading(boolean loading) {
        mFriendlyTipsLayout.showLoading(loading);
    }

    private void showFailed(int resId) {
        mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_LOAD_DATA_FAILED);
        mFriendlyTipsLayout.setText(resId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendly_tips);
        mGridView = (GridView) view.findViewById(R.id.online_gallery_list);
        // The adapter is created only on the first view, so returning from the detail page keeps
        // the loaded albums and skips a new request.
        if(mAdapter == null) {
            mAdapter = new GalleryListAdapter(getLayoutInflater(savedInstanceState));
        }
        mGridView.setAdapter(mAdapter);

        mGridView.setOnItemClickListener(this);
        if (mAdapter.getCount() <= 0) {
            // Checks run in order: the network first, then login. Each failing case empties and
            // redraws the list and shows its own tip without requesting.
            if (!HttpUtils.isNetworkConnected()) {
                mAdapter.clear();
                mAdapter.updateDisplay();
                showFailed(R.string.online_gallery_no_network);
            } else if (!isLogin()) {
                mAdapter.clear();
                mAdapter.updateDisplay();
                showFailed(R.string.online_gallery_no_login);
            } else {
                showLoading(true);
                // The listener is registered before the request starts so its result reaches
                // DataStatusChanged.
                mData.registerDataChangedListener(this);
                mData.forceRequest(1);
            }
        }

    }

    private class GalleryListAdapter extends BaseAdapter {
        ArrayList<PictureAlbumAbstract> mItems = new ArrayList<PictureAlbumAbstract>();
        LayoutInflater mInflater;

        public GalleryListAdapter(LayoutInflater inflater) {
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
            // Out-of-range positions give null instead of an exception.
            return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.gallery_list_item, parent, false);
                holder.mGalleryName = (TextView) convertView
                        .findViewById(R.id.gallery_name);
                holder.mPictureCount = (TextView) convertView
                        .findViewById(R.id.gallery_picture_count);
                holder.mThumbnail = (ImageView) convertView
                        .findViewById(R.id.gallery_thumbnail);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Bounds check keeps a stale position from reading past the list; the count is shown
            // in brackets, so a pic_count of 12 displays "(12)".
            if (position >= 0 && position < mItems.size()) {
                PictureAlbumAbstract item = mItems
                        .get(position);
                holder.mGalleryName.setText(item.title);
                holder.mPictureCount.setText("(" + item.pic_count + ")");
                ImageUtils.displayImage(item.cover_url, holder.mThumbnail, mOptions, null);
            }
            return convertView;
        }

    }

    private static class ViewHolder {
        TextView mGalleryName;
        TextView mPictureCount;
        ImageView mThumbnail;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (getActivity() != null) {
            // Without a network, a toast is shown instead of opening the album.
            if (!HttpUtils.isNetworkConnected()) {
                DialogUtils.showToast(getActivity(), R.string.network_fail);
            } else {
                PictureAlbumAbstract item = (PictureAlbumAbstract) mAdapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("ptid", item.ptid);
                Fragment fragment = Fragment.instantiate(getActivity(), OnlineGalleryDetailFragment.class
                        .getName(), bundle);
                // Uses the activity's fragment manager, not the child manager, so the detail
                // fragment replaces the whole gallery_container; addToBackStack lets its back
                // button return here.
                FragmentManager fragmentMgr = getActivity().getSupportFragmentManager();
                fragmentMgr.beginTransaction().replace(R.id.gallery_container, fragment)
                        .addToBackStack(null).commit();
            }
        }
    }

    /**
     * Appends rather than replaces; the list is fetched only while the adapter is empty, so loaded
     * items are not duplicated.
     */
    private void onRequestSuccess(List<PictureAlbumAbstract> itemList) {
        mAdapter.addAll(itemList);
        mAdapter.updateDisplay();
    }

    private void onRequestFailed(int id) {
        // result 1 means the user has no albums
        if (id == 1) {
            showFailed(R.string.online_gallery_empty);
        } else {
            showFailed(R.string.fetch_gallery_failed);
        }
    }

    @Override
    public void DataStatusChanged(LvyouData.RequestTask task, int type, int id) {
        // Late callbacks after detach are ignored. Loading is hidden for every status.
        if (getActivity() != null) {
            showLoading(false);
            switch (type) {
                case LvyouData.DATA_SUCCESS:
                    // A success with a null list goes to onRequestFailed with the callback id, so
                    // id 1 still shows the empty-albums tip.
                    if (mData.getList() != null) {
                        onRequestSuccess(mData.getList());
                    } else {
                        onRequestFailed(id);
                    }
                    break;
                case LvyouData.DATA_NET_ERROR:
                    onRequestFailed(id);
                    break;
                default:
                    break;
            }
        }
    }

}
