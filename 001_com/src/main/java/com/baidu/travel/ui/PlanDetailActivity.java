/*
 * Shows one travel plan as a scrolling list and routes the user's actions on it. onCreate builds
 * the list header, footer, both title bars and a slide-in menu container, then asks
 * PlanDetailLoader for the plan; onPlanDetailLoaded either shows an empty or retry tip or passes
 * the result to applyPlanDetail, which stores it in planDetail and binds the header, bottom bar
 * and adapter. While the list scrolls, onScroll cross-fades the transparent and opaque title bars,
 * moves the overview image at a slower rate and keeps a pinned day header in step with the row
 * under the title bar. Whether the plan counts as the user's own editable plan (isMyEditablePlan)
 * and the simplified flag decide which header parts, footer parts and bottom buttons appear. Copy,
 * share, send-flower, comment editing and map actions start from click handlers and come back
 * through callback objects or onActivityResult.
 */
package com.baidu.travel.ui;

import com.baidu.travel.util.WindowControl;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.PlanDetailEditActivity;
import com.baidu.travel.activity.PlanDetailEditCommentActivity;
import com.baidu.travel.activity.PlanInfoEditActivity;
import com.baidu.travel.activity.PlanNoticeActivity;
import com.baidu.travel.statistics.Analytics;
import com.baidu.travel.data.AutoGenPlanRequest;
import com.baidu.travel.data.BaseRequest;
import com.baidu.travel.data.CopyPlanRequest;
import com.baidu.travel.data.NearbyCallback;
import com.baidu.travel.data.PlanDetailRequest;
import com.baidu.travel.data.RemoteConfig;
import com.baidu.travel.data.RequestState;
import com.baidu.travel.data.SendFlowerRequest;
import com.baidu.travel.data.WealthConfigKey;
import com.baidu.travel.dialog.ShareContent;
import com.baidu.travel.dialog.ShareDialogBuilder;
import com.baidu.travel.dialog.ShareListener;
import com.baidu.travel.dialog.TipDialog;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.manager.GuideManager;
import com.baidu.travel.manager.LoginManager;
import com.baidu.travel.manager.NewPlanDetailCallback;
import com.baidu.travel.manager.PlanChangeListener;
import com.baidu.travel.manager.PlanChangeManager;
import com.baidu.travel.manager.PlanDetailLoader;
import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.model.PlanDetailGetPois;
import com.baidu.travel.model.RemoteConfigModel;
import com.baidu.travel.net.NetworkState;
import com.baidu.travel.statistics.EventStatistics;
import com.baidu.travel.statistics.EventStats;
import com.baidu.travel.statistics.PageStatistics;
import com.baidu.travel.ui.adapter.PlanDetailAdapter;
import com.baidu.travel.ui.adapter.PlanDetailItem;
import com.baidu.travel.ui.adapter.PlanDetailItemView;
import com.baidu.travel.ui.map.MapLauncher;
import com.baidu.travel.ui.map.MapMarker;
import com.baidu.travel.ui.map.PlanMapActivity;
import com.baidu.travel.ui.map.RecPoiMapActivity;
import com.baidu.travel.ui.widget.CanSlideFrameLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsListener;
import com.baidu.travel.ui.widget.FriendlyTipsState;
import com.baidu.travel.ui.widget.SlideMenuListener;
import com.baidu.travel.util.CollectionUtils;
import com.baidu.travel.util.DateUtils;
import com.baidu.travel.util.EmptyChecker;
import com.baidu.travel.util.MemoryUtils;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.util.ToastUtils;
import com.baidu.travel.widget.PlanDetailInfoLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as click, scroll, plan-load, menu, tips and slide listener for its own
 * views, so all of those events land in the methods below and share the same fields.
 */
public class PlanDetailActivity extends BaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener, NewPlanDetailCallback, PlanMenuListener,
		FriendlyTipsListener, SlideMenuListener {

	/**
	 * Built with new String, so this is a separate object from the equal literal, and an identity
	 * check (==) against it matches only this instance.
	 */
	public static final String MY_COLLECTION = new String("我的收集");

	/**
	 * Request codes for started activities; the calls below pass the same numbers as literals (2
	 * for the comment editor, 3 for plan info), and onActivityResult tests 2 and 4 directly.
	 */
	private final int requestPlanEdit = 1;
	
	private final int requestComment = 2;
	
	private final int requestPlanInfo = 3;
	
	private final int requestImageSetting = 4;
	
	private ListView listView;
	
	/**
	 * Day number from the "trip_index" extra, or -1 when absent; applyPlanDetail scrolls to that
	 * day once and then resets it to -1 so a later reload does not jump again.
	 */
	private int tripIndex;
	
	PlanDetail planDetail;
	
	PlanDetailAdapter adapter;
	
	/**
	 * Set by the bottom-right button on the user's own editable plans; the adapter, the flower and
	 * description blocks, the reminder footer and the bottom button label all read it.
	 */
	private boolean simplified = false;
	
	private View menuButton;
	
	private FriendlyTipsLayout friendlyTips;
	
	private RelativeLayout overviewHeader;
	
	private View blueTitleBar;
	
	private View transparentTitleBar;
	
	private View pinnedHeader;
	
	private TextView pinnedCityList;
	
	private TextView pinnedTravelDate;
	
	private ViewGroup listHeader;
	
	private TextView headerTitle;
	
	private View sendFlowerLayout;
	
	private TextView sendFlowerTitle;
	
	PlanDetailInfoLayout planInfoLayout;
	
	private View discountLayout;
	
	private View listFooter;
	
	private View bottomLeftLayout;
	
	private View bottomRightLayout;
	
	/**
	 * Height in pixels of the plan info block, measured lazily in onScroll because a view reports
	 * 0 before layout; it is the scroll range for both the title fade and the overview movement.
	 */
	private int planInfoHeight = 0;
	
	/**
	 * 44dp in pixels, filled on the first scroll event; pointToPosition probes one pixel below it
	 * to find the row under the title bar.
	 */
	private int titleBarHeight = 0;
	
	/**
	 * List position (header rows included) set by scrollListTo; the next onScroll highlights that
	 * row, if visible, and resets this to -1 either way.
	 */
	private int highlightPosition = -1;
	
	private CanSlideFrameLayout menuContainer;
	
	/**
	 * Image display setting read from GuideManager in onCreate and updated from request code 4;
	 * applyPlanDetail hands it to the adapter, and a value of 0 or less allows the non-Wi-Fi tip.
	 */
	private int journeyImgStrategy;
	
	/**
	 * True until the non-Wi-Fi image tip has been shown once; the cleared value is also written to
	 * GuideManager so it stays cleared in later sessions.
	 */
	private boolean firstInJourneyOutWifi;

	/**
	 * The share dialog currently on screen, so share() and onPause can cancel it before it goes
	 * stale.
	 */
	private AlertDialog shareDialog = null;

	/**
	 * Plan, day, trip item or accommodation whose comment is being edited; set before the editor
	 * starts so onActivityResult knows which object receives the returned text.
	 */
	private Object editingCommentTarget = null;
	
	/**
	 * Created once in onCreate with the plan id and its callback; copyPlan runs it, and onDestroy
	 * cancels it and removes the callback.
	 */
	CopyPlanRequest copyPlanTask;
	
	String planId;
	
	/**
	 * Loads the plan and reports back through onPlanDetailLoaded; released in onDestroy.
	 */
	private PlanDetailLoader planLoader = new PlanDetailLoader(this);

	/**
	 * The cover image shows the default cover while loading, on failure and for an empty URL, and
	 * is cached in memory and on disk.
	 */
	private DisplayImageOptions coverImageOptions = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.EXACTLY)
			.showImageForEmptyUri(R.drawable.img_default_cover)
			.showImageOnFail(R.drawable.img_default_cover)
			.showStubImage(R.drawable.img_default_cover).cacheOnDisc(true)
			.cacheInMemory(true).build();
	
	/**
	 * Same policy as the cover options, with the default avatar drawable as placeholder.
	 */
	private DisplayImageOptions avatarImageOptions = new DisplayImageOptions.Builder()
	        .imageScaleType(ImageScaleType.EXACTLY)
	        .showImageForEmptyUri(R.drawable.travel_img_avatar_default)
	        .showImageOnFail(R.drawable.travel_img_avatar_default)
	        .showStubImage(R.drawable.travel_img_avatar_default)
	        .cacheOnDisc(true)
	        .cacheInMemory(true).build();
	
	/**
	 * Handler bound to this activity; it runs the posted guide runnable, and cancelPendingMessages
	 * clears its messages with what 1.
	 */
	Handler handler = new PlanDetailHandler(this);
	
	/**
	 * Receives the copy request's result; it is registered on copyPlanTask in onCreate and
	 * unregistered in onDestroy.
	 */
	private NearbyCallback copyPlanCallback = new CopyPlanCallback(this);
	
	/**
	 * Registered on autoGenTask each time applyPlanDetail starts an auto-generation request.
	 */
	private NearbyCallback autoGenCallback = new AutoGenPlanCallback(this);
	
	AutoGenPlanRequest autoGenTask;
	
	/**
	 * Added to PlanChangeManager in onCreate and removed in onDestroy so the manager stops holding
	 * this activity.
	 */
	PlanChangeListener planChangeListener = new PlanChangeObserver(this);
	
	private ShareListener shareListener = new PlanShareListener(this);

	/**
	 * Share text depends on ownership and medium: medium 1 appends the plan URL, 2 and 4 add a
	 * closing invitation, and any other medium leaves the base sentence for the user's own plan or
	 * an empty string for someone else's. doShare passes 2, so for another user's plan the result
	 * is the "found a plan" sentence with no URL.
	 */
	private String buildShareText(int medium) {
		String text;
		if (this == null) {
			text = "";
		} else {
			String url = getPlanUrl();
			text = "";
			// The user's own plan starts from a fixed sentence containing the title, which the
			// medium cases then extend.
			if (planDetail.isMySelfPlan()) {
				text = "我在漫游家App制作了一份行程《" + planDetail.title + "》，1分钟闪电定制，拿着就能上路！";
				switch (medium) {
				case 1:
					text = text + "推荐小伙伴们使用~（分享自@漫游家）" + url;
					break;
				case 2:
				case 4:
					text = text + "你也来试试啊~";
					break;
				default:
					break;
				}
			} else {
				// Another user's plan has no base sentence, so each medium case builds the whole
				// text.
				switch (medium) {
				case 1:
					text = "小伙伴的行程《" + planDetail.title
							+ "》太牛了，拿着就能上路！速速借鉴起来吧~ （分享自 @漫游家）" + url;
					break;
				case 2:
				case 4:
					text = "我在漫游家App发现了一份行程计划《" + planDetail.title + "》，超级详细实用！快来膜拜~";
					break;
				default:
					break;
				}
			}
		}
		return text;
	}

	/**
	 * Plan page address made from pl_id; used at the end of medium-1 share text and as
	 * ShareContent.url.
	 */
	private String getPlanUrl() {
		return "http://travel.example/plan/" + planDetail.pl_id;
	}

	/**
	 * Share title that wraps the plan title in book-title marks and picks the phrasing by
	 * ownership.
	 */
	final String buildShareContent() {
		String title = "《" + planDetail.title + "》";
		return planDetail.isMySelfPlan() ? "我的" + title + "新鲜出炉，欢迎围观~"
				: "小伙伴的" + title + "太牛了，拿着就能上路！速速借鉴起来吧~";
	}

	/**
	 * Adapter positions exclude header rows, so the header count is added before scrolling; the
	 * offset is given in dp and converted to pixels. With one header, toIndex 3 and 95dp, the list
	 * puts position 4 95dp below its top.
	 */
	private void scrollListTo(int toIndex, int scrollPixsDp) {
		highlightPosition = listView.getHeaderViewsCount() + toIndex;
        // highlightPosition stays set so the next onScroll, which runs once the scroll has been
        // laid out, can highlight that row.
        listView.setSelectionFromTop(highlightPosition, WindowControl.dip2px(this, scrollPixsDp));
	}
	
	/**
	 * Only the plan id is passed, so the activity opens at the top (trip_index reads as -1).
	 */
	public static void start(Context context, String id){
		Intent intent = new Intent(context, PlanDetailActivity.class);
		intent.putExtra("planid", id);
		context.startActivity(intent);
	}
	
	public static void startWithUid(Context context, String id, String uid){
		Intent intent = new Intent(context, PlanDetailActivity.class);
		intent.putExtra("planid", id);
		intent.putExtra("uid", uid);
		context.startActivity(intent);
	}
	
	/**
	 * newTask adds FLAG_ACTIVITY_NEW_TASK, which Android needs when the context is not an
	 * Activity; the index makes applyPlanDetail scroll to that day.
	 */
	public static void startWithTripIndex(Context context, String id, String uid, int index, boolean newTask){
		Intent intent = new Intent(context, PlanDetailActivity.class);
		if(newTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("trip_index", index);
		intent.putExtra("planid", id);
		intent.putExtra("uid", uid);
		context.startActivity(intent);
	}
	
	/**
	 * Called from onPlanDetailLoaded with a non-empty plan; isAutoGen is true when the loader
	 * reports data source 1.
	 */
	private void applyPlanDetail(PlanDetail planDetail,
			ArrayList<PlanDetailItem> poiDatas, boolean isAutoGen) {

		// The strategy is set before setData so rows are built with the current image setting.
		PlanDetailActivity.this.adapter.setImageStrategy(journeyImgStrategy);
		
		// The tip appears at most once: only while the first-run flag is set, the strategy is 0 or
		// less and the device is off Wi-Fi, and the flag is then cleared in memory and in
		// GuideManager.
		if(firstInJourneyOutWifi && journeyImgStrategy <= 0){
		    if(!NetworkUtils.isWifi()){
	    		TipDialog tip = new TipDialog(this);
				tip.setTitleText("行程图片显示条件");
				tip.setConfirmText(getString(R.string.dlg_setting));
				tip.setMessageText(getString(R.string.settings_journey_img_hint));
				tip.setConfirmListener(new JourneyImageTipListener(this, tip));
				tip.show();
				
				firstInJourneyOutWifi = false;
				GuideManager.putBoolean(this, "firstin_journey_out_wifi", false);
		    }
		}
		
		// Must come before isMyEditablePlan, bindPlanHeader and updateBottomBar, which all read
		// the planDetail field rather than the parameter.
		PlanDetailActivity.this.planDetail = planDetail;

		boolean isEditable = isMyEditablePlan();
		bindPlanHeader();
		updateBottomBar();

		PlanDetailActivity.this.adapter.setData(planDetail, poiDatas);
		adapter.setEditable(isEditable);
		PlanDetailActivity.this.adapter.setSimplified(simplified);
		PlanDetailActivity.this.adapter.notifyDataSetChanged();

		// The menu button stays hidden from onCreate until a plan with content arrives.
		if (!this.planDetail.isEmptyPlan()) {
			PlanDetailActivity.this.menuButton.setVisibility(View.VISIBLE);
		}

		// Adds one row to the day's adapter position before scrollListTo adds the header count;
		// tripIndex is then reset so only the first load scrolls.
		if (tripIndex >= 0) {
			scrollListTo(adapter.findDayPosition(tripIndex) + 1, 95);
			tripIndex = -1;
		}
		
        // Auto-generation runs only for data source 1 on the user's own editable plan created by
        // auto-generation; the request object is created once and reused on later loads.
        if(isAutoGen && isMyEditablePlan()){
	        if(this.planDetail.isCreateFromAutoGen()){
		        if(autoGenTask == null){
		            autoGenTask = new AutoGenPlanRequest(this, planId);
		        }
		        autoGenTask.registerCallback(autoGenCallback);
		        autoGenTask.startRequest();
		    }
        }
        
        // The guide is marked shown first so it appears once, and is posted so it runs after this
        // method returns and the list has been refreshed.
        if(!GuideManager.isGuideShown()){
            GuideManager.setGuideShown(true);
            handler.post(new ShowGuideRunnable(this));
        }
	}
	
	/**
	 * Writes the same title into the list header and the opaque title bar; the null checks let it
	 * run before either view exists.
	 */
	private void setTitleText(String title){
		if(listHeader != null) {
			((TextView)listHeader.findViewById(R.id.title)).setText(title);
		}
		
		if(blueTitleBar != null) {
			((TextView)blueTitleBar.findViewById(R.id.title)).setText(title);
		}
	}
	
	/**
	 * Moves the overview block at 0.8 of the scroll distance and ignores values outside
	 * 0..planInfoHeight. With planInfoHeight 300, a delta of 100 scrolls it to y 80.
	 */
	private void scrollOverview(int delta) {
		if (overviewHeader != null && delta >= 0 && delta <= planInfoHeight) {
			overviewHeader.scrollTo(0, (int) (delta * 0.8f));
		}
	}

	/**
	 * The pinned header's tag holds the last bound object and is compared by identity, so the text
	 * is rebuilt only when the row under the title bar changes.
	 */
	private void updatePinnedHeader(Object obj) {
		if (obj != null && pinnedHeader != null && pinnedHeader.getTag() != obj) {
			pinnedHeader.setTag(obj);

			if (obj instanceof PlanDetail.DayItem) {
				// Reserves 80dp when the plan has no start date and 150dp when the date label is
				// shown. On a 1080px screen at density 3 with a start date, the city list gets
				// 1080 - 450 = 630px.
				int screenWidth = WindowControl.getScreenWidth(this) 
						- WindowControl.dip2px(this, (planDetail.start_time == 0) ? 80 : 150);
				pinnedCityList.setMaxWidth(screenWidth);
				
				PlanDetail.DayItem dayItem = (PlanDetail.DayItem) obj;
				// Text is "Day N:" plus the day's cities joined by dashes; it is fitted to the
				// width with EmptyChecker.fitText, and buildDashSpannable then draws each dash as
				// an arrow icon.
				String headerText = "第" + dayItem.trip_index + "天: "
						+ joinCityNames(dayItem.citys);
				int dashWidth = WindowControl.dip2px(this, 16.0f);
				headerText = EmptyChecker.fitText(pinnedCityList, headerText, screenWidth, '-', dashWidth);

				pinnedCityList.setText(buildDashSpannable(headerText, 16));

				if (planDetail.start_time > 0) {
					// The date is the start date plus trip_index - 1 days, clamped at 0 so day 1
					// (or a bad index of 0) shows the start date; day 3 shows start + 2 days.
					String startData = DateUtils.format(DateUtils.addDays(planDetail.start_time,
							Math.max(dayItem.trip_index - 1, 0)), "yyyy.MM.dd");

					pinnedTravelDate.setVisibility(View.VISIBLE);
					pinnedTravelDate.setText("(" + startData + ")");
				} else {
					pinnedTravelDate.setVisibility(View.GONE);
				}
			} else if(obj instanceof String) {
				pinnedTravelDate.setVisibility(View.GONE);
				pinnedCityList.setText((String)obj);
			}
		}
	}

	/**
	 * Alpha grows linearly from 0 at delta 0 to 1 at planInfoHeight. With planInfoHeight 300 and
	 * delta 150, both bars get 0.5 and the header title gets 1 - 1.2 * 0.5 = 0.4, so the header
	 * title fades faster than the bars.
	 */
	private void updateTitleBarAlpha(int delta){
		float alpha = 0.0f;
		if(delta <= 0){
			alpha = 0.0f;
		} else if(delta >= planInfoHeight){
			alpha = 1.0f;
		} else {
			alpha = (float)delta / planInfoHeight;
		}

		// Alpha is written only when it changes, which skips repeated writes during continuous
		// scrolling.
		if(blueTitleBar != null && com.nineoldandroids.view.ViewHelper.getAlpha(blueTitleBar) != alpha){
			com.nineoldandroids.view.ViewHelper.setAlpha(blueTitleBar, alpha);
			com.nineoldandroids.view.ViewHelper.setAlpha(transparentTitleBar, 1.0f - alpha);
			
			com.nineoldandroids.view.ViewHelper.setAlpha(headerTitle, 1.0f - 1.2f * alpha);
		}
	}

	/**
	 * Replaces whatever is in menuContainer with a fresh menu for the current plan and puts it on
	 * the back stack so back or hideMenuFragment can pop it. commitAllowingStateLoss keeps the
	 * commit from throwing if the activity state is already saved.
	 */
	final void showMenuFragment() {
		if (isFinishing()) {
			return;
		}
		
		menuContainer.setBackgroundColor(getResources().getColor(R.color.bg_menu_gray));
		
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out, 
				R.anim.push_right_in, R.anim.push_right_out);
		
		trans.replace(menuContainer.getId(), PlanMenuFragment.newInstance(planDetail, null), PlanMenuFragment.TAG);
		trans.addToBackStack(null);
		trans.commitAllowingStateLoss();
	}

	/**
	 * Returns true only when the menu fragment is present and the pop did not throw; onBackPressed
	 * relies on this to decide whether to finish. The gray backdrop is cleared in every case
	 * except when the activity is finishing.
	 */
	final boolean hideMenuFragment() {
		if (isFinishing()) {
			return false;
		}
		
		menuContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
		
		Fragment menuFragment = getSupportFragmentManager().findFragmentByTag(
				PlanMenuFragment.TAG);

		if (menuFragment != null && menuFragment instanceof PlanMenuFragment) {
			try {
				getSupportFragmentManager().popBackStack();
				
				return true;
			} catch (Exception e) {
			}
		}

		return false;
	}

	/**
	 * Updates the send-flower and description blocks in the list header and the reminder in the
	 * footer; it runs on every bind and every simplified toggle, so each branch sets visibility
	 * both ways.
	 */
	private void updateFooterViews() {
		sendFlowerLayout = listHeader.findViewById(R.id.layout_plan_send_flower);
		sendFlowerLayout.setOnClickListener(this);
		
		sendFlowerTitle = (TextView) listHeader.findViewById(R.id.layout_send_flower_title);
		// The thank-you block shows only when feedable is 1, feedback is 0 and the view is not
		// simplified; any other combination hides it.
		if ((planDetail.feedable == 1) && !simplified) {
			if (planDetail.feedback == 0) {
				String name = "感谢" + planDetail.counselor.nickname;
				sendFlowerTitle.setText(name);

				sendFlowerLayout.setVisibility(View.VISIBLE);
			} else {
				sendFlowerLayout.setVisibility(View.GONE);
			}
		} else {
			sendFlowerLayout.setVisibility(View.GONE);
		}

		if (listFooter != null) {
			// The reminder entry shows only on the user's own editable plan in detailed mode.
			if (isMyEditablePlan() && !simplified) {
				listFooter.findViewById(R.id.layout_plan_reminder).setVisibility(
						View.VISIBLE);
				listFooter.findViewById(R.id.layout_plan_reminder).setOnClickListener(
						this);
			} else {
				listFooter.findViewById(R.id.layout_plan_reminder).setVisibility(
						View.GONE);
			}
		}

		View descLayout = listHeader.findViewById(R.id.layout_plan_desc);
		// The description is hidden when the comment is empty or the view is simplified; when
		// shown, tapping it goes to PlanDescClickListener.
		if (StringUtils.isEmpty(planDetail.comment) || simplified) {
			descLayout.setVisibility(View.GONE);
		} else {
			descLayout.setVisibility(View.VISIBLE);
			((TextView) descLayout.findViewById(R.id.id_plan_desc))
					.setText(planDetail.comment);
			
			descLayout.setOnClickListener(new PlanDescClickListener(this));
		}
	}

	/**
	 * 判断用户是否登录
	 */
	private void checkLoginThenCopy() {
		// When not logged in, the callback is registered before login starts so the copy can
		// proceed after login; a null LoginManager does nothing.
		LoginManager lgm = LoginManager.getInstance(this);
		if (lgm != null) {
			if (!lgm.isLogin()) {
				lgm.setLoginCallback(new LoginThenCopyCallback(this));
				lgm.login(this);
			} else {
				copyPlan();
			}
		}
	}
	
	/**
	 * 判断账户余额、弹出复制行程对话框等
	 */
	final void copyPlan() {
		// Plans of any type other than 4 copy at once with no wealth check.
		if (planDetail.type != 4) {
			ToastUtils.show(R.string.plan_detail_copy_ing);
			copyPlanTask.execute();
			
			PageStatistics.onEvent("travel_plan_page", "非咨询师行程详情页复制行程点击量");
		} else {
			PageStatistics.onEvent("travel_plan_page", "咨询师行程详情页复制行程点击量");
			
			// The price comes from remote config as an absolute value, so a negative wealth_change
			// still counts as a cost; missing config or a zero price copies directly.
			int wealthValue = 0;
			RemoteConfigModel.WealthValue config = RemoteConfig.getWealthValue(WealthConfigKey.WEALTH_PLAN_COPY);
			if (config != null) {
				wealthValue = Math.abs(config.wealth_change);
			}

			if (wealthValue <= 0) {
				ToastUtils.show(R.string.plan_detail_copy_ing);
				copyPlanTask.execute();
			} else {
				// Reads the balance from the logged-in user, which checkLoginThenCopy ensures
				// before this runs.
				int balance = LoginManager.getInstance(this).getUserInfo().wealth;
				
				int title;
				int positive;
				DialogInterface.OnClickListener positiveListener;
				
				// A price above the balance picks the "not enough" dialog; an equal balance still
				// allows the copy. Price 50 with balance 30 shows the poor dialog, and with
				// balance 50 the confirm dialog.
				if (wealthValue > balance) {	// 余额不足
					title = R.string.plan_detail_copy_poor;
					positive = R.string.plan_detail_copy_poor_ok;
					positiveListener = new WealthPoorClickListener(this);
				} else {
					title = R.string.plan_detail_copy;
					positive = R.string.plan_detail_copy_ok;
					positiveListener = new CopyConfirmClickListener(this);
				}

				showCopyDialog(this, title, wealthValue, balance, positive, positiveListener);
			}
		}
	}
	
	/**
	 * 显示复制到账户后再询问是否编辑的Dialog
	 */
	private static void showCopySuccessDialog(Context context) {
		// Static and given a Context, so the dialog and its listeners hold no reference to this
		// activity's fields.
		DialogInterface.OnClickListener okListener = new CopySuccessOkListener(context);
		
		DialogInterface.OnClickListener cancelListener = new CopySuccessCancelListener();

		AlertDialog dialog = new AlertDialog.Builder(context)
		.setTitle(R.string.plan_detail_copy_suc)
		.setMessage(R.string.plan_detail_copy_suc_text)
		.setPositiveButton(R.string.plan_detail_copy_suc_ok, okListener)
		.setNegativeButton(R.string.dlg_cancel, cancelListener)
		.create();
		
		dialog.show();
	}
	
	/**
	 * 显示复制提示对话框
	 * 
	 * @param wealthPrice 付费价格
	 */
	private static void showCopyDialog(Context context, int title, int wealthPrice, int totalWealth,
			int positive, DialogInterface.OnClickListener listener) {
		// Builds a message where each '#' is replaced on screen by the wealth icon and each number
		// is colored. With price 20, the icon span covers the '#' just appended and the color span
		// covers the two characters of "20".
		ForegroundColorSpan priceColor = new ForegroundColorSpan(BaiduTravelApp.getInstance().getResources()
				.getColor(R.color.plan_detail_text_price));
		
		Drawable drawable = BaiduTravelApp.getInstance().getResources().getDrawable(R.drawable.common_icon_wealth);
		// ImageSpan needs drawable bounds; intrinsic size draws the icon at its natural size.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		ImageSpan costImage = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
		
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
		stringBuilder.append("复制需支付该咨询师#");
		stringBuilder.setSpan(costImage, stringBuilder.length() - 1, stringBuilder.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		stringBuilder.append(String.valueOf(wealthPrice));
		stringBuilder.setSpan(priceColor, stringBuilder.length() - String.valueOf(wealthPrice).length(), stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		stringBuilder.append("财富值作为礼金，您现有财富值#");
		
		// A second span object is needed because setting the same span object again on a Spannable
		// moves it instead of adding a copy; priceColor is recreated for the same reason.
		ImageSpan totalWealthImage = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
		priceColor = new ForegroundColorSpan(BaiduTravelApp.getInstance().getResources()
				.getColor(R.color.plan_detail_text_price));
		stringBuilder.setSpan(totalWealthImage, stringBuilder.length() - 1, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		stringBuilder.append(String.valueOf(totalWealth));
		stringBuilder.setSpan(priceColor, stringBuilder.length() - String.valueOf(totalWealth).length(), stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		stringBuilder.append("。");
		
		// A null listener makes the cancel button just dismiss the dialog.
		DialogInterface.OnClickListener cancelListener = null;
		
		AlertDialog dialog = new AlertDialog.Builder(context)
		.setTitle(title)
		.setMessage(stringBuilder)
		.setPositiveButton(positive, listener)
		.setNegativeButton(R.string.dlg_cancel, cancelListener)
		.create();
		
		dialog.show();
	}
	
	/**
	 * Chooses the author line and avatar by plan type: 2 shows the user, 1 the counselor, 4
	 * "counselor for user"; other types with both people show the counselor and the user's avatar,
	 * then fall back to whichever single person exists. urlName holds the avatar URL and urlHead
	 * the uid opened on avatar tap.
	 */
	private void bindPlanHeader() {
		if (planDetail != null) {
			String urlHead = null;
			String urlName = null;
			String displayText = null;

			if (planDetail.type == 2 && planDetail.user != null) {
				displayText = planDetail.user.nickname + " 出品";
				urlName = planDetail.user.avatar_pic;
				urlHead = planDetail.user.uid;
				
				PageStatistics.onEvent("travel_plan_page", "非咨询师行程详情页展现量");
			} else if (planDetail.type == 1 && planDetail.counselor != null) {
				displayText = planDetail.counselor.nickname + " 出品";
				urlName = planDetail.counselor.avatar_pic;
				urlHead = planDetail.counselor.uid;
				
				PageStatistics.onEvent("travel_plan_page", "咨询师行程详情页展现量");
			} else if (planDetail.type == 4 && planDetail.counselor != null && planDetail.user != null) {
				displayText = planDetail.counselor.nickname + "为" + planDetail.user.nickname + "打造";			
				urlName = planDetail.counselor.avatar_pic;
				urlHead = planDetail.counselor.uid;
				
				PageStatistics.onEvent("travel_plan_page", "咨询师行程详情页展现量");
			} else if (planDetail.counselor != null && planDetail.user != null) {
				if(planDetail.isMySelfPlan()) {
					displayText = planDetail.counselor.nickname + "为我打造";
				} else {
					displayText = planDetail.counselor.nickname + "为" + planDetail.user.nickname + "打造";
				}
				
				urlName = planDetail.user.avatar_pic;
				urlHead = planDetail.user.uid;
				
				PageStatistics.onEvent("travel_plan_page", "咨询师行程详情页展现量");
			} else if (planDetail.user != null) {
				displayText = planDetail.user.nickname + " 出品";
				urlName = planDetail.user.avatar_pic;
				urlHead = planDetail.user.uid;
			} else if (planDetail.counselor != null) {
				displayText = planDetail.counselor.nickname + " 出品";
				urlName = planDetail.counselor.avatar_pic;
				urlHead = planDetail.counselor.uid;
			}

			// Title and all header views are rebound on every load so a reload replaces earlier
			// values.
			setTitleText(planDetail.title);

			final String uid = urlHead;
			ImageView image = (ImageView) listHeader.findViewById(R.id.avatar);

			((TextView) listHeader.findViewById(R.id.name)).setText(displayText);
			
			ImageUtils.displayImage(urlName, image, avatarImageOptions, 2);

			image.setOnClickListener(new AvatarClickListener(this, uid));

			listHeader.findViewById(R.id.layout_plan_info).setOnClickListener(this);

			// The cover view is looked up on the activity, not the list header, and is made
			// visible even when the plan has no cover URL.
			ImageView imgBg = (ImageView) findViewById(R.id.head_image);
			imgBg.setVisibility(View.VISIBLE);
			if (planDetail.pic_url != null) {
				ImageUtils.displayImage(planDetail.pic_url, imgBg, coverImageOptions, 0);
			}
			
			// Must run after planDetail is set, since it reads feedable, feedback and comment from
			// it.
			updateFooterViews();

			// Resets the bars to the top-of-list state; onScroll recomputes them from the real
			// offset.
			com.nineoldandroids.view.ViewHelper.setAlpha(blueTitleBar, 0f);
			com.nineoldandroids.view.ViewHelper.setAlpha(transparentTitleBar, 1.0f);

			planInfoLayout = (PlanDetailInfoLayout) listHeader.findViewById(R.id.layout_plan_detail_info);
			planInfoLayout.setPlanDetail(planDetail);
			planInfoLayout.setDateClickListener(this);

			discountLayout = listHeader.findViewById(R.id.layout_plan_discount);
			// Discounts are hidden only for a one-day plan with no discounted tickets; otherwise
			// the amount label appears when the total is non-zero and the text depends on the
			// ticket count.
			if(planDetail.days == 1 && planDetail.scene_count_ticket == 0){
			    discountLayout.setVisibility(View.GONE);
			} else {
    			discountLayout.setVisibility(View.VISIBLE);
    			TextView freeDiscountTV = (TextView) discountLayout.findViewById(R.id.id_plan_discount_label);
    			if(planDetail.total_discount_price == 0){
    			    freeDiscountTV.setVisibility(View.GONE);
    			} else {
    			    freeDiscountTV.setVisibility(View.VISIBLE);
    			    freeDiscountTV.setText("立减￥" + planDetail.total_discount_price);
    			}
    			
    			TextView ticketDiscountTV = (TextView) discountLayout.findViewById(R.id.id_plan_discount_content);
    			ticketDiscountTV.setText(planDetail.scene_count_ticket > 0 ? 
    			         planDetail.scene_count_ticket + "张优惠门票及更多超值酒店推荐" : "行程中的折扣酒店、门票推荐");
    			discountLayout.setOnClickListener(this);
    			
    			PageStatistics.onEvent("journey_detail_page", "行程折扣模块展现量");
			}
		}
	}
	
	/**
	 * The bottom bar stays hidden until a plan is bound; the left "adjust" button appears only on
	 * the user's own editable plan.
	 */
	private void updateBottomBar() {
		if (planDetail != null) {
			findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
			bottomLeftLayout.setVisibility(isMyEditablePlan() ? View.VISIBLE : View.GONE);

			updateBottomButtons();
		}
	}

	/**
	 * Own editable plans show a mode toggle whose label and icon follow simplified; every other
	 * plan shows the copy action.
	 */
	private void updateBottomButtons() {
		TextView text = (TextView) bottomRightLayout.findViewById(R.id.text);
		
		int title;
		int icon;
		
		if (isMyEditablePlan()) {
			title = simplified ? R.string.plan_detail_detail : R.string.plan_detail_simplify;
			icon = simplified ? R.drawable.home_create_plan_image_normal : R.drawable.icon_date_normal;
		} else {
			title = R.string.plan_detail_copy;
			icon = R.drawable.icon_plan_detail_copy;
		}

		text.setText(title);
		text.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
	}

	/**
	 * Type 4 plans show the departure month and others the start date, with a placeholder when
	 * unset. A type 4 plan with departure_month 5 yields "日期    5月".
	 */
	final String getDateText() {
		String ret = "立即设置";
		
		if (planDetail.type != 4) {
			if (planDetail.start_time > 0) {
				ret = DateUtils.format(planDetail.start_time, "yyyy.MM.dd");
			}
		} else {
			if (planDetail.departure_month > 0) {
				ret = planDetail.departure_month + "月";
			}
		}

		return "日期" + "    " + ret;
	}

	/**
	 * A new request is built for each tap; its callback object is given this activity.
	 */
	private void sendFlower() {
		if (planDetail != null) {
			SendFlowerRequest task = new SendFlowerRequest(this, planDetail.pl_id);
			task.registerCallback(new SendFlowerCallback(this));
			task.execute();
		}
	}

	/**
	 * Disabling the block keeps a second tap from sending again.
	 */
	final void onFlowerSent() {
		ToastUtils.show("送花成功。");
		sendFlowerTitle.setText(R.string.plan_details_sent_flower);
		sendFlowerLayout.setEnabled(false);
	}

	final void onFlowerFailed() {
		ToastUtils.show("送花失败。");
	}

	/**
	 * The map needs a connection; offline, only a toast appears.
	 */
	private void openMap() {
		EventStatistics.onEvent("V4_5_plan", "计划详情页地图按钮点击量");

		if (NetworkUtils.isConnected()) {
			PlanMapActivity.start(this, planDetail);
		} else {
			ToastUtils.show(R.string.scene_network_failure);
		}
	}

	/**
	 * Any earlier dialog is cancelled first so two share dialogs never stack.
	 */
	private void share() {
		if (shareDialog != null) {
			shareDialog.cancel();
		}

		if (!NetworkState.isAvailable(BaiduTravelApp.getInstance())) {
			ToastUtils.show(getString(R.string.networkerr_message), false);
		} else {
			doShare();
		}

	}

	/**
	 * Packs image, medium-2 text, title and URL into one ShareContent and keeps the dialog so
	 * onPause can cancel it.
	 */
	private void doShare() {
		if (planDetail != null) {
			ShareContent p = new ShareContent();
			p.imageUrl = planDetail.pic_url;
			p.text = buildShareText(2);
			p.title = buildShareContent();
			p.url = getPlanUrl();

			shareDialog = new ShareDialogBuilder(p, 0, this, null).setShareListener(shareListener)
					.create();
			shareDialog.show();
		}
	}

	/**
	 * Type 4 plans are never editable, even the user's own; they take the copy path instead.
	 */
	final boolean isMyEditablePlan() {
		return (planDetail != null) && planDetail.isMySelfPlan() && (planDetail.type != 4);
	}

	/**
	 * minHeight 12 picks the small arrow icon and any other value the 16 icon. Each em dash after
	 * index 0 gets an image span; the loop stops at the first dash found at index 0 or when none
	 * remain. For "A — B" the dash at index 2 becomes an arrow.
	 */
	public Spannable buildDashSpannable(String text, int minHeight) {
		SpannableString spannableText = new SpannableString(text);
		int resId = (minHeight == 12 ? R.drawable.icon_plan_to_12
				: R.drawable.icon_plan_to_16);

		Drawable drawable = getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());

		int startIndex = 0;
		int index = 0;
		String exp = "—";
		while ((index = text.indexOf(exp, startIndex)) > 0) {
			ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
			spannableText.setSpan(span, index, index + 1,
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

			startIndex = index + 1;
		}

		return spannableText;
	}

	/**
	 * Prices below 1 give an empty span; a trailing ".0" is dropped. "128.0" with units "元/人"
	 * gives "￥128 元/人", with the currency sign at 12sp and the units at 10sp in the info color.
	 */
	public Spannable buildPriceSpannable(String price, String units) {
		SpannableString spannable;
		if (StringUtils.parseDouble(price) < 1) {
			spannable = new SpannableString("");
		} else {
			// strip a trailing ".0"
			String extraMark = ".0";

			if ((price != null) && price.endsWith(extraMark)) {
				price = price.substring(0, price.length() - extraMark.length());
			}
			
			String orginText = "￥" + price + " " + units;
			// indexOf finds where the units start, so the size and color spans run from there to
			// the end.
			int unitsEndIndex = orginText.indexOf(units);
			spannable = new SpannableString(orginText);
			int priceEndIndex = "￥".length();
			spannable.setSpan(new AbsoluteSizeSpan(12, true), 0,
					priceEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			spannable.setSpan(new AbsoluteSizeSpan(10, true), unitsEndIndex,
					orginText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			int color = getResources().getColor(R.color.plan_list_info_color);

			spannable.setSpan(new ForegroundColorSpan(color), unitsEndIndex,
					orginText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return spannable;
	}

	/**
	 * Numbers below 1 give an empty span; otherwise the units part, starting at the space after
	 * the number, is colored. "3" with "天" gives "3 天" colored from index 1.
	 */
	public Spannable buildInfoSpannable(String number, String units) {
		SpannableString spannable;
		if (StringUtils.parseDouble(number) < 1) {
			spannable = new SpannableString("");
		} else {
			String orginText = number + " " + units;
			int unitsStartIndex = number.length();
			spannable = new SpannableString(orginText);

			int color = getResources().getColor(R.color.plan_list_info_color);

			spannable.setSpan(new ForegroundColorSpan(color), unitsStartIndex,
					orginText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return spannable;
	}

	/**
	 * A null first city gives an empty string; later nulls are skipped. [A, null, B] gives "A —
	 * B", and its em dash is the one buildDashSpannable looks for.
	 */
	public String joinCityNames(ArrayList<PlanDetail.CityInfo> cityInfos) {
		String ret = "";

		if (cityInfos != null && cityInfos.size() > 0) {
			PlanDetail.CityInfo cityInfo = cityInfos.get(0);

			if (cityInfo != null) {
				ret = cityInfo.sname;

				for (int i = 1; i < cityInfos.size(); i++) {
					cityInfo = cityInfos.get(i);
					if (cityInfo != null) {
						ret += " — " + cityInfo.sname;
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Result 0 with a request is success. An empty plan shows the empty tip only for data source
	 * 1. A failure shows retry with the error code when nothing is displayed yet, and only a toast
	 * when an earlier plan is already shown, so the current content stays.
	 */
	@Override
	public void onPlanDetailLoaded(BaseRequest dao, RequestState hint, int result, int errorNo) {
		friendlyTips.hideTips();
		Analytics.endPage("PlanDetailFragment");
		if (result == 0 && dao != null) {
			PlanDetail detail = ((PlanDetailRequest) dao).getPlanDetail();
			ArrayList<PlanDetailItem> poiDatas = ((PlanDetailRequest) dao).getItems();

			if (detail == null || detail.isEmptyPlan()) {
				if (dao.getDataSource() == 1) {
					com.nineoldandroids.view.ViewHelper.setAlpha(blueTitleBar, 1.0f);

					findViewById(R.id.bluebar_btn_map).setVisibility(View.GONE);
					findViewById(R.id.bluebar_btn_share).setVisibility(View.GONE);
					friendlyTips.showTip(FriendlyTipsState.TIP_EMPTY_PAGE, true);
				}
			} else {
				applyPlanDetail(detail, poiDatas, dao.getDataSource() == 1);
			}
		} else {
			if (planDetail == null) {
				com.nineoldandroids.view.ViewHelper.setAlpha(blueTitleBar, 1.0f);

				findViewById(R.id.bluebar_btn_map).setVisibility(View.GONE);
				findViewById(R.id.bluebar_btn_share).setVisibility(View.GONE);
				friendlyTips.setErrorCode(errorNo);
				friendlyTips.showRetry(true);
			} else {
				// update failed
				ToastUtils.show("更新失败，请检查网络后重试");
			}
		}
	}
	
	/**
	 * Finds the item that follows tripItem in the same day by identity, then routes from tripItem
	 * to it. A traffic item (type 0) contributes its first entry's destination as the start, or
	 * its origin when it is the end. The last item of a day has no successor, so no route opens.
	 */
	public void showTrafficRoute(PlanDetail.DayItem.TripItem tripItem) {
		EventStats.onEvent("journey_detail_page", "市内交通的点击量");
		
		// the item that follows tripItem in its day
		PlanDetail.DayItem.TripItem endTripItem = null;
		try {
			if (CollectionUtils.isNotEmpty(planDetail.day_list)) {
				boolean fromFound = false;
				for (PlanDetail.DayItem day : planDetail.day_list) {
					for (int i = 0; i < day.path_list.size(); i++) {
						PlanDetail.DayItem.TripItem item = day.path_list.get(i);
						
						if (item == tripItem) {
							if (i + 1 < day.path_list.size()) {
								endTripItem = day.path_list.get(i + 1);
							}
							
							fromFound = true;
							break;
						}
					}
					
					if (fromFound) {
						break;
					}
				}
			}
			
			double startX = 0, startY = 0, endX = 0, endY = 0;
			String fromName = "", toName = "";
			if (tripItem != null) {
				if (tripItem.type == 0) {
					if (tripItem != null && tripItem.item_list != null &&
							tripItem.item_list.size() > 0) {
						PlanDetail.DayItem.TripItem.TrafficListItem trafficListItem =
								tripItem.item_list.get(0);
						if (trafficListItem != null && trafficListItem.from != null) {
							startX = StringUtils.parseDouble(trafficListItem.to.map_x);
							startY = StringUtils.parseDouble(trafficListItem.to.map_y);
							fromName = trafficListItem.to.name;
						}
					}
				} else {
					startX = StringUtils.parseDouble(tripItem.map_x);
					startY = StringUtils.parseDouble(tripItem.map_y);
					fromName = tripItem.name;
				}
				
				if (endTripItem != null) {
					if (endTripItem.type == 0) {
						if (endTripItem != null && endTripItem.item_list != null &&
								endTripItem.item_list.size() > 0) {
							PlanDetail.DayItem.TripItem.TrafficListItem trafficListItem =
									endTripItem.item_list.get(0);
							if (trafficListItem != null && trafficListItem.from != null) {
								endX = StringUtils.parseDouble(trafficListItem.from.map_x);
								endY = StringUtils.parseDouble(trafficListItem.from.map_y);
								toName = trafficListItem.from.name;
							}
						}
					} else {
						endX = StringUtils.parseDouble(endTripItem.map_x);
						endY = StringUtils.parseDouble(endTripItem.map_y);
						toName = endTripItem.name;
					}
					
					// A zero coordinate means a value is missing or unparsable, so no route is
					// launched.
					if (startX == 0 || startY == 0 ||
							endX == 0 || endY == 0) {
						return;
					}
					// Y values go first as latitude and X as longitude, matching how showPoiMap
					// maps map_y and map_x.
					MapLauncher.showRoute(this, startY, startX,
							fromName, endY, endX, toName);
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Day rows scroll to 44dp below the top and other rows to 95dp, then the menu closes.
	 */
	@Override
	public void onMenuItemSelected(Object obj) {
		EventStats.onEvent("journey_detail_page", "目录展开后景点切换的点击量");
		
		int scrollPixs = (obj instanceof PlanDetail.DayItem) ? 44 : 95;
		scrollListTo(adapter.findPosition(obj), scrollPixs);
		hideMenuFragment();
	}

	@Override
	public void closeMenu() {
		hideMenuFragment();
	}

	/**
	 * Drops pending handler messages with what 1; a null handler is skipped.
	 */
	@Override
	public void cancelPendingMessages() {
		if (handler != null) {
			handler.removeMessages(1);
		}
	}

	/**
	 * Reloads through the same loader and onPlanDetailLoaded path, with true as the second
	 * argument in place of false, only when the network check passes.
	 */
	@Override
	public void enterEdit() {
		if (NetworkUtils.checkNetwork(this, true)) {
			friendlyTips.showLoading(true);
			planLoader.load(planId, true, this);
		}
	}

	@Override
	public void exitMenu() {
		openMap();
	}

	@Override
	public void onMenuSlideClosed() {
		hideMenuFragment();
	}

	/**
	 * Works out the ids the editor needs. A trip item gives its day's pl_trip_id and its index in
	 * path_list, and the edit stops if it is not found. An accommodation gives its day's id and
	 * pl_type 1, a day gives its own id, and the plan gives only its comment.
	 */
	public void editComment(Object obj, boolean byEntry) {
		if (obj != null && planDetail != null) {
			String currComment = null;
			String currPlanTripId = null;
			int currIndex = -1;

			int pl_type = 0;

			if (obj instanceof PlanDetail.DayItem.TripItem) {
				currComment = ((PlanDetail.DayItem.TripItem) obj).comment;
				PlanDetail.DayItem.TripItem currTripItem = (PlanDetail.DayItem.TripItem) obj;

				boolean fromFound = false;
				if (CollectionUtils.isNotEmpty(planDetail.day_list)) {
					for (PlanDetail.DayItem day : planDetail.day_list) {
						for (int i = 0; i < day.path_list.size(); i++) {
							PlanDetail.DayItem.TripItem item = day.path_list.get(i);

							if (item == currTripItem) {
								currPlanTripId = day.pl_trip_id;
								currIndex = i;

								fromFound = true;
								break;
							}
						}

						if (fromFound) {
							break;
						}
					}
				}

				if (!fromFound || currIndex == -1) {
					return;
				}
			} else 
            if(obj instanceof PlanDetail.DayItem.Accommodation){
                PlanDetail.DayItem.Accommodation accom = (PlanDetail.DayItem.Accommodation) obj;
                if(accom != null){
                    currComment = accom.comment;
                    PlanDetail.DayItem accomDay = null;
                    if (CollectionUtils.isNotEmpty(planDetail.day_list)) {
                        for (PlanDetail.DayItem day : planDetail.day_list) {
                            if (day.accommodation == obj) {
                                accomDay = day;
                                break;
                            }
                        }
                    }
                    currPlanTripId = accomDay.pl_trip_id;
                    pl_type = 1;
                } else {
                    return;
                }
            } else if (obj instanceof PlanDetail.DayItem) {
                    PlanDetail.DayItem item = (PlanDetail.DayItem) obj;
                    currComment = item.comment;
                    currPlanTripId = item.pl_trip_id;
			} else if (obj instanceof PlanDetail) {
				PlanDetail plandetail = (PlanDetail) obj;
				currComment = plandetail.comment;
			} else {
				return;
			}

			// Stored before the editor starts so onActivityResult writes the new comment to this
			// exact object.
			editingCommentTarget = obj;
			openCommentEditor(planDetail.pl_id, currPlanTripId, currIndex, currComment,
			        pl_type, byEntry);

		}
	}

    public void openCommentEditor(String planid, String tipTripId,
			int dayTripSn, String currComment, int pl_type, boolean byEntry) {
		// Request code 2 is the one onActivityResult checks for comment results.
		PlanDetailEditCommentActivity.start(this, planid, tipTripId, dayTripSn,
				currComment, pl_type, byEntry, 2);

		if (byEntry) {
			EventStats.onEvent("V5_1_plan_detail", "编辑备注入口点击量");
		}
	}

	/**
	 * Builds two marker lists for the map, each left null when its input is null or empty. Points
	 * closer than 0.001 to zero on either axis are dropped as having no coordinates.
	 */
	public void showPoiMap(String planId, int type,
			ArrayList<PlanDetail.DayItem.TripItem> tripItems,
			ArrayList<PlanDetailGetPois.Poi> pois) {

		List<MapMarker> nearbyMarkers = null;
		List<MapMarker> tripTimeMarkers = null;

		if (pois != null && pois.size() > 0) {
			nearbyMarkers = new ArrayList<MapMarker>();

	        for(int i=0;i<pois.size();i++){
	        	PlanDetailGetPois.Poi poi = pois.get(i);
				if (Math.abs(poi.map_x) > 0.001
						&& Math.abs(poi.map_y) > 0.001
						&& !StringUtils.isEmpty(poi.name)) {

					MapMarker marker = new MapMarker();
					marker.latitude = poi.map_y;
					marker.longitude = poi.map_x;
					marker.name = poi.name;
					marker.rating = StringUtils.parseFloat(poi.overall_rating);
					marker.description = poi.reason_desc;
					marker.commentCount = poi.comment_num;
					marker.price = poi.price;
					marker.data = poi.place_uid;

					// Types 3 and 4 set page type and category; other types keep the marker
					// defaults.
					switch (type) {
					case 3:
						marker.pageType = 3;
						marker.category = 3;
						break;
					case 4:
						marker.pageType = 4;
						marker.category = 1;
						break;
					default:
						break;
					}

					nearbyMarkers.add(marker);
				}
			}
		}

		if (tripItems != null && tripItems.size() > 0) {
			tripTimeMarkers = new ArrayList<MapMarker>();

			for (int i = 0; i < tripItems.size(); i++) {
				PlanDetail.DayItem.TripItem tripItem = tripItems.get(i);
				// Trip items also need isPoiType; their marker carries the item itself as data,
				// with page type 1 and category 0.
				if (Math.abs(StringUtils.parseDouble(tripItem.map_x)) > 0.001
						&& Math.abs(StringUtils.parseDouble(tripItem.map_y)) > 0.001 && tripItem.isPoiType()) {

					MapMarker marker = new MapMarker();
					marker.latitude = StringUtils.parseDouble(tripItem.map_y);
					marker.longitude = StringUtils.parseDouble(tripItem.map_x);
					marker.name = tripItem.name;
					marker.rating = StringUtils.parseFloat(tripItem.overall_rating);
					marker.description = tripItem.comment;
					marker.commentCount = StringUtils.parseInt(tripItem.comment_num);

					marker.data = tripItem;
					marker.pageType = 1;
					marker.category = 0;

					tripTimeMarkers.add(marker);
				}
			}
		}

		RecPoiMapActivity.start(this, planId, nearbyMarkers, tripTimeMarkers);
	}

	@Override
	public void onClick(View v) {
		// Both title bars share the same handlers, so whichever bar is visible behaves the same.
		switch (v.getId()) {
		case R.id.btn_menu:
			EventStats.onEvent("V5_1_plan_detail", "行程概览点击量");
			
			EventStats.onEvent("journey_detail_page", "目录点击量");
			
			showMenuFragment();
			break;

		case R.id.transparentbar_btn_back:
		case R.id.bluebar_btn_back:
			finish();
			break;
			
		case R.id.transparentbar_btn_map:
		case R.id.bluebar_btn_map:
			openMap();
			EventStats.onEvent("V5_1_plan_detail", "头部地图点击量");
			break;

		case R.id.transparentbar_btn_share:
		case R.id.bluebar_btn_share:
			if (NetworkUtils.isConnected()) {
				share();

				EventStats.onEvent("V5_1_plan_detail", "行程计划分享量");
			} else {
				ToastUtils.show(R.string.scene_network_failure);
			}
			break;

		case R.id.bottom_left_layout:
			PlanDetailEditActivity.start(this, planDetail);
			EventStats.onEvent("V5_1_plan_detail", "底bar调整行程点击量");
			
			if(simplified){
				EventStats.onEvent("journey_detail_page", "行中行程计划调整行程的点击量");
			} else {
				EventStats.onEvent("journey_detail_page", "行前行程计划调整行程的点击量");
			}
			break;

		// On the user's own editable plan this toggles detailed and simplified views and refreshes
		// the rows, button and header blocks; on any other plan it starts the login-then-copy
		// flow.
		case R.id.bottom_right_layout:
			if (isMyEditablePlan()) {
				if(simplified){
					EventStats.onEvent("journey_detail_page", "行中行程计划详情概览的点击量");
				} else {
					EventStats.onEvent("journey_detail_page", "行前行程计划详情概览的点击量");
				}
				
				simplified = !simplified;
				adapter.setSimplified(simplified);
				adapter.notifyDataSetChanged();
				
				updateBottomButtons();
				updateFooterViews();
			} else {
				checkLoginThenCopy();
			}

			break;

		case R.id.layout_plan_reminder:
			PlanNoticeActivity.startActivity(this, planId, false);
			EventStats.onEvent("V5_1_plan_detail", "行前须知页展现量");
			break;

		case R.id.layout_plan_send_flower:
			sendFlower();
			EventStats.onEvent("V5_1_plan_detail", "底bar感谢一下点击量");
			break;
			
		// Only own editable plans open the settings screen, with request code 3.
		case R.id.layout_plan_info:
		case R.id.text2:
			if(isMyEditablePlan()) {
				EventStats.onEvent("journey_detail_page", "设置出行时间的点击量");
				
				PlanInfoEditActivity.startActivityForResult(this, planId, 3);
				
				EventStats.onEvent("V5_1_plan_detail", "行程设置页展现量");
			}
			break;
			
		case R.id.layout_plan_discount:
		    PlanAllDiscountActivity.start(this, planDetail.pl_id);
		    
		    PageStatistics.onEvent("journey_detail_page", "行程折扣模块点击量");
		    break;

		default:
			break;
		}
	}

	/**
	 * Keeps header effects in step with the scroll once both heights are known.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (listHeader != null) {
			if (planInfoHeight == 0) {
				planInfoHeight = listHeader.findViewById(R.id.layout_plan_info).getHeight();
			}

			if (titleBarHeight == 0) {
				titleBarHeight = WindowControl.dip2px(this, 44.0f);
			}

			if (planInfoHeight != 0 && titleBarHeight != 0) {
				// When the header row has left the screen its top is no longer reported, so both
				// effects are pinned to their fully scrolled state.
				if (firstVisibleItem > 0) {
					scrollOverview(planInfoHeight);
					updateTitleBarAlpha(planInfoHeight);
				} else {
					int top = 0;
					// The header's negative top is how far it has scrolled; at 120px scrolled, top
					// is 120.
					top = 0 - listHeader.getTop();

					scrollOverview(top);
					updateTitleBarAlpha(top);
				}

				// Looks one pixel under the title bar. Position 0 is the header and -1 means no
				// row, so the pinned header shows only from the first adapter row on.
				int pos = listView.pointToPosition(0, titleBarHeight + 1);
				int firstPos = firstVisibleItem;

				if (pos > 0) {
					pinnedHeader.setVisibility(View.VISIBLE);

					// getChildAt takes an index among visible children, so the list position is
					// made relative to the first visible one.
					View child = listView.getChildAt(pos - firstPos);
					if (child != null && child instanceof PlanDetailItemView) {
						updatePinnedHeader(((PlanDetailItemView) child).getBoundItem());
					}
				} else {
					pinnedHeader.setVisibility(View.GONE);
				}

				// The highlight is tried once; if the row is off screen nothing is highlighted and
				// the request is still cleared.
				if (highlightPosition >= 0) {
					View child = listView.getChildAt(highlightPosition - firstVisibleItem);
					if (child != null) {
						((PlanDetailItemView) child).highlight();
					}
					
					highlightPosition = -1;
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A plan comment also updates the header description directly, since it is not drawn by
		// the adapter; other targets only need the rows refreshed.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			String string = data.getStringExtra("new_data");
			
			if (editingCommentTarget != null) {
				if (editingCommentTarget instanceof PlanDetail) {
					((PlanDetail)editingCommentTarget).comment = string;
					
					((TextView) listHeader.findViewById(R.id.id_plan_desc)).setText(planDetail.comment);
				} else {
					if (editingCommentTarget instanceof PlanDetail.DayItem.TripItem) {
						((PlanDetail.DayItem.TripItem)editingCommentTarget).comment = string;
					} else if (editingCommentTarget instanceof PlanDetail.DayItem.Accommodation) {
					    ((PlanDetail.DayItem.Accommodation)editingCommentTarget).comment = string;
					} else if (editingCommentTarget instanceof PlanDetail.DayItem){
					    ((PlanDetail.DayItem)editingCommentTarget).comment = string;
					}
					
					adapter.notifyDataSetChanged();
				}
			}
		}
		
		// Image setting result: store the new strategy and redraw rows with it; missing data is
		// ignored.
		if(requestCode == 4 && resultCode == RESULT_OK && data != null) {
		    journeyImgStrategy = data.getIntExtra("key_value", 0);
		    adapter.setImageStrategy(journeyImgStrategy);
		    adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open menu; the activity finishes only when there was none to close.
		if (!hideMenuFragment()) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// pageName is set before super.onCreate runs.
		pageName = "planDetail";
		super.onCreate(savedInstanceState);
		// Layout inflation failures, including running out of memory, are caught and memory is
		// cleared instead of crashing here.
		try {
			setContentView(R.layout.activity_plan_detail);
		} catch (Exception e) {
			MemoryUtils.clearMemory();
			if(e != null)
				e.printStackTrace();
		} catch (OutOfMemoryError e) {
			MemoryUtils.clearMemory();
			if(e != null)
				e.printStackTrace();
		}
						
		// Stored image setting and first-run flag, with 0 and true as defaults.
		journeyImgStrategy = GuideManager.getInt(this, "key_journey_img_stragy", 0);
		firstInJourneyOutWifi = GuideManager.getBoolean(this, "firstin_journey_out_wifi", true);
		
		Intent intent = getIntent();
		planId = intent.getStringExtra("planid");
		tripIndex = getIntent().getIntExtra("trip_index", -1);
		
		RelativeLayout parent = (RelativeLayout)findViewById(R.id.parent_view);
		
		// The menu container is created in code at full size and added last, so RelativeLayout
		// draws it over the other children; its id is the container id the menu transactions use.
		menuContainer = new CanSlideFrameLayout(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		menuContainer.setId(R.id.fragment);
		menuContainer.setLayoutParams(params);
		parent.addView(menuContainer);
		
		pinnedHeader = findViewById(R.id.pinned_header);
		pinnedCityList = (TextView)pinnedHeader.findViewById(R.id.plan_city_list);
		pinnedTravelDate = (TextView)pinnedHeader.findViewById(R.id.travel_date);

		pinnedHeader.setVisibility(View.GONE);
		
		adapter = new PlanDetailAdapter(this);
		listView = (ListView)findViewById(android.R.id.list);
		
		// Inflated with the list as parent but not attached, so it gets list layout params; header
		// and footer are added before setAdapter, as older Android versions require.
		listHeader = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.plan_detail_list_header, listView, false);
		headerTitle = (TextView)listHeader.findViewById(R.id.title);
		
		listFooter = LayoutInflater.from(this).inflate(R.layout.plan_detail_list_footer, listView, false);
		listView.addHeaderView(listHeader);
		listView.addFooterView(listFooter);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		
		menuButton = findViewById(R.id.btn_menu);
		bottomLeftLayout = findViewById(R.id.bottom_left_layout);
		bottomRightLayout = findViewById(R.id.bottom_right_layout);

		friendlyTips = (FriendlyTipsLayout)findViewById(R.id.friendly_tips);
		friendlyTips.setTipsListener(this);

		menuButton.setVisibility(View.GONE);
		menuButton.setOnClickListener(this);
		bottomLeftLayout.setOnClickListener(this);
		bottomRightLayout.setOnClickListener(this);

		overviewHeader = (RelativeLayout)findViewById(R.id.home_overview_header);
		blueTitleBar = findViewById(R.id.blue_title_bar);
		// Both bars start invisible; bindPlanHeader shows the transparent one, and a failed or
		// empty load shows the blue one.
		com.nineoldandroids.view.ViewHelper.setAlpha(blueTitleBar, 0f);
		
		findViewById(R.id.bluebar_btn_back).setOnClickListener(this);
		findViewById(R.id.bluebar_btn_map).setOnClickListener(this);
		findViewById(R.id.bluebar_btn_share).setOnClickListener(this);
		
		transparentTitleBar = findViewById(R.id.transparent_title_bar);
		com.nineoldandroids.view.ViewHelper.setAlpha(transparentTitleBar, 0f);
		findViewById(R.id.transparentbar_btn_back).setOnClickListener(this);
		findViewById(R.id.transparentbar_btn_map).setOnClickListener(this);
		findViewById(R.id.transparentbar_btn_share).setOnClickListener(this);
		
		// Built here because it needs the plan id from the intent.
		copyPlanTask = new CopyPlanRequest(this, planId);
		copyPlanTask.registerCallback(copyPlanCallback);
		
		PlanChangeManager.getInstance().addListener(planChangeListener);
		
		// First load with false as the second argument; enterEdit repeats the call with true.
		friendlyTips.showLoading(true);
		planLoader.load(planId, false, this);
	}
	
	@Override
	protected void onDestroy(){
		// Releases the loader, the change listener and the copy task so none of them call back
		// into this finished activity.
		super.onDestroy();
		planLoader.release();
		PlanChangeManager.getInstance().removeListener(planChangeListener);
		copyPlanTask.cancel();
		copyPlanTask.unregisterCallback(copyPlanCallback);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// The share dialog is cancelled when the page leaves the foreground.
		if (shareDialog != null) {
			shareDialog.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Visit statistics fire on every resume, split by the current simplified mode.
		EventStats.onEvent("V5_1_plan_detail", "行程详情页展现量");
		EventStatistics.onEvent("V4_5_plan", "计划详情页页面展现量");
		
		if(simplified){
			EventStats.onEvent("journey_detail_page", "行中行程计划的展现量");
		} else {
			EventStats.onEvent("journey_detail_page", "行前行程计划的展现量");
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// Only the reference is dropped here; onPause has already cancelled the dialog.
		if (shareDialog != null) {
			shareDialog = null;
		}
	}
}
