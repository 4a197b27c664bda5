/*
 * Turns a flat list of discover items into four kinds of rows, chosen from each item's class and
 * contents. Every clickable view carries its item under R.id.home_model and shares one click
 * listener. Data enters through the constructor or resetData, which either replaces the list or
 * appends to it. Sales rows hold countdown layouts. When one reports an expiry through onEvent,
 * the pruning runs later on the main looper: it edits the sales lists inside the items in place
 * and drops emptied rows together with their header rows.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.DiscoverModel;
import com.baidu.travel.ui.widget.BuyTimeLayout;
import com.baidu.travel.util.EventFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 发现页的列表：栏目标题行、本季/主题目的地的横向卡片行、大牌抢购行、游记和每日发现卡片。
 * 每个可点的行或卡片把它的数据放在 R.id.home_model 标签里，点击交给传入的 listener
 * （DiscoverFragment），由它经 DiscoverRedirectHelper 跳转。
 */
public class DiscoverListAdapter extends BaseAdapter {

	/**
	 * The four row kinds handed to ListView. getItemViewType must only return values below
	 * TYPE_COUNT, so a fifth kind needs TYPE_COUNT raised.
	 */
	private static final int TYPE_TITLE = 0;
	private static final int TYPE_SCENES = 1;
	private static final int TYPE_SALES = 2;
	private static final int TYPE_CARD = 3;
	private static final int TYPE_COUNT = 4;

	private final Context mContext;
	private final View.OnClickListener mListener;
	private final ArrayList<DiscoverModel.SubItem> mItems = new ArrayList<DiscoverModel.SubItem>();
	/**
	 * Bound to the main looper so posted pruning always runs on the UI thread, as a later message
	 * rather than inside the caller's stack.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public DiscoverListAdapter(Context context, View.OnClickListener listener, DiscoverModel model) {
		mContext = context;
		mListener = listener;
		// A null model or item list leaves the adapter empty rather than failing.
		if (model != null && model.items != null) {
			mItems.addAll(model.items);
		}
	}

	/**
	 * 用新数据替换整个列表。
	 */
	public void resetData(List<? extends DiscoverModel.SubItem> items) {
		resetData(items, true);
	}

	/**
	 * @param clear true 时先清空；false 时把 items 接在后面（游记翻页）。
	 */
	public void resetData(List<? extends DiscoverModel.SubItem> items, boolean clear) {
		// With clear false the new items are appended, so a second page of 10 after a first page
		// of 10 gives 20 rows.
		if (clear) {
			mItems.clear();
		}
		if (items != null) {
			mItems.addAll(items);
		}
		notifyDataSetChanged();
	}

	/**
	 * BuyTimeLayout 发现某个抢购已过期时发来的事件：去掉过期的抢购，抢购全部过期则连同标题行一起去掉。
	 * 事件可能在 getView 中同步发出，所以改动放到下一个消息里做。
	 */
	public void onEvent(EventFactory.MessageEvent event) {
		// Only events whose nName equals this class's simple name are handled; any other event is
		// ignored.
		if (event == null || !DiscoverListAdapter.class.getSimpleName().equals(event.nName)) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				removeExpiredSales();
			}
		});
	}

	private void removeExpiredSales() {
		boolean changed = false;
		// Emptied rows are gathered and removed after the loop, because removing from mItems while
		// walking it with for-each would throw ConcurrentModificationException.
		ArrayList<DiscoverModel.SubItem> emptyRows = new ArrayList<DiscoverModel.SubItem>();
		for (DiscoverModel.SubItem item : mItems) {
			// Only title items keyed as sales and carrying a sub-item list are pruned; every other
			// row passes untouched.
			if (!DiscoverModel.TYPE_SALES.equals(item.itemKey) || !(item instanceof DiscoverModel.TitleItem)) {
				continue;
			}
			DiscoverModel.TitleItem row = (DiscoverModel.TitleItem) item;
			if (row.items == null) {
				continue;
			}
			// An explicit Iterator is used so that expired entries can be removed from row.items
			// while walking it.
			Iterator<DiscoverModel.SubItem> it = row.items.iterator();
			while (it.hasNext()) {
				DiscoverModel.SubItem sub = it.next();
				if (sub instanceof DiscoverModel.SalesItem && !((DiscoverModel.SalesItem) sub).isvalide()) {
					it.remove();
					changed = true;
				}
			}
			// A row whose last sale expired is dropped, and so is its related header, so no title
			// is left standing over an empty block.
			if (row.items.isEmpty()) {
				emptyRows.add(row);
				if (row.relatedHeaderItem != null) {
					emptyRows.add(row.relatedHeaderItem);
				}
			}
		}
		if (!emptyRows.isEmpty()) {
			mItems.removeAll(emptyRows);
		}
		// The list is redrawn only when some sale was actually removed.
		if (changed) {
			notifyDataSetChanged();
		}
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
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		DiscoverModel.SubItem item = mItems.get(position);
		// A TitleItem without sub-items is a plain heading. With sub-items it becomes a horizontal
		// scene strip, or a stack of countdowns when its key is the sales key. Every other item is
		// a card.
		if (item instanceof DiscoverModel.TitleItem) {
			DiscoverModel.TitleItem title = (DiscoverModel.TitleItem) item;
			if (title.items == null) {
				return TYPE_TITLE;
			}
			return DiscoverModel.TYPE_SALES.equals(title.itemKey) ? TYPE_SALES : TYPE_SCENES;
		}
		return TYPE_CARD;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DiscoverModel.SubItem item = mItems.get(position);
		switch (getItemViewType(position)) {
		case TYPE_TITLE:
			return getTitleView((DiscoverModel.TitleItem) item, convertView, parent);
		case TYPE_SCENES:
			return getScenesView((DiscoverModel.TitleItem) item, convertView);
		case TYPE_SALES:
			return getSalesView((DiscoverModel.TitleItem) item, convertView);
		default:
			return getCardView(item, convertView, parent);
		}
	}

	private View getTitleView(DiscoverModel.TitleItem item, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			// The id and listener are set only when inflating, since they never change. The tag
			// below is reset on every bind because a recycled view may have shown another item.
			v = LayoutInflater.from(mContext).inflate(R.layout.ui_gap_discover_title, parent, false);
			v.setId(R.id.title_item);
			v.setOnClickListener(mListener);
		}
		v.setTag(R.id.home_model, item);
		ImageView icon = (ImageView) v.findViewById(R.id.icon);
		// The icon comes from the URL first, then from a local resource, and is otherwise cleared
		// so that a recycled view shows no stale icon.
		if (!TextUtils.isEmpty(item.icon)) {
			ImageUtils.displayImage(item.icon, icon, ImageUtils.getEmptyDisplayImageOptions());
		} else if (item.getImageRes() != 0) {
			icon.setImageResource(item.getImageRes());
		} else {
			icon.setImageDrawable(null);
		}
		((TextView) v.findViewById(R.id.title)).setText(item.getTitle());
		((TextView) v.findViewById(R.id.sub_title)).setText(item.getSubTitle());
		return v;
	}

	private View getScenesView(DiscoverModel.TitleItem row, View convertView) {
		HorizontalScrollView v = (HorizontalScrollView) convertView;
		LinearLayout container;
		if (v == null) {
			v = new HorizontalScrollView(mContext);
			v.setHorizontalScrollBarEnabled(false);
			container = new LinearLayout(mContext);
			container.setOrientation(LinearLayout.HORIZONTAL);
			v.addView(container);
		} else {
			container = (LinearLayout) v.getChildAt(0);
		}
		// Cards are rebuilt on every bind rather than reused, so the strip always matches
		// row.items exactly.
		container.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Each card is tagged with its own sub-item, so a click reports that destination and not
		// the whole row.
		for (DiscoverModel.SubItem sub : row.items) {
			View card = inflater.inflate(R.layout.ui_gap_discover_scene_card, container, false);
			ImageUtils.displayImage(sub.getImageUrl(), (ImageView) card.findViewById(R.id.image),
					ImageUtils.getEmptyDisplayImageOptions());
			((TextView) card.findViewById(R.id.title)).setText(sub.getTitle());
			((TextView) card.findViewById(R.id.sub_title)).setText(sub.getSubTitle());
			card.setTag(R.id.home_model, sub);
			card.setOnClickListener(mListener);
			container.addView(card);
		}
		return v;
	}

	private View getSalesView(DiscoverModel.TitleItem row, View convertView) {
		LinearLayout v = (LinearLayout) convertView;
		if (v == null) {
			v = new LinearLayout(mContext);
			v.setOrientation(LinearLayout.VERTICAL);
		}
		// 复用已有的 BuyTimeLayout：setModel 会先停掉它原来的倒计时。
		int used = 0;
		for (DiscoverModel.SubItem sub : row.items) {
			// Entries that are not SalesItem get no layout and do not advance the count.
			if (sub instanceof DiscoverModel.SalesItem) {
				BuyTimeLayout layout;
				if (used < v.getChildCount()) {
					layout = (BuyTimeLayout) v.getChildAt(used);
				} else {
					layout = new BuyTimeLayout(mContext);
					v.addView(layout);
				}
				layout.setModel((DiscoverModel.SalesItem) sub);
				used++;
			}
		}
		// Each leftover layout has its countdown stopped before it is removed, so no timer keeps
		// running for a detached view.
		while (v.getChildCount() > used) {
			((BuyTimeLayout) v.getChildAt(used)).stopCount();
			v.removeViewAt(used);
		}
		return v;
	}

	private View getCardView(DiscoverModel.SubItem item, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.ui_gap_discover_card, parent, false);
			v.setOnClickListener(mListener);
		}
		v.setTag(R.id.home_model, item);
		ImageUtils.displayImage(item.getImageUrl(), (ImageView) v.findViewById(R.id.image),
				ImageUtils.getEmptyDisplayImageOptions());
		((TextView) v.findViewById(R.id.title)).setText(item.getTitle());
		((TextView) v.findViewById(R.id.sub_title)).setText(item.getSubTitle());
		((TextView) v.findViewById(R.id.time)).setText(item.getTime());
		((TextView) v.findViewById(R.id.extra)).setText(item.getExtraInfo());
		ImageView avatar = (ImageView) v.findViewById(R.id.avatar);
		String avatarUrl = item.getExraImageUrl();
		// The avatar shows only when an extra image URL exists; otherwise it is set to GONE so the
		// row collapses around it.
		if (!TextUtils.isEmpty(avatarUrl)) {
			avatar.setVisibility(View.VISIBLE);
			ImageUtils.displayImage(avatarUrl, avatar, ImageUtils.getEmptyDisplayImageOptions());
		} else {
			avatar.setVisibility(View.GONE);
		}
		return v;
	}
}
