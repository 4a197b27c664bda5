/*
 * Lays destination items out three per row in a list. getCount reports the number of rows, and
 * getView slices the backing list into the one to three items of a row, binding each to one of
 * three slot views. Each slot carries two tags: its default tag holds the cached child views, set
 * once when the row is inflated, and key_tag holds the bound item. onClick reads key_tag to open
 * the scene overview and to log a click event.
 */
package com.baidu.travel.plugin.guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.adapter.ListBaseAdapter;
import com.baidu.travel.util.SafeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class GuideDestinationListAdapter extends ListBaseAdapter implements View.OnClickListener {
	
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.raider_list_default).imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).cacheInMemory(true).build();
	public GuideDestinationListAdapter(Context context,
			ArrayList<GuideDestinationListItem> data) {
		super(context, data);
		mResource = R.layout.guide_destination_list_item;
		mContext = context;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (mData != null) {
			int size = mData.size();
			// Rounds up so a partial last row still counts; for example, 7 items give 7/3 + 1 = 3
			// rows, while 6 items give exactly 2.
			count = ( size % 3 == 0) ? ( size / 3 ) : (size / 3 + 1);
		}
		return count;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// With no data, the recycled view is returned unchanged.
		if (mData==null || mData.size() == 0) {
			return view;
		}
		ArrayList<GuideDestinationListItem> vData = new ArrayList<GuideDestinationListItem>();
		// Row p covers indexes 3p, 3p+1 and 3p+2; with 7 items, row 2 gets only index 6.
		for (int i=0; i<3; ++i) {
			int index = position * 3 + i;
			if (index < mData.size()) {
				vData.add((GuideDestinationListItem) mData.get(index));
			}
		}
		if (vData.size() == 0) {
			return view;
		}
		ItemView holder;
		// Child lookups and BookItem tags are built only for a freshly inflated row; a recycled
		// row reuses the ItemView kept in its tag.
		if (view == null) {
			view = mLayoutInflater.inflate(mResource, parent, false);
			holder = new ItemView();
			holder.viewbook1 = view.findViewById(R.id.book_1);
			setBookTag(holder.viewbook1);
			holder.viewbook2 = view.findViewById(R.id.book_2);
			setBookTag(holder.viewbook2);
			holder.viewbook3 = view.findViewById(R.id.book_3);
			setBookTag(holder.viewbook3);
			view.setTag(holder);
		} else {
			holder = (ItemView) view.getTag();
		}
		// The first slot is always filled. The others are hidden with INVISIBLE rather than GONE,
		// so a short last row keeps its layout spacing.
		setBookItem(holder.viewbook1, vData.get(0));
		switch (vData.size()) {
		case 1:
			holder.viewbook2.setVisibility(View.INVISIBLE);
			holder.viewbook3.setVisibility(View.INVISIBLE);
			break;
		case 2:
			holder.viewbook2.setVisibility(View.VISIBLE);
			holder.viewbook3.setVisibility(View.INVISIBLE);
			setBookItem(holder.viewbook2, vData.get(1));
			break;
		default:
			holder.viewbook2.setVisibility(View.VISIBLE);
			holder.viewbook3.setVisibility(View.VISIBLE);
			setBookItem(holder.viewbook2, vData.get(1));
			setBookItem(holder.viewbook3, vData.get(2));
			break;
		}
		return view;
	}
	
	/**
	 * Stores the item under key_tag, which leaves the default tag free for the BookItem from
	 * setBookTag, so both tags survive recycling.
	 */
	private void setBookItem(View viewBook, GuideDestinationListItem data) {
		if (viewBook == null || data==null) {
			return;
		}
		viewBook.setTag(R.id.key_tag, data);
		viewBook.setOnClickListener(this);
		BookItem bookItem =(BookItem)viewBook.getTag();
		if (bookItem != null && data != null) {
			// A missing cover resets the image to the default drawable, so a recycled slot does
			// not keep the previous item's picture.
			if (!SafeUtils.safeStringEmpty(data.coverPic)) {
				//如果不为空加载网络图片
				ImageUtils.displayImage(data.coverPic, bookItem.image, mOptions, 5);
			} else {
				bookItem.image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.raider_list_default));
			}
			bookItem.cName.setText(data.name);
			// The English name view is hidden when the name is empty, and shown again when a later
			// item has one.
			if (SafeUtils.safeStringEmpty(data.eName)) {
				bookItem.eName.setVisibility(View.GONE);
			} else {
				bookItem.eName.setText(data.eName);
				bookItem.eName.setVisibility(View.VISIBLE);
			}
			
			bookItem.sign.setVisibility(data.isDowloaded ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * Caches one slot's cover, both name views and download sign in a BookItem on the slot's
	 * default tag, which setBookItem reads back.
	 */
	private void setBookTag(View viewBook) {
		BookItem bookItem = new BookItem();
		bookItem.image = (ImageView)viewBook.findViewById(R.id.cover);
		bookItem.cName = (TextView)viewBook.findViewById(R.id.name_chinese);
		bookItem.eName = (TextView)viewBook.findViewById(R.id.name);
		bookItem.sign = (View)viewBook.findViewById(R.id.download_sign);
		viewBook.setTag(bookItem);
	}

	private class ItemView {
		public View viewbook1;
		public View viewbook2;
		public View viewbook3;
	}
	
	private class BookItem {
		public ImageView image;
		public TextView cName;
		public TextView eName;
		public View sign;
	}

	@Override
	public void onClick(View view) {
		// Ignores views with no bound item, such as a slot that setBookItem never filled.
		if (view == null || view.getTag(R.id.key_tag) == null) {
			return;
		}
		GuideDestinationListItem data = (GuideDestinationListItem) view.getTag(R.id.key_tag);
		SceneOverviewActivity.toNewActivity(mContext, data.id, "", data.name, 10);
		StatisticsHelper.onEvent("v4_guide",
				"\u3010\u5168\u90e8\u653b\u7565\u9875\u3011\u5168\u90e8\u653b\u7565\u7684\u653b\u7565\u5217\u8868\u9875\u4e2d\u653b\u7565\u7684\u603b\u70b9\u51fb\u91cf");
	}
	
}
