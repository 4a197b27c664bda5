/*
 * A RelativeLayout card that shows up to five tappable sections (weather, ticket, restaurant, my
 * plans and the plan in progress) filled from a PlanStateListModel. setData stores the sid, the
 * model and the local flag, then setView walks the model's item list. For each known item type,
 * setView stores the item as the matching section's tag, copies its description, makes the section
 * visible and logs a display statistics event. onClick reads that tag back and passes it to one
 * go* method, which starts the matching activity and logs a click event. A section's click
 * therefore depends on the tag that setView gave it.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.GuideAllPoiListActivity;
import com.baidu.travel.activity.PlanCitiesWeatherActivity;
import com.baidu.travel.activity.PlanDetailActivity;
import com.baidu.travel.plugin.plan.activity.PlanListActivity;
import com.baidu.travel.activity.PlanTicketListActivity;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.PlanStateListModel;
import com.baidu.travel.model.PlanStateListModel.PlanStateItem;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.util.ResUtils;
import com.baidu.travel.util.SafeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * The five section views are found once at construction, and this view is the click listener for
 * each of them.
 */
public class PlanStateListView extends RelativeLayout implements View.OnClickListener {
	protected static final String TAG = "HomeModDetailView";
	public static final int TYPE_SCENE = 1;
	public static final int TYPE_CATER = 2;
	public static final int TYPE_HOTEL = 3;
	public static final int TYPE_PLAY = 9;
	public static final String KEY_ACITVITY = "activity";
	private Context mContext;
	private String mSid;
	private PlanStateListModel mPlanStateList;
	
	private View mWeatherView;
	private View mTicketView;
	private View mRestaurantView;
	private View mMyPlansView;
	private View mGoingPlanView;
	
	/**
	 * Picks which of two statistics labels is logged when the my-plans section is shown and when
	 * it is clicked.
	 */
	private boolean mIsLocal;
	
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.defaultimg_square_image)
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheOnDisc(true).cacheInMemory(true).build();
	
	public PlanStateListView(Context context) {
		this(context, null);
	}
	
	/**
	 * The one-argument constructor delegates here with null attrs, so the layout is inflated and
	 * the listeners are wired on both paths.
	 */
	public PlanStateListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initializeView();
	}
	
	/**
	 * Can be called again with new data; each call runs setView over the new list, but setView
	 * only ever sets sections VISIBLE and never hides one.
	 */
	public void setData(String sid, PlanStateListModel data, boolean isLocal) {
		mSid = sid;
		mPlanStateList = data;
		mIsLocal = isLocal;
		setView();
	}
	
	/**
	 * Inflates with attachToRoot true, so the layout's views become children of this
	 * RelativeLayout and findViewById on this view reaches them.
	 */
	private void initializeView() {
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_plan_state_list_view, this, true);

		mWeatherView = findViewById(R.id.weather_view);
		mWeatherView.setOnClickListener(this);
		mTicketView = findViewById(R.id.ticket_view);
		mTicketView.setOnClickListener(this);
		mRestaurantView = findViewById(R.id.restaurant_view);
		mRestaurantView.setOnClickListener(this);
		mMyPlansView = findViewById(R.id.my_plans_view);
		mMyPlansView.setOnClickListener(this);
		mGoingPlanView = findViewById(R.id.going_plan_view);
		mGoingPlanView.setOnClickListener(this);
	}
	
	private void setView() {
		// A null model or a null inner list leaves every section as it was.
		if (mPlanStateList == null || mPlanStateList.mPlanStateList == null) {
			return;
		}
		int size = mPlanStateList.mPlanStateList.size();
		for (int i = 0; i < size; ++i) {
			// Null entries are skipped. If two items share a type, the later one overwrites the
			// earlier one's tag and description.
			PlanStateItem item = mPlanStateList.mPlanStateList.get(i);
			if (item == null) {
				continue;
			}
			// Type codes 1 to 4 map to ticket, restaurant, plan and weather. Any other code is
			// ignored, so no section is shown for it.
			switch (item.type) {
			// ticket
			case 1:
			{
				// The tag is how onClick later recovers this item for the ticket section.
				mTicketView.setTag(item);
				// An empty description leaves whatever text the layout already holds.
				if (!SafeUtils.safeStringEmpty(item.desc)){
					TextView textView = (TextView) mTicketView.findViewById(R.id.ticket_desc);
					if (textView != null) {
						textView.setText(item.desc);
					}
				}
				
				mTicketView.setVisibility(View.VISIBLE);
				// Display event for the ticket section, fired each time setView meets a type 1
				// item.
				StatisticsHelper.onEvent("home_page", "\u65c5\u884c\u4e2d\u201c\u5168\u7a0b\u95e8\u7968\u201d\u5c55\u73b0\u91cf");
				break;
			}
			// restaurant
			case 2:
			{
				mRestaurantView.setTag(item);
				if (!SafeUtils.safeStringEmpty(item.desc)){
					TextView textView = (TextView) mRestaurantView.findViewById(R.id.restaurant_desc);
					if (textView != null) {
						textView.setText(item.desc);
					}
				}
				mRestaurantView.setVisibility(View.VISIBLE);
				StatisticsHelper.onEvent("home_page", "\u65c5\u884c\u4e2d\u201d\u7279\u8272\u7f8e\u98df\u201c\u5c55\u73b0\u91cf");
				break;
			}
			// plan
			case 3:
			{
				// A plan item with both sid and sname goes to the in-progress section with styled
				// spot text. Otherwise it falls back to the my-plans section below.
				if (!SafeUtils.safeStringEmpty(item.sid) && !SafeUtils.safeStringEmpty(item.sname)) {
					mGoingPlanView.setTag(item);
					// Builds the text with the spot name and distance highlighted; see
					// setonGoingPlanInfo.
					SpannableStringBuilder sp = setonGoingPlanInfo(item);
					if (sp != null) {
						TextView spotInfoTextView = (TextView) mGoingPlanView.findViewById(R.id.going_plan_info);
						if (spotInfoTextView != null) {
							spotInfoTextView.setText(sp);
						}
					}

					mGoingPlanView.setVisibility(View.VISIBLE);
					StatisticsHelper.onEvent("home_page", "\u65c5\u884c\u4e2d\u201c\u6700\u8fd1\u666f\u70b9\u201d\u5c55\u73b0\u91cf");
				} else {
					mMyPlansView.setTag(item);
					if (!SafeUtils.safeStringEmpty(item.desc)){
						TextView textView = (TextView) mMyPlansView.findViewById(R.id.my_plans_desc);
						if (textView != null) {
							textView.setText(item.desc);
						}
					}
					mMyPlansView.setVisibility(View.VISIBLE);

					// The same display is logged under one of two labels depending on the flag
					// passed to setData.
					if (mIsLocal) {
						StatisticsHelper.onEvent("home_page", "\u884c\u7a0b\u8ba1\u5212\u533a\u57df\u5c55\u73b0\u91cf");
					} else {
						StatisticsHelper.onEvent("home_page", "\u65c5\u884c\u4e2d\u201c\u67e5\u770b\u6211\u7684\u884c\u7a0b\u8ba1\u5212\u201d\u5c55\u73b0\u91cf");
					}
				}
				break;
			}
			// weather
			case 4:
			{
				// The weather item's tag carries the sids that goWeather passes on.
				mWeatherView.setTag(item);
				if (!SafeUtils.safeStringEmpty(item.desc)){
					TextView textView = (TextView) mWeatherView.findViewById(R.id.weather_desc);
					if (textView != null) {
						textView.setText(item.desc);
					}
				}
				mWeatherView.setVisibility(View.VISIBLE);
				StatisticsHelper.onEvent("home_page", "\u65c5\u884c\u4e2d\u201c\u5168\u7a0b\u5929\u6c14\u201d\u5c55\u73b0\u91cf");
				break;
			}
			}
		}
	}	

	/**
	 * Dispatches by view id, taking the item from the tag that setView stored on that section.
	 */
	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		int id = v.getId();
		PlanStateItem item = (PlanStateItem) v.getTag();
		switch(id) {
		case R.id.weather_view:
			goWeather(item);
			break;
			
		case R.id.ticket_view:
			goTicket(item);
			break;
			
		case R.id.restaurant_view:
			goRestaurant(item);
			break;
			
		case R.id.my_plans_view:
			goMyPlans(item);
			break;
			
		case R.id.going_plan_view:
			goGoingPlan(item);
			break;
		}
	}
	
	
	/**
	 * Opens the plan detail when the item has a pl_id. Otherwise it opens the plan list for the
	 * current user id.
	 */
	private void goMyPlans(PlanStateItem item) {

		if (!SafeUtils.safeStringEmpty(item.pl_id)) {
			PlanDetailActivity.startPlanDetailActivity(mContext, item.pl_id);
		} else {
			PlanListActivity.startPlanListActivity(mContext, 1,
					UserCenterManager.getUserId(
					mContext));
		}
		
		// The click label follows the same local flag as the display label in setView.
		if (mIsLocal) {
			StatisticsHelper.onEvent("home_page", "\u884c\u7a0b\u8ba1\u5212\u533a\u57df\u70b9\u51fb\u91cf");
		} else {
			StatisticsHelper.onEvent("home_page", "\u65c5\u884c\u4e2d\u201c\u67e5\u770b\u6211\u7684\u884c\u7a0b\u8ba1\u5212\u201d\u70b9\u51fb\u91cf");
		}
	}
	
	/**
	 * Does nothing, not even logging, when pl_id is empty.
	 */
	private void goGoingPlan(PlanStateItem item) {

		if (!SafeUtils.safeStringEmpty(item.pl_id)) {
			PlanDetailActivity.startPlanDetailActivity(mContext, item.pl_id);
			StatisticsHelper.onEvent("home_page", "\u65c5\u884c\u4e2d\u201c\u6700\u8fd1\u666f\u70b9\u201d\u70b9\u51fb\u91cf");
		}
	}
	
	/**
	 * Passes the item's sids list and false to the weather screen; the click event is logged after
	 * the activity is started.
	 */
	private void goWeather(PlanStateItem item) {
		PlanCitiesWeatherActivity.startPlanTicketListActivity(mContext, item.sids, false);
		StatisticsHelper.onEvent("home_page", "\u65c5\u884c\u4e2d\u201c\u5168\u7a0b\u5929\u6c14\u201d\u70b9\u51fb\u91cf");
	}
		
	/**
	 * Uses the same sids and false arguments as goWeather, but sends them to the ticket list
	 * screen.
	 */
	private void goTicket(PlanStateItem item) {
		PlanTicketListActivity.startPlanTicketListActivity(mContext, item.sids, false);
		StatisticsHelper.onEvent("home_page", "\u65c5\u884c\u4e2d\u201c\u5168\u7a0b\u95e8\u7968\u201d\u70b9\u51fb\u91cf");
	}
	
	/**
	 * Uses the item's single sid, not sids, with empty strings for the two text arguments.
	 */
	private void goRestaurant(PlanStateItem item) {
		GuideAllPoiListActivity.start(mContext, 1, item.sid, "", "", true);
		StatisticsHelper.onEvent("home_page", "\u65c5\u884c\u4e2d\u201d\u7279\u8272\u7f8e\u98df\u201c\u70b9\u51fb\u91cf");
	}
	
    /**
     * Fills the %1 and %2 markers of a string resource with the spot name and the distance, and
     * colours both inserted values. The resource must contain %1 before %2.
     */
    private SpannableStringBuilder setonGoingPlanInfo(PlanStateItem item) {

    	String text = ResUtils.getString(R.string.home_on_going_plan_spot_info);
    	
    	// The %1 position is read before any replacement, so it is the start of the inserted name.
    	final int checkInStartIndex = text.indexOf("%1");
    	text = text.replaceFirst("%1", item.sname);
    	
    	// %2 is located after %1 was replaced, so its index already reflects the name's length.
    	// For "A%1B%2" and the name "Park", %1 is at 1, the text becomes "AParkB%2", and %2 is
    	// found at 6.
    	final int checkInEndIndex = text.indexOf("%2");
    	// The distance is divided by 1000 and turned into a string. That string's length sets the
    	// end of the second span.
    	final String distance = item.distance/1000 + "";
    	text = text.replaceFirst("%2", distance);
    
        // Each span needs its own ForegroundColorSpan instance, because setting the same object
        // again would move it rather than add a second one.
        ForegroundColorSpan orangeSpan = new ForegroundColorSpan(BaiduTravelApp.getInstance().getResources().getColor(R.color.main_red));
        SpannableStringBuilder style;
        style = new SpannableStringBuilder(text);
        // EXCLUSIVE_EXCLUSIVE keeps the colour from spreading onto text inserted at either edge of
        // the name.
        style.setSpan(orangeSpan, checkInStartIndex, checkInStartIndex + item.sname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        orangeSpan = new ForegroundColorSpan(BaiduTravelApp.getInstance().getResources().getColor(R.color.main_red));
        style.setSpan(orangeSpan, checkInEndIndex, checkInEndIndex + distance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        return style;
    }
}
