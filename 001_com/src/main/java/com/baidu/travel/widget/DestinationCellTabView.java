/*
 * Builds a strip of up to eight destination tabs from a list of tag strings plus an optional
 * must-read array, and binds them into the slots of an inflated layout. initViews collects the
 * eight slot holders once. bindTabs stores tabType, turns the input into titled items with icons
 * through buildTabItems, then fills the slots in order. Every slot uses the one click listener,
 * and the slot's tag carries the must-read array, the item's key, or a list of overflow items. The
 * tag predicates are static so other code can match the same tag strings.
 */
package com.baidu.travel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.util.StringUtils;

import java.util.ArrayList;

public class DestinationCellTabView extends RelativeLayout {

	/**
	 * Slot holders in display order: slots 0–6 show items directly, and the last slot shows the
	 * eighth item or an entry for the overflow.
	 */
	private TabHolder[] tabs;
	private View secondTabLayout; //第2行的layout，大于4个tab需要第二行
	/**
	 * bindTabs stores this before building items. Values 4 and 5 pick the scene icon and title,
	 * and 2 and 3 pick the route list title.
	 */
	private int tabType;  //景点总览类型
	
	public DestinationCellTabView(Context context) {
		this(context, null);
	}

	public DestinationCellTabView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DestinationCellTabView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	/** 生成tab的数据列表，包括title, icon等 
	 */
	private ArrayList<TabItem> buildTabItems(ArrayList<String> list, String[] values) {
		// The must-read item comes first and carries the values array but no key. Each recognised
		// tag then adds one item with its key, and unknown tags are skipped. Example: the list
		// [ticket, dining, city_hot_tickets, foo] with empty values gives two items, because
		// city_hot_tickets gets the same title as ticket and foo matches no tag.
		ArrayList<TabItem> tabList = new ArrayList<TabItem>();
		
		//加入必读tab
		if (hasItems(values)) {
			TabItem item = new TabItem();
			item.values = values;
			item.iconRes = R.drawable.destination_tab_must_read;
			item.title = getResources().getString(R.string.scene_overview_must_read);
			tabList.add(item);
		}
		
		// A null list still returns the must-read item, if there is one.
		if (list == null) {
			return tabList;
		}
		
		for (String tab: list) {
			
			TabItem item = new TabItem();
			// 本地景点/国内景点
			if(isSceneTab(tab)) {
				item.iconRes = tabType == 4 || tabType == 5 ? 
						R.drawable.destination_tab_scene : R.drawable.destination_tab_city;
				item.title = getResources().getString((tabType == 4 || tabType == 5) ? 
						R.string.scene_overview_scene : R.string.scene_overview_citys);
			} else if (isLocalTraffic(tab)) {
				item.iconRes = R.drawable.destination_tab_traffic;
				item.title = getResources().getString(R.string.scene_overview_local_traffic);
			} else if (isRemoteTraffic(tab)) {
				item.iconRes = R.drawable.destination_tab_remote;
				item.title = getResources().getString(R.string.scene_overview_remote);
			} else if (isNewLine(tab)) {
				item.iconRes = R.drawable.destination_tab_route;
				item.title = getResources().getString(
						tabType == 3 || tabType == 2 ? 
								R.string.route_list_title : R.string.scene_overview_routes);
			} else if (isDining(tab)) {
				item.iconRes = R.drawable.destination_tab_food;
				item.title = getResources().getString(R.string.city_food);
			} else if (isAccommodation(tab)) {
				item.iconRes = R.drawable.destination_tab_hotel;
				item.title = getResources().getString(R.string.scene_overview_stay);
			} else if (isShopping(tab)) {
				item.iconRes = R.drawable.destination_tab_shopping;
				item.title = getResources().getString(R.string.city_shopping);
			} else if (isEntertainment(tab)) {
				item.iconRes = R.drawable.destination_tab_activity;
				item.title = getResources().getString(R.string.scene_overview_activities);
			} else if (isLeaveInfo(tab)) {
				item.iconRes = R.drawable.destination_tab_visa;
				item.title = getResources().getString(R.string.country_raider_visa);
			} else if (isTicket(tab) || isHotTicket(tab)) {
				item.iconRes = R.drawable.destination_tab_ticket;
				item.title = getResources().getString(R.string.scene_overview_price);
			} else if (isTrip(tab)) {
				item.iconRes = R.drawable.destination_tab_plan;
				item.title = getResources().getString(R.string.scene_overview_plan);
			} else {
				// An unrecognised tag is nulled so the add below skips it.
				item = null;
			}
			
			// 去掉重复的项
			if (item != null && !containsItem(tabList, item)) {
				item.key = tab;
				tabList.add(item);
			}
		}
		
		return tabList;

	}

	private void initViews() {
		// The layout is attached to this view, so the findViewById calls below search inside it.
		LayoutInflater.from(getContext()).inflate(
				R.layout.destination_cell_tabview, this, true);
		secondTabLayout = findViewById(R.id.tab_view_layout_2);
		tabs = new TabHolder[8]; // 8个tab数组，最后一个tab正常情况下隐藏
		// Holder i is wired to the views ending in i, so array order matches the on-screen order.
		TabHolder th1 = new TabHolder(this);
		th1.icon = (ImageView) findViewById(R.id.tab_view_image_0);
		th1.specialIcon = findViewById(R.id.ic_special_0);
		th1.tabLayout = findViewById(R.id.tab_view_0);
		th1.text = (TextView) findViewById(R.id.tab_view_text_0);
		tabs[0] = th1;

		TabHolder th2 = new TabHolder(this);
		th2.icon = (ImageView) findViewById(R.id.tab_view_image_1);
		th2.specialIcon = findViewById(R.id.ic_special_1);
		th2.tabLayout = findViewById(R.id.tab_view_1);
		th2.text = (TextView) findViewById(R.id.tab_view_text_1);
		tabs[1] = th2;
		
		TabHolder th3 = new TabHolder(this);
		th3.icon = (ImageView) findViewById(R.id.tab_view_image_2);
		th3.specialIcon = findViewById(R.id.ic_special_2);
		th3.tabLayout = findViewById(R.id.tab_view_2);
		th3.text = (TextView) findViewById(R.id.tab_view_text_2);
		tabs[2] = th3;

		TabHolder th4 = new TabHolder(this);
		th4.icon = (ImageView) findViewById(R.id.tab_view_image_3);
		th4.specialIcon = findViewById(R.id.ic_special_3);
		th4.tabLayout = findViewById(R.id.tab_view_3);
		th4.text = (TextView) findViewById(R.id.tab_view_text_3);
		tabs[3] = th4;
		
		TabHolder th5 = new TabHolder(this);
		th5.icon = (ImageView) findViewById(R.id.tab_view_image_4);
		th5.specialIcon = findViewById(R.id.ic_special_4);
		th5.tabLayout = findViewById(R.id.tab_view_4);
		th5.text = (TextView) findViewById(R.id.tab_view_text_4);
		tabs[4] = th5;
		
		TabHolder th6 = new TabHolder(this);
		th6.icon = (ImageView) findViewById(R.id.tab_view_image_5);
		th6.specialIcon = findViewById(R.id.ic_special_5);
		th6.tabLayout = findViewById(R.id.tab_view_5);
		th6.text = (TextView) findViewById(R.id.tab_view_text_5);
		tabs[5] = th6;

		TabHolder th7 = new TabHolder(this);
		th7.icon = (ImageView) findViewById(R.id.tab_view_image_6);
		th7.specialIcon = findViewById(R.id.ic_special_6);
		th7.tabLayout = findViewById(R.id.tab_view_6);
		th7.text = (TextView) findViewById(R.id.tab_view_text_6);
		tabs[6] = th7;
		
		TabHolder th8 = new TabHolder(this);
		th8.icon = (ImageView) findViewById(R.id.tab_view_image_7);
		th8.specialIcon = findViewById(R.id.ic_special_7);
		th8.tabLayout = findViewById(R.id.tab_view_7);
		th8.text = (TextView) findViewById(R.id.tab_view_text_7);
		tabs[7] = th8;
	}

	/** 本地/国内景点 
	 */
	public static boolean isSceneTab(String tag) {
		// Each tag check follows this pattern: null or empty gives false, and anything else must
		// match one tag string exactly.
		return tag != null && tag.length() > 0 
				&& (tag.contentEquals("top_scene") 
						|| tag.contentEquals("local_scene"));
	}
	
	public static boolean containsItem(ArrayList<TabItem> tabList, TabItem item) {
		// Returns true when an existing item has the same title. An empty list, a null item or an
		// empty title always gives false, so untitled items are never counted as duplicates.
		if (tabList.size() > 0 && item != null && !StringUtils.isEmpty(item.title)) {
			for (TabItem tab: tabList) {
				if (item.title.equals(tab.title))
					return true;
			}
		} 
		return false;
	}

	// 是否有必读景点
	public static boolean hasItems(String[] values) {
		// A null array and a zero-length array both mean there is no must-read tab.
		if (values != null && values.length > 0)
			return true;
		return false;
	}

	public static boolean isLocalTraffic(String tag) {
		return tag != null && tag.length() > 0
				&& tag.contentEquals("traffic.local");
	}
	
	public static boolean isTrafficTag(String tag) {
		// buildTabItems maps no tab to this plain tag.
		return tag != null && tag.length() > 0
				&& tag.contentEquals("traffic");
	}


	public static boolean isRemoteTraffic(String tag) {
		return tag != null && tag.length() > 0
				&& tag.contentEquals("traffic.remote");
	}

	public static boolean isHotTicket(String tag) {
		// buildTabItems maps this to the same ticket tab as isTicket, so when both tags are
		// present, whichever comes later is dropped as a duplicate.
		return tag != null && tag.length() > 0
				&& tag.contentEquals("city_hot_tickets");
	}

	public static boolean isNewLine(String tag) {
		return tag != null && tag.length() > 0
				&& tag.contentEquals("new_line");
	}

	public static boolean isDining(String tag) {
		return tag != null && tag.length() > 0
				&& tag.contentEquals("dining");
	}

	public static boolean isAccommodation(String tag) {
		return tag != null && tag.length() > 0
				&& tag.contentEquals("accommodation");
	}

	public static boolean isShopping(String tag) {
		return tag != null && tag.length() > 0
				&& tag.contentEquals("shopping");
	}

	public static boolean isEntertainment(String tag) {
		return tag != null && tag.length() > 0
				&& tag.contentEquals("entertainment");
	}

	public static boolean isLeaveInfo(String tag) {
		return tag != null && tag.length() > 0
				&& tag.contentEquals("leave_info");
	}

	public static boolean isTicket(String tag) {
		return tag != null && tag.length() > 0
				&& tag.contentEquals("ticket");
	}

	public static boolean isTrip(String tag) {
		return tag != null && tag.length() > 0
				&& tag.contentEquals("trip");
	}
	
	public void bindTabs(ArrayList<String> list, String[] values, int tabType, OnClickListener listener) {
		// Input that is null on both sides hides the view. Building then yields an empty list,
		// which hides it again below.
		if (list == null && values == null) {
			setVisibility(View.GONE);
		}
		
		// Stored before buildTabItems because the titles and icons depend on it.
		this.tabType = tabType;
		
		ArrayList<TabItem> tabList = buildTabItems(list, values);
		int len = tabList.size();
		if (len == 0) {
			this.setVisibility(View.GONE);
		} else {
			// Five or more items need the second row.
			if (len > 4) {
				secondTabLayout.setVisibility(View.VISIBLE);
			}
			
			// Slots past the item count become INVISIBLE rather than GONE, so they keep their
			// space and the shown tabs stay in place.
			for (int i = 0; i < tabs.length - 1; i++) { //第1-7个tab
				if (i < len) {
					tabs[i].text.setText(tabList.get(i).title);
					tabs[i].tabLayout.setVisibility(View.VISIBLE);
					// The must-read item is tagged with its values array and every other item with
					// its key, so the listener receives either a String[] or a String.
					if (tabList.get(i).values != null)
						tabs[i].tabLayout.setTag(tabList.get(i).values);
					else
						tabs[i].tabLayout.setTag(tabList.get(i).key);
					tabs[i].tabLayout.setOnClickListener(listener);
					// Only a positive resource id replaces the slot's icon.
					if (tabList.get(i).iconRes > 0) {
						tabs[i].icon.setImageResource(tabList.get(i).iconRes);
					}
					// Only items keyed "ticket" show the special marker. city_hot_tickets items do
					// not, even though they share the ticket title.
					if (isTicket(tabList.get(i).key)) {
						tabs[i].specialIcon.setVisibility(View.VISIBLE);
					}
				} else {
					tabs[i].tabLayout.setVisibility(View.INVISIBLE);
				}
			}
			
			// 第8个tab，即最后一个，特殊处理
			if (len >= tabs.length)
				tabs[tabs.length-1].tabLayout.setVisibility(View.VISIBLE);
			else
				tabs[tabs.length-1].tabLayout.setVisibility(View.INVISIBLE);
				
			// 正常情况下的第8个tab
			if (len == tabs.length){
				// With exactly eight items, the eighth one (index 7) fills the last slot and is
				// tagged with its key.
				tabs[tabs.length-1].text.setText(tabList.get(len-1).title);
				tabs[tabs.length-1].tabLayout.setTag(tabList.get(len-1).key);
				tabs[tabs.length-1].tabLayout.setOnClickListener(listener);
				if (tabList.get(len-1).iconRes > 0) {
					tabs[tabs.length-1].icon.setImageResource(tabList.get(len-1).iconRes);
				}
			}

			// 大于8个tab时，最后一个tab为“更多”
			if (len > tabs.length) {
				tabs[tabs.length-1].text.setText(R.string.scene_overview_more_tab);
				tabs[tabs.length-1].tabLayout.setOnClickListener(listener);
				// Example: ten items fill slots 0–6 with items 0–6. The last slot's tag is then a
				// new list holding items 7, 8 and 9.
				ArrayList<TabItem> list2 = new ArrayList<TabItem>(tabList.subList(tabs.length-1, len));
				tabs[tabs.length-1].tabLayout.setTag(list2);
				tabs[tabs.length-1].icon.setImageResource(R.drawable.destination_tab_more_info);
				
			}
		}
	}
}
