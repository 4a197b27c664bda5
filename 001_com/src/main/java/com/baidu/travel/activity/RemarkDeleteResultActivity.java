/*
 * Shows a short-lived result screen after a remark is deleted. start() puts the score and wealth
 * amounts into the intent, and onCreate reads them back, shows them only when both are nonzero,
 * and closes the screen by itself after 1.5 seconds.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.travel.R;

/**
 * 删除点评之后财富接口成功后弹出过度界面
 * 
 */
public class RemarkDeleteResultActivity extends BaseActivity {
	private static final String TAG = "RemarkDeleteResultActivity";
	private int mScore;
	private int mWealth;

	/**
	 * 启动删除过度界面
	 */
	public static void start(Context context, int score, int wealth) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, RemarkDeleteResultActivity.class);
		intent.putExtra("score", score);
		intent.putExtra("wealth", wealth);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mScore = getIntent().getIntExtra("score", 0);
		mWealth = getIntent().getIntExtra("wealth", 0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
		setContentView(R.layout.activity_remark_delete_result);

		View extraDataLayout = findViewById(R.id.extraDataLayout);
		TextView tvScore = (TextView) findViewById(R.id.score);
		TextView tvWCaili = (TextView) findViewById(R.id.wealth);
		// Missing extras read as 0, so the block is hidden whenever either amount is zero; one
		// nonzero amount on its own is never shown.
		if (mScore == 0 || mWealth == 0) {
			extraDataLayout.setVisibility(View.GONE);
		} else {
			tvScore.setText(Integer.toString(mScore));
			tvWCaili.setText(Integer.toString(mWealth));
			extraDataLayout.setVisibility(View.VISIBLE);
		}
		// The Handler is created on the main thread inside onCreate, so finish() later runs there,
		// 1500 ms after the screen is built, with no user action needed.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 1500L);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
