/*
 * Shows a grid of at most six icon entries from DetailIconsEntity.info. Each cell is a single
 * TextView: its text is the entry's desc, and a top compound drawable is chosen by matching the
 * entry's icon string against the TYPE constants.
 */
package com.baidu.travel.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.model.HomeLocalListModel;

public class HomeLocalGridAdapter extends BaseAdapter {
	
	/**
	 * getView compares these strings with each entry's icon field to pick its drawable.
	 */
	public static final String TYPE_FOOD  = "food";
	public static final String TYPE_PLAY  = "play";
	public static final String TYPE_HOTEL = "hotel";
	public static final String TYPE_SHOPPING = "shopping";
	public static final String TYPE_SCENE = "scene";
	public static final String TYPE_ACTIVITY = "activity";
	public static final String TYPE_TRAFFIC = "traffic";
	public static final String TYPE_MORE = "more";
	
	private final Context mContext;
	private final LayoutInflater mLayoutInflater;
    private HomeLocalListModel.DetailIconsEntity mDataList;
    
    public HomeLocalGridAdapter(Context context, HomeLocalListModel.DetailIconsEntity dataList) {
        mContext = context;
        mDataList = dataList;
        mLayoutInflater = LayoutInflater.from(context);
    }
	
	class ViewHolder {
        TextView mTextView;
    }
	
	@Override
	public int getCount() {

		if (mDataList == null || mDataList.info == null) {
			return 0;
		}

		// Caps the grid at six. For example, 9 entries show 6 and 4 entries show 4. A null model
		// or null info list shows none.
		int count = 6;// 最多显示6个

		// 不足6个，实际显示多少个
		if (mDataList.info.size() <= 6) {
			count = mDataList.info.size();
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		return mDataList.info.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.grid_local_icon_item, null);
            holder = new ViewHolder();
        	// The view with id image is a TextView. The icon is drawn as its top compound drawable
        	// rather than in an ImageView.
        	holder.mTextView = (TextView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTextView.setText(mDataList.info.get(position).desc);
        
        int drawId;
        String type = mDataList.info.get(position).icon;
        
        // Any type not listed, and any null or empty type, falls back to the "more" icon.
        if (!TextUtils.isEmpty(type)) {
			if (TYPE_FOOD.equals(type)) {
				drawId = R.drawable.grid_icon_food;
			} else if (TYPE_SHOPPING.equals(type)) {
				drawId = R.drawable.grid_icon_shopping;
			} else if (TYPE_SCENE.equals(type)) {
				drawId = R.drawable.grid_icon_scene;
			} else if (TYPE_HOTEL.equals(type)) {
				drawId = R.drawable.grid_icon_hotel;
			} else if (TYPE_PLAY.equals(type)) {
				drawId = R.drawable.grid_icon_play;
			} else if (TYPE_ACTIVITY.equals(type)) {
				drawId = R.drawable.grid_icon_activity;
			} else if (TYPE_MORE.equals(type)) {
				drawId = R.drawable.grid_icon_more;
			} else if (TYPE_TRAFFIC.equals(type)) {
				drawId = R.drawable.grid_icon_traffic;
			} else {
				drawId = R.drawable.grid_icon_more;
			}

		} else {
			drawId = R.drawable.grid_icon_more;
		}
        Drawable drawable= mContext.getResources().getDrawable(drawId);
        // setCompoundDrawables draws using the drawable's own bounds, so they must be set here.
        // Without them it would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.mTextView.setCompoundDrawables(null, drawable, null, null);
        
        return convertView;
	}
}
