/*
 * Builds a plan row from a list of up to five named stops, filling one label and one marker image
 * per stop, then wires up the connecting curves once layout is done. getView inflates the layout,
 * caches the children in fields and fills them from the list. It then registers a one-shot layout
 * listener. That listener sizes the LocalPlanBezierView background to the row's measured height
 * and hands it the markers and line layouts, so curve endpoints come from their final positions.
 * Each getView call overwrites the fields, so an instance tracks only the view it produced most
 * recently.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.model.HomeLocalListModel.ModListEntity;

public class LocalPlan {
	private LocalPlanBezier mLocalPlanBezier;
	private Context mContext;
	private TextView mText0;
	private TextView mText1;
	private TextView mText2;
	private TextView mText3;
	private TextView mText4;
	
	ImageView mImage0;
	ImageView mImage1;
	ImageView mImage2;
	ImageView mImage3;
	ImageView mImage4;
	
	RelativeLayout	mLayout1;
	RelativeLayout	mLayout2;
	
	LocalPlanBezierView mBezierContainer;
	private static Handler handler = null;

	public View getView(Context context,ModListEntity list){
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		
		View view = inflater.inflate(R.layout.local_plan_layout, null);
		// The root gets a fixed id, so every view produced here shares the same id.
		view.setId(R.id.local_plan);
		
		mText0 = (TextView)view.findViewById(R.id.txt_scene0);
		mText1 = (TextView)view.findViewById(R.id.txt_scene1);
		mText2 = (TextView)view.findViewById(R.id.txt_scene2);
		mText3 = (TextView)view.findViewById(R.id.txt_scene3);
		mText4 = (TextView)view.findViewById(R.id.txt_scene4);
		
		mImage0 = (ImageView)view.findViewById(R.id.img_scene0);
		mImage1 = (ImageView)view.findViewById(R.id.img_scene1);
		mImage2 = (ImageView)view.findViewById(R.id.img_scene2);
		mImage3 = (ImageView)view.findViewById(R.id.img_scene3);
		mImage4 = (ImageView)view.findViewById(R.id.img_scene4);
		
		mLayout1 = (RelativeLayout)view.findViewById(R.id.second_line_layout);
		mLayout2 = (RelativeLayout)view.findViewById(R.id.third_line_layout);
		
		mBezierContainer = (LocalPlanBezierView)view.findViewById(R.id.main_backgroud);
		// Clears the skip-drawing flag so the container's onDraw runs and the curves appear.
		mBezierContainer.setWillNotDraw(false);
		
		// A null entity, a null list or an empty list makes this return null instead of a view, so
		// callers must handle a missing row.
		if(list!=null&&list.list!=null&&list.list.size()>0){
			int count = list.list.size();
			
			// Only the first five entries are used and any extra entries are ignored. A stop with
			// an empty name keeps the layout's default visibility and image for its label and
			// marker.
			if(count>0&&!TextUtils.isEmpty(list.list.get(0).name)){
				mText0.setText(list.list.get(0).name);
				mText0.setVisibility(View.VISIBLE);
				mImage0.setImageResource(R.drawable.mainpage_position_icon_show);
			}
			
			// When is_cur equals 1, the marker switches to the "here" drawable, replacing the
			// "show" icon set just above. For example, a named entry with is_cur 1 ends up with
			// the here icon.
			if(count>0&&list.list.get(0)!=null&&list.list.get(0).is_cur==1){
				mImage0.setImageResource(R.drawable.mainpage_position_icon_here);
			}
			
			if(count>1&&!TextUtils.isEmpty(list.list.get(1).name)){
				mText1.setText(list.list.get(1).name);
				mText1.setVisibility(View.VISIBLE);
				mImage1.setImageResource(R.drawable.mainpage_position_icon_show);
			}
			
			if(count>1&&list.list.get(1)!=null&&list.list.get(1).is_cur==1){
				mImage1.setImageResource(R.drawable.mainpage_position_icon_here);
			}
			
			if(count>2&&!TextUtils.isEmpty(list.list.get(2).name)){
				mText2.setText(list.list.get(2).name);
				mText2.setVisibility(View.VISIBLE);
				mImage2.setImageResource(R.drawable.mainpage_position_icon_show);
			}
			
			if(count>2&&list.list.get(2)!=null&&list.list.get(2).is_cur==1){
				mImage2.setImageResource(R.drawable.mainpage_position_icon_here);
			}
			
			if(count>3&&!TextUtils.isEmpty(list.list.get(3).name)){
				mText3.setText(list.list.get(3).name);
				mText3.setVisibility(View.VISIBLE);
				mImage3.setImageResource(R.drawable.mainpage_position_icon_show);
			}
			
			if(count>3&&list.list.get(3)!=null&&list.list.get(3).is_cur==1){
				mImage3.setImageResource(R.drawable.mainpage_position_icon_here);
			}
			
			if(count>4&&!TextUtils.isEmpty(list.list.get(4).name)){
				mText4.setText(list.list.get(4).name);
				mText4.setVisibility(View.VISIBLE);
				mImage4.setImageResource(R.drawable.mainpage_position_icon_show);
			}
			
			if(count>4&&list.list.get(4)!=null&&list.list.get(4).is_cur==1){
				mImage4.setImageResource(R.drawable.mainpage_position_icon_here);
			}
			
			final View item = view;
			// Curve endpoints depend on child positions, which exist only after layout, so the
			// computation waits for a global layout pass.
			view.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							// The listener removes itself on its first call so the sizing runs
							// once. Android 4.1 (JELLY_BEAN) introduced
							// removeOnGlobalLayoutListener, so older releases use the older method
							// name.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								item.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							} else {
								 item.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							}

							ViewGroup.LayoutParams params = mBezierContainer.getLayoutParams();

							if (params != null) {
								// The background height follows the whole row's measured height.
								// It falls back to MATCH_PARENT when measurement gave zero.
								params.height = item.getMeasuredHeight() > 0 ? item
										.getMeasuredHeight() : ViewGroup.LayoutParams.MATCH_PARENT;
								mBezierContainer.setLayoutParams(params);
							}

							// Passes all five markers along with the second-line and third-line
							// containers. The containers' offsets let the curve view convert
							// nested marker positions into its own coordinates.
							mBezierContainer.setView(mImage0,mImage1,mImage2,mImage3,mImage4,mLayout1,mLayout2);
						}
					});
		}else{
			view = null;
		}
		
		return view;
	}
}
