/*
 * Shows server-pushed messages as a single rotating line and opens the screen that matches a
 * message when it is tapped. A call to requestData loads the list through MessageBarData, and
 * DataStatusChanged stores the result in msgList and starts a Handler loop. The loop shows one
 * message every four seconds and stores it as the view's tag, which onClick reads to choose a
 * target screen by message type. Most message types in the 100s and 200s are then removed locally
 * and reported through a delete post. The bar stays GONE whenever the list is null or empty, and
 * detaching cancels the data task and the loop.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.LocalTicketListActivity;
import com.baidu.travel.activity.MallWebViewActivity;
import com.baidu.travel.activity.PlanDetailActivity;
import com.baidu.travel.activity.PlanInfoEditActivity;
import com.baidu.travel.activity.SceneOrderActivity;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.activity.TravelAddRemarkListActivity;
import com.baidu.travel.activity.WebViewPromotionActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.MessageBarData;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.MessageBarModel;
import com.baidu.travel.model.MessageBarModel.MsgProtocal;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.plugin.gallery.GalleryCreateActivity;
import com.baidu.travel.ui.GuideRecommendSceneActivity;
import com.baidu.travel.ui.NoteDetailActivity;
import com.baidu.travel.ui.SceneRemarkActivity;
import com.baidu.travel.ui.WebViewActivity;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.LocationUtil;
import com.baidu.travel.util.LocationUtil.LocalSceneInfo;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageBarSwitcher extends TextSwitcher implements View.OnClickListener, ViewSwitcher.ViewFactory, DataChangedListener{

	/**
	 * Used to start every target activity and to build the child text views.
	 */
	private Context mContext;
	
	/**
	 * Shared by the handler loop, onClick, toDeleteMsg and startLoop; null or empty means the bar
	 * is hidden.
	 */
	List<MessageBarModel> msgList;
	/**
	 * Milliseconds each message stays on screen before the handler shows the next one.
	 */
	private final int TIME = 4000; 
	
	/**
	 * Set by requestData and only used to pick which of two click statistics events onClick logs.
	 */
	private boolean mIsLocal;	
	
	private MessageBarData mData;
	
	// Shows the message at index msg.what and schedules the next one while there is more than one
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msgList==null||msgList.size()<1)
				return;
			final int size = msgList.size();
			int what = msg.what;
			
			// msg.what is a list index; an index past the end wraps to 0, so with 3 messages the
			// posted index 3 shows message 0 again, and a -1 from startLoop does the same.
			if (what<0 || what>=msgList.size()) {
				what = 0;
			}
			// The tag is the model that onClick later reads, because clicks land on this switcher
			// itself.
			setTag(msgList.get(what));
			setText(msgList.get(what).message);
			if (size>1){
				// With a single message nothing is rescheduled and it stays shown; with more, the
				// next index is posted TIME ms later.
				mHandler.sendEmptyMessageDelayed(++what, TIME);
			}
		}
	};
	
	public MessageBarSwitcher(Context context) {
		this(context, null);
	}

	public MessageBarSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stays hidden until DataStatusChanged or showMessageBar has a non-empty list to show.
		setVisibility(View.GONE);
		
		mContext = context;
		
		mData = new MessageBarData(context);
		// Results reach DataStatusChanged through this registration; onDetachedFromWindow undoes
		// it.
		mData.registerDataChangedListener(this);
		
		initView();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancelling and unregistering on detach stops late results from touching a view that is
		// off screen.
		if (mData != null) {
			mData.cancelCurrentTask();
			mData.unregisterDataChangedListener(this);
		}
		// Drops pending handler messages so the rotation does not keep running after detach.
		stopLoop();
	}

	private void initView() {
		// Resources and animations come from the application context, not from the view's own
		// context.
		Context con = BaiduTravelApp.getContext();
		int padingLr = (int) con.getResources().getDimension(R.dimen.message_bar_padding_lr);
		setClickable(true);
		setPadding(padingLr, 0, padingLr, 0);
		setBackgroundResource(R.drawable.message_bar_bg);
		Animation in = AnimationUtils.loadAnimation(con, R.anim.slide_in_right);
		Animation out = AnimationUtils.loadAnimation(con, R.anim.slide_out_left);
        setInAnimation(in);
        setOutAnimation(out);
        // Must be set before any setText, since the switcher builds its two child views through
        // makeView.
        setFactory(this);
        // The switcher is its own click target, so onClick receives this view and reads its tag.
        setOnClickListener(this);
	}
	
	public void requestData(String sid, boolean isLocal) {
		mIsLocal = isLocal;
		if (mData != null) {
			mData.setmSid(sid);
			// A null message id marks this as a list request, which is the only kind
			// DataStatusChanged acts on.
			mData.setMsgId(null);
			mData.requestData();
		}
	}

	private void sendMsg(int what){
		// Clearing first keeps a single chain of delayed messages running, even when called
		// repeatedly.
		stopLoop();
		if (msgList==null||msgList.size()<1) {
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);
		if (mHandler != null)
			mHandler.sendEmptyMessage(what);
	}
	
	@Override
	public View makeView() {
		// Called by the ViewSwitcher once for each of its two children, which take turns showing
		// the text.
		TextView t = new TextView(mContext);
		t.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		t.setSingleLine(true);
		t.setEllipsize(TextUtils.TruncateAt.END);
        t.setGravity(Gravity.CENTER_VERTICAL);
        t.setTextSize(14);
        t.setTextColor(getResources().getColor(R.color.orange));
		t.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.notification), null, getResources().getDrawable(R.drawable.arrow_right_white), null);
		t.setCompoundDrawablePadding(10);
		return t;
	}
	
	@Override
	public void onClick(View view) {
		// Without a model in the tag (no message shown yet) the click does nothing.
		if (mContext==null||view==null||!(view.getTag() instanceof MessageBarModel))
			return;
		
		if (mIsLocal) {
			StatisticsHelper.onEvent("home_page", "软件内推送消息点击量（常居地）");
		} else {
			StatisticsHelper.onEvent("home_page", "软件内推送消息点击量（旅行中）");
		}
		
		MessageBarModel clickMsg = (MessageBarModel) view.getTag();		
		MsgProtocal ext = clickMsg.ext;
		String userId = UserCenterManager.getUserId(mContext);
		
		// Types 100 to 106 and 200 to 203 remove the message after navigating; the 900 types leave
		// it in the list.
		switch (clickMsg.type) {
		case 100:
		case 200:
			if (ext!=null && !TextUtils.isEmpty(ext.pl_id) && !TextUtils.isEmpty(userId)) {
				//计划日期/计划执行
				PlanDetailActivity.startPlanDetailActivity(mContext, ext.pl_id, userId);
				toDeleteMsg(clickMsg);
			}
			break;
		case 101:
			if (ext!=null && !TextUtils.isEmpty(ext.sid) && !TextUtils.isEmpty(ext.sname)) {
				//收到新点评
				SceneRemarkActivity.toNewActivity(mContext, ext.sid, ext.sname, ext.layer+"", false);
				toDeleteMsg(clickMsg);
			}
			break;
		case 102:
			//跳转相册创建
			GalleryCreateActivity.gotoCreateActivity(mContext);
			toDeleteMsg(clickMsg);
			break;
		case 103:
		case 201:
			if (ext!=null && !TextUtils.isEmpty(ext.sid) && !TextUtils.isEmpty(ext.sname)) {
				//购票通知/收藏通知
				SceneOrderActivity.start(mContext, ext.sid, ext.sname, String.valueOf(ext.mapid));
				toDeleteMsg(clickMsg);
			}
			break;
		case 104:
			if (ext!=null && !TextUtils.isEmpty(ext.from_sname) && !TextUtils.isEmpty(ext.to_sname)) {
				try {
					//机票订单
					orderAirplan(ext.from_sname, ext.to_sname, ext.setout_time);
					toDeleteMsg(clickMsg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			break;
		case 105:
			if (ext!=null && !TextUtils.isEmpty(ext.from_sname) && !TextUtils.isEmpty(ext.to_sname)) {
				try {
					//携程火车票订单
					orderTrain(ext.from_sname, ext.to_sname, ext.setout_time);
					toDeleteMsg(clickMsg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			break;
		case 106:
			if (ext!=null) {
				// Only ext is checked here; pl_id is passed on even when empty.
				PlanInfoEditActivity.startActivity(mContext, ext.pl_id, false);
				toDeleteMsg(clickMsg);
			}
			break;
		case 202:
			if (ext!=null && !TextUtils.isEmpty(ext.sid) && !TextUtils.isEmpty(ext.sname)) {
				//景点门票列表
				orderTicket(ext.sid, ext.sname);
				toDeleteMsg(clickMsg);
			}
			break;
		case 203:
			if (ext!=null && !TextUtils.isEmpty(ext.sid)) {
				//行程安排提醒
				toSceneList(ext.sid);
				toDeleteMsg(clickMsg);
			}
			break;
		case 900:
			if (ext!=null && !TextUtils.isEmpty(ext.url) && HttpUtils.isHttp(ext.url)) {
				//普通浏览
				WebViewActivity.start(mContext, ext.url);
			}
			break;
		case 901:
			if (ext!=null && !TextUtils.isEmpty(ext.nid)) {
				//游记
				NoteDetailActivity.start(mContext, ext.nid);
			}
			break;
		case 902:
			if (ext!=null && !TextUtils.isEmpty(ext.sid) && !TextUtils.isEmpty(ext.sname)) {
				//景点详情
				SceneOverviewActivity.toNewActivity(mContext, ext.sid, ext.parent_sid, ext.sname, 14, ext.layer);
			}
			break;
		case 903:
			// Opens without reading ext, and the message is kept.
			TravelAddRemarkListActivity.start(mContext);
			break;
		case 904:
			if (ext!=null && !TextUtils.isEmpty(ext.url) && HttpUtils.isHttp(ext.url)) {
				WebViewPromotionActivity.start(mContext, ext.url);
			}
			break;
		case 905:
			//影集创建
			GalleryCreateActivity.gotoCreateActivity(mContext);
			break;
		case 906:
			//商城
			MallWebViewActivity.startActivity(mContext);
 			break;
		default:
			break;
		}
	}
	
	private void toDeleteMsg(MessageBarModel clickMsg) {
		// Nothing is reported or removed before a list has been loaded.
		if (mData==null || msgList==null)
			return;
		
		// With a non-null id set, DataStatusChanged ignores callbacks until the next requestData
		// clears it, so the delete post's result does not replace the local list.
		mData.setMsgId(clickMsg.message_id);
		mData.postRequest();
		
		// The pending tick keeps the index it was posted with; if that now lies past the end, the
		// handler wraps it to 0.
		msgList.remove(clickMsg);
		if (msgList.size()<1) {
			stopLoop();
			setVisibility(View.GONE);
		}
	}
	
	private void toSceneList(String sid){
		Intent intent = new Intent();
		intent.putExtra("sid", sid);
		intent.setClass(mContext, GuideRecommendSceneActivity.class);
		mContext.startActivity(intent);
	}
	
	private void orderTicket(String sid, String sname){
		// Without location info the ticket list gets coordinates 0, 0 and is told the user is not
		// at the scene.
		double longitude = 0;
		double latitude = 0;
		boolean at_sid = false;
		LocalSceneInfo sceneInfo = LocationUtil.getInstance().getLocaSceneInfo();
		if (sceneInfo!=null) {
			longitude = sceneInfo.Longitude;
			latitude = sceneInfo.Latitude;
			// True only when the user's located scene has the same id as the message's scene.
			at_sid = sceneInfo.Id.equals(sid);
		}
		LocalTicketListActivity.startLocalTicketListActivity(mContext, sname, sid, longitude, latitude, false, at_sid);
	}
	
	/**
	 * onClick removes the message only when this returns without throwing.
	 */
	private void orderAirplan(String from_sname, String to_sname, long setout_time) throws UnsupportedEncodingException {
		Date date = new Date(setout_time);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        StringBuilder urlSbAirPlain = new StringBuilder();
        urlSbAirPlain.append("http://flight.example/flight/h5redirect?v=1.0&type=1&client=android&app_from=lvyou&src_from=lvyou_main");
        
        WebViewActivity.start(getContext(), urlSbAirPlain.toString());
	}

	/**
	 * Like orderAirplan, this opens a fixed page in the in-app web view, and onClick removes the
	 * message only if it returns normally.
	 */
	private void orderTrain(String from_sname, String to_sname, long setout_time) throws UnsupportedEncodingException {
		Date date = new Date(setout_time);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        StringBuilder urlSbTrain = new StringBuilder();
        urlSbTrain.append("http://m.ctrip.com/webapp/train/?allianceid=YOUR_ALLIANCE_ID&sid=YOUR_SID&sourceid=YOUR_SOURCE_ID&popup=close&autoawaken=close&hiderecommapp=1");
        
		WebViewActivity.start(getContext(), urlSbTrain.toString());		
	}
	
	public void stopLoop(){
		// A null token removes every pending message and callback on this handler.
		if (mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
	}
	
	public void startLoop(){
		if (mHandler != null && msgList != null) {
			int index = 0;
			// Resumes at the message last shown; a message removed since then gives -1, which the
			// handler wraps to 0.
			if (getTag() instanceof MessageBarModel) {
				index = msgList.indexOf(getTag());
			}
			sendMsg(index);
		}
	}

	@Override
	public void DataStatusChanged(RequestTask request, int status, int arg) {
		// Only results of list requests (message id null) update the list.
		if (mData != null && mData.getMsgId() == null) {
			if (status == LvyouData.DATA_SUCCESS) {
				msgList = mData.getMsgList();
			} else {
				// Any failed status clears the list, so sendMsg hides the bar.
				msgList = null;
			}
			// Each new list restarts the rotation at its first message.
			sendMsg(0);
		}
	}

	public void showMessageBar() {
		// startLoop may hide the bar again through sendMsg when the loaded list is empty.
		setVisibility(View.VISIBLE);
		startLoop();
	}
	
	public void hideMessageBar() {
		setVisibility(View.GONE);
		stopLoop();
	}
	
}
