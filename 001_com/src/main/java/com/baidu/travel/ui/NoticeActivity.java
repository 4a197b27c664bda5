/*
 * Reads "title" and "text" from the intent and shows them as one notice item in the container.
 * When both are empty, the scroll view is hidden and the empty-page tip is shown instead.
 */
package com.baidu.travel.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;

/**
 * 当地页的通知（提醒）详情：显示传入的 "title" 和 "text"。
 * 版式沿用行程须知页（plan_notice_activity）。
 */
public class NoticeActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A false result from setupContentView stops setup here, before any view is looked up.
		if (!setupContentView(R.layout.plan_notice_activity)) {
			return;
		}
		String title = getIntent().getStringExtra("title");
		String text = getIntent().getStringExtra("text");

		findViewById(R.id.back_button).setOnClickListener(this);
		FriendlyTipsLayout tips = (FriendlyTipsLayout) findViewById(R.id.tipsLayout);
		// 没有内容时显示空页提示
		if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text)) {
			findViewById(R.id.scrollView).setVisibility(View.GONE);
			tips.showTip(FriendlyTipsLayout.TIP.TIP_EMPTY_PAGE);
			return;
		}
		// With content present, the tips layout is hidden so that only the notice shows.
		tips.setVisibility(View.GONE);

		LinearLayout container = (LinearLayout) findViewById(R.id.container_layout);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated against the container for its layout params, and added only after its texts are
		// set.
		View item = inflater.inflate(R.layout.ui_gap_notice_item, container, false);
		((TextView) item.findViewById(R.id.title)).setText(title);
		// Title "Closed" with text "Closed" shows the title alone; an empty title with some text
		// still shows the item, with a blank title.
		TextView content = (TextView) item.findViewById(R.id.content);
		// 入口传来的正文与标题相同时只显示一次
		if (TextUtils.isEmpty(text) || text.equals(title)) {
			content.setVisibility(View.GONE);
		} else {
			content.setText(text);
		}
		container.addView(item);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_button) {
			finish();
		}
	}
}
