/*
 * Shows destination list items three to a row, so the list reports one row for each group of three
 * items. getView gathers the row's items by index and reuses a row holder (ItemView) that keeps
 * its three cell views. Each cell carries its own BookItem holder in its plain tag, made once by
 * setBookTag when the row is inflated. setBookItem fills a cell and stores the item under a keyed
 * tag. onClick reads that tag back to open the scene overview and log a statistics event.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.GuideDestinationListItem;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.util.SafeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class GuideDestinationListAdapter extends ListBaseAdapter implements View.OnClickListener{
	
	/**
	 * Shared by every cell: shows the placeholder while loading, scales exactly, and caches both
	 * on disk and in memory.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.exception_view_bg)
			.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true)
			.cacheInMemory(true).build();
	

	public GuideDestinationListAdapter(Context context, ArrayList<GuideDestinationListItem> data) {
		super(context, data);
		this.mResource = R.layout.guide_destination_list_item;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (mData != null) {
			int size = mData.size();
			// Rounds up to whole rows. For example, 7 items gives 7 / 3 = 2 with remainder 1, so 3
			// rows. A null list gives 0.
			count = size / 3;
			if (size % 3 != 0) {
				++count;
			}
		}
		
		return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mData == null || mData.size() == 0) return convertView;
		
		ArrayList<GuideDestinationListItem> cityList = new ArrayList<GuideDestinationListItem>();
		for (int i = 0; i < 3; ++i) {
			// Row p covers item indices 3p to 3p+2. With 7 items, row 2 finds only index 6, so
			// cityList holds one item.
			int index = 3 * position + i;
			if (index < mData.size()) {
				cityList.add((GuideDestinationListItem) mData.get(index));
			}
		}
		if (cityList.size() == 0) return convertView;
		
		ItemView view = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(mResource, parent, false);
			view = new ItemView();
			view.viewbook1 = convertView.findViewById(R.id.guide_book_item1);
			// Must run once per cell at inflation time, because setBookItem reads the BookItem
			// holder from the plain tag and skips binding when it is null.
			setBookTag(view.viewbook1);
			view.viewbook2 = convertView.findViewById(R.id.guide_book_item2);
			setBookTag(view.viewbook2);
			view.viewbook3 = convertView.findViewById(R.id.guide_book_item3);
			setBookTag(view.viewbook3);
			convertView.setTag(view);
		} else {
			view = (ItemView) convertView.getTag();
		}
		setBookItem(view.viewbook1, cityList.get(0));
		
		// The first cell is never hidden. Unused cells become INVISIBLE rather than GONE, so they
		// keep their space in the row. Visible cells are set again because a recycled row may have
		// hidden them.
		switch (cityList.size()) {
		case 1:
			view.viewbook2.setVisibility(View.INVISIBLE);
			view.viewbook3.setVisibility(View.INVISIBLE);
			break;

		case 2:
			view.viewbook2.setVisibility(View.VISIBLE);
			view.viewbook3.setVisibility(View.INVISIBLE);
			setBookItem(view.viewbook2, cityList.get(1));
			break;
			
		default:
			view.viewbook2.setVisibility(View.VISIBLE);
			view.viewbook3.setVisibility(View.VISIBLE);
			setBookItem(view.viewbook2, cityList.get(1));
			setBookItem(view.viewbook3, cityList.get(2));
			break;
		}
		
		return convertView;
	}

	private void setBookItem(View view, GuideDestinationListItem data) {
		if (view == null || null == data)
			return;

		// The item is stored under a keyed tag so it does not replace the BookItem holder in the
		// plain tag. onClick reads it back from this key.
		view.setTag(R.id.v4_setting_guide_default_city, data);
		view.setOnClickListener(this);

		BookItem holder = (BookItem) view.getTag();

		if (holder == null || data == null)
			return;

		// A missing cover shows the same drawable that the load options use as their stub.
		if (!SafeUtils.safeStringEmpty(data.coverPic)) {
			ImageUtils.displayImage(data.coverPic, holder.image, mOptions, 5);
		} else {
			holder.image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.exception_view_bg));
		}

		holder.cName.setText(data.name);
		
		// An empty English name is removed from layout (GONE), so no blank line is left.
		if (SafeUtils.safeStringEmpty(data.eName)) {
			holder.eName.setVisibility(View.GONE);
		} else {
			holder.eName.setText(data.eName);
			holder.eName.setVisibility(View.VISIBLE);
		}
		
		holder.sign.setVisibility(data.isDowloaded ? View.VISIBLE : View.GONE);

	}

	private void setBookTag(View view) {
		BookItem holder = new BookItem();
		holder.image = (ImageView) view
				.findViewById(R.id.guide_hot_destination_item_image);
		holder.cName = (TextView) view
				.findViewById(R.id.book_name);
		holder.eName = (TextView) view
				.findViewById(R.id.book_enname);
		holder.sign = view.findViewById(R.id.download_sign);
		view.setTag(holder);
	}
	
	class BookItem {
		public ImageView image;
		public TextView cName;
		public TextView eName;
		public View sign;
	}

	class ItemView {
		public View viewbook1;
		public View viewbook2;
		public View viewbook3;
	}

	@Override
	public void onClick(View v) {
		// Views that carry no bound item, such as a cell that was never filled, ignore clicks.
		if (v == null || v.getTag(R.id.v4_setting_guide_default_city) == null) return;
		
		GuideDestinationListItem data = (GuideDestinationListItem) v.getTag(R.id.v4_setting_guide_default_city);
		SceneOverviewActivity.toNewActivity(mContext, data.id, "", data.name, 10);
		
		StatisticsHelper.onEvent("v4_guide", 
				"【全部攻略页】全部攻略的攻略列表页中攻略的总点击量");
	}
}
