/*
 * Back and submit share onClick: back finishes, submit validates and sends. submit trims the text,
 * stops with a tip when it is empty, and otherwise builds an ACTION_SEND text intent whose subject
 * is the feedback title, a space and the version name.
 */
package com.baidu.travel.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.DialogUtils;

/**
 * 设置页中的"意见反馈"：用户写下意见后提交。
 * 程序中没有反馈的服务接口，提交时把意见（附版本号）交给系统的分享/邮件应用发出。
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private EditText mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When setupContentView fails, no views are looked up or wired.
		if (!setupContentView(R.layout.ui_gap_feedback)) {
			return;
		}
		mContent = (EditText) findViewById(R.id.content);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.submit:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		String text = mContent.getText().toString().trim();
		// 没写内容时提示输入
		if (TextUtils.isEmpty(text)) {
			DialogUtils.showToast(getString(R.string.feedback_tip));
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.settings_feedback) + " " + DeviceInfo.getVersionName());
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// The done toast and finish follow the chooser starting, not an actual send; if starting
		// it throws ActivityNotFoundException, the screen stays open with the fail toast.
		try {
			startActivity(Intent.createChooser(intent, getString(R.string.feedback_submit)));
			DialogUtils.showToast(getString(R.string.feedback_submit_done));
			finish();
		} catch (ActivityNotFoundException e) {
			DialogUtils.showToast(getString(R.string.feedback_submit_fail));
		}
	}
}
