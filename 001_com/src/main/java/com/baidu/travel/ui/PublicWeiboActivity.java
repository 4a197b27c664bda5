/*
 * Holds the state for writing and publishing a status: the edit text prefilled with the album
 * title, the picture path from the intent, a progress dialog and a StatusPublisher. onCreate
 * builds the publisher only when the Weibo instance already has an access token, so adapter stays
 * null otherwise. The finish and back clicks, the request listener and the toast and input tasks
 * are separate classes that receive this activity. Both toasts go through runOnUiThread, so they
 * may be called from any thread.
 */
package com.baidu.travel.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;

import com.baidu.travel.R;
import com.baidu.travel.util.ActivityStats;
import com.socialshare.api.StatusPublisher;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.net.RequestListener;

public class PublicWeiboActivity extends BaseActivity {

	RequestListener requestListener = new PublicWeiboRequestListener(this);

	EditText weiboEdit;

	ProgressDialog progressDialog ;
	
	String picPath ;

	final void showSuccessToast() {
		runOnUiThread(new ShowSuccessTask(this));
	}

	final void showFailureToast() {
		runOnUiThread(new ShowFailureTask(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_weibo);
		picPath = getIntent().getStringExtra("picpath");
		String picAlbumTitle = getIntent().getStringExtra("picalbumtitle");
		weibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://trips.example");
		// Without an access token adapter is never assigned and stays null.
		if(weibo.accessToken != null){
			adapter = new StatusPublisher(weibo.accessToken);
		}

		weiboEdit = (EditText) findViewById(R.id.weibo_public_edit);
		if(picAlbumTitle != null){
			weiboEdit.setText(picAlbumTitle);
		}

		findViewById(R.id.weibo_finish).setOnClickListener(new FinishClickListener(this));
		findViewById(R.id.btn_back).setOnClickListener(new BackClickListener3(this));

		showInputDelayed();
	}
	
	StatusPublisher adapter;
	private Weibo weibo;

	private void showInputDelayed() {
		Handler handler = new Handler();
		// The Handler is created on the main thread here, so the input task runs there 300 ms
		// after onCreate.
		handler.postDelayed(new DelayedInputTask(this), 300);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStats.onDestroy(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		ActivityStats.onStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		ActivityStats.onStop(this);
	}
}
