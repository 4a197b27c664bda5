/*
 * Runs a ticket order form. It reads close-loop info from whichever launch extra is present and
 * requests the form model; updateUi then builds the product, quantity, date, coupon and contact
 * sections from that model. Changing the quantity or picking a date calls toRequestPrice, which
 * posts the count, date and contact JSON, disables submit, and waits for the price listener to
 * store the returned amounts. onClickBtnSubmit validates the contact rows and posts an
 * order-create request. The create listener saves the order locally for logged-out users, then
 * either runs the wallet path (gotoPay, then jump) or opens the order detail screen. The three
 * data sources exist only when close-loop info exists, and onDestroy cancels and unregisters each
 * one.
 */
package com.baidu.travel.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.OrderInputCreateData;
import com.baidu.travel.data.OrderInputCreateData.OrderCreateModel;
import com.baidu.travel.data.OrderInputData;
import com.baidu.travel.data.OrderInputPriceData;
import com.baidu.travel.data.OrderPayData;
import com.baidu.travel.db.OrderContactDBHelper;
import com.baidu.travel.db.OrderDBHelper;
import com.baidu.travel.dialog.TicketBookDialog;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.CurrentCityMode.CurrentCityTicketItem;
import com.baidu.travel.model.Order;
import com.baidu.travel.model.OrderInputModel;
import com.baidu.travel.model.OrderInputPriceModel;
import com.baidu.travel.model.SpecialTicket;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.statistics.LvStatistics;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.TimeUtils;
import com.baidu.travel.wallet.WalletManager;
import com.baidu.travel.wallet.WalletManager.OnWalletPayResult;
import com.baidu.travel.widget.PromoEditText;
import com.baidu.travel.widget.calendar.CalendarDialog;
import com.baidu.travel.widget.contact.NativeUserDialog;
import com.baidu.travel.widget.contact.NativeUserDialog.OnSelectUserListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity itself handles the form-model request, the calendar dialog and the contact picker.
 * Price and create responses go to two separate listener fields, so each response type has its own
 * handler.
 */
public class OrderInputActivity extends BaseActivity implements
		OnClickListener, DataChangedListener, ReLoadListener, CalendarDialog.OnSelectCalendarListener , OnSelectUserListener{

	/**
	 * Set only when the activity is launched through startForCurrentCity. onClick falls back to it
	 * for the booking-notes dialog when info is null.
	 */
	private CurrentCityTicketItem mCurrentCityTicketItem;
	
	/**
	 * Intent extra keys shared by the two start methods and onCreate; changing one breaks the
	 * lookups in onCreate.
	 */
	private static final String KEYDATA = "info";
	private static final String KEYPROMOTION = "promotion";
	private static final String KEYCURRENTCITYDATA = "currentcityinfo";
	/**
	 * Fallback text for showCreateErrorDialog when the failed create response carries neither tips
	 * nor a message.
	 */
	private static final String ERROR_MESSAGE = "生成订单失败，请稍候重试";
	
	private SpecialTicket.TicketItemInfo info;
	/**
	 * Taken from whichever launch item is present. If both extras are present, the current-city
	 * item wins because onCreate reads it second. While null, no data source is created and the
	 * page never loads.
	 */
	SpecialTicket.CloseLoopInfo mCloseLoopInfo;
	private String promotion;
	
	FriendlyTipsLayout mTipsLayout;
	private OrderInputData mData;
	OrderInputPriceData mPriceData;
	OrderInputCreateData mCreateData;
	OrderContactDBHelper mContactDBHelper;
	OrderDBHelper mDBHelper;
	OrderPayData mOrderPayData;
	private LinearLayout mLayout;

	OrderInputModel.TicketInfo ticketInfos;
	private OrderInputModel.ClientInfo clientInfos;

	EditText numET;
	/**
	 * Whole currency units, computed as pay_amount / 100, and written to the saved Order as
	 * paid_amount.
	 */
	int sumPrice;
	/**
	 * Set to -1 when a price request fails, which makes onClickBtnSubmit refuse to submit. A later
	 * successful price response overwrites the -1.
	 */
	int sumFakePrice;
	private int payAmount; // 以分为单位
	private int totalAmount; // 以分为单位
	/**
	 * Seeds the local total in updateUi and is overwritten by calendar prices that parse as
	 * integers; later totals come from the price response instead.
	 */
	private int unitPrice;
	private String date; // 日期
	/**
	 * When true, there is one contact row per ticket and the quantity field is disabled. When
	 * false, there is a single row and the typed quantity is watched.
	 */
	private boolean isMuti; // 是否需要多个用户信息模板
	boolean isRedirectPay; // 是否跳转本地支付
	private boolean canVoucher; // 是否可以使用优惠券
	private boolean needId; // 是否需要输入证件信息
	private boolean needCalendar; // 是否需要calendar
	/**
	 * minNum falls back to 1 when the server minimum is not positive. The text watcher and the
	 * plus/minus buttons keep orderNum within [minNum, maxNum].
	 */
	int minNum = 1;
	int maxNum = 1;
	int orderNum = 1;

	/**
	 * The three list fields are replaced by the model's lists in updateUi and may become null. The
	 * first list adds fields only to the first row, the second adds fields to every row, and the
	 * first entry of the third drives the ID field.
	 */
	private ArrayList<OrderInputModel.ClientInfoExt> FristClitentInfoExts = new ArrayList<OrderInputModel.ClientInfoExt>();
	private ArrayList<OrderInputModel.ClientInfoExt> ALLClitentInfoExts = new ArrayList<OrderInputModel.ClientInfoExt>();
	private ArrayList<OrderInputModel.ClientInfoExt> CardMultiInfoExts = new ArrayList<OrderInputModel.ClientInfoExt>();
	/**
	 * Holds one Person per CardMultiInfoExts entry. It is handed to NativeUserDialog when a row's
	 * select icon is tapped.
	 */
	private List<OrderContactDBHelper.Person> mPersonList = new ArrayList<OrderContactDBHelper.Person>();

	/**
	 * Entry point for a ticket item. onCreate takes its close-loop info and onClick uses it for
	 * the booking-notes dialog.
	 */
	public static void start(Context context, SpecialTicket.TicketItemInfo info, String promotion) {
		Intent intent = new Intent();
		intent.setClass(context, OrderInputActivity.class);
		intent.putExtra(KEYDATA, info);
		intent.putExtra(KEYPROMOTION, promotion);
		context.startActivity(intent);
	}

	/**
	 * Entry point for a current-city ticket. It uses a different extra key so onCreate can tell
	 * the two launch paths apart.
	 */
	public static void startForCurrentCity(Context context, CurrentCityTicketItem info, String promotion) {
		Intent intent = new Intent();
		intent.setClass(context, OrderInputActivity.class);
		intent.putExtra(KEYCURRENTCITYDATA, info);
		intent.putExtra(KEYPROMOTION, promotion);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_input);
		
		if(getIntent().hasExtra(KEYDATA)){
			info = (SpecialTicket.TicketItemInfo) getIntent().getSerializableExtra(KEYDATA);
			mCloseLoopInfo = info.closeLoopInfo;
		}
		
		if(getIntent().hasExtra(KEYCURRENTCITYDATA)){
			mCurrentCityTicketItem = (CurrentCityTicketItem) getIntent().getSerializableExtra(KEYCURRENTCITYDATA);
			mCloseLoopInfo = mCurrentCityTicketItem.closeLoopInfo;
		}
		
		if(getIntent().hasExtra(KEYPROMOTION)){
			promotion = getIntent().getStringExtra(KEYPROMOTION);
		}
		mTipsLayout = (FriendlyTipsLayout) findViewById(R.id.layout_friendly_tips);
		mTipsLayout.setReloadListener(this);
		findViewById(R.id.ic_header_back).setOnClickListener(this);
		
		// Without close-loop info no request is made and every data-source field stays null. This
		// is why onDestroy null-checks each field.
		if(mCloseLoopInfo != null){
			mTipsLayout.showLoading(true);
			mContactDBHelper = new OrderContactDBHelper(this);
			mData = new OrderInputData(this, mCloseLoopInfo.partnerID,mCloseLoopInfo.scenicID,mCloseLoopInfo.ticketID,mCloseLoopInfo.bid);
			mData.registerDataChangedListener(this);
			// Only the form model is requested here. The first price request waits until the
			// quantity or date changes.
			mData.requestData();
			
			// Created and registered now but not requested. toRequestPrice initialises and posts
			// each request later.
			mPriceData = new OrderInputPriceData(this, mCloseLoopInfo.partnerID,mCloseLoopInfo.scenicID,mCloseLoopInfo.ticketID, mCloseLoopInfo.productID);
			mPriceData.registerDataChangedListener(mPriceDataChangedListener);
			
			mCreateData = new OrderInputCreateData(this);
			mCreateData.registerDataChangedListener(mCreateDataChangedListener);
			
			mDBHelper = OrderDBHelper.getInstance();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LvStatistics.getInstance().logSrc(this, "ticket_order_page");
	}
	
	/**
	 * Cancels in-flight tasks and unregisters each listener before the base class tears down, so
	 * late responses do not reach the views of a finished activity.
	 */
	@Override
	protected void onDestroy() {
		if(mData != null){
			mData.cancelCurrentTask();
			mData.unregisterDataChangedListener(this);
		}
		if(mPriceData != null){
			mPriceData.cancelCurrentTask();
			mPriceData.unregisterDataChangedListener(mPriceDataChangedListener);
		}
		if(mCreateData != null){
			mCreateData.cancelCurrentTask();
			mCreateData.unregisterDataChangedListener(mCreateDataChangedListener);
		}
		super.onDestroy();
	}
	
	/**
	 * Runs for every status and undoes what toRequestPrice did: it re-enables submit and hides the
	 * progress bar. onClickBtnSubmit treats a visible bar as a price still pending. Example:
	 * pay_amount 12345 gives sumPrice 123 (integer division drops the 45), while payAmount keeps
	 * 12345.
	 */
	private LvyouData.DataChangedListener mPriceDataChangedListener = new LvyouData.DataChangedListener() {
		
		@Override
		public void DataStatusChanged(RequestTask task, int status, int errno) {
			findViewById(R.id.btn_submit).setEnabled(true);
			findViewById(R.id.pb_progress).setVisibility(View.GONE);
			switch (status) {
			case LvyouData.DATA_SUCCESS:
				// 请求成功
				OrderInputPriceModel priceModel = mPriceData.getPriceModel();
				if (null != priceModel) {
					// 获得数据
					sumPrice = priceModel.pay_amount / 100;
					sumFakePrice = priceModel.total_amount / 100;
					payAmount = priceModel.pay_amount;
					totalAmount = priceModel.total_amount;
					setPriceView(sumPrice, sumFakePrice);
				}
				break;
			case LvyouData.DATA_NET_ERROR:
				// 请求失败
				sumFakePrice = -1;
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Hides the loading layer shown by onClickBtnSubmit, then either continues to payment or
	 * reports the failure.
	 */
	private LvyouData.DataChangedListener mCreateDataChangedListener = new LvyouData.DataChangedListener() {
		
		@Override
		public void DataStatusChanged(RequestTask task, int status, int errno) {
			mTipsLayout.showLoading(false);
			switch (status) {
			case LvyouData.DATA_SUCCESS:
				String orderID = mCreateData.getOrderID();
				String partnerID = mCloseLoopInfo.partnerID;
				String sign = mCreateData.getSign();
				
				final Order order = new Order();
				order.baidu_order_id = orderID;
				order.item_name = ticketInfos.getName();
				order.item_num = orderNum;
				// Creation time in whole seconds since the epoch, as text.
				order.create_time = String.valueOf(new Date().getTime()/1000);
				// Records whole units (sumPrice), not the hundredths that were sent in the create
				// request.
				order.paid_amount = sumPrice;
				order.partner_id = partnerID;
				order.sign = sign;
				// The order is kept locally only when the user is not logged in, and it is written
				// on a background thread so the UI thread does not wait for the database.
				if (mDBHelper!=null) {
					if (UserCenterManager.getInstance(OrderInputActivity.this).isLogin()) {
						//无需保存
					} else {
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							mDBHelper.saveOrder(order);
						}
					}).start();
					}
				}
				
				// isRedirectPay comes from redirect_type 2. Only that path stays open for payment;
				// the other path finishes right after opening the detail screen.
				if(isRedirectPay){
    				gotoPay(orderID, partnerID, sign);
				}else{
					OrderDetailActivity.start(OrderInputActivity.this, orderID, partnerID, sign, 1);
					finish();
				}
				break;
			case LvyouData.DATA_NET_ERROR:
				// 生成订单失败
				if(!TextUtils.isEmpty(task.getResponseTips())){
					showCreateErrorDialog(OrderInputActivity.this,task.getResponseTips());
				}else{
					showCreateErrorDialog(OrderInputActivity.this,task.getResponseMsg());
				}
				
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Builds a fresh OrderPayData on each call and registers its listener before posting. It sets
	 * the order id first because the request needs it. jump reads mOrderPayData again, so this
	 * field must hold the request that just succeeded.
	 */
	final void gotoPay(final String orderId, final String partnerId, final String sign){
		if(NetworkUtils.isNetworkConnected(OrderInputActivity.this, true)){
			mTipsLayout.showLoading(true,true);
			mOrderPayData = new OrderPayData(this);
			mOrderPayData.registerDataChangedListener(new DataChangedListener(){
				@Override
				public void DataStatusChanged(RequestTask task, int status, int errno) {
					mTipsLayout.showLoading(false);
					switch(status){
					case LvyouData.DATA_SUCCESS:
						if(mOrderPayData.getOrderPay() != null){
							jump(orderId, partnerId, sign);
						}else{
							DialogUtils.showToast("服务器开小差了~请稍候再试~");
						}
						break;
					case LvyouData.DATA_NET_ERROR:
						// The task null check and the shared fallback toast cover failures that
						// have no server message.
						if(task != null && !TextUtils.isEmpty(task.getResponseMsg())){
							DialogUtils.showToast(task.getResponseMsg());
						}else{
							DialogUtils.showToast("服务器开小差了~请稍候再试~");
						}
						break;
					}
						
				}
			});
			mOrderPayData.setOrder_id(orderId);
			mOrderPayData.requestData();
		}
	}
	
	/**
	 * Hands the cashier forms from the pay response to the wallet. Status 0 means success, 1 in
	 * progress, 2 cancelled and 3 failed; 0, 1 and 3 open the result screen. The finish() after
	 * the switch runs for every status, so the form closes whatever the outcome.
	 */
	final void jump(final String orderId, final String partnerId, final String sign){
		WalletManager.getInstance(this).payWithPolymer(this, new OnWalletPayResult() {
			@Override
			public void onPayResult(int status, String signData) {
				switch (status) {
				case 0:
					DialogUtils.showToast("支付成功");
					OrderResultActivity.startOrderResultActivity(OrderInputActivity.this, orderId, partnerId, sign, status);
					finish();
					break;
				case 1:
					DialogUtils.showToast("支付中，请前往我的订单中查看订单状态~");
					OrderResultActivity.startOrderResultActivity(OrderInputActivity.this, orderId, partnerId, sign, status);
					break;
				case 2:
					DialogUtils.showToast("支付取消");
					break;
				case 3:
					DialogUtils.showToast("支付失败");
					OrderResultActivity.startOrderResultActivity(OrderInputActivity.this, orderId, partnerId, sign, status);
					break;
				default:
					break;
				}
				finish();
			}
		}, mOrderPayData.getOrderPay().generateCashierForms());
	}
	
	/**
	 * Handles the form-model request made in onCreate and reLoad; the loading layer is hidden
	 * before either outcome is shown.
	 */
	@Override
	public void DataStatusChanged(RequestTask task, int status, int errno) {
		mTipsLayout.showLoading(false);
		switch (status) {
		case LvyouData.DATA_SUCCESS:
			// 获得数据
			updateUi(mData.getModel());
			break;
		case LvyouData.DATA_NET_ERROR:
			// 数据获取失败
			if (20485 == errno){
				mTipsLayout.showNetworkError(true);
			}else {
				mTipsLayout.showLoadFailed(true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新UI
	 */
	private void updateUi(OrderInputModel model) {
		if(model == null){
			mTipsLayout.showEmptyPage();
		}else{
			findViewById(R.id.tv_explain).setOnClickListener(this);
			// 设置优惠券标识内容
			TextView promotionTV = (TextView) findViewById(R.id.tv_promotion);
			if(TextUtils.isEmpty(promotion)){
				promotionTV.setVisibility(View.GONE);
			}else{
				promotionTV.setVisibility(View.VISIBLE);
				promotionTV.setText(promotion);
			}
		if(model != null){
			// 获取渠道数据
			isRedirectPay = (model.getRedirect_type() == 2) ? true: false;
			// 获取门票信息/产品信息
			ticketInfos = model.getTicketInfos();
			// 获取联系人信息
			clientInfos = model.getClientInfos();
			// 获取动态添加的联系人布局
			mLayout = (LinearLayout) findViewById(R.id.layout_people_list);
			if (ticketInfos != null) {
				if (!TextUtils.isEmpty(ticketInfos.getName())) {
					((TextView) findViewById(R.id.tv_product_name)).setText(ticketInfos.getName());
				}
				// 票数
				findViewById(R.id.btn_num_minus).setOnClickListener(this);
				// Minus starts disabled because the count begins at the minimum.
				findViewById(R.id.btn_num_minus).setEnabled(false);// 默认禁用减号
				findViewById(R.id.btn_num_plus).setOnClickListener(this);
				numET = (EditText) findViewById(R.id.et_num_input);
				
				// 日期
				needCalendar = (ticketInfos.getType() == 2) ? false: true;
				TextView calendarTV = (TextView) findViewById(R.id.tv_calendar);
				if (needCalendar) {
					calendarTV.setOnClickListener(this);
				} else {
					calendarTV.setCompoundDrawables(null, null, null, null);
					if (!TextUtils.isEmpty(ticketInfos.getCan_use_date())) {
						calendarTV.setText(ticketInfos.getCan_use_date());
					}
				}
				
				// 最小预订量
				minNum = ticketInfos.getMin_quantity() > 0 ? ticketInfos.getMin_quantity() : 1;
				orderNum = minNum;
				numET.setText(String.valueOf(minNum));
				// 单价
				unitPrice = ticketInfos.getPrice();
				TextView priceTV = (TextView) findViewById(R.id.tv_price);
				priceTV.setText(Html.fromHtml("单价 :<font color=#f55505>￥"+ unitPrice+ "</font> /人"));
				// 总价
				sumPrice = unitPrice * orderNum;
				payAmount = sumPrice * 100;
				setPriceView(sumPrice,0);
				
				// 最大预定量
				maxNum = ticketInfos.getMax_quantity();
				TextView numExplainTV = (TextView) findViewById(R.id.tv_num_explain);
				numExplainTV.setText("(本产品最少预定"+ minNum+ "张，最多"+ maxNum+ "张)");
				findViewById(R.id.btn_submit).setOnClickListener(this);
			}
			// 获取联系人信息
			if (clientInfos != null) {
				// A need_muti value of 1 switches to one contact row per ticket.
				isMuti = clientInfos.getNeed_muti() == 1;
				FristClitentInfoExts = clientInfos.getContact_ext();
				ALLClitentInfoExts = clientInfos.getNeed_ext();

				CardMultiInfoExts = clientInfos.getNeed_multiselect_ext();
				// A non-empty list turns on the ID section and fills mPersonList with one Person
				// per entry, carrying its title, placeholder and key.
				if (CardMultiInfoExts != null && CardMultiInfoExts.size() != 0) {
					needId = true;
					for (int i = 0; i < CardMultiInfoExts.size(); i++) {
						OrderInputModel.ClientInfoExt clientCardMultiInfoExt = CardMultiInfoExts.get(i);
						OrderContactDBHelper.Person person = new OrderContactDBHelper.Person(null,null,clientCardMultiInfoExt.getTitle(),clientCardMultiInfoExt.getPlaceholder(),clientCardMultiInfoExt.getKey());
						mPersonList.add(person);
					}
				}
				if (!isMuti) {
					// 不需要多人模板
					numET.setEnabled(true);
					TextWatcher textWatcher = new TextWatcher() {

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						}

						// Unparsable text shows the minimum toast and resets the field to minNum.
						// Out-of-range values are clamped, e.g. with max 5, typing 9 sets orderNum
						// 5. Each setText here re-enters this method with the corrected text
						// before the outer call finishes, and the buttons and price are refreshed
						// for the final count.
						@Override
						public void afterTextChanged(Editable s) {
							int number = minNum;
							try {
								number = Integer.valueOf(s.toString().trim());
							} catch (Exception e) {
								DialogUtils.showToast("本产品最少预定" + minNum + "张");
								numET.setText(String.valueOf(number));
							}
							if(number < minNum) {
								DialogUtils.showToast("本产品最少预定" + minNum+ "张");
								orderNum = minNum;
								numET.setText(String.valueOf(orderNum));
							} else if (number > maxNum) {
								DialogUtils.showToast("本产品最多预定" + maxNum + "张");
								orderNum = maxNum;
								numET.setText(String.valueOf(orderNum));
							} else {
								orderNum = number;
							}
							setBtnNumEnable(orderNum);
							toRequestPrice();
						}
					};
					numET.addTextChangedListener(textWatcher);
					// Single-contact mode uses one row with index 0.
					addClientView(0);
				} else {
					numET.setEnabled(false);
					// 需要多人
					for(int i = 1; i<= minNum; i++){
						addClientView(i);
					}
				}
			}

			// Any nonzero can_use_voucher shows the coupon field. The field is given the progress
			// bar and the price data source that the submit check relies on.
			canVoucher = (model.getCan_use_voucher() == 0) ? false : true;
			if (canVoucher) {
				findViewById(R.id.layout_coupon).setVisibility(View.VISIBLE);
				PromoEditText coupleET = (PromoEditText) findViewById(R.id.et_promo);
				ProgressBar progressBar = (ProgressBar) findViewById(R.id.pb_progress);
				coupleET.setProgressBar(progressBar);
				coupleET.setPriceData(mPriceData);
			}
			}
		}
	}

	/**
	 * 动态添加联系人信息
	 */
	private void addClientView(int index) {
		// 第一个人的联系信息
		if(mLayout.getChildCount() == 0){
			// Passing mLayout as the root attaches the row and returns mLayout itself. The lookups
			// below therefore search the list, which holds only this row, and the tag is set on
			// the list view.
			View mView = LinearLayout.inflate(this, R.layout.client_info_ext, mLayout);
			mView.setTag(index);
			
			View titleView = mView.findViewById(R.id.layout_title);
			View addUserView = mView.findViewById(R.id.iv_add);
			// The title and add-contact icon show only while PreferenceHelper.isFirstAddContact
			// holds. A successful submit calls setFirstAddContact.
			if(PreferenceHelper.isFirstAddContact()){
				titleView.setVisibility(View.VISIBLE);
				addUserView.setVisibility(View.VISIBLE);
				addUserView.setOnClickListener(this);
				addUserView.setTag(index);
			}else{
				titleView.setVisibility(View.GONE);
				addUserView.setVisibility(View.GONE);
			}
			
			// 填写用户数据
			OrderContactDBHelper.Person person = mContactDBHelper.getPerson();
			if(person != null){
				((EditText) mView.findViewById(R.id.et_user_name)).setText(person.name);
				((EditText) mView.findViewById(R.id.et_user_phone)).setText(person.phone);
			}
			
			// 额外信息
			LinearLayout mInfoLayout = (LinearLayout) mView.findViewById(R.id.info_ext);
			mInfoLayout.setVisibility(View.GONE);
			if (FristClitentInfoExts != null&& FristClitentInfoExts.size() != 0) {
				// 联系人额外信息
				int size = FristClitentInfoExts.size();
				for (int ext_index = 0; ext_index < size; ext_index++) {
					View view = LinearLayout.inflate(this,R.layout.client_info_item, null);
					OrderInputModel.ClientInfoExt clientInfoExt = FristClitentInfoExts.get(ext_index);
					EditText mEditText = (EditText) view.findViewById(R.id.et_item);
					
					TextView mTitleTV = (TextView) view.findViewById(R.id.tv_title);
					TextView mKeyTV = (TextView) view.findViewById(R.id.tv_key);
					
					mTitleTV.setText(clientInfoExt.getTitle());
					mKeyTV.setText(clientInfoExt.getKey());
					mEditText.setHint(clientInfoExt.getPlaceholder());
					
					// The tag offsets 10, 100 and 1000 separate the field groups on a row.
					// getClientsParam reads each field's key text, not its tag.
					view.setTag(ext_index + 10); // 联系人额外信息，起始值10
					mInfoLayout.addView(view);
					mInfoLayout.setVisibility(View.VISIBLE);
				}
			}
			// 所有人都额外输入
			if (ALLClitentInfoExts != null&& ALLClitentInfoExts.size() != 0) {
				for (int ext_index = 0; ext_index < ALLClitentInfoExts.size(); ext_index++) {
					View view = LinearLayout.inflate(this,R.layout.client_info_item, null);
					OrderInputModel.ClientInfoExt clientInfoExt = ALLClitentInfoExts.get(ext_index);
					
					EditText mEditText = (EditText) view.findViewById(R.id.et_item);
					TextView mTitleTV = (TextView) view.findViewById(R.id.tv_title);
					TextView mKeyTV = (TextView) view.findViewById(R.id.tv_key);
					
					mTitleTV.setText(clientInfoExt.getTitle());
					mEditText.setHint(clientInfoExt.getPlaceholder());
					mKeyTV.setText(clientInfoExt.getKey());
					
					view.setTag(ext_index + 100);// 第一个人，起始值100
					mInfoLayout.addView(view);
					mInfoLayout.setVisibility(View.VISIBLE);
				}
			}
			// 需要填写证件信息
			View idLayout = mView.findViewById(R.id.layout_id);
			idLayout.setVisibility(View.GONE);
			if (needId) {
				idLayout.setVisibility(View.VISIBLE);
			}
			// 填写证件号
			if (CardMultiInfoExts != null&& CardMultiInfoExts.size() != 0 
					&& CardMultiInfoExts.get(0) != null
					&& !TextUtils.isEmpty(CardMultiInfoExts.get(0).getTitle())
					&& !TextUtils.isEmpty(CardMultiInfoExts.get(0).getKey())
					&& !TextUtils.isEmpty(CardMultiInfoExts.get(0).getPlaceholder())) {
				
				View userExtMsgLayout = mView.findViewById(R.id.layout_user_ext_msg);
				userExtMsgLayout.setVisibility(View.VISIBLE);
				
				TextView userExtMsgTitleTV = (TextView) mView.findViewById(R.id.tv_user_ext_title);
				TextView userExtMsgKeyTV = (TextView) mView.findViewById(R.id.tv_user_ext_key);
				EditText userExtMsgET = (EditText) mView.findViewById(R.id.et_user_ext_value);
				
				userExtMsgTitleTV.setText(CardMultiInfoExts.get(0).getTitle());
				userExtMsgKeyTV.setText(CardMultiInfoExts.get(0).getKey());
				userExtMsgET.setHint(CardMultiInfoExts.get(0).getPlaceholder());

				ImageView selectUserIV = (ImageView) mView.findViewById(R.id.iv_select_user);
				selectUserIV.setVisibility(View.VISIBLE);
				selectUserIV.setOnClickListener(this);
				selectUserIV.setTag(index);
			}

		}else{
			// Later rows are inflated without a root and then added, so mView is the row itself.
			// Example: index 2 gets labels ending in "2".
			View mView = LinearLayout.inflate(this, R.layout.client_info_ext, null);
			mLayout.addView(mView);
			mView.setTag(index);
			
			((TextView) mView.findViewById(R.id.tv_user_title)).setText("出行人"+ index);
			View titleView = mView.findViewById(R.id.layout_title);
			View addUserView = mView.findViewById(R.id.iv_add);
			if(PreferenceHelper.isFirstAddContact()){
				titleView.setVisibility(View.VISIBLE);
				addUserView.setVisibility(View.VISIBLE);
				addUserView.setOnClickListener(this);
				addUserView.setTag(index);
			}else{
				titleView.setVisibility(View.GONE);
				addUserView.setVisibility(View.GONE);
			}
			
			((TextView) mView.findViewById(R.id.tv_phone)).setText("手机号"+ index);
			View idLayout = mView.findViewById(R.id.layout_id);
			idLayout.setVisibility(View.GONE);
			if (needId) {
				idLayout.setVisibility(View.VISIBLE);
			}
			if (CardMultiInfoExts != null
					&& CardMultiInfoExts.size() != 0
					&& CardMultiInfoExts.get(0) != null && !TextUtils.isEmpty(CardMultiInfoExts.get(0).getTitle())
					&& !TextUtils.isEmpty(CardMultiInfoExts.get(0).getKey())
					&& !TextUtils.isEmpty(CardMultiInfoExts.get(0).getPlaceholder())
					) {
				
				View userExtMsgLayout = mView.findViewById(R.id.layout_user_ext_msg);
				userExtMsgLayout.setVisibility(View.VISIBLE);
				
				TextView userExtMsgTitleTV = (TextView) mView.findViewById(R.id.tv_user_ext_title);
				TextView userExtMsgKeyTV = (TextView) mView.findViewById(R.id.tv_user_ext_key);
				EditText userExtMsgET = (EditText) mView.findViewById(R.id.et_user_ext_value);
				
				userExtMsgTitleTV.setText(CardMultiInfoExts.get(0).getTitle()+ index);
				userExtMsgKeyTV.setText(CardMultiInfoExts.get(0).getKey());
				userExtMsgET.setHint(CardMultiInfoExts.get(0).getPlaceholder());

				ImageView selectUserIV = (ImageView) mView.findViewById(R.id.iv_select_user);
				selectUserIV.setVisibility(View.VISIBLE);
				selectUserIV.setOnClickListener(this);
				selectUserIV.setTag(index);
			}

			// Later rows get only the every-person fields, not the first-contact fields.
			LinearLayout mInfoLayout = (LinearLayout) mView.findViewById(R.id.info_ext);
			mInfoLayout.setVisibility(View.GONE);
	
			if (ALLClitentInfoExts != null&& ALLClitentInfoExts.size() != 0) {

				for (int i = 0; i < ALLClitentInfoExts.size(); i++) {
					View view = LinearLayout.inflate(this,R.layout.client_info_item, null);
					OrderInputModel.ClientInfoExt clientInfoExt = ALLClitentInfoExts.get(i);

					EditText mEditText = (EditText) view.findViewById(R.id.et_item);
					TextView mTitleTV = (TextView) view.findViewById(R.id.tv_title);
					TextView mKeyTV = (TextView) view.findViewById(R.id.tv_key);
					mTitleTV.setText(clientInfoExt.getTitle()+ index);
					mEditText.setHint(clientInfoExt.getPlaceholder());
					mKeyTV.setText(clientInfoExt.getKey());
				
					view.setTag(i + 1000); // 不是第一个人
					mInfoLayout.addView(view);
					mInfoLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 重新计算订单价格
	 */
	final void toRequestPrice() {
		findViewById(R.id.btn_submit).setEnabled(false);
		findViewById(R.id.pb_progress).setVisibility(View.VISIBLE);
		mPriceData.initRequest(orderNum, date, getClientsParam());
		mPriceData.postRequest();
	}

	/**
	 * total.length() - 1 is the index of the currency sign. Example: 160 gives a text ending in
	 * "￥160"; the colour span covers "￥160", and the size span covers only the sign.
	 */
	final void setPriceView(int sumPrice,int fakeSumPrice) {
		// 总费用部分，从"￥"开始着色
		TextView totalPriceTV = (TextView) findViewById(R.id.tv_price_total);
		final String total = "订单总额：￥";
		SpannableString mTotal = new SpannableString(total + sumPrice);
		mTotal.setSpan(new ForegroundColorSpan(this.getResources().getColor(
				R.color.common_black)), total.length() - 1, mTotal.length(),
				SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
		mTotal.setSpan(new AbsoluteSizeSpan(this.getResources()
				.getDimensionPixelSize(R.dimen.normal_input_text_size)),
				total.length() - 1, total.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
		totalPriceTV.setText(mTotal);
		
		// 假费用
		TextView fakeTotalTV = (TextView) findViewById(R.id.tv_price_total_fake);
		// The struck-through original total shows only when it is positive and above the payable
		// total, e.g. 200 against 160. Otherwise the text is cleared.
		if (fakeSumPrice>0&&fakeSumPrice>sumPrice) {
			fakeTotalTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			fakeTotalTV.setText("￥" + fakeSumPrice);
		} else {
			fakeTotalTV.setText("");
		}

	}

	/**
	 * 重新联网获取信息
	 */

	@Override
	public void reLoad() {
		mTipsLayout.showLoading(true);
		mData.requestData();
	}

	/**
	 * Asks for confirmation when a date was picked for a dated ticket, or when the name or phone
	 * field has text; otherwise it closes at once.
	 */
	private void onClickBtnBack() {
		// 是否需要弹窗
		boolean isShowDialog = false;
		if (!TextUtils.isEmpty(((TextView) findViewById(R.id.tv_calendar))
				.getText())
				&& needCalendar) {
			isShowDialog = true;
		}
		if (!isShowDialog) {
			LinearLayout mPeopleLayout = (LinearLayout) findViewById(R.id.layout_people_list);
			for (int i = 0; i <= orderNum; i++) {
				if (mPeopleLayout.getChildAt(i) != null
						&& (!TextUtils.isEmpty(((EditText) findViewById(R.id.et_user_name))
								.getText()) || !TextUtils.isEmpty(((EditText) findViewById(R.id.et_user_phone))
								.getText()))) {
					isShowDialog = true;
					break;
				}
			}
		}
		if (isShowDialog) {
			showOrderLeaveDialog(this, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		onClickBtnBack();
	}

	/**
	 * 生成失败提示框
	 */
	final void showCreateErrorDialog(Context context,String meg) {
		if (TextUtils.isEmpty(meg)) {
			meg = ERROR_MESSAGE;
		}
		AlertDialog mPassDialog = new AlertDialog.Builder(context)
				.setTitle(R.string.common_alert_title)
				.setMessage(meg)
				.setNegativeButton(R.string.common_ok, null).create();
		mPassDialog.setCancelable(false);
		mPassDialog.show();

	}

	/**
	 * 跳出订单提示框
	 */
	private void showOrderLeaveDialog(Context context,
			DialogInterface.OnClickListener listener) {
		AlertDialog mPassDialog = new AlertDialog.Builder(context)
				.setTitle(R.string.common_alert_title)
				.setMessage("您的订单尚未提交，是否放弃该订单？")
				.setPositiveButton(R.string.common_ok, listener)
				.setNegativeButton(R.string.common_cancel, null).create();
		mPassDialog.setCancelable(false);
		mPassDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ic_header_back:
			// 返回
			StatisticsV5Helper.onEvent("make_order_page", "返回按键点击量");
			onClickBtnBack();
			break;
		case R.id.tv_explain:
			LvStatistics.getInstance().logSrc(this, "ticket_booking_information");
            // Builds a ticket item around info for the booking-notes dialog. Otherwise it falls
            // back to the current-city item, and it does nothing if neither is set.
            if (info != null) {
            	SpecialTicket ticket = new SpecialTicket();
                SpecialTicket.TicketItem item = new SpecialTicket.TicketItem();
                item.setOta(info);
                if(ticketInfos != null){
                	item.setTitle(ticketInfos.getName());
                }
                if (item != null) {

                    TicketBookDialog ticketBookDialog = new TicketBookDialog(this, item, null, true);
                    ticketBookDialog.show();
                }
            } else if (mCurrentCityTicketItem != null) {
				TicketBookDialog ticketBookDialog = new TicketBookDialog(this, null, mCurrentCityTicketItem, true);
				ticketBookDialog.show();
			}
			break;
		case R.id.tv_calendar:
			// 日期点击
			StatisticsV5Helper.onEvent("make_order_page", "日期点击量");
			// The calendar opens only when the model carries a price calendar; the pick comes back
			// through selectCalendar.
			if(ticketInfos != null && ticketInfos.getCalender_price() != null){
				new CalendarDialog(OrderInputActivity.this,R.style.common_dialog_general,ticketInfos.getCalender_price()).show();
			}
			break;
		case R.id.btn_num_minus:
			// 减号
			StatisticsV5Helper.onEvent("make_order_page", "票数-点击量");
			onClickBtnMinus();
			break;
		case R.id.btn_num_plus:
			// 加号
			StatisticsV5Helper.onEvent("make_order_page", "票数＋点击量");
			onClickBtnPlus();
			break;
		case R.id.btn_submit:
			// 提交订单
			StatisticsV5Helper.onEvent("make_order_page", "提交订单点击量");
			onClickBtnSubmit();
			break;
		case R.id.iv_add: // 添加联系人信息
            // The row index stored on the icon's tag is passed on. Adding gets a null list and
            // false; selecting gets mPersonList and true.
            new NativeUserDialog(this, R.style.common_dialog_general, null, (Integer) v.getTag(), false).show();
            break;
		case R.id.iv_select_user: // 选择已有的联系人信息
            new NativeUserDialog(this, R.style.common_dialog_general, mPersonList, (Integer) v.getTag(), true).show();
            break;
		default:
			break;
		}
	}

	/**
	 * 点击减号事件
	 */
	private void onClickBtnMinus() {
		if(orderNum > minNum){
			if(isMuti){
				// 多人模板，移除最后一个联系人
				LinearLayout mPeopleLayout = (LinearLayout) findViewById(R.id.layout_people_list);
				mPeopleLayout.removeViewAt(orderNum - 1);
			}
			orderNum--;
		}else if(orderNum == minNum){
			// 已达最小预订量时提示
			DialogUtils.showToast("本产品最少预定" + minNum + "张");
		}
		setBtnNumEnable(orderNum);
		numET.setText(String.valueOf(orderNum));
		toRequestPrice();
	}

	/**
	 * 点击加号事件
	 */
	private void onClickBtnPlus() {
		if (orderNum < maxNum) {
			orderNum++;
			// 多人
			if(isMuti){
			addClientView(orderNum);
			}
		}else if(orderNum == maxNum){
			DialogUtils.showToast("本产品最多预定" + maxNum + "张");
		}
		setBtnNumEnable(orderNum);
		numET.setText(String.valueOf(orderNum));
		toRequestPrice();
	}

	/**
	 * 点击 提交响应事件
	 */
	private void onClickBtnSubmit() {
		// 判断网络
		if (!NetClient.isNetworkConnected()) {
			DialogUtils.showToast(R.string.network_request_no_valid_network);
		}
		// 价格是否在请求中
		else if (findViewById(R.id.pb_progress).getVisibility() == View.VISIBLE) {
			DialogUtils.showToast("正在计算订单价格，请稍候");
		}
		// 时间是否填写
		else if (date == null && needCalendar) {
			DialogUtils.showToast("请选择游玩日期");
			((TextView) findViewById(R.id.tv_calendar)).setHintTextColor(0xffff0000);
		}
		// 判断 其他信息是否填写
		else {
			// 用户信息
			boolean checkState = true;
			final List<OrderContactDBHelper.Person> persons = new ArrayList<OrderContactDBHelper.Person>();
			// getChildAt returns null past the last row, so the extra iteration adds nothing. Rows
			// with bad input are still collected but are saved only if every row passes.
			for (int i = 0; i <= orderNum; i++) {
				OrderContactDBHelper.Person person = null;
				View childView = mLayout.getChildAt(i);
				if (childView != null) {
					person = new OrderContactDBHelper.Person();
					EditText nameET = (EditText) childView.findViewById(R.id.et_user_name);
					person.name = nameET.getText().toString().trim();
					if (TextUtils.isEmpty(person.name)) {
						nameET.setText("");
						nameET.setHintTextColor(0xffff0000);
						checkState = false;
					} else if (Pattern.compile(".*\\d+.*").matcher(person.name).matches()){
						checkState = false;
						DialogUtils.showToast("请输入真实姓名");
					}
					EditText phoneET = (EditText) childView.findViewById(R.id.et_user_phone);
					person.phone = phoneET.getText().toString().trim();

					if (TextUtils.isEmpty(person.phone)) {
						phoneET.setText("");
						phoneET.setHintTextColor(0xffff0000);
						checkState = false;
					} else if (!Pattern.compile("[0-9]*").matcher(person.phone).matches()){
						checkState = false;
						DialogUtils.showToast("手机号输入有误");
					}
					persons.add(person);
				}
			}
			// 优惠券判断
			PromoEditText coupleET = (PromoEditText) findViewById(R.id.et_promo);
			// Non-empty coupon text must have passed the field's own check. After that, a failed
			// price request (sumFakePrice -1) blocks submission before the contact result is used.
			if (!TextUtils.isEmpty(coupleET.getText())
					&& !coupleET.getIsCheckSuccess()) {
				DialogUtils.showToast("优惠券码输入有误，请重新输入");
			} else if (sumFakePrice == -1){
				DialogUtils.showToast("价格请求失败，请重试");
			} else if (checkState) {
				
				PreferenceHelper.setFirstAddContact();
				
				// 异步线程保存联系人
				new Thread(new Runnable(){
					@Override
					public void run() {
						for(OrderContactDBHelper.Person person : persons){
							mContactDBHelper.savePerson(person);
						}
					}
				}).start();
				
				// OrderCreateModel is an inner class, so it must be created through the
				// mCreateData instance.
				OrderCreateModel model = mCreateData.new OrderCreateModel();
				model.partner_id = mCloseLoopInfo.partnerID;
				model.scope_id = mCloseLoopInfo.scenicID;
				model.ticket_id = mCloseLoopInfo.ticketID;
				model.product_id = mCloseLoopInfo.productID;
				model.ticket_amount = String.valueOf(orderNum);
				model.client_info = getClientsParam();
				model.use_date = date;
				// Prices go back in hundredths. totalAmount is still 0 here if no price response
				// has arrived yet.
				model.pay_price = String.valueOf(payAmount);
				model.total_price = String.valueOf(totalAmount);
				
				model.scope_name = mCloseLoopInfo.place_name;
				model.bid = mCloseLoopInfo.bid;
				model.cuid = DeviceInfo.getIMEI();
				model.client_ver = DeviceInfo.getVersionName();
				model.vouchers_info = coupleET.getText().toString();
				model.bduss = UserCenterManager.getBduss(this);
				mCreateData.setRequestModel(model);
				mCreateData.postRequest();
				// The loading layer stays up until the create listener hides it.
				mTipsLayout.showLoading(true,true);
			}
		}

	}
	
	

	/**
	 * 按钮是否可用
	 */
	final void setBtnNumEnable(int n) {
		if (n <= minNum) {
			// 最小预定数量
			findViewById(R.id.btn_num_minus).setEnabled(false);
		} else {
			findViewById(R.id.btn_num_minus).setEnabled(true);
		}
		if (n >= maxNum) {
			// 最大预定数量
			findViewById(R.id.btn_num_plus).setEnabled(false);
		} else {
			findViewById(R.id.btn_num_plus).setEnabled(true);
		}
	}

	/**
	 * 点击日期后事件
	 */
	@Override
	public void selectCalendar(String year, String month, String day,String price) {
		if (!TextUtils.isEmpty(year) && !TextUtils.isEmpty(month)&& !TextUtils.isEmpty(day)) {
			date = year + "-" + TimeUtils.matchDate(Integer.valueOf(month))+ "-" + TimeUtils.matchDate(Integer.valueOf(day));
			((TextView) findViewById(R.id.tv_calendar)).setText(date);
		}
		if (!TextUtils.isEmpty(price)) {
			try {
				unitPrice = Integer.valueOf(price);
			} catch (Exception e) {
			}
			toRequestPrice();
		}
	}


	@Override
	public void selectUser(OrderContactDBHelper.Person person, int position) {
		LinearLayout mLayout = (LinearLayout) findViewById(R.id.layout_people_list);
		View mChild = null;
		String select_user = "";
		if(isMuti){
			mChild = mLayout.getChildAt(position-1);
			if(position > 1){
				select_user += position;
			}
		}else{
			mChild = mLayout.getChildAt(0);
		}
		if(mChild != null){
			if(TextUtils.isEmpty(person.title)){
				EditText mNameET = (EditText) mChild.findViewById(R.id.et_user_name);
				EditText mPhoneET = (EditText) mChild.findViewById(R.id.et_user_phone); 
				mNameET.setText(person.name);
				mPhoneET.setText(person.phone);
			}else{
				TextView titleTV = (TextView) mChild.findViewById(R.id.tv_user_ext_title);
				TextView key = (TextView) mChild.findViewById(R.id.tv_user_ext_key);
				EditText valueET = (EditText) mChild.findViewById(R.id.et_user_ext_value);
				titleTV.setText(person.title + select_user);
				key.setText(person.key);
				valueET.setHint(person.placeholder);
			}
		}
	}
	
	/**
	 * 获得格式化之后的订单信息
	 */
	private String getClientsParam(){
		JSONArray mArray = new JSONArray();
		try{
			for (int i = 0; i < orderNum; i++) {
				View childView = mLayout.getChildAt(i);
				LinearLayout idLayout = (LinearLayout) childView.findViewById(R.id.layout_id);
				LinearLayout infoLayout = (LinearLayout) childView.findViewById(R.id.info_ext);

				EditText mNameET = (EditText) childView.findViewById(R.id.et_user_name);
				EditText mPhoneET = (EditText) childView.findViewById(R.id.et_user_phone);
				EditText mIdET = (EditText) childView.findViewById(R.id.et_user_ext_value);
				TextView mIdkey = (TextView) childView.findViewById(R.id.tv_user_ext_key);

				JSONObject mObject = new JSONObject();
				mObject.put("name", mNameET.getText().toString());
				if (idLayout.getVisibility() == View.VISIBLE) {
					mObject.put(mIdkey.getText().toString(),mIdET.getText().toString());
				}
				mObject.put("phone", mPhoneET.getText().toString().replace(" ", ""));
				if (infoLayout.getVisibility() == View.VISIBLE) {
					int count = infoLayout.getChildCount();
					for (int j = 0; j < count; j++) {
						EditText mEditText = (EditText) infoLayout.getChildAt(j).findViewById(R.id.et_item);
						TextView mKeyTV = (TextView) infoLayout.getChildAt(j).findViewById(R.id.tv_key);
						mObject.put(mKeyTV.getText().toString(),mEditText.getText().toString());
					}
				}
				mArray.put(mObject);
				if (!isMuti) {
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mArray.toString();
	}
}
