/*
 * Shows an empty-album hint as a swipeable gallery of four fixed images, with a dot indicator that
 * tracks the selected image. The gallery is built in onCreateView, gets its adapter in
 * onActivityCreated once an activity context exists, and drops the adapter in onDestroyView.
 * Selection events, delivered only after a fling settles, move the indicator.
 */
package com.baidu.travel.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.baidu.travel.R;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.ui.widget.DocIndicator;
import com.baidu.travel.plugin.plan.common.UserGallery;

public class EmptyAlbumTipsFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    private UserCenterManager mCenterManager;

    private UserGallery mGallery;
    private ImageAdapter mAdapter;
    private DocIndicator mDocIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.layout_empty_album_tips, null);

        mGallery = (UserGallery) view.findViewById(R.id.gallery);
        // With this off, the indicator moves only once a fling settles on an image, not at every
        // image passed during the fling.
        mGallery.setCallbackDuringFling(false);
        mGallery.setOnItemSelectedListener(this);

        mDocIndicator = (DocIndicator)view.findViewById(R.id.doc_indicator);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter needs the activity as its Context, so it is created here and not in
        // onCreateView.
        mAdapter = new ImageAdapter(this, this.getActivity());
        mGallery.setAdapter(mAdapter);
    }

    @Override
    public void onDestroyView() {
        if (mGallery != null) {
            mGallery.setAdapter(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside 0 to getCount() - 1 leave the indicator unchanged.
        if (position >= 0 && mAdapter != null && position < mAdapter.getCount()) {
            mDocIndicator.setCurrent(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Serves the four hint drawables in a fixed order; each call to getItem loads a new Drawable
     * from resources.
     */
    static class ImageAdapter extends BaseAdapter {
        final EmptyAlbumTipsFragment fragment;

        private Context mContext;
        private int[] mItems;

        public ImageAdapter(EmptyAlbumTipsFragment fragment, Context ctx) {
            this.fragment = fragment;
            mContext = ctx;

            mItems = new int[] {
                    R.drawable.empty_album_tips_1,
                    R.drawable.empty_album_tips_2,
                    R.drawable.empty_album_tips_3,
                    R.drawable.empty_album_tips_4
            };
        }

        @Override
        public int getCount() {
            if (mItems != null) {
                return mItems.length;
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (position >= 0 && position < mItems.length) {
                return mContext.getResources().getDrawable(mItems[position]);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ImageView i = null;
            // A recycled view is reused as an ImageView; a new one fills the gallery cell and
            // shows its image unscaled in the centre.
            if (convertView == null) {
                i = new ImageView(mContext);
                i.setScaleType(ImageView.ScaleType.CENTER);
                i.setLayoutParams(new Gallery.LayoutParams(
                        Gallery.LayoutParams.FILL_PARENT,
                        Gallery.LayoutParams.FILL_PARENT));
                convertView = i;
            } else {
                i = (ImageView) convertView;
            }

            Drawable drawable = (Drawable) getItem(position);
            // For a position out of range getItem returns null, so the view keeps whatever image
            // it had.
            if (drawable != null) {
                i.setImageDrawable(drawable);
            }
            return convertView;
        }
    }
}
