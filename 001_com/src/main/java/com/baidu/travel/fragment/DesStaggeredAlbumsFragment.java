/*
 * Shows a title and a two-column grid of pictures for a destination. onCreate takes the name and
 * the ArrayList of ImageModelImpl from the arguments, and onCreateView builds the layout in code.
 * AlbumAdapter loads each picture's url into a square cell, and tapping a cell passes its position
 * and the whole list to HotelImageDetailActivity.
 */
package com.baidu.travel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.activity.CommonFragmentActivity;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.ImageModelImpl;
import com.baidu.travel.ui.HotelImageDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 景点画册: the pictures of a destination (arguments sid, sname and model_data, a list of
 * ImageModelImpl), two a row. A picture opens the full-screen pager at that picture.
 */
public class DesStaggeredAlbumsFragment extends Fragment implements AdapterView.OnItemClickListener {

    private String mSname;
    private ArrayList<ImageModelImpl> mImages = new ArrayList<ImageModelImpl>();
    /**
     * Pictures are scaled exactly to the cell and cached in memory and on disc, so scrolling back
     * shows cached pictures.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).cacheInMemory(true).build();

    /**
     * Opens the pictures in CommonFragmentActivity; a themeId above 0 gives the activity that
     * theme, otherwise fromHome picks the home slide-in.
     */
    public static void launchWithActivity(Context context, Bundle args, boolean fromHome, int themeId) {
        if (context == null) {
            return;
        }
        // Any positive themeId takes precedence, and fromHome is then ignored.
        if (themeId > 0) {
            CommonFragmentActivity.startFragment(context, DesStaggeredAlbumsFragment.class.getName(), args, themeId);
        } else {
            CommonFragmentActivity.startFragment(context, DesStaggeredAlbumsFragment.class.getName(), args, fromHome);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mSname = args.getString("sname");
            // The cast is unchecked. A missing entry leaves the empty list, so the grid shows
            // nothing instead of failing.
            ArrayList<ImageModelImpl> images = (ArrayList<ImageModelImpl>) args.getSerializable("model_data");
            if (images != null) {
                mImages = images;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        // A missing name gives an empty title.
        title.setText(mSname != null ? mSname : "");
        root.addView(title);
        GridView grid = new GridView(context);
        grid.setNumColumns(2);
        grid.setAdapter(new AlbumAdapter());
        grid.setOnItemClickListener(this);
        root.addView(grid);
        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid positions equal list indexes because the adapter has no headers and uses positions
        // as ids.
        HotelImageDetailActivity.startFromDestinations(getActivity(), position, mImages);
    }

    private class AlbumAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public Object getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // This adapter only ever creates ImageViews, so a recycled view can be cast back
            // directly.
            ImageView image = (ImageView) convertView;
            if (image == null) {
                image = new ImageView(parent.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Square cells, half the grid's width each.
                int size = parent.getWidth() / 2;
                // Before the first layout the grid's width is 0, so the cell falls back to
                // WRAP_CONTENT; a grid 1080 wide gives cells 540 tall. The size is set only when a
                // cell is created, so recycled cells keep it.
                image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        size > 0 ? size : AbsListView.LayoutParams.WRAP_CONTENT));
            }
            // Called on every bind, so a recycled cell is pointed at its new position's picture.
            ImageUtils.displayImage(mImages.get(position).url, image, mOptions);
            return image;
        }
    }
}
