/*
 * Shows a static article page whose appendix text, read from a string resource, is turned into a
 * tappable link. The back button goes through onBackPressed, and the UA recorder follows onStart,
 * onStop and onDestroy.
 */
package com.baidu.travel.ui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.util.UARecorderUtils;

public class ArticleActivity extends BaseActivity {

	private TextView mBtnAppendix;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (setupContentView(R.layout.article_page)) {

			findViewById(R.id.nav_menu_back).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});

			mBtnAppendix = (TextView) findViewById(R.id.btn_appendix);
			String str = getString(R.string.article_appendix_url);
			SpannableString sp = new SpannableString(str);
			// The span covers the whole string and uses the same text as its URL, so the visible
			// text is the link target.
			sp.setSpan(new URLSpan(str), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mBtnAppendix.setText(sp);
			// Without LinkMovementMethod the URLSpan would be drawn but taps would not open it.
			mBtnAppendix.setMovementMethod(LinkMovementMethod.getInstance());

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UARecorderUtils.destroyUARecorder(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		UARecorderUtils.startUARecorder(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		UARecorderUtils.stopUARecorder(this);
	}

}
