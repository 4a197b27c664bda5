/*
 * Shows the detail page for one place, identified by a poid and/or a puid plus a parent sid, and
 * lays it out as a vertical stack of optional sections. The start methods put the ids into intent
 * extras, and onCreate reads them back, sets up the views, shows a loading tip and calls loadData.
 * The loader reports back through onLoadFinished, which records the login state and then binds the
 * data, shows an empty page or shows a retry tip. Each create method returns null when its data is
 * absent, and addSection skips nulls. Taps arrive in onClick by view id, and most actions read the
 * loader's data, so they do nothing useful before a successful load.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.data.LoadResult;
import com.baidu.travel.data.NearbyCallback;
import com.baidu.travel.data.PoiDetailLoader;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.statistics.EventStats;
import com.baidu.travel.statistics.PageStatistics;
import com.baidu.travel.statistics.Analytics;
import com.baidu.travel.util.DateUtils;
import com.baidu.travel.util.LocationInfo;
import com.baidu.travel.util.LocationManager;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.statistics.PageTracker;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.util.ToastUtils;
import com.baidu.travel.util.ViewUtils;
import com.baidu.travel.util.EmptyChecker;
import com.baidu.travel.manager.LoginManager;
import com.baidu.travel.model.Poi;
import com.baidu.travel.net.NetworkChecker;
import com.baidu.travel.ui.map.MapLauncher;
import com.baidu.travel.ui.widget.AutoBreakLineViewGroup;
import com.baidu.travel.ui.widget.FriendlyTipsListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsState;
import com.baidu.travel.ui.widget.TravelTextView;
import com.baidu.travel.widget.PlayerRecommendLayout;
import com.baidu.travel.widget.QuotesTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class PoiDetailActivity extends BaseActivity implements View.OnClickListener, NearbyCallback,
		FriendlyTipsListener {
	/**
	 * Created lazily by loadData and reused on retry; click handlers also read the loaded place
	 * data from it.
	 */
	PoiDetailLoader loader;
	/**
	 * At least one of puid and poid must be non-empty, or onCreate finishes the activity.
	 */
	String puid = "";
	String poid = "";
	private String parentSid = "";
	/**
	 * Field default is true, but onCreate falls back to false when the extra is missing;
	 * canShowMap requires it to be true.
	 */
	private boolean isChina = true;
	/**
	 * Replaced after every successful load from the loader's login state (1 means logged in); it
	 * gates the remark and locate actions.
	 */
	private boolean loggedIn = true;
	/**
	 * Holds -1 until data is bound; the value 3 turns on the hotel statistics in bindPoiData,
	 * onResume and the map click.
	 */
	private int lbsType = -1;

	private TextView titleView;
	private LinearLayout contentContainer;
	private View locateButton;
	private View bottomButton;
	private FriendlyTipsLayout tipsLayout;

	/**
	 * Both dates come from the intent (0 when absent) and are only passed on to the booking
	 * fragment.
	 */
	private long checkInDate;
	private long checkOutDate;

	/**
	 * Shows a stub drawable while loading, scales exactly and caches in memory and on disc; used
	 * for the top image.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.snack_image_default)
			.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true)
			.cacheInMemory(true).build();

	/**
	 * Because Math.random is in [0,1), the result is in [0, length-1]; for length 3 and random
	 * 0.7, 3*0.7=2.1 truncates to 2.
	 */
	private int randomIndex(int length) {
		if (length < 1) {
			return 0;
		}
		return (int) (length * Math.random());
	}

	/**
	 * Builds one review row: the name falls back from user_name, to from_name with a suffix, to a
	 * bare label, and each label ends in a colon.
	 */
	private View createCommentView(Poi.UserComment comment) {
		View ret = null;
		final View view = View.inflate(this, R.layout.poi_comment_item, null);
		if (view != null) {
			final TextView txtName = (TextView) view.findViewById(R.id.name);
			if (!StringUtils.isEmpty(comment.user_name)) {
				txtName.setText(comment.user_name + ":");
			} else if (!StringUtils.isEmpty(comment.from_name)) {
				txtName.setText(comment.from_name + "用户:");
			} else {
				txtName.setText("用户:");
			}

			// When the timestamp converts to 0, the time view keeps whatever text the layout gives
			// it.
			final long commentDate = StringUtils.toLong(comment.timestamp);
			if (commentDate != 0) {
				final String date = DateUtils.format(commentDate, "yyyy.MM.dd");
				((TextView) view.findViewById(R.id.time)).setText(date);
			}
			// The star view is hidden when there is no rating, so reviews without a score show no
			// stars.
			if (TextUtils.isEmpty(comment.overall_rating)) {
				view.findViewById(R.id.rank_star).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.rank_star).setVisibility(View.VISIBLE);
				ViewUtils.setRatingStar((ImageView) view.findViewById(R.id.rank_star),
						comment.overall_rating);
			}
			final QuotesTextView contentTextView = (QuotesTextView) view
					.findViewById(R.id.content);
			contentTextView.setQuotedText(comment.content);
		}
		ret = view;
		return ret;
	}

	/**
	 * A null context makes this a no-op; the extra keys must match the ones onCreate reads.
	 */
	public static void start(final Context context, final String puid,
			final String poid, final String parentSid, final boolean isChina) {
		if (context == null) {
			return;
		}
		final Intent intent = new Intent();
		intent.setClass(context, PoiDetailActivity.class);
		intent.putExtra("puid", puid);
		intent.putExtra("poid", poid);
		intent.putExtra("parent_sid", parentSid);
		intent.putExtra("is_china", isChina);
		context.startActivity(intent);
	}

	/**
	 * Same as start, plus the check-in and check-out dates that onCreate stores for the booking
	 * fragment.
	 */
	public static void startWithDates(final Context context, final String puid,
			final String poid, final String parentSid, final boolean isChina,
			final long checkInDate, final long checkOutDate) {
		if (context == null) {
			return;
		}
		final Intent intent = new Intent();
		intent.setClass(context, PoiDetailActivity.class);
		intent.putExtra("puid", puid);
		intent.putExtra("poid", poid);
		intent.putExtra("parent_sid", parentSid);
		intent.putExtra("is_china", isChina);
		intent.putExtra("intent_date_check_in", checkInDate);
		intent.putExtra("intent_date_check_out", checkOutDate);
		context.startActivity(intent);
	}

	/**
	 * Lets every create method return null for missing content; a non-null section gets the
	 * standard bottom margin before it is appended.
	 */
	private void addSection(final View section) {
		if (section == null) {
			return;
		}
		applySectionMargin(section);
		contentContainer.addView(section);
	}

	/**
	 * The order of the add calls below is the on-screen order of the sections.
	 */
	private void bindPoiData(final Poi.PoiData poiData) {
		if (poiData == null) {
			return;
		}
		lbsType = poiData.lbs_type;
		// lbs_type 3 is a hotel
		if (lbsType == 3) {
			PageStatistics.onEvent("domestic_hotel_detail_page", "国内酒店详情页PV");
			PageTracker.onPageStart("hotelDetail");
			PageTracker.onPageView(this, "hotelDetail");
		}
		setTitle(poiData.name);
		bottomButton.setVisibility(View.VISIBLE);
		// Clearing first keeps a later bind, such as after a retry, from duplicating sections.
		contentContainer.removeAllViews();
		final View topView = createTopView(poiData);
		addSection(topView);
		final View addrView = createAddressView(poiData);
		addSection(addrView);
		// The title-bar locate button follows the same rule as the map link in the address
		// section.
		setLocateVisible(canShowMap(poiData));
		addSection(createDescView(poiData));
		addSection(createDarenView(poiData));
		addSection(createReasonView(poiData));
		addSection(createGroupBuyView(poiData));
		// The booking host view is appended before the transaction, so that the layout_book_hotel
		// container it holds is already in the activity's view tree when the fragment attaches.
		final View bookView = createBookView(poiData);
		if (bookView != null) {
			applySectionMargin(bookView);
			contentContainer.addView(bookView);
			Fragment bookFragment = BookHotelFragment.newInstance(checkInDate, checkOutDate, puid);
			if (!bookFragment.isAdded()) {
				// commitAllowingStateLoss lets the commit go through without throwing even if the
				// load callback arrives after the activity state was saved.
				getSupportFragmentManager().beginTransaction()
						.add(R.id.layout_book_hotel, bookFragment, null).commitAllowingStateLoss();
			}
		}
		addSection(createRecommendView(poiData));
		addSection(createRemarkView(poiData));
		// Appends empty space as tall as filter_widget_tab_height after the last section.
		addBottomSpacer();

	}

	/**
	 * Keeps the order of the tags, and gives each tag one of three background colours picked at
	 * random, so the colours can change from one load to the next.
	 */
	private void addKeywordTags(final AutoBreakLineViewGroup autoView, final String[] tags) {
		final int[] bgRes = new int[] { R.color.common_tag_bg_green,
				R.color.common_tag_bg_pink, R.color.common_tag_bg_violet };
		final int bgSize = bgRes.length;
		for (int i = 0; i < tags.length; i++) {
			final View keywordView = View.inflate(this, R.layout.poi_comment_key_item,
					null);
			if (keywordView != null) {
				final View bgView = keywordView;
				bgView.setBackgroundResource(bgRes[randomIndex(bgSize)]);
				final TextView keywordText = (TextView) keywordView.findViewById(R.id.text);
				keywordText.setText(tags[i]);
				autoView.addView(keywordView);
			}
		}
	}

	private void setLocateVisible(final boolean visible) {
		if (locateButton != null) {
			locateButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Replaces the section's layout params with full width, wrap height and only a bottom margin
	 * taken from the dimension resource.
	 */
	private void applySectionMargin(final View sectionView) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.restaulant_view_margin_ten));
		sectionView.setLayoutParams(lp);
	}

	/**
	 * Does nothing until initViews has set tipsLayout; false hides whatever tip is showing.
	 */
	private void showLoading(boolean enable) {
		if (tipsLayout == null) {
			return;
		}
		if (enable) {
			tipsLayout.showTip(FriendlyTipsState.TIP_LOADING);
		} else {
			tipsLayout.hideTip();
		}
	}
	
	/**
	 * Needs a point, a domestic place and both coordinates above 0.01 in magnitude; for example
	 * (116.4, 39.9) passes, while (0.0, 39.9) fails on x.
	 */
	private boolean canShowMap(final Poi.PoiData poiData) {
		if (poiData.point == null) {
			return false;
		}
		if (!isChina) {
			return false;
		}
		if (Math.abs(poiData.point.x) > 0.01 && Math.abs(poiData.point.y) > 0.01) {
			return true;
		}
		return false;
	}

	/**
	 * Any non-zero bookable value shows the section; the inflated view is only a host for the
	 * booking fragment.
	 */
	private View createBookView(final Poi.PoiData poiData) {
		if (poiData.bookable == 0) {
			return null;
		}

		final View bookView = View.inflate(this, R.layout.poi_detail_book_hotel,
				null);
		return bookView;
	}

	/**
	 * The result is delivered asynchronously to onLoadFinished through the registered listener.
	 */
	private void loadData() {
		if (loader == null) {
			loader = new PoiDetailLoader(this, poid, puid, parentSid);
		}
		loader.registerListener(this);
		loader.load();
	}

	/**
	 * A null title is shown as an empty string.
	 */
	private void setTitle(final String title) {
		if (titleView == null) {
			return;
		}
		final String titleText = title == null ? "" : title;
		titleView.setText(titleText);
	}

	/**
	 * The section is built when there are keywords or reviews; each part without data is hidden
	 * inside it.
	 */
	private View createRemarkView(final Poi.PoiData poiData) {
		View remarkView = null;
		if ((!(poiData.keyword == null || poiData.keyword.length == 0))
				|| (!(poiData.review == null || poiData.review.length == 0))) {
			remarkView = View.inflate(this, R.layout.poi_detail_remark, null);
			final AutoBreakLineViewGroup autoView = (AutoBreakLineViewGroup) remarkView
					.findViewById(R.id.content);
			if (!(poiData.keyword == null || poiData.keyword.length == 0)) {
				final int horiInterval = (int) getResources()
						.getDimension(R.dimen.restaulant_view_margin_ten);
				final int vertInterval = (int) getResources()
						.getDimension(R.dimen.restaulant_view_margin_ten);
				autoView.setSpacing(horiInterval, vertInterval);
				addKeywordTags(autoView, poiData.keyword);
			} else {
				autoView.setVisibility(View.GONE);
			}

			int count = 0;
			final LinearLayout container = (LinearLayout) remarkView
					.findViewById(R.id.user_comment_container);
			// Shows at most three reviews, counting only those with non-empty content; with five
			// reviews where the second is empty, the first, third and fourth are shown.
			if (!(poiData.review == null || poiData.review.length == 0)) {
				for (final Poi.UserComment comment : poiData.review) {
					if (comment != null && !StringUtils.isEmpty(comment.content)) {
						final View commentView = createCommentView(comment);
						if (commentView != null) {
							container.addView(commentView);
						}
						if (++count == 3) {
							break;
						}
					}
				}
			} else {
				container.setVisibility(View.GONE);
			}

			// With no reviews or no place_url, the trailing drawable is removed and no click
			// listener is set, so the section does not react to taps.
			final TextView remarkBtn = (TextView) remarkView.findViewById(R.id.text);
			if (poiData.review == null || poiData.review.length <= 0
					|| TextUtils.isEmpty(poiData.place_url)) {
				remarkBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			} else {
				remarkView.setOnClickListener(this);
			}
		}
		return remarkView;
	}

	/**
	 * Must run after the content view is set; these listeners send taps to onClick and retries to
	 * onRetryClick.
	 */
	private void initViews() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		locateButton = findViewById(R.id.btn_locate);
		locateButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		contentContainer = (LinearLayout) findViewById(R.id.view_container);
		bottomButton = findViewById(R.id.btn_bottom);
		bottomButton.setOnClickListener(this);
		tipsLayout = (FriendlyTipsLayout) findViewById(R.id.friendly_tips);
		tipsLayout.setOnRetryListener(this);
	}

	/**
	 * Returns null when there is no description; otherwise a titled text cell in the
	 * page_empty_text colour.
	 */
	private View createDescView(final Poi.PoiData poiData) {
		View ret = null;
		if (!StringUtils.isEmpty(poiData.desc)) {
			final View view = View.inflate(this, R.layout.scene_cell_text_view, null);
			ret = view;
			final TextView title = (TextView) view.findViewById(R.id.title);
			title.setText(R.string.poi_desc_title);
			final TravelTextView content = (TravelTextView) view.findViewById(R.id.content);
			content.setTextColor(getResources().getColor(R.color.page_empty_text));
			content.setText(poiData.desc);
			content.bindTitleView(title);
		}
		return ret;
	}

	private void showEmpty() {
		if (tipsLayout == null) {
			return;
		}
		tipsLayout.showTip(FriendlyTipsState.TIP_EMPTY_PAGE);
	}

	/**
	 * Returns null only when both the address and the phone are empty; each part is shown or
	 * hidden on its own.
	 */
	private View createAddressView(final Poi.PoiData poiData) {
		View ret = null;
		if (StringUtils.isEmpty(poiData.address) && StringUtils.isEmpty(poiData.phone)) {
			return ret;
		}
		final View view = View.inflate(this, R.layout.poi_detail_address, null);
		ret = view;
		final View addrView = view.findViewById(R.id.addr_view);
		final TextView addressTextView = (TextView) view.findViewById(R.id.address);
		final TextView mapTextView = (TextView) view.findViewById(R.id.map);
		final View lineView = view.findViewById(R.id.line);
		final TextView phoneTextView = (TextView) view.findViewById(R.id.phone);
		if (StringUtils.isEmpty(poiData.address)) {
			addrView.setVisibility(View.GONE);
		} else {
			addrView.setVisibility(View.VISIBLE);
			addressTextView.setText(poiData.address);
			// The map link uses the same rule as the locate button, so both appear or neither
			// does.
			if (canShowMap(poiData)) {
				mapTextView.setVisibility(View.VISIBLE);
				mapTextView.setOnClickListener(this);
			} else {
				mapTextView.setVisibility(View.GONE);
			}
		}

		// The divider appears only when both the address and the phone are present.
		if (StringUtils.isEmpty(poiData.address) || StringUtils.isEmpty(poiData.phone)) {
			lineView.setVisibility(View.GONE);
		} else {
			lineView.setVisibility(View.VISIBLE);
		}

		if (StringUtils.isEmpty(poiData.phone)) {
			phoneTextView.setVisibility(View.GONE);
		} else {
			phoneTextView.setVisibility(View.VISIBLE);
			ViewUtils.setPhoneText(phoneTextView, poiData.phone);
			phoneTextView.setOnClickListener(this);
		}

		return ret;
	}

	/**
	 * Both cases offer a retry; which message appears depends only on whether a network is
	 * available.
	 */
	private void showLoadError() {
		if (tipsLayout == null) {
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(this)) {
			tipsLayout.showRetryTip(FriendlyTipsState.TIP_NETWORK_NOT_AVAILABLE, true);
		} else {
			tipsLayout.showRetryTip(FriendlyTipsState.TIP_LOAD_DATA_FAILED, true);
		}
	}

	/**
	 * Always built, even when fields are empty; without a picture URL a local hotel drawable is
	 * used.
	 */
	private View createTopView(final Poi.PoiData poiData) {
		final View view = View.inflate(this, R.layout.poi_detail_top, null);
		final TextView nameView = (TextView) view.findViewById(R.id.name);
		nameView.setText(poiData.name);
		final ImageView imageView = (ImageView) view.findViewById(R.id.image);
		if (!StringUtils.isEmpty(poiData.pic_url)) {
			ImageUtils.displayImage(poiData.pic_url, imageView, imageOptions, 0);
		} else {
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.hotel_image));
		}
		final ImageView rank = (ImageView) view.findViewById(R.id.rank_star);
		ViewUtils.setRatingStar(rank, poiData.overall_rating);
		// Tapping the stars opens the rating flow through onClick.
		rank.setOnClickListener(this);
		final TextView price = (TextView) view.findViewById(R.id.price);
		// The price is shown only when it converts to an integer above zero; for example "85" is
		// formatted into price_per_person, and "0" hides the view.
		if (EmptyChecker.toInt(poiData.price) > 0) {
			price.setVisibility(View.VISIBLE);
			price.setText(getString(R.string.price_per_person,
					EmptyChecker.toInt(poiData.price)));
		} else {
			price.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * The spacer has no content; its bottom margin alone creates the space.
	 */
	private void addBottomSpacer() {
		final View spacerView = new View(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		final int verticalSpace = (int) getResources().getDimension(R.dimen.filter_widget_tab_height);
		lp.setMargins(0, 0, 0, verticalSpace);
		spacerView.setLayoutParams(lp);
		contentContainer.addView(spacerView);
	}

	/**
	 * Only a null rec_users skips this section; the widget receives the list as it is.
	 */
	private View createDarenView(final Poi.PoiData poiData) {
		View view = null;
		if (poiData.rec_users != null) {
			view = View.inflate(this, R.layout.poi_cell_daren, null);
			final PlayerRecommendLayout darenWidget = (PlayerRecommendLayout) view
					.findViewById(R.id.daren_widget);
			darenWidget.setData(this, poiData.rec_users);
		}
		return view;
	}

	/**
	 * A logged-out user gets a prompt, and a RemarkLoginAction is handed to it instead of the
	 * website opening directly.
	 */
	private void openRemark() {
		if (!loggedIn) {
			ToastUtils.promptThenRun(this, new RemarkLoginAction(this));
			return;
		}
		openWebsite();
	}
	/**
	 * 招牌菜，只针对餐饮
	 */
	private View createRecommendView(final Poi.PoiData poiData) {
		View view = null;
		// Only for lbs_type 1 with at least one item; each item is formatted through a string
		// resource and appended with no extra separator.
		if (poiData.recommendation == null || poiData.recommendation.length < 1 || poiData.lbs_type != 1) {
			return view;
		}
		view = View.inflate(this, R.layout.scene_cell_text_view, null);
		final TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(R.string.restaurant_food);
		final TravelTextView content = (TravelTextView) view.findViewById(R.id.content);
		final SpannableStringBuilder recommendations = new SpannableStringBuilder();
		for (final String item : poiData.recommendation) {
			recommendations.append(getString(R.string.poi_detail_recommend_food, item));
		}
		content.setTextColor(getResources().getColor(R.color.page_empty_text));
		content.setText(recommendations);
		content.bindTitleView(title);
		return view;
	}

	/**
	 * Reads place_url from the loader, so it depends on data that has already been loaded.
	 */
	final void openWebsite() {
		if (!NetworkChecker.isConnected(BaiduTravelApp.getInstance())) {
			ToastUtils.showToast(getString(R.string.network_fail));
			return;
		}
		WebViewActivity.start(this, loader.getPoiData().place_url);
	}

	/**
	 * Returns null when reason is empty.
	 */
	private View createReasonView(final Poi.PoiData poiData) {
		View view = null;
		if (!StringUtils.isEmpty(poiData.reason)) {
			view = View.inflate(this, R.layout.hotel_cell_desc, null);
			final TextView title = (TextView) view.findViewById(R.id.title);
			title.setText(R.string.hotel_reason);
			final TextView desc = (TextView) view.findViewById(R.id.desc);
			desc.setText(poiData.reason);
		}
		return view;
	}

	/**
	 * With a current location whose longitude and latitude are both positive, a route is shown
	 * from there to the place; otherwise (for example longitude 0 before any fix) only the place
	 * is shown. Both calls pass point.y before point.x.
	 */
	private void openMap() {
		if (loader == null || loader.getPoiData() == null || loader.getPoiData().point == null) {
			return;
		}
		double lng = LocationManager.getInstance().getLongitude();
		double lat = LocationManager.getInstance().getLatitude();
		LocationInfo locationInfo = LocationManager.getInstance().getLocationInfo();
		String cityName = "";
		if (locationInfo != null) {
			cityName = locationInfo.cityName;
		}
		if (lng > 0 && lat > 0) {
			MapLauncher.showRoute(BaiduTravelApp.getInstance(), lng, lat, cityName, loader.getPoiData().point.y, loader.getPoiData().point.x, loader.getPoiData().name);
		} else {
			MapLauncher.showLocation(this, loader.getPoiData().point.y, loader.getPoiData().point.x, loader.getPoiData().name, "");
		}
	}

	/**
	 * Needs tuangou equal to 1 and a non-empty tuan_url; the button's taps go to the goup_buy case
	 * in onClick.
	 */
	private View createGroupBuyView(final Poi.PoiData poiData) {
		View ret = null;
		if (poiData == null) {
			return ret;
		}
		if (poiData.tuangou != 1) {
			return ret;
		}
		if (TextUtils.isEmpty(poiData.tuan_url)) {
			return ret;
		}
		ret = View.inflate(this, R.layout.hotel_cell_group_buy, null);
		ret.findViewById(R.id.goup_buy).setOnClickListener(this);
		return ret;
	}

	/**
	 * Taps are ignored without loaded data or when canClick returns false; a logged-in user runs
	 * the action at once, otherwise the action runs after the prompt.
	 */
	private void openRemarkRating() {
		if (loader == null || loader.getPoiData() == null) {
			return;
		}
		if (!ToastUtils.canClick()) {
			return;
		}
		final RemarkRetryAction action = new RemarkRetryAction(this);
		if (loggedIn) {
			action.execute();
		} else {
			ToastUtils.promptThenRun(this, action);
		}
	}

	/**
	 * Checks login through LoginManager rather than the loggedIn field, and starts the login flow
	 * instead of continuing.
	 */
	private void openSceneRemark() {
		if (loader == null || loader.getPoiData() == null) {
			return;
		}
		if (!ToastUtils.canClick()) {
			return;
		}
		if (!LoginManager.getInstance((Context) this).isLoggedIn()) {
			LoginManager.getInstance((Context) this).login(this);
			return;
		}
        // Maps the place type to a remark type code: 3 gives "3", 1 gives "2", 4 gives "4"; any
        // other type leaves without opening anything.
        String lbsType = "";
        if (loader.getPoiData().lbs_type == 3) {
            lbsType = "3";
        } else if (loader.getPoiData().lbs_type == 1) {
            lbsType = "2";
        } else if (loader.getPoiData().lbs_type == 4) {
            lbsType = "4";
        } else {
            return;
        }
		// This local poid shadows the field: the poid is used with type "0" when present,
		// otherwise the puid with type "1".
		String poid = "";
		String poidType = "";
		if (!TextUtils.isEmpty(this.poid)) {
			poid = this.poid;
			poidType = "0";
		} else if (!TextUtils.isEmpty(puid)) {
			poid = puid;
			poidType = "1";
		} else {
            return;
        }
		SceneRemarkActivity.start(this, poid, loader.getPoiData().name, lbsType, poidType);
	}

	/**
	 * Passes point.y then point.x to showLocation, the same order as the fallback in openMap.
	 */
	final void openMapApp() {
		if (loader == null || loader.getPoiData() == null || loader.getPoiData().point == null) {
			return;
		}
		final String name = loader.getPoiData().name;
		final double y = loader.getPoiData().point.x;
		final double x = loader.getPoiData().point.y;
		MapLauncher.showLocation(this, x, y, name, "");
	}

	/**
	 * The loader parameter is the result object, while this.loader supplies the data; loadType 0
	 * is the only success value.
	 */
	@Override
	public void onLoadFinished(final LoadResult loader, final int loadType,
			final int positive) {
		// A finishing activity skips all view updates and also the timing stop.
		if (isFinishing()) {
			return;
		}
		showLoading(false);
		if (loader == null || loadType != 0) {
			showLoadError();
		} else {
			loggedIn = this.loader.getLoginState() == 1 ? true : false;
			final Poi.PoiData poiData = this.loader.getPoiData();
			if (poiData != null) {
				bindPoiData(poiData);
			} else {
				showEmpty();
			}
		}
		// Closes the timer that onCreate starts, for success, empty and error outcomes alike.
		Analytics.stopTiming("PoiDetailActivity");
	}

	/**
	 * The tag check keeps a second tap from stacking another phone dialog, and the back-stack
	 * entry lets Back dismiss it; any exception is caught and no dialog appears.
	 */
	public void callPhone(final String phones) {
		try {
			final String[] items = PhoneDialogs.parsePhones(phones);
			final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			Fragment prev = getSupportFragmentManager().findFragmentByTag("phone_dialog");
			if (prev == null) {
				ft.addToBackStack(null);
				PhoneDialogs.newInstance(items).show(ft, "phone_dialog");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Checks run in order: connectivity, then login (prompt with a LocateRetryAction), then the
	 * map app.
	 */
	public void onLocateClick() {
		if (!NetworkChecker.isConnected(getApplicationContext())) {
			showToast(getString(R.string.network_fail));
			return;
		}
		if (!loggedIn) {
			ToastUtils.promptThenRun(this, new LocateRetryAction(this));
			return;
		}
		openMapApp();
	}

	/**
	 * When checkNetwork fails, the tip switches to the no-network message instead of reloading.
	 */
	@Override
	public void onRetryClick() {
		if (tipsLayout == null) {
			return;
		}
		if (!NetworkUtils.checkNetwork(this, true)) {
			tipsLayout.showRetryTip(FriendlyTipsState.TIP_NETWORK_NOT_AVAILABLE, true);
			return;
		}
		showLoading(true);
		loadData();
	}

	/**
	 * Statistics events are sent after the action whether or not it actually ran, for example when
	 * a throttled or logged-out tap did nothing.
	 */
	@Override
	public void onClick(final View view) {
		if (view == null) {
			return;
		}
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_locate:
			onLocateClick();
			break;
		case R.id.btn_bottom:
			openSceneRemark();
            EventStats.onEvent("V2_remark_uex", "【餐馆】、【酒店】、【休闲娱乐】界面我去过按钮点击数");
			break;
		case R.id.map:
			openMap();
			if (lbsType == 3) {
				PageStatistics.onEvent("domestic_hotel_detail_page",
						"地图点击量");
			}
			break;
		case R.id.phone:
			if(loader != null && loader.getPoiData() != null) {
				callPhone(loader.getPoiData().phone);
			}
			break;
		case R.id.layout_remark:
			openRemark();
			break;
		case R.id.rank_star:
			openRemarkRating();
            EventStats.onEvent("V2_remark_uex", "【餐馆】、【酒店】、【休闲娱乐】查看点评入口点击数");
			break;
		case R.id.goup_buy: {
			// canClick throttles repeated taps; the group-buy URL is passed to the web view under
			// the "url" extra.
			if (ToastUtils.canClick()) {
				Intent intent = new Intent();
				intent.putExtra("url", loader.getPoiData().tuan_url);
				intent.setClass(this, WebViewActivity.class);
				startActivity(intent);
			}
			EventStats.onEvent("V2_hotel_order", "【NA酒店】详情页 团购按键 点击");
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Started before the layout so that the matching stop in onLoadFinished covers the whole
		// load.
		Analytics.startTiming("PoiDetailActivity");
		// If the layout cannot be set, the activity stays open but loads nothing.
		if (!setContentViewSafely(R.layout.activity_poi)) {
			return;
		}
		final Intent intent = getIntent();
		if (intent != null) {
			// A serialized parameters object takes precedence over the separate extras; with
			// separate extras, missing strings become null, isChina false and the dates 0.
			if (intent.hasExtra("intent_data_parameters")) {
				IntentParams parameters = (IntentParams) intent.getSerializableExtra("intent_data_parameters");
				puid = parameters.puid;
				poid = parameters.poid;
				parentSid = parameters.parentSid;
				isChina = parameters.isChina;
				checkInDate = parameters.checkInDate;
				checkOutDate = parameters.checkOutDate;
			} else {
				puid = intent.getStringExtra("puid");
				poid = intent.getStringExtra("poid");
				parentSid = intent.getStringExtra("parent_sid");
				isChina = intent.getBooleanExtra("is_china", false);
				checkInDate = intent.getLongExtra("intent_date_check_in", 0);
				checkOutDate = intent.getLongExtra("intent_date_check_out", 0);
			}
		}
		// Without either id nothing can be loaded, so the activity closes before any views are set
		// up.
		if (TextUtils.isEmpty(poid) && TextUtils.isEmpty(puid)) {
			finish();
			return;
		}
		initViews();
		showLoading(true);
		loadData();
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops the loader from calling onLoadFinished on a destroyed activity.
		if (loader != null) {
			loader.unregisterListener(this);
		}
		super.onDestroy();
        // Ends the hotel page tracking whatever lbsType is.
        PageTracker.onPageEnd("hotelDetail");
	}

	@Override
	protected void onResume() {
		// On the first resume lbsType is still -1, so this counts only later returns to a loaded
		// hotel; bindPoiData counts the first view.
		if (lbsType == 3) {
			PageStatistics.onEvent("domestic_hotel_detail_page", "国内酒店详情页PV");
		}
		super.onResume();
	}
}
