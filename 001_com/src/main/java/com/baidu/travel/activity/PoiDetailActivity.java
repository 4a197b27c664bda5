/*
 * Shows the detail page for one place, usually a hotel or restaurant. onCreate reads the place ids
 * from the Intent and then starts two requests: one for the detail record and one for the list of
 * photos. When the detail record arrives, setView fills mViewContainer with a fixed sequence of
 * section views. When the photo list arrives, its listener updates the photo-count badge. mType is
 * copied from the record's lbs_type, and it then drives statistics, the booking section and the
 * remark type. Scrolling fades in a title bar, and every tappable view is routed by id through
 * onClick.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.PoiDetailData;
import com.baidu.travel.data.PoiImagesData;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.Poi;
import com.baidu.travel.model.TravelLocation;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.statistics.LvStatistics;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.ui.HotelBookFragment;
import com.baidu.travel.ui.HotelImageDetailActivity;
import com.baidu.travel.ui.PickPhoneCallFragment;
import com.baidu.travel.ui.SceneRemarkActivity;
import com.baidu.travel.ui.WebViewActivity;
import com.baidu.travel.ui.adapter.FacilityAdapter;
import com.baidu.travel.ui.map.MapUtils;
import com.baidu.travel.ui.widget.AutoBreakLineViewGroup;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.ui.widget.TravelTextView;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.DialogUtils.OnStartActivity;
import com.baidu.travel.util.DirectionMode;
import com.baidu.travel.util.HereLocationUtil;
import com.baidu.travel.util.HereLocationUtil.OnLocationClientListener;
import com.baidu.travel.util.LocationUtil;
import com.baidu.travel.util.LocationUtil.LocalSceneInfo;
import com.baidu.travel.util.LocationUtils;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.StatisticsPathUtil;
import com.baidu.travel.util.TimeUtils;
import com.baidu.travel.util.UiUtil;
import com.baidu.travel.widget.PlayerRecommendLayout;
import com.baidu.travel.widget.QuotesTextView;
import com.baidu.travel.widget.SceneOverViewScrollView;
import com.baidu.travel.widget.SceneOverViewScrollView.OnScrollChangeListener;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;

/**
 * Handles clicks for every section it inflates. It also handles the retry action from the tips
 * layout and the scroll callbacks that fade in the title bar.
 */
public class PoiDetailActivity extends BaseActivity implements OnClickListener,ReLoadListener,OnScrollChangeListener {
	private static final String TAG = "PoiDetailActivity";

	private View mBuleTitleBar;//景点名称导航条
	private int mHeadHeight = 0;//图片高度
	private int mBarHeight = 0;//导航条高度
	
	private TextView mTitle;
	
	private View mBtnBack;
	private View mBtnMap;
	
	String mPuid = "";
    String mPoid = "";
    private String mParentSid = "";
    private boolean mIsChina = true; //是否是国内
	private LinearLayout mViewContainer;
	
	private FriendlyTipsLayout mFriendlyTipsLayout;
	/**
	 * Checked before leaving the app for the map or the web page. When false, a network-traffic
	 * tips dialog runs first. Nothing shown here reassigns it, so it stays true.
	 */
	boolean mIsOnline = true;//是否联网
	/**
	 * Stays -1 until setView copies lbs_type into it. Until then, onResume logs nothing and
	 * getBookView returns null. Value 3 marks a hotel and 1 a restaurant.
	 */
	private int mType = -1;
    PoiDetailData mPoiDetailData;
	/**
	 * Icon resource ids from R.array.service_icon. Each special_service value is used directly as
	 * an index into this array, and FacilityAdapter receives the same array.
	 */
	private int[] resIds;
	
	public static final String INTENT_DATA_PARAMETERS = "intent_data_parameters";
	public static final String INTENT_DATE_CHECK_IN = "intent_date_check_in";
	public static final String INTENT_DATE_CHECK_OUT = "intent_date_check_out";
	private long mCheckInDate;
	private long mCheckOutDate;
	
	/**
	 * Page size for reviews: the first fill shows at most this many, and each "more" tap adds at
	 * most this many.
	 */
	private final int MAX_COMMENT = 10;
	private TextView mMoreComments;
	private LinearLayout mCommentLayout;

	/**
	 * Set only when the photo list has arrived with at least one image. Tapping the header photo
	 * opens the gallery only while this is true.
	 */
	private boolean mImageDataReady = false;
	
	private PoiImagesData mPoiImagesData;	
	/**
	 * Listener for the detail request. It hides the loading tip, then builds the page, shows the
	 * empty tip or shows the failure tip.
	 */
	private LvyouData.DataChangedListener mPoiDetailDataChangedListener = new LvyouData.DataChangedListener() {
		// The listener interface reports a status; it is handed to the three callbacks below.
		@Override
		public void DataStatusChanged(LvyouData.RequestTask task, int status, int result) {
			if (status == LvyouData.DATA_SUCCESS) {
				onDataChanged(true);
			} else if (status == LvyouData.DATA_NET_ERROR) {
				onNetworkError();
			} else {
				onDataChanged(false);
			}
		}

		public void onNetworkError() {
			showLoading(false);
			showFailedView();
		}

		public void onDataChanged(boolean bSuccess) {
			if (isFinishing())
				return;
			showLoading(false);
			if (bSuccess) {
				if (mPoiDetailData != null) {
					final Poi.PoiData data = mPoiDetailData.getData();
					// A record counts as usable only if it has a non-empty name or address. Any
					// other successful result is shown as an empty page.
					if (data != null
						&& (!TextUtils.isEmpty(data.name) ||
								(data.address != null && data.address.length() > 0))) {
						setView(data);
						// Makes the scroll view visible only after its sections have been built.
						View content = findViewById(R.id.scroll_view);
						if (content != null) {
							content.setVisibility(View.VISIBLE);
						}
						return;
					}
				}
				showDataEmptyView();
			} else {
				showFailedView();
			}
		}

		public void onCancel() {
			showLoading(false);
		}
	};
	/**
	 * Shows the photo count, for example "12张" for twelve images, and marks the gallery as ready.
	 * With no images, the badge and its background are hidden. It is called from getTopView and
	 * from the photo listener, because either the detail request or the photo request may finish
	 * first.
	 */
	void updateImgNum(TextView tvNum, View rlNumBack){
		if(mPoiImagesData.images != null && mPoiImagesData.images.size() >0){
			if(tvNum != null){
				tvNum.setText(mPoiImagesData.images.size() + "张");	
			}
			mImageDataReady = true;
		} else {
			if(rlNumBack != null){
				rlNumBack.setVisibility(View.GONE);	
			}
			if(tvNum != null){
				tvNum.setVisibility(View.GONE);	
			}			
		}
	}
	/**
	 * Listener for the photo request. A network error and a cancel are ignored here, so the detail
	 * page still shows without photos.
	 */
	private LvyouData.DataChangedListener mPoiImagesDataChangedListener = new LvyouData.DataChangedListener(){
		// The listener interface reports a status; it is handed to the three callbacks below.
		@Override
		public void DataStatusChanged(LvyouData.RequestTask task, int status, int result) {
			if (status == LvyouData.DATA_SUCCESS) {
				onDataChanged(true);
			} else if (status == LvyouData.DATA_NET_ERROR) {
				onNetworkError();
			} else {
				onDataChanged(false);
			}
		}

		public void onNetworkError() {
		}

		public void onDataChanged(boolean isChanged) {
			if (isFinishing())
				return;
			TextView tvNum = (TextView) findViewById(R.id.hotel_detail_default_img_num);
			View rlNumBack = findViewById(R.id.rl_img_num_back);
			if(isChanged){
				updateImgNum(tvNum, rlNumBack);
			} else {
				// A failed photo load clears the ready flag, so tapping the header photo does
				// nothing.
				mImageDataReady = false;
				if(rlNumBack != null){
					rlNumBack.setVisibility(View.GONE);	
				}				
				if(tvNum != null){
					tvNum.setVisibility(View.GONE);	
				}								
			}
		}

		public void onCancel() {
		}
	};
	
	/**
	 * Puts the ids in separate extras that onCreate reads back. A null context starts nothing.
	 */
	public static void startPoiActivity(Context context, String puid, String poid, String parent_sid, boolean isChina) {	
		if(context != null){
			Intent intent = new Intent();
			intent.setClass(context, PoiDetailActivity.class);
			intent.putExtra("puid", puid);
			intent.putExtra("poid", poid);
			intent.putExtra("parent_sid", parent_sid);
			intent.putExtra("is_china", isChina);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Same as the shorter overload, plus the check-in and check-out dates. onCreate passes these
	 * on to HotelBookFragment.
	 */
	public static void startPoiActivity(Context context, String puid, String poid, String parent_sid, boolean isChina,long checkIn,long canCheckOut) {	
		if(context != null){
			Intent intent = new Intent();
			intent.setClass(context, PoiDetailActivity.class);
			intent.putExtra("puid", puid);
			intent.putExtra("poid", poid);
			intent.putExtra("parent_sid", parent_sid);
			intent.putExtra("is_china", isChina);
			intent.putExtra(INTENT_DATE_CHECK_IN, checkIn);
			intent.putExtra(INTENT_DATE_CHECK_OUT, canCheckOut);
			context.startActivity(intent);
		}
	}
	
	@Override
	protected void onResume() {
		// mType is still -1 on the first resume, because setView has not run yet. These events are
		// logged only on later resumes, once a record has set the type.
		if(mType == 3){
			LvStatistics.getInstance().logSrc(this, "hotel_detail");
			StatisticsV5Helper.onEvent("domestic_hotel_detail_page", "国内酒店详情页PV");
		} else if (mType == 1) {
			LvStatistics.getInstance().logSrc(this, "restaurant_detail");
			StatisticsHelper.onEvent("Restaurant_7.1", "餐馆详情页pv", mIsChina ? "1" : "0");
		}
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * 性能测试开始
		 */
		PerformanceTest.start(TAG);
		if (!setupContentView(R.layout.poi_detail_activity)) {
			return;
		}
		// Two launch forms are accepted. A Serializable Parameters object under
		// INTENT_DATA_PARAMETERS takes precedence over the separate extras. In the fallback form,
		// is_china defaults to true and both dates default to 0.
		Intent data = getIntent();		
		if (data != null) {
			if (data.hasExtra(INTENT_DATA_PARAMETERS)) {
				Parameters p = (PoiDetailActivity.Parameters) data.getSerializableExtra(INTENT_DATA_PARAMETERS);
				mPuid = p.puid;
				mPoid = p.poid;
				mParentSid = p.parentSid;
				mIsChina = p.isChina;
				mCheckInDate = p.checkin;
				mCheckOutDate = p.checkout;
			} else {
				mPuid = data.getStringExtra("puid");
				mPoid = data.getStringExtra("poid");
				mParentSid = data.getStringExtra("parent_sid");
				mIsChina = data.getBooleanExtra("is_china", true);
				mCheckInDate = data.getLongExtra(INTENT_DATE_CHECK_IN, 0L);
				mCheckOutDate = data.getLongExtra(INTENT_DATE_CHECK_OUT, 0L);
			}
		}
		// Without either id there is nothing to request, so the activity closes before any view is
		// wired or request is sent.
		if(TextUtils.isEmpty(mPoid) && TextUtils.isEmpty(mPuid)){
			finish();
			return;
		}
		// Views must be bound before showLoading and the listeners use mFriendlyTipsLayout and the
		// buttons.
		initializeView();
	
		showLoading(true);
		requestData();
		requestImageDatas();
	}
	
	@Override
	protected void onDestroy() {
		// Cancels both requests and detaches both listeners, so no callback reaches views of a
		// destroyed activity.
		if (mPoiDetailData != null) {			
			mPoiDetailData.cancelCurrentTask();
			mPoiDetailData.unregisterDataChangedListener(mPoiDetailDataChangedListener);
		}
		if(mPoiImagesData != null){
			mPoiImagesData.cancelCurrentTask();
			mPoiImagesData.unregisterDataChangedListener(mPoiImagesDataChangedListener);
		}
		super.onDestroy();
		StatisticsPathUtil.popOut("hotelDetail");
	}
	
	/**
	 * The data object is created once and reused. A retry from reLoad reuses the same object with
	 * its stored ids.
	 */
	private void requestData() {
		if (mPoiDetailData == null) {
			mPoiDetailData = new PoiDetailData(PoiDetailActivity.this, mPoid, mPuid, mParentSid);
		}		
		mPoiDetailData.registerDataChangedListener(mPoiDetailDataChangedListener);
		mPoiDetailData.requestData();
	}
	
	/**
	 * Requests the photo list by puid only. reLoad does not repeat this request.
	 */
	private void requestImageDatas(){
		if(mPoiImagesData == null){
			mPoiImagesData = new PoiImagesData(PoiDetailActivity.this, mPuid);
		}
		mPoiImagesData.registerDataChangedListener(mPoiImagesDataChangedListener);
		mPoiImagesData.requestData();
	}
	
	/**
	 * Reads the header and bar heights once, and animationNameBarView needs them for its fade
	 * range. The back and map buttons start in the selected state and the title bar starts hidden;
	 * scrolling past the header flips both.
	 */
	private void initializeView() {
		resIds = getIconResources(R.array.service_icon);
		mHeadHeight = (int) getResources().getDimension(R.dimen.hotel_detail_head_iv_height);
		mBarHeight = (int) getResources().getDimension(R.dimen.hotel_detail_bar_view_height);
		
		mBtnBack = findViewById(R.id.hotel_detail_back);
		mBtnBack.setOnClickListener(this);
		mBtnBack.setSelected(true);
		
		mBtnMap = findViewById(R.id.hotel_detail_map);
		mBtnMap.setOnClickListener(this);
		mBtnMap.setSelected(true);
		
		mTitle = (TextView)findViewById(R.id.title);
		
		mViewContainer = (LinearLayout)findViewById(R.id.scroll_view_container);
		
		mFriendlyTipsLayout = (FriendlyTipsLayout)findViewById(R.id.scene_overview_layout);
		//设置失败重新加载的监听器
		mFriendlyTipsLayout.setReloadListener(this);
		
		mBuleTitleBar = findViewById(R.id.bule_ablar);
		mBuleTitleBar.setVisibility(View.GONE);
		
		SceneOverViewScrollView mScrollView = (SceneOverViewScrollView)findViewById(R.id.scroll_view);
		//设置滑动Listener
		mScrollView.setOnScrollChangeListener(this);
	}
	
	/**
	 * @param _visible true显示,false隐藏
	 * */
	private void showMapBtn(boolean _visible){
		// Hides the map button with GONE when the record has no usable coordinates.
		if(mBtnMap != null){
			mBtnMap.setVisibility(_visible ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * true shows the loading tip, and false hides whatever tip the layout is currently showing.
	 */
	void showLoading(boolean _isShow){
		//显示正在加载画面
		if(mFriendlyTipsLayout != null){
			if(_isShow){
				mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_LOADING);
			}else{
				mFriendlyTipsLayout.hideTip();
			}
		}
	}
	
	//请求数据返回为空
	void showDataEmptyView(){
		// Clears the back button's selected state before showing the empty-page tip, as the
		// failure path does.
		if(mFriendlyTipsLayout != null){
			if(mBtnBack != null){	
				mBtnBack.setSelected(false);
			}
			mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_EMPTY_PAGE);
		}
	}
	
	//请求数据失败
	void showFailedView(){
		//显示失败View
		if(mFriendlyTipsLayout != null){
			// Chooses between two failure tips: "network not available" when there is no
			// connection, or "load failed" otherwise. The extra true flag is passed the same way
			// reLoad passes it.
			if(mBtnBack != null){
				mBtnBack.setSelected(false);
			}
			//判断网络是否为可用状态,展示不同的失败View
			if(!NetworkUtils.isNetworkConnected(PoiDetailActivity.this)){
				mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_NETWORK_NOT_AVAILABLE, true);
			}else{
				mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_LOAD_DATA_FAILED, true);
			}
		}
	}
	
	private void setTitleBar(String msg){
		if(mTitle != null){
			mTitle.setText(msg==null?"":msg);
		}
	}
	
	/**
	 * Copies lbs_type into mType before anything else, because getBookView reads that field. For
	 * hotels (type 3) it also records the page path and the PV and UV events.
	 */
	void setView(Poi.PoiData data) {
		if(data != null){
			if(mBtnBack != null){
				mBtnBack.setSelected(true);
			}
			mType = data.lbs_type;//餐馆  type = 1
			if(mType == 3){//统计详情页的Pv和Uv：
				StatisticsV5Helper.onEvent("domestic_hotel_detail_page", "国内酒店详情页PV");
				StatisticsPathUtil.append("hotelDetail");
				StatisticsPathUtil.statisticsUv(this, "hotelDetail");
				StatisticsHelper.onEventUV("domestic_hotel_detail_page", "国内酒店详情页UV");
			}
			setTitleBar(data.name);
			// Clears earlier sections first, so a reload after a retry does not stack a second
			// copy of the page.
			mViewContainer.removeAllViews();
			
			// Sections appear in call order. Builders that return null for missing data are
			// skipped by setViewItem.
			setViewItem(getTopView(data));
			setViewItem(getDetailView(data));
			setViewItem(getAddrAndPhone(data));
			
			// The map button depends only on the coordinates, as tested by checkLocateAvailable.
			showMapBtn(checkLocateAvailable(data));
			
			setViewItem(getInfoView(data));
			setViewItem(getDarenView(data));
			setViewItem(getGroupBuyingView(data));//团购
			
			// The booking layout must be added to the container before the fragment transaction,
			// because the fragment goes into R.id.hotel_detail_book_container inside this layout.
			View view = getBookView(data);
			if(view != null){
				mViewContainer.addView(view);
				
				// commitAllowingStateLoss is used because this runs from a data callback, which
				// may arrive after the activity's state has been saved; a plain commit would throw
				// there.
				Fragment fragment = HotelBookFragment.getInstance(mCheckInDate, mCheckOutDate, mPuid);
				if(!fragment.isAdded()){
					getSupportFragmentManager().beginTransaction().add(R.id.hotel_detail_book_container, fragment, null).commitAllowingStateLoss();
				}
			}
			
			setViewItem(getHotelDetailView(data));
			setViewItem(getRecommendFoodView(data));
			setViewItem(getRemarkView(data));
		}
	}
	
	private void setViewItem(View view){
		if(view != null){
			mViewContainer.addView(view);
		}
	}
	
	/**
	 * Returns true only when both coordinates exceed 0.01 in absolute value. For example, (116.4,
	 * 0.005) returns false, so points at or near zero count as missing.
	 */
	boolean  checkLocateAvailable(Poi.PoiData data){
		if(data.point != null && Math.abs(data.point.x) > 0.01 && Math.abs(data.point.y) > 0.01){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Only hotels (mType 3) get the booking section. Any other type returns null, and setView then
	 * adds no fragment.
	 */
	private View getBookView(Poi.PoiData data){		
		return (mType == 3) ? View.inflate(PoiDetailActivity.this, R.layout.hotel_detail_booking_item, null) : null;		
	}
	/**
	 * Builds the remark section only when there are keywords or reviews, and returns null
	 * otherwise. It fills mCommentLayout and mMoreComments, which loadMoreComments and
	 * refreshCommentsView use later.
	 */
	private View getRemarkView(Poi.PoiData data){
		View root = null;		
		if((data.keyword != null && data.keyword.length != 0) || (data.review != null && data.review.length != 0))
		{
			root = View.inflate(PoiDetailActivity.this, R.layout.hotel_detail_remark_item, null);
			// Keywords become chips in a wrapping layout. Without keywords, the chip area is
			// hidden.
			AutoBreakLineViewGroup autoBreakLineViewGroup = (AutoBreakLineViewGroup) root.findViewById(R.id.tv_comment);
			if(data.keyword != null && data.keyword.length != 0){
				autoBreakLineViewGroup.setSpacing((int) getResources().getDimension(R.dimen.hotel_detail_remark_left_margin), (int) getResources().getDimension(R.dimen.hotel_detail_remark_left_margin));
				setKeyWordView(autoBreakLineViewGroup, data.keyword);				
			}else{
		    	autoBreakLineViewGroup.setVisibility(View.GONE);
		    }
	
			mCommentLayout = (LinearLayout) root.findViewById(R.id.hotel_remark_comment_layout);
			mMoreComments = (TextView) root.findViewById((R.id.hotel_remark_more_comment));
			// The record is stored on the "more" view, so onClick can hand it to loadMoreComments
			// without reading the data object again.
			mMoreComments.setTag(data);
			if(data.review != null && data.review.length != 0){
				int count = 0;
				for (Poi.UserComment comment : data.review)
				{
					// Null reviews and reviews with empty content are skipped, and they do not
					// count toward the limit of MAX_COMMENT rows.
					if (comment == null || SafeUtils.safeStringEmpty(comment.content))
						continue;
					View view = getCommentItem(comment);
					if (view != null)
						mCommentLayout.addView(view);
					
					++count;
					if (count >= MAX_COMMENT)
						break;
				}
			}else{
				mCommentLayout.setVisibility(View.GONE);
			}
			
			// The link's trailing drawable is removed when there are no reviews or no place_url to
			// open.
			TextView moreRecommendView = (TextView) root.findViewById(R.id.hotel_remark_more_recommend);
			if(data.review == null || data.review.length <= 0 || TextUtils.isEmpty(data.place_url)){
				moreRecommendView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			// The root is passed in because this section is not yet attached to the window, so an
			// activity-level findViewById could not find its divider.
			refreshCommentsView(root, data);
		}
		return root;
	}
	
	/**
	 * Appends the next page of reviews, following the same skip rules as the first fill.
	 */
	private void loadMoreComments(Poi.PoiData data){
		if (mCommentLayout == null
			|| data.review == null)
			return;
		
		int addCount = 0;
		// The number of rows already shown is the number of displayable reviews to pass over.
		// With 25 reviews and 10 shown, this adds the next 10 displayable entries.
		int size = mCommentLayout.getChildCount();
		final int addLen = MAX_COMMENT;
		int shown = 0;
		for (int i = 0;
			i < data.review.length && addCount < addLen;
			++i)
		{
			Poi.UserComment comment = data.review[i];
			if (comment == null || SafeUtils.safeStringEmpty(comment.content))
				continue;
			// Counts only displayable reviews while skipping, so the rows already shown line up
			// with the reviews already displayed.
			if (shown++ < size)
				continue;
			View view = getCommentItem(comment);
			if (view != null)
				mCommentLayout.addView(view);
			++addCount;
		}
		
		// No root is passed here, because the section is now attached and the divider can be found
		// through the activity.
		refreshCommentsView(null, data);
	}
	
	/**
	 * The "more" text counts all review entries minus the rows shown. For example, 25 reviews with
	 * 10 rows gives "全部15条评论". Once the rows reach the array length, the link and its divider are
	 * hidden.
	 */
	private void refreshCommentsView(View root, Poi.PoiData data){
		if (mCommentLayout == null
			|| mMoreComments == null
			|| data.review == null)
			return;
		
		if (mCommentLayout.getChildCount() < data.review.length){
			int moreLen = data.review.length - mCommentLayout.getChildCount();
			mMoreComments.setText(String.format("全部%d条评论，点击查看更多", moreLen));
		} else {
			mMoreComments.setVisibility(View.GONE);
		
			View divid = null;
			// The root is used while the section is being built, and the activity lookup is used
			// after it is attached.
			if (root != null)
				divid = root.findViewById(R.id.hotel_remark_more_comment_divider);
			else
				divid = findViewById(R.id.hotel_remark_more_comment_divider);
			
			if (divid != null)
				divid.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns null when desc is empty. Otherwise it fills a TravelTextView and links it to its
	 * title view.
	 */
	private View getInfoView(Poi.PoiData data) {//手机酒店详情的描述	
		View view = null;
		if (!SafeUtils.safeStringEmpty(data.desc)) {
		    view = View.inflate(this, R.layout.expand_text_view_item, null);
			
		    TextView title = (TextView) view.findViewById(R.id.title);
		    title.setText(R.string.scene_description);
		    
		    TravelTextView descTextView = (TravelTextView) view.findViewById(R.id.tv_comment);
		    descTextView.setTextColor(getResources().getColor(R.color.news_content_color));
		    descTextView.setText(data.desc);
		    descTextView.setTitle(title);
		}
		return view;
	}
	
	/**
	 * Builds the address and phone block when either value is present. Each half is hidden
	 * separately when its value is empty.
	 */
	private View getAddrAndPhone(final Poi.PoiData data) {		
		View view = null;
		if(!SafeUtils.safeStringEmpty(data.address) || !SafeUtils.safeStringEmpty(data.phone)){
			view = View.inflate(PoiDetailActivity.this, R.layout.hotel_detail_location, null);		
			
			View ll_address = view.findViewById(R.id.ll_address);			
			TextView tv_address = (TextView) view.findViewById(R.id.tv_address);	
			final TextView tv_loction = (TextView)view.findViewById(R.id.tv_loction);
			View vLineLocTp = view.findViewById(R.id.line_loc_tp);
			View vLineTpPhone = view.findViewById(R.id.line_tp_phone);//上电话分隔线
			
			TextView tvPhoneIcon = (TextView)view.findViewById(R.id.hotel_location_call_icon);//电话icon
			TextView tvPhone = (TextView)view.findViewById(R.id.tv_phone);//电话
			
			if(SafeUtils.safeStringEmpty(data.address)){
				ll_address.setVisibility(View.GONE);
			} else {
				ll_address.setVisibility(View.VISIBLE);
				tv_address.setText(data.address);
				tv_loction.setVisibility(View.GONE);
			    
			    // Requests the user's location for this block. The distance label stays hidden
			    // until a fix arrives together with valid place coordinates.
			    HereLocationUtil.startUserLocation(PoiDetailActivity.this, new OnLocationClientListener() {							
					@Override
					public void onLocationChanged(TravelLocation _location) {
						if(_location != null && data.point != null && Math.abs(data.point.x) > 0.01 && Math.abs(data.point.y) > 0.01){
							// point.y is passed as the latitude and point.x as the longitude. The
							// location's E6 integers are divided by 1E6 to get degrees.
							double dis = LocationUtils.getGreatCircleDistance(data.point.y, data.point.x, _location.point.getLatitudeE6() / 1E6, _location.point.getLongitudeE6() / 1E6);
							String disStr = "";
							// Values above 1 are shown in km, rounded to two decimals; for
							// example, 3.14159 shows as "距您3.14km". Values from 0 to 1 are shown
							// in whole metres; for example, 0.4567 shows as "距您457m". A negative
							// value leaves the label empty.
							if(dis > 1.0){
								disStr = "距您" + String.valueOf(Math.round(dis * 100d) / 100d) + "km";
							} else if(dis >= 0){
								disStr = "距您" + String.valueOf(Math.round(dis * 1000d)) + "m";														
							}																			
							
							tv_loction.setText(disStr);
							tv_loction.setVisibility(View.VISIBLE);
						} else {
							tv_loction.setVisibility(View.GONE);
						}
					}
				});
			    // The label is hidden again here, so it stays hidden until the location callback
			    // fills it.
			    tv_loction.setVisibility(View.GONE);
			}
			
			// The separator between address and phone appears only when both are present.
			if(SafeUtils.safeStringEmpty(data.address) || SafeUtils.safeStringEmpty(data.phone)){
				vLineLocTp.setVisibility(View.GONE);	
			} else {
				vLineLocTp.setVisibility(View.VISIBLE);
			}
			
			if(SafeUtils.safeStringEmpty(data.phone)){
				tvPhoneIcon.setVisibility(View.GONE);
				vLineTpPhone.setVisibility(View.GONE);
				tvPhone.setVisibility(View.GONE);
			}else{
				tvPhoneIcon.setVisibility(View.VISIBLE);
				tvPhone.setVisibility(View.VISIBLE);
				tvPhone.setOnClickListener(PoiDetailActivity.this);
				tvPhone.setText(data.phone);
				vLineTpPhone.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}
	
	/**
	 * Always returns a header view. It shows pic_url through the image loader, or the default
	 * scenic picture when pic_url is empty.
	 */
	private View getTopView(Poi.PoiData data) {
		
		View view = View.inflate(PoiDetailActivity.this, R.layout.hotel_detail_head_item, null);
		ImageView headIv = (ImageView)view.findViewById(R.id.hotel_detail_default_img);
		headIv.setOnClickListener(PoiDetailActivity.this);
		headIv.setVisibility(View.VISIBLE);
		if(!SafeUtils.safeStringEmpty(data.pic_url)){
			ImageUtils.displayImage(data.pic_url, headIv, mOptions, mImgLoadLinstener);
		}else{
			headIv.setImageDrawable(getResources().getDrawable(R.drawable.default_scenic));
		}
		TextView tvImgNum = (TextView)view.findViewById(R.id.hotel_detail_default_img_num);
		View rlImgNum = view.findViewById(R.id.rl_img_num_back);
		// Applies the photo count right away, because the photo request may already have finished.
		updateImgNum(tvImgNum, rlImgNum);
		return view;
	}
	
	//详情信息
	private View getDetailView(Poi.PoiData data){		
		// Always returns a view with the name, star rating, review count and level.
		View view = View.inflate(PoiDetailActivity.this, R.layout.hotel_detail_desc_item, null);
		TextView hotelNameTv = (TextView)view.findViewById(R.id.tv_name);
		hotelNameTv.setText(data.name);
		LinearLayout ll_service_icon = (LinearLayout)view.findViewById(R.id.ll_service_icon);				
		ImageView star = (ImageView)view.findViewById(R.id.spot_detail_recent_stars);
		// UiUtil.setImageLevel receives overall_rating as it is.
		UiUtil.setImageLevel(star, data.overall_rating);		
		star.setOnClickListener(PoiDetailActivity.this);
		
		TextView commentNumTv = (TextView)view.findViewById(R.id.tv_comment_num);//评论数
		if(!SafeUtils.safeStringEmpty(data.comment_num)){
			commentNumTv.setVisibility(View.VISIBLE);
			commentNumTv.setText(data.comment_num + "人评论");
		}else{
			commentNumTv.setVisibility(View.GONE);
		}
		
		TextView level = (TextView) view.findViewById(R.id.tv_level);
		level.setText(data.level);
		int[] special_service = data.special_service;// 酒店
		// Adds one icon per special_service entry. Each entry is used as an index into resIds.
		if (special_service != null && special_service.length > 0) {
			for (int i = 0; i < special_service.length; i++) {
				ImageView starIv = new ImageView(this);
				starIv.setImageResource(resIds[data.special_service[i]]);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				int padding = (int) getResources().getDimension(R.dimen.expand_text_button_in_scene_overview_view_padding_bottom);
				params.gravity = Gravity.BOTTOM;
				params.setMargins(padding, 0, 0, 0);
				starIv.setLayoutParams(params);
				ll_service_icon.addView(starIv);
			}
		} else if (!SafeUtils.safeStringEmpty(data.level)) {// 景点和餐馆
			// The icon row is hidden only when there are no services and the level text is
			// non-empty.
			ll_service_icon.setVisibility(View.GONE);
		}
		return view;
	}
	
	//达人推荐
	private View getDarenView(Poi.PoiData data) {
		// Built only when rec_users is non-null. PlayerRecommendLayout receives the list as it is.
		View view = null;
		if(data.rec_users != null){
			view = View.inflate(PoiDetailActivity.this, R.layout.food_detail_shop_daren_item, null);
			PlayerRecommendLayout playerRecommendLayout = (PlayerRecommendLayout)view.findViewById(R.id.player_recommend_layout);
			playerRecommendLayout.setData(PoiDetailActivity.this, data.rec_users);
		}
		return view;
	}
	
	//酒店详情
	private View getHotelDetailView(Poi.PoiData data){
		// Always inflated and added. Each of environment, payment and facilities hides its own
		// label when empty.
		View view = View.inflate(PoiDetailActivity.this, R.layout.hotel_detail_info_item, null);
        TextView environmentTv = (TextView)view.findViewById(R.id.hotel_detail_environment);
        TextView paymentTv = (TextView)view.findViewById(R.id.hotel_detail_payment);
		if(!SafeUtils.safeStringEmpty(data.environment_exterior)){
			environmentTv.setText(data.environment_exterior);
		}else{
			environmentTv.setVisibility(View.GONE);
			view.findViewById(R.id.hotel_environment_tv).setVisibility(View.GONE);
		}
			
		if(!SafeUtils.safeStringEmpty(data.payment_type)){
			paymentTv.setText(data.payment_type);
		}else{
			paymentTv.setVisibility(View.GONE);
			view.findViewById(R.id.hotel_payment_tv).setVisibility(View.GONE);
		}
		GridView facilityGridView = (GridView)view.findViewById(R.id.hotel_detail_facility_gv);
		if(data.facility != null){		
			FacilityAdapter adapter = new FacilityAdapter(this, data.facility, resIds);
			facilityGridView.setAdapter(adapter);
		}else{
			view.findViewById(R.id.hotel_facility_tv).setVisibility(View.GONE);
			facilityGridView.setVisibility(View.GONE);			
		}
		// When all three parts are hidden, the whole section is hidden, so no empty block is left.
		if (environmentTv.getVisibility() == View.GONE
			&& paymentTv.getVisibility() == View.GONE
			&& facilityGridView.getVisibility() == View.GONE)
			view.setVisibility(View.GONE);
		
		return view;
	}
	
	//餐馆特有，推荐菜
	private View getRecommendFoodView(Poi.PoiData data){								
		View view = null;
		// Only restaurants (lbs_type 1) with at least one dish get this section.
		if(data.recommendation != null && data.recommendation.length >= 1 && data.lbs_type==1){
			
			view = View.inflate(this, R.layout.expand_text_view_item, null);
			
		    TextView title = (TextView) view.findViewById(R.id.title);
		    title.setText(R.string.scene_recommended_eat);
		    
		    TravelTextView descTextView = (TravelTextView) view.findViewById(R.id.tv_comment);
		    
			SpannableStringBuilder stringBuilder= new SpannableStringBuilder();
    		// Each dish is formatted through the spot_recommend_eat_template string and appended
    		// to one text.
    		for(String iterm :  data.recommendation){
    			stringBuilder.append(getString(R.string.spot_recommend_eat_template, iterm));
    		}	
    		descTextView.setTextColor(getResources().getColor(R.color.news_content_color));
		    descTextView.setText(stringBuilder);	
			descTextView.setTitle(title);
		} 
		return view;
	}
	
	private View getRecommendReasonView(Poi.PoiData data){//推荐理由
		View view = null;
		// Returns null when no reason text is present.
		if(!SafeUtils.safeStringEmpty(data.reason)){
			view = View.inflate(PoiDetailActivity.this, R.layout.base_textview_layout, null);	
			((TextView)view.findViewById(R.id.title)).setText(R.string.poi_detail_recommend_reason);
			
			TextView contentTv = (TextView)view.findViewById(R.id.content);
			contentTv.setText(data.reason);			
		} 
		return view;
	}

	private View getGroupBuyingView(Poi.PoiData data){
		View view = null;
		// Shown only when tuangou is 1 and tuan_url is non-empty. Its button's click is handled by
		// onClick.
		if(data != null && data.tuangou == 1 && !TextUtils.isEmpty(data.tuan_url)) {//属性tuangou = 1
			view = View.inflate(this, R.layout.group_buy_layout, null);
			View findViewById = view.findViewById(R.id.group_buy_goto);
			findViewById.setOnClickListener(this);
		}
		return view;
	}
	
    /**
     * Builds one review row. The author label falls back from user_name + ":" to from_name + "用户:"
     * and then to "用户:".
     */
    private View getCommentItem(Poi.UserComment comment)
    {
    	View ret = null;
    	
    	View root = View.inflate(PoiDetailActivity.this, R.layout.hotel_detail_comment_item, null);
    	
    	if (root != null)
    	{
    		TextView userName = (TextView) root.findViewById(R.id.tv_name);
			if (!SafeUtils.safeStringEmpty(comment.user_name))
	    		userName.setText(comment.user_name + ":");
	    	else if(!SafeUtils.safeStringEmpty(comment.from_name)){
	    		userName.setText(comment.from_name + "用户:");
	    	}else{
	    		userName.setText("用户:");
	    	}
			
	    	// The timestamp is parsed as seconds and formatted as yyyy.MM.dd. A value of 0 hides
	    	// the date.
	    	long seconds = SafeUtils.safeString2long(comment.timestamp);
	    	if (0 != seconds)
			{
		        String timeText = TimeUtils.formatTime(seconds, "yyyy.MM.dd");
		        ((TextView)root.findViewById(R.id.text_recent_comment_timestamp)).setText(timeText);
	    	}else{
				root.findViewById(R.id.text_recent_comment_timestamp).setVisibility(View.GONE);
			}
	    	
			// Hides the stars when the review has no rating text.
			if(TextUtils.isEmpty(comment.overall_rating)){
				root.findViewById(R.id.spot_detail_recent_stars).setVisibility(View.GONE);
			}else{
				root.findViewById(R.id.spot_detail_recent_stars).setVisibility(View.VISIBLE);
				UiUtil.setImageLevel((ImageView)root.findViewById(R.id.spot_detail_recent_stars), comment.overall_rating);
			}
	    	
	    	QuotesTextView commentVew = (QuotesTextView) root.findViewById(R.id.tv_comment);
	    	commentVew.setText(comment.content);
	    	commentVew.setTextColor_(R.color.normal_text);
	    	
	    	ret = root;
    	}
    	
    	return ret;
    }
    
    /**
     * Shared by the header image load. On success it sets the bitmap directly on the target
     * ImageView; failures leave the current image in place.
     */
    private ImageLoadingListener mImgLoadLinstener = new ImageLoadingListener(){
		@Override
		public void onLoadingCancelled(String url, View view) {		
		}
		@Override
		public void onLoadingComplete(String url, View view, Bitmap bitmap) {
			if(bitmap != null){
				if(view instanceof ImageView){
					((ImageView) view).setImageBitmap(bitmap);
				} 
			}
		
		}
		@Override
		public void onLoadingFailed(String url, View view,
				FailReason failReason) {
		}
		@Override
		public void onLoadingStarted(String url, View view) {
		}
    	
    };
    
    /**
     * Scales images to the exact view size and caches them both on disk and in memory.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).cacheInMemory(true).build();
    
	/**
	 * Returns a value from 0 to bounds - 1 and returns 0 when bounds < 1. For example, bounds 3
	 * gives 0, 1 or 2, because Math.random() is below 1.
	 */
	private int randomIndex(int bounds)
	{
		if (bounds < 1)
			return 0;
		
		return (int)(bounds * Math.random());
	}
	/**
	 * Adds one chip per keyword, in array order.
	 */
	private void setKeyWordView(AutoBreakLineViewGroup ablvg, String [] testData){
		int [] bgArray = {
				R.color.bk_tag_yellow,
				R.color.bk_tag_green,
				R.color.bk_tag_blue
		};
		int bgLen = bgArray.length;

    	for (int i=0; i<testData.length; ++i){
    		View view = View.inflate(PoiDetailActivity.this, R.layout.hotel_detail_remark_item_key_word, null);
    		if(view != null){
    			// Each chip picks one of the three tag colours at random, so colours can repeat
    			// and change between loads.
    			view.setBackgroundResource(bgArray[randomIndex(bgLen)]);
    			TextView keyWord = (TextView)view.findViewById(R.id.hotel_remark_more_recommend);
    			keyWord.setText(testData[i]);
    			ablvg.addView(view);
    		}
    	}
    }

	/**
	 * Ids are routed here from the header image, the map and back buttons, the phone number, the
	 * remark links and the group-buy button.
	 */
	@Override
	public void onClick(View v) {
		if (v == null)
			return;
		
		switch (v.getId())
		{
		case R.id.hotel_detail_map:
			gotoMap();
			break;
		case R.id.hotel_detail_back:
			finish();
			break;
		case R.id.hotel_detail_default_img:
			// Opens the gallery at the first image, and only after the photo list has loaded.
			if(mImageDataReady){
				HotelImageDetailActivity.start(this, 0, mPoiImagesData.images);
			}
			
			break;			
		case R.id.tv_loction:
			handleMapRouteClick();
			if(mType == 3){
				StatisticsV5Helper.onEvent("domestic_hotel_detail_page", "地图点击量");
			}
			break;
		case R.id.hotel_remark_add:
			toCreateRemark();
			StatisticsHelper.onEvent("V2_remark_uex", "【餐馆】、【酒店】、【休闲娱乐】界面我去过按钮点击数");
			break;
		case R.id.hotel_remark_more_comment:
			// The record comes from the view tag set in getRemarkView.
			loadMoreComments((Poi.PoiData)v.getTag());
			break;
		case R.id.hotel_remark_more_recommend:
			gotoMoreRecomment();
			break;
		case R.id.tv_phone:
			// Reads the phone from the current record rather than from the text view.
			if(mPoiDetailData != null && mPoiDetailData.getData() != null){
    			makeCall(mPoiDetailData.getData().phone);
    		}
			break;
		case R.id.group_buy_goto:
			// The web page opens only if the network check passes. The click event is logged in
			// either case.
			if(DialogUtils.checkNetWorkWithToast()){
				Intent intent = new Intent();
				intent.putExtra("url", mPoiDetailData.getData().tuan_url);
				intent.setClass(this, WebViewActivity.class);
				startActivity(intent);
			}
			StatisticsHelper.onEvent("V2_hotel_order", "【NA酒店】详情页 团购按键 点击");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Routes through the traffic tips dialog when mIsOnline is false, handing it
	 * StartMoreRecomment to call showMoreRecomment.
	 */
	private void gotoMoreRecomment(){
		if(!mIsOnline){
			DialogUtils.showNetWorkTrafficTips(PoiDetailActivity.this, new StartMoreRecomment());
		}else{
			showMoreRecomment();
		}
	}
	class StartMoreRecomment implements OnStartActivity{
		public void onStart(){
			showMoreRecomment();
		}
	}
	
	/**
	 * Checks the connection again, because the dialog callback can run after the first check.
	 * Without a connection it shows a toast and opens nothing.
	 */
	void showMoreRecomment(){
		boolean isOnline = NetClient.isNetworkConnected(BaiduTravelApp.getContext());
		if (!isOnline) {
			DialogUtils.showToast(getString(R.string.network_error));
			return;
		}else{
			WebViewActivity.start(this, mPoiDetailData.getData().place_url);
		}
	}
	
	/**
	 * Does nothing unless the record has a point. Otherwise it plans a driving route from
	 * LocationUtil's current position to the place.
	 */
	private void handleMapRouteClick(){
		if(mPoiDetailData != null && mPoiDetailData.getData() != null && mPoiDetailData.getData().point != null){
			
			double startLatitude = LocationUtil.getInstance().getLatitude();
			double startLongitude = LocationUtil.getInstance().getLongitude();
			LocalSceneInfo localSceneInfo = LocationUtil.getInstance().getLocaSceneInfo();
			String startName = "";
			if(localSceneInfo != null){
				startName =  localSceneInfo.Name;
			}
			// The destination is passed as point.y then point.x, the same order used for the
			// distance label.
			MapUtils
				.directions(this, startLatitude, startLongitude, startName, mPoiDetailData
					.getData().point.y, mPoiDetailData.getData().point.x, mPoiDetailData
					.getData().name, DirectionMode.driving.ordinal(), mIsChina);
		}
	}
	private void toRemarkList(){
		if(mPoiDetailData == null || mPoiDetailData.getData() == null){
			return;
		}
		if(!DialogUtils.checkNetWorkWithToast()){
			return;
		}
		StartRemarkList onStart = new StartRemarkList();
		if (mIsOnline) {
			onStart.onStart();
		} else {
			DialogUtils.showNetWorkTrafficTips(PoiDetailActivity.this, onStart);		
		}
		
	}
	
	class StartRemarkList implements OnStartActivity{
		@Override
		public void onStart() {
			
		}		
	}
	
	/**
	 * Stops when there is no record or no network. A user who is not logged in is sent to the
	 * login page instead of the remark screen.
	 */
	private void toCreateRemark(){
		if(mPoiDetailData == null || mPoiDetailData.getData() == null){
			return;
		}
		if(!DialogUtils.checkNetWorkWithToast()){
			return;
		}
		
		if(!UserCenterManager.getInstance(this).isLogin()){
			UserCenterManager.getInstance(this).gotoLoginPage(this);
		}else{
			// Maps lbs_type to a remark type: 3 becomes "3", 1 becomes "2" and 4 becomes "4". Any
			// other type stops here.
			String type = "";
			if(mPoiDetailData.getData().lbs_type == 3){//3 hotel, 1 restaurant, 4 fun
				type = "3";
			} else if(mPoiDetailData.getData().lbs_type == 1){
				type = "2";
			} else if(mPoiDetailData.getData().lbs_type == 4){
				type = "4";
			} else{
				return;
			}			
			
			// Prefers poid, sent with id_type "0". puid is used only when poid is empty, and is
			// sent with id_type "1".
			String poid = "";
			String id_type = "";
			if(!TextUtils.isEmpty(mPoid)){
				poid = mPoid;
				id_type = "0"; 
			} else if(!TextUtils.isEmpty(mPuid)){
				poid = mPuid;
				id_type = "1"; 
			} else {
				return;				
			}
			
			SceneRemarkActivity.toActivityfromPoi(this, poid, mPoiDetailData.getData().name, type, id_type);
		}
		
	}
	
	/**
	 * With no connection it shows a toast. If mIsOnline is false, the traffic dialog runs first
	 * with StartMapActivity. Otherwise the marker map opens directly.
	 */
	public void gotoMap(){
		if(!NetClient.isNetworkConnected(getApplicationContext())) {
        	showToast(getString(R.string.network_error));
        } else if(!mIsOnline){
        	DialogUtils.showNetWorkTrafficTips(PoiDetailActivity.this, new StartMapActivity());
        }else{
        	showMap();
        }
	}
	
	/**
	 * Requires a record with a point. Like the route call, it passes point.y first and point.x
	 * second.
	 */
	void showMap(){
		if(mPoiDetailData != null && mPoiDetailData.getData() != null && mPoiDetailData.getData().point != null){	
			String name = mPoiDetailData.getData().name;
			double lat = mPoiDetailData.getData().point.x;
			MapUtils.showMarker(PoiDetailActivity.this, mPoiDetailData.getData().point.y, lat, name, mIsChina);
		}
	}
	
	/**
	 * Single Serializable bundle of launch values that onCreate reads under
	 * INTENT_DATA_PARAMETERS. Fields the constructors do not set keep their defaults: empty
	 * strings, isChina true and 0 for both dates.
	 */
	static public class Parameters implements Serializable {
		private static final long serialVersionUID = 1L;
		public String puid = "";
		public String poid = "";
		public String parentSid = "";
		public boolean isChina = true;
		public long checkin = 0L;
		public long checkout = 0L;
		
		public Parameters(String mPuid, String mPoid) {
			this.puid = mPuid;
			this.poid = mPoid;
		}

		public Parameters(String mPuid, String mPoid, String parentSid, boolean mIsChina) {
			this(mPuid, mPoid);
			this.parentSid = parentSid;
			isChina = mIsChina;
		}
		
		/**
		 * Overwrites every field, including the dates, and returns this so it can be chained after
		 * a constructor.
		 */
		public Parameters init(String mPuid, String mPoid, String parentSid, boolean mIsChina, long checkin, long checkout) {
			puid = mPuid;
			poid = mPoid;
			this.parentSid = parentSid;
			isChina = mIsChina;
			this.checkin = checkin;
			this.checkout = checkout;			
			return this;
		}
	}
	class StartMapActivity implements OnStartActivity{
		@Override
		public void onStart() {
			showMap();
		}	
	}
	/**
	 * Shows a dialog listing the numbers found in the phone text. Any exception is caught and no
	 * dialog is shown.
	 */
	public void makeCall(String connectInfo) {
		try {
			String[] phoneList = PickPhoneCallFragment.findPhoneNumbers(connectInfo);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// The "phone_dialog" tag check means repeated taps show at most one dialog.
			Fragment prev = getSupportFragmentManager().findFragmentByTag("phone_dialog");
			if (prev == null) {
				ft.addToBackStack(null);
				DialogFragment df = PickPhoneCallFragment.newInstance(phoneList);
				df.show(ft, "phone_dialog");
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 * Retry from the failure tip. It shows the no-network tip again while there is no connection.
	 * Otherwise it shows loading and repeats only the detail request.
	 */
	@Override
	public void reLoad() {
		if(mFriendlyTipsLayout != null){
			//判断网络是否连接状态
			if (!NetworkUtils.isNetworkConnected(this, true)) {
				mFriendlyTipsLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE, true);
			} else {
				showLoading(true);
				requestData();
			}
		}
	}
	
	/**
	 * Maps scroll offset to title-bar alpha. For example, with a header of 300 and a bar of 50,
	 * offsets up to 250 give 0, offsets of 300 or more give 1, and 275 gives (275 + 50 - 300) / 50
	 * = 0.5.
	 */
	private void animationNameBarView(int _scrollY){
		float currentAlpha;
		if(_scrollY <= (mHeadHeight - mBarHeight)){
			currentAlpha = 0;
		}else if(_scrollY >= mHeadHeight){
			currentAlpha = 1.0f;
		}else{
			currentAlpha = (_scrollY + mBarHeight - mHeadHeight) / (float)mBarHeight;
		}
		
		// Updates only when the alpha changed or the bar is still GONE, so scrolling inside a
		// constant range does not keep resetting the views.
		if(mBuleTitleBar != null && (ViewHelper.getAlpha(mBuleTitleBar) != currentAlpha || mBuleTitleBar.getVisibility() == View.GONE)){
			ViewHelper.setAlpha(mBuleTitleBar,currentAlpha);
			ViewHelper.setAlpha(mTitle, currentAlpha);
			// Any visible alpha shows the bar and title and clears the buttons' selected state.
			// Alpha 0 reverses all of this, matching the state initializeView sets.
			if(currentAlpha > 0){
				mBuleTitleBar.setVisibility(View.VISIBLE);
				mBtnBack.setSelected(false);
				mBtnMap.setSelected(false);
				mTitle.setVisibility(View.VISIBLE);
			}else{
				mBuleTitleBar.setVisibility(View.GONE);
				mBtnBack.setSelected(true);
				mBtnMap.setSelected(true);
				mTitle.setVisibility(View.GONE);
			}
		}
	}

	
	/**
	 * x,y得到的是滑动的偏移量，oldx、oldy是原始的位置，其实可以不用者两个参数
	 * */
	@Override
	public void onScrollChange(int _x, int _y, int _oldx, int _oldy) {
		// Only the vertical offset drives the fade.
		animationNameBarView(_y);
	}

	@Override
	public void onScrollEnd() {
		
	}

	@Override
	public void onScrollStart() {
		
	}
	
	/**
	 * Converts a resource array into plain resource ids. Entries that are not resources become 0.
	 */
	private int[] getIconResources(int id){
		final TypedArray types = this.getResources().obtainTypedArray(id);
		final int[] ids = new int[types.length()];
		for (int i=0; i<types.length(); i++) {
			ids[i] = types.getResourceId(i, 0);
		}
		// The TypedArray is recycled after the ids are copied, so the returned array does not
		// depend on it.
		types.recycle();
		return ids;
	}
}
