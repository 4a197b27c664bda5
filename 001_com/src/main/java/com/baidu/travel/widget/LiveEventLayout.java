/*
 * Rotates a ViewSwitcher through a scene's events, or through its live comments when there are no
 * events and showEvents is false. showNextContent fills the switcher's hidden child from
 * eventModel at a given index. When the chosen list has more than one entry, scheduleSwitch posts
 * a delayed message to switchHandler that carries the following index. makeView builds the
 * switcher's children and gives each one click listeners that hold this layout.
 */
package com.baidu.travel.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.model.SceneEventModel;
import com.baidu.travel.model.SceneEventModel.SceneEventItem;
import com.baidu.travel.model.SceneEventModel.SceneLiveItem;
import com.baidu.travel.ui.widget.CircularImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class LiveEventLayout extends RelativeLayout implements ViewSwitcher.ViewFactory {

	public final int layoutMode = 1;
	public final int maxLines = 5;
	
	/**
	 * Milliseconds scheduleSwitch waits before delivering the message for the next index.
	 */
	private final int switchDelay = 4000;
	ViewSwitcher switcher;
	String sceneTitle;
	private SceneEventModel eventModel;
	/**
	 * Index last passed to scheduleSwitch, after showNextContent has wrapped it to 0 if needed.
	 */
	private int currentIndex;
	private boolean showEvents = true;
	
	private DisplayImageOptions imageOptions;
	
	int eventIndex;
	
	public LiveEventLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Avatar options: a stub image while loading, exact scaling, corners rounded with radius
		// 6, and caching in memory and on disc. They are built before initView so they exist
		// before any content is shown.
		imageOptions = 
			new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.common_default_avatar_small)
			.imageScaleType(ImageScaleType.EXACTLY)
			.displayer(new RoundedBitmapDisplayer(6))
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .build();
		initView();
	}
	
	public LiveEventLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		imageOptions = 
			new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.common_default_avatar_small)
			.imageScaleType(ImageScaleType.EXACTLY)
			.displayer(new RoundedBitmapDisplayer(6))
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .build();
		initView();
	}
	
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// attachToRoot is true, so the inflated views are added under this layout and the returned
		// root is this layout itself.
		RelativeLayout view = (RelativeLayout)inflater.inflate(R.layout.widget_live_layout, this, true);
		switcher = (ViewSwitcher)view.findViewById(R.id.switcher);
		// setFactory calls makeView to create the switcher's children, so switcher must already be
		// assigned here.
		switcher.setFactory(this);
	}
	
	/**
	 * Writes into getNextView, the child that is not currently shown, and does not flip the
	 * switcher itself. Both sections are hidden first because the children are reused, so a view
	 * that last showed a live item would otherwise keep it. An index at or past the end wraps to
	 * 0: with 3 events, index 3 shows event 0.
	 */
	final void showNextContent(int index) {
		View view = switcher.getNextView();
		
		View eventLinear = view.findViewById(R.id.event_layout);
		View commendLinear = view.findViewById(R.id.commend_layout);
		
		eventLinear.setVisibility(View.GONE);
		commendLinear.setVisibility(View.GONE);
		
		// With no model, both sections stay hidden and nothing is scheduled, so the rotation
		// stops.
		if(eventModel == null){
			return;
		}
		
		if(eventModel.mEventList != null && eventModel.mEventList.size() > 0){
		
			if(index >= eventModel.mEventList.size()){
				index = 0;
			}
			
		
			TextView questionText = (TextView)view.findViewById(R.id.question_tv);
			TextView answerText = (TextView)view.findViewById(R.id.answer_tv);
			eventLinear.setVisibility(View.VISIBLE);
			commendLinear.setVisibility(View.GONE);
	
			SceneEventItem eventItem = eventModel.mEventList.get(index);
			questionText.setText(eventModel.mEventList.get(index).event_name);
			// The item rides on answer_tv's tag, where the listener attached in makeView can read
			// it.
			answerText.setTag(eventItem);
			if(eventModel.mEventList.size() > 1){
				scheduleSwitch(index);
			}
		}else if(showEvents || eventModel.mLive == null
				|| eventModel.mLive.mLiveList == null || eventModel.mLive.mLiveList.size() == 0){
			return;
		}else{
			ArrayList<SceneLiveItem> liveList = eventModel.mLive.mLiveList;
			if(index >= liveList.size()){
				index = 0;
			}
			SceneLiveItem item = liveList.get(index);
			// A null entry stops here with both sections hidden and no further switch scheduled.
			if(item == null){
				return;
			}
			
			eventLinear.setVisibility(View.GONE);
			commendLinear.setVisibility(View.VISIBLE);
			
			CircularImageView avatarImage = (CircularImageView)view.findViewById(R.id.user_iv);
			TextView placeText = (TextView)view.findViewById(R.id.place_tv);
			TextView commendText = (TextView)view.findViewById(R.id.commend_tv);
			
			commendLinear.setTag(item);
			
			// Without a user or an avatar URL, the default avatar is set directly, so a reused
			// view does not keep the previous user's picture.
			if(item.user != null && !StringUtils.isEmpty(item.user.avatar_pic)){
				ImageUtils.displayImage(item.user.avatar_pic, avatarImage,  imageOptions, 2);
			}else{
				avatarImage.setImageDrawable(getResources().getDrawable(R.drawable.common_default_avatar_small));
			}
			
			if(!StringUtils.isEmpty(item.sname)){
				placeText.setText(String.format(getResources().getString(R.string.live_commend_place), item.sname));
			}
			if(!StringUtils.isEmpty(item.content)){
				commendText.setText(item.content);
			}
			
			if(liveList.size() > 1){
				scheduleSwitch(index);
			}
			
		}
	}
	
	private Handler switchHandler = new SwitchHandler(this);
	
	/**
	 * Records the index and posts a message whose arg1 is the next index. For index 2 of 3 items,
	 * arg1 is 3, which showNextContent wraps back to 0 if it is passed that value.
	 */
	private void scheduleSwitch(int index) {
		currentIndex = index;
		Message msg = new Message();
		msg.arg1 = currentIndex + 1;
		switchHandler.sendMessageDelayed(msg, switchDelay);
	}
	
	/**
	 * Each child the switcher asks for gets its own listener instances, and all of them hold this
	 * layout.
	 */
	@Override
	public View makeView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.live_commend_item, switcher, false);
		TextView answerText = (TextView)view.findViewById(R.id.answer_tv);
		answerText.setOnClickListener(new AnswerClickListener(this));
		
		view.findViewById(R.id.commend_layout).setOnClickListener(new CommendClickListener(this));
		return view;
	}
}
