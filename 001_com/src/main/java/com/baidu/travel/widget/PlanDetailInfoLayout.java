/*
 * Builds a plan's header from a PlanDetail: a first row that pairs the day count with a date, then
 * up to four optional info items laid out two per row. setPlanDetail stores the plan and, when it
 * is non-null, calls refreshHeader, which removes every child and rebuilds from scratch.
 * refreshHeader keeps the date TextView in dateText, so setDateClickListener and setDateText act
 * only on the current row. A listener set before a refresh is not carried to the new TextView and
 * must be set again.
 */
package com.baidu.travel.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.util.DateUtils;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.model.PlanDetail;

import java.util.ArrayList;

public class PlanDetailInfoLayout extends LinearLayout{
	
	Context context;
	
	PlanDetail planDetail;

	public PlanDetailInfoLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	public PlanDetailInfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public PlanDetailInfoLayout(Context context) {
		super(context);
		this.context = context;
	}
	
	
	/**
	 * Colours the text from index labelLen + 1 to the end. The label is two characters plus four
	 * spaces, so for data "3000" the text is 10 characters long and the span covers indices 5 to
	 * 10: the last padding space and the whole value.
	 */
	private SpannableString buildLabelSpan(String data) {
		final int labelLen = 4;
		String label = "预算    ";
		final int color = 0xFFF55925;
		
		String text = label + data;
		SpannableString spans = new SpannableString(text);
		spans.setSpan(new ForegroundColorSpan(color), labelLen + 1, spans.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spans;
	}
	
	
	/**
	 * Keeps end (texts, as String or SpannableString) and start (icon ids) in step. Each item adds
	 * to both lists or to neither, so index i in one list matches index i in the other. Requires
	 * planDetail to be non-null.
	 */
	private void addInfoItems() {
		
		ArrayList<Object> end = new ArrayList<Object>(); 
		ArrayList<Integer> start = new ArrayList<Integer>(); 
		if (!StringUtils.isEmpty(planDetail.plan_cost)) {
			end.add(buildLabelSpan(planDetail.plan_cost));
			start.add(R.drawable.plandetails_icon_money);
		}
		if (!StringUtils.isEmpty(planDetail.trip_person_num)) {//人数
			int count = 0;
			try{
				// A non-numeric count leaves count at 0, and a count of 0 or less adds nothing to
				// either list.
				count = Integer.parseInt(planDetail.trip_person_num);
			}catch (NumberFormatException e) {
			}
			if (count > 0) {
				start.add(R.drawable.plandetails_icon_people);
				StringBuffer book = new StringBuffer("人数    ");
				book.append(count).append("人");
				// When both flags are set, the combined suffix is used; the single-flag branches
				// are checked only when that test fails.
				if(planDetail.is_taken_child == 1 && planDetail.is_taken_old == 1){
					book.append(" (带小孩|带老人)");
				}else if(planDetail.is_taken_child == 1){
					book.append(" (带小孩)");
				}else if(planDetail.is_taken_old == 1){
					book.append(" (带老人)");
				}
				end.add(book.toString());
			}
		}
		if (!StringUtils.isEmpty(planDetail.interest_content)) {//偏好
			end.add("偏好    " + planDetail.interest_content);
			start.add(R.drawable.plandetails_icon_love);
		}
		if (!StringUtils.isEmpty(planDetail.comfort_desc)) {//强度
			end.add("强度    " + planDetail.comfort_desc);
			start.add(R.drawable.plandetails_icon_strength);
		}
		
		
		// Steps by two, building one row per pair. With three items, row one holds items 0 and 1,
		// and row two holds item 2 alone.
		for (int i = 0; i < start.size(); i+=2) {
			View view = LayoutInflater.from(context).inflate(R.layout.linear_plan_detail_head_info, this, false);
			
			TextView text1 = (TextView) view.findViewById(R.id.text1);
			TextView text2 = (TextView) view.findViewById(R.id.text2);
			
			Drawable drawable = context.getResources().getDrawable(start.get(i));
			// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			
			text1.setCompoundDrawables(drawable, null, null, null);

			text1.setText((CharSequence) end.get(i));

			if(i + 1 < start.size()){
				Drawable drawable2 = context.getResources().getDrawable(start.get(i+1));
				// 这一步必须要做,否则不会显示.
				drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
				
				text2.setCompoundDrawables(drawable2, null, null, null);
				text2.setText((CharSequence) end.get(i+1));
			}else{
				// INVISIBLE rather than GONE keeps the empty half's space, so a lone item keeps
				// the same width as the columns above it.
				view.findViewById(R.id.linear_layout2).setVisibility(View.INVISIBLE);
			}
			
			this.addView(view);
		}
	}
	
	/**
	 * Type 4 plans are not editable here even when they belong to the current user. The same type
	 * switches the date row to a month in refreshHeader.
	 */
	private boolean canEditPlan() {
		return planDetail != null && planDetail.isMySelfPlan() && planDetail.type != 4;
	}
	
	/**
	 * Requires planDetail to be non-null. Removing all views first means repeated calls replace
	 * the header instead of stacking copies.
	 */
	public void refreshHeader() {
		this.removeAllViews();
		View view = LayoutInflater.from(context).inflate(R.layout.linear_plan_detail_head_info, this, false);
		
		TextView text1 = (TextView) view.findViewById(R.id.text1);
		TextView dateText = (TextView) view.findViewById(R.id.text2);;
		
		text1.setText("天数    " + planDetail.days + "天");
		
		String dateString = "立即设置";
		
		// Type 4 shows departure_month with a month suffix, and other types format start_time as
		// yyyy.MM.dd. Either value at 0 or below keeps the placeholder prompt.
		if(planDetail.type != 4){
			if(planDetail.start_time > 0){
				dateString = DateUtils.format(planDetail.start_time, "yyyy.MM.dd");
			}
		}else{
			if(planDetail.departure_month > 0){
				dateString = planDetail.departure_month+"月";
			}
		}
		
		Drawable drawable2 = context.getResources().getDrawable(R.drawable.plandetails_icon_date);
		// 这一步必须要做,否则不会显示.
		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
		
		Drawable drawable3 = context.getResources().getDrawable(R.drawable.common_ic_arrow_right_gray);
		// 这一步必须要做,否则不会显示.
		drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
		
		// The right arrow is added only when canEditPlan holds; the date icon is always on the
		// left.
		if (this.canEditPlan()) {
			dateText.setCompoundDrawables(drawable2, null, drawable3, null);
		} else {
			dateText.setCompoundDrawables(drawable2, null, null, null);
		}
		dateText.setText("日期    " + dateString);
		
		this.dateText = dateText;
		this.addView(view);
		
		this.addInfoItems();
		
	}
	/**
	 * Does nothing before the first refreshHeader, because dateText is still null then.
	 */
	public void setDateClickListener(OnClickListener listener) {
		if (this.dateText != null) {
			this.dateText.setOnClickListener(listener);
		}
	}
	
	private TextView dateText;
	
	public void setPlanDetail(PlanDetail planDetail) {
		this.planDetail = planDetail;
		if (this.planDetail != null) {
			refreshHeader();
		}
	}	
	
	/**
	 * Overrides the date row's text until the next refreshHeader rebuilds it. Does nothing before
	 * the first refresh.
	 */
	public void setDateText(String text) {
		if (dateText != null) {
			dateText.setText(text);
		}
	}
}
