/*
 * Ticket search panel that inflates its layout and shows a leaving city, an arriving city, a date
 * that starts as today, and a query button. The switch button animates the two city rows past each
 * other and flips leaveOnFirst. The city getters and setters read leaveOnFirst to map leave and
 * arrive onto the first or second text view. Query runs the caller's listener if one is set.
 * Otherwise it logs an event, checks the cities unless the panel is hidden, and opens a plane or
 * train web page, asking first when neither Wi-Fi nor online data applies.
 */
package com.baidu.travel.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.WebViewActivity;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.TimeUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class BookingTicketLayout extends RelativeLayout implements
		View.OnClickListener {

	private TextView titleView;
	private TextView leaveCityView;
	private TextView arriveCityView;
	private TextView dateView;
	private Button queryButton;

	private TextView leaveIcon;
	private TextView arriveIcon;

	public View tabLayout;
	public View selectDataLayout;
	public View optionLayout;

	private ImageButton switchCityButton;

	private OnClickListener queryListener;
	private OnClickListener switchCityListener;

	/**
	 * When true, a query opens the page directly even off Wi-Fi.
	 */
	private boolean onlineData;

	/**
	 * Set by hideAll and never cleared here; while it is true, a query skips the city checks.
	 */
	private boolean hidden;

	/**
	 * Null opens no page, though onQueryClick then logs the train event because it falls into the
	 * else branch.
	 */
	private TrafficType trafficType;

	public enum TrafficType {
		Plane, Train
	}

	/**
	 * Screen distance from the first city row to the second, measured on the first toggle; it is
	 * -1 until then.
	 */
	int switchOffset = -1;
	/**
	 * True while the first text view holds the leaving city.
	 */
	boolean leaveOnFirst = true;

	public BookingTicketLayout(Context context) {
		super(context);
		initViews();
	}

	public BookingTicketLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public BookingTicketLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	/**
	 * The query button stays visible, so a query still works but no longer needs cities.
	 */
	public void hideAll() {
		hidden = true;
		switchCityButton.setVisibility(GONE);
		titleView.setVisibility(GONE);
		leaveCityView.setVisibility(GONE);
		arriveCityView.setVisibility(GONE);
		leaveIcon.setVisibility(GONE);
		arriveIcon.setVisibility(GONE);
		dateView.setVisibility(GONE);
		dateView.setVisibility(GONE);
		selectDataLayout.setVisibility(GONE);
		tabLayout.setVisibility(GONE);
		optionLayout.setVisibility(GONE);
	}

	/**
	 * Every constructor calls this, so the view fields are set before any other method runs.
	 */
	private void initViews() {
		LayoutInflater inflater;
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_booking_ticket, this, true);

		switchCityButton = (ImageButton) findViewById(R.id.btn_switch_city);
		switchCityButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.txt_title);
		leaveCityView = (TextView) findViewById(R.id.txt_firstcity);
		arriveCityView = (TextView) findViewById(R.id.txt_sendcity);
		leaveIcon = (TextView) findViewById(R.id.icon_firstcity);
		arriveIcon = (TextView) findViewById(R.id.icon_sendcity);
		dateView = (TextView) findViewById(R.id.txt_date);
		dateView.setText(TimeUtils.formattedDateToString(
				System.currentTimeMillis(), "yyyy-MM-dd"));
		selectDataLayout = findViewById(R.id.layout_date);
		tabLayout = findViewById(R.id.tab_layout);
		optionLayout = findViewById(R.id.layout_tab_options);
		queryButton = (Button) findViewById(R.id.btn_query_booking);
		queryButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The outside listener is only notified; the swap animation still runs after it.
		case R.id.btn_switch_city:
			if (switchCityListener != null) {
				switchCityListener.onClick(v);
			}
			toggleCityDirection();
			break;

		case R.id.btn_query_booking:
			// An outside query listener replaces the built-in behaviour entirely: no logging, no
			// checks and no page opening.
			if (queryListener != null) {
				queryListener.onClick(v);
				return;
			}

			onQueryClick();
			break;
		default:
			break;
		}
	}

	private void onQueryClick() {
		if (trafficType == TrafficType.Plane) {
			StatisticsV5Helper.onEvent("domestic_ticket_page",
					"搜索机票点击量");
		} else {
			StatisticsV5Helper.onEvent("domestic_ticket_page",
					"火车票搜索点击量");
		}
		if (!hidden) {
			if (TextUtils.isEmpty(getLeaveCityName())) {
				DialogUtils.showToast(getContext(), "请选择出发城市！", false);
				return;
			}
			if (TextUtils.isEmpty(getArriveCityName())) {
				DialogUtils.showToast(getContext(), "请选择到达城市！", false);
				return;
			}
			if (!TextUtils.isEmpty(getLeaveCityName())
					&& getLeaveCityName().equals(getArriveCityName())) {
				DialogUtils.showToast(getContext(), "出发城市和到达城市不能为同一城市！",
						false);
				return;
			}
		}
		// Off Wi-Fi and without online data, openTicketPage runs only from the dialog's onStart
		// callback.
		if (onlineData || DeviceInfo.isWifi()) {
			openTicketPage();
			return;
		}
		DialogUtils.showNetWorkTrafficTips(getContext(),
				new DialogUtils.OnStartActivity() {
					@Override
					public void onStart() {
						openTicketPage();
					}
				});
	}

	/**
	 * Opens a web view on a fixed URL chosen by the traffic type and logs that URL.
	 */
	final void openTicketPage() {
		if (trafficType == TrafficType.Plane) {
			StringBuilder planePageUrl = new StringBuilder();
			planePageUrl.append("http://flight.example/flight/h5redirect?v=1.0&type=1&client=android&app_from=lvyou&src_from=lvyou_main");
			WebViewActivity.start(getContext(), planePageUrl.toString());
			LogUtil.d("BookingTicketLayout", planePageUrl.toString());
		} else if (trafficType == TrafficType.Train) {
			StringBuilder trainPageUrl = new StringBuilder();
			trainPageUrl.append("http://m.ctrip.com/webapp/train/?allianceid=ALLIANCE_ID&sid=SID&sourceid=SOURCE_ID&popup=close&autoawaken=close&hiderecommapp=1");
			WebViewActivity.start(getContext(), trainPageUrl.toString());
			LogUtil.d("BookingTicketLayout", trainPageUrl.toString());
			
		}
	}

	private void toggleCityDirection() {
		// Measured lazily because screen positions exist only after layout; a result of zero or
		// less is measured again on the next toggle.
		if (switchOffset <= 0) {
			int[] leaveCityPos = new int[2];
			// The array named leaveCityPos receives the arrive view's location, so the offset is
			// the second view's y minus the first view's y.
			arriveCityView.getLocationOnScreen(leaveCityPos);
			int[] arriveCityPos = new int[2];
			leaveCityView.getLocationOnScreen(arriveCityPos);

			switchOffset = leaveCityPos[1] - arriveCityPos[1];
		}

		// Taps during a running animation start nothing, so leaveOnFirst flips once per animation
		// and stays in step with where the views sit.
		if (switchAnimator == null || !switchAnimator.isRunning()) {
			switchAnimator = createSwitchAnimator(switchOffset, leaveOnFirst);
			switchAnimator.start();
			leaveOnFirst = !leaveOnFirst;
		}
	}

	public TrafficType getTrafficType() {
		return trafficType;
	}

	public void setTrafficType(TrafficType trafficType) {
		this.trafficType = trafficType;
	}

	/**
	 * Example: with offset 120 and up true, the first view moves from 0 to 120 and the second from
	 * 0 to -120 over 300 ms. The next toggle passes up false and plays 120 to 0 and -120 to 0.
	 */
	private AnimatorSet createSwitchAnimator(int offset, boolean up) {
		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator leaveTB = ObjectAnimator.ofFloat(leaveCityView,
				"translationY", up ? 0 : offset, up ? offset : 0);
		ObjectAnimator arriveTB = ObjectAnimator.ofFloat(arriveCityView,
				"translationY", up ? 0 : -offset, up ? -offset : 0);
		leaveTB.setDuration(300);
		arriveTB.setDuration(300);
		animatorSet.playTogether(leaveTB, arriveTB);
		return animatorSet;
	}

	private AnimatorSet switchAnimator;

	public void setSelectDataLayoutVisibility(boolean show) {
		selectDataLayout.setVisibility(show ? VISIBLE : GONE);
	}

	public void setQueryButtonOnClickListener(OnClickListener l) {
		this.queryListener = l;
	}

	public void setSwitchCityBtnOnClickListener(OnClickListener l) {
		this.switchCityListener = l;
	}

	public void setCityIcons(int firstDrawableId, int sendDrawableId) {
		leaveIcon.setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(firstDrawableId), null, null, null);
		arriveIcon.setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(sendDrawableId), null, null, null);
	}

	public void setTitleText(String title) {
		titleView.setText(title);
	}

	/**
	 * Writes to whichever view currently shows the leaving city; after an odd number of swaps that
	 * is the second view.
	 */
	public void setLeaveCityName(String leaveCityName) {
		if (leaveOnFirst) {
			leaveCityView.setText(leaveCityName);
		} else {
			arriveCityView.setText(leaveCityName);
		}
	}

	public String getLeaveCityName() {
		return leaveOnFirst ? leaveCityView.getText().toString() : arriveCityView
				.getText().toString();
	}
	
	public String getArriveCityName() {
		return leaveOnFirst ? arriveCityView.getText().toString() : leaveCityView
				.getText().toString();
	}

	public void setArriveCityName(String arriveCityName) {
		if (leaveOnFirst) {
			arriveCityView.setText(arriveCityName);
		} else {
			leaveCityView.setText(arriveCityName);
		}
	}

	public void setQueryButtonText(String text) {
		queryButton.setText(text);
	}

	public void setIsOnlineData(boolean onlineData) {
		this.onlineData = onlineData;
	}

	public void setSelectData(String text) {
		dateView.setText(text);
	}
}
