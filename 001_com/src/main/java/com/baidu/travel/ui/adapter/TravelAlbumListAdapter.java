/*
 * Adapts a list of picture-album summaries into rows for an AdapterView and opens an album's
 * detail screen when a row is tapped. Each row is a TravelAlbumViewHolder, which is itself the row
 * view. It is created once and rebound when the row is reused, and it receives the fragment, the
 * self flag and a mode. A nonzero mode hides the row's edit, publish and progress controls and
 * lets a tap open any album. Mode 0 ignores taps on albums that are still being created or
 * uploaded.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baidu.travel.model.PictureAlbumAbstract;
import com.baidu.travel.service.PictureAlbumPublishService.PictureAlbumUploadStatusProvider;
import com.baidu.travel.service.PictureAlbumPublishService.UploadStatus;
import com.baidu.travel.ui.PictureAlbumDetailActivity;

import java.util.ArrayList;

public class TravelAlbumListAdapter extends ListBaseAdapter implements AdapterView.OnItemClickListener {
    private Context mContext;

    private boolean mSelf = false; // 是否为个人中心

    private Fragment mFragment;

    /**
     * Stays 0 unless the four-argument constructor sets it. Any nonzero value turns the rows into
     * a read-only display.
     */
    private int mMode;

    public TravelAlbumListAdapter(final Fragment fragment, final ArrayList<?> data, final boolean isSelf) {
        super(fragment.getActivity(), data);
        mContext = fragment.getActivity();
        mFragment = fragment;
        mSelf = isSelf;

    }

    public TravelAlbumListAdapter(final Fragment fragment, final ArrayList<?> data, final boolean isSelf, int mode) {
        super(fragment.getActivity(), data);
        mContext = fragment.getActivity();
        mFragment = fragment;
        mMode = mode;
    }

    @Override
    public long getItemId(final int position) {

        // Returning the position makes the id that ListView passes to onItemClick equal to the
        // index into mData, which onItemClick relies on.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        TravelAlbumViewHolder viewHolder = null;
        View view = convertView;
        if (null != mData && position >= 0 && position < mData.size()
                && mData.get(position) instanceof PictureAlbumAbstract) {
            PictureAlbumAbstract item = (PictureAlbumAbstract) mData.get(position);
            if (null != item) {
                if (null == convertView) {
                    viewHolder = new TravelAlbumViewHolder(mContext, mFragment, mSelf, mMode);
                    view = viewHolder;
                } else {
                    // The holder is the row view itself, so a recycled row is cast back and
                    // rebound instead of being inflated again.
                    viewHolder = (TravelAlbumViewHolder) convertView;
                }

                viewHolder.setData(item);

                // This runs after setData because setData makes publish and edit visible in self
                // mode, and hiding them here overrides that.
                if (mMode != 0) {
                    viewHolder.editTextView.setVisibility(View.GONE);
                    viewHolder.publishTextView.setVisibility(View.GONE);
                    viewHolder.progressLayout.setVisibility(View.GONE);
                }
            }
        }
        return view;
    }

    static final String TAG = TravelAlbumListAdapter.class.getSimpleName();

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (null != mData && id >= 0 && id < mData.size()) {
            PictureAlbumAbstract item = (PictureAlbumAbstract) mData.get((int) id);
            if (null != item) {

                if (mMode == 0) {
                    // In mode 0 a tap is ignored while the upload status is UPLOADING or CREATING.
                    // Any other status opens the detail page.
                    UploadStatus stauts = PictureAlbumUploadStatusProvider.getInstance().getStauts(item.ptid);
                    if (stauts != UploadStatus.UPLOADING && stauts != UploadStatus.CREATING) {
                        PictureAlbumDetailActivity.start(mFragment.getActivity(), item);
                    }
                } else {
                    PictureAlbumDetailActivity.start(mFragment.getActivity(), item);
                }
            }
        }
    }
}
