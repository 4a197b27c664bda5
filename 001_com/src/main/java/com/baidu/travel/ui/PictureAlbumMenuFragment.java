/*
 * Builds the album's side-menu catalog. setData flattens the album into one list in which each day
 * row is followed by its scene rows, and a two-type adapter renders them. Tapping a scene row
 * hands that scene to PictureAlbumDetailActivity, which forwards it to the detail fragment;
 * tapping a day row does nothing. The list and adapter are created in onActivityCreated, so
 * setData must not run before that. The author avatar comes first from the fragment arguments and
 * is replaced if the loaded album carries one.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.PictureAlbum;
import com.baidu.travel.model.PictureAlbum.PADay;
import com.baidu.travel.model.PictureAlbum.PAScene;
import com.baidu.travel.statistics.LvStatistics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class PictureAlbumMenuFragment extends Fragment implements OnItemClickListener {
    
    /**
     * getView stores one of these on each row view so recycled rows skip the view lookups.
     */
    public class ViewHolder {
        TextView menuName;
        View mBottomLine;
    }
    private ListView mList;
    
    /**
     * Exactly one of day or scene is set. Day rows and scene rows share this type so the adapter
     * can hold them in one list.
     */
    class CellItem {
        public PADay day;
        public PAScene scene;
    }
    
    class MenuAdapter extends ArrayAdapter<CellItem> {
        
        public MenuAdapter(Context context, List<CellItem> objects) {
            // -1 is passed as the layout resource because getView inflates its own layouts and
            // never uses it.
            super(context, -1, objects);
        }
        
        @Override
        public int getViewTypeCount() {
            // Type 0 is a day row and type 1 a scene row, so ListView recycles a view only into a
            // row of the same kind.
            return 2;
        }
        
        @Override
        public int getItemViewType(int position) {
            CellItem item = getItem(position);
            if (item.day != null) {
                return 0;
            } else {
                return 1;
            }
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CellItem item = getItem(position);
            int type = getItemViewType(position);
            ViewHolder holder = new ViewHolder();
            // A new row inflates the layout for its type and stores its holder in the tag. A
            // recycled row is of the same type, so its tag already holds a matching holder.
            if (convertView == null) {
                if (type == 0) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.item_day_menu, parent, false);
                    holder.menuName = (TextView) view.findViewById(R.id.tv_menu_day_name);
                    convertView = view;
                } else {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.item_scene_menu, parent, false);
                    holder.menuName = (TextView) view.findViewById(R.id.tv_menu_scene_name);
                    convertView = view;
                }
                holder.mBottomLine = convertView.findViewById(R.id.line_menu);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (type == 0) {
                // A day with date "3" reads "DAY3"; an empty date or "0" gets the fallback label
                // instead.
                if (!TextUtils.isEmpty(item.day.date)
                    && !"0".equals(item.day.date)) {
                    holder.menuName.setText("DAY" + item.day.date);
                } else {
                    holder.menuName.setText("花絮");
                }
            } else {               
                // Scenes that are invalid or unnamed get the same fallback label as days without a
                // date.
                if (item.scene.isValidScene() && !TextUtils.isEmpty(item.scene.sname)) {
                    holder.menuName.setText(item.scene.sname);
                } else {
                    holder.menuName.setText("花絮");
                }
            }
            // The last row hides its divider. The else branch shows it again because a recycled
            // view may have had it hidden.
            if (position == getCount() - 1) {
                holder.mBottomLine.setVisibility(View.GONE);
            } else {
                holder.mBottomLine.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    private List<CellItem> mItems;
    private MenuAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.picture_album_menu_list, null);
        mList = (ListView) view.findViewById(R.id.pa_menu_list);
        return view;
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	LvStatistics.getInstance().logSrc(getActivity(), "album_catalog");
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The list starts empty and only setData fills it. The adapter wraps this same list, so
        // clearing it, adding rows and then notifying refreshes the view.
        mItems = new ArrayList<CellItem>();
        mAdapter = new MenuAdapter(getActivity(), mItems);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);
        // getArguments must be non-null here; the hosting activity supplies them with the avatar
        // URL.
        String avatarUrl = getArguments().getString("avatarUrl");
        if (!TextUtils.isEmpty(avatarUrl)) {
            setAvatar(avatarUrl);
        }
    }
    
    /**
     * A null album leaves the current rows, title and avatar unchanged.
     */
    public void setData(PictureAlbum album) {
        if (album == null) {
            return;
        }
        mItems.clear();
        if (album.days != null) {
            for (PADay day : album.days) {
                CellItem item = new CellItem();
                item.day = day;
                mItems.add(item);
                if (day.scene_list != null) {
                    for (PAScene scene : day.scene_list) {
                        CellItem s = new CellItem();
                        s.scene = scene;
                        mItems.add(s);
                    }
                }                
            }
        }
        // Uses the fragment's getView(), so this must run while the view exists.
        mAdapter.notifyDataSetChanged();
        TextView titleView = (TextView) getView().findViewById(R.id.tv_menu_title);
        titleView.setText(album.title);
        
        if(!TextUtils.isEmpty(album.avatar_pic))
            setAvatar(album.avatar_pic);
    }

    private void setAvatar(String avatarUrl) {
        final ImageView avatar = (ImageView) getView().findViewById(R.id.iv_author_avatar);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
        .imageScaleType(ImageScaleType.EXACTLY)
        .showImageOnFail(R.drawable.avatar_transbg)
        .cacheOnDisc(true)
        .cacheInMemory(true)
        .build();
        // The image is scaled exactly to the view and cached in memory and on disk; a transparent
        // avatar shows if loading fails.
        ImageUtils.displayImage(avatarUrl, avatar, options, 2);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the list and day rows are ignored; only scene rows are forwarded.
        if (position < 0 || position >= mItems.size())
            return;
        CellItem s = mItems.get(position);
        if(s == null || s.scene == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        // The type check makes the fragment do nothing when hosted by any other activity.
        if(activity != null && activity instanceof PictureAlbumDetailActivity) {
            PictureAlbumDetailActivity pa = (PictureAlbumDetailActivity) activity;
            pa.onMenuItemClicked(s.scene);
        }
    }

}
