/*
 * Shows a title and a body text, passed as intent extras, on a simple page with a back button.
 * start() packs the two strings, and onCreate fills the views.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.util.StringUtils;

public class TextDetailActivity extends BaseActivity{

	public static void start(Context context, String title, String content) {
		
		// A null context makes start a no-op.
		if (context == null) {
			return;
		}
		Intent intent = new Intent();
		intent = intent.setClass(context, TextDetailActivity.class);
		intent.putExtra("title",title); 
		intent.putExtra("content",content);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All the view setup below runs only when setupContentView returns true.
		if (setupContentView(R.layout.text_detail_activity)) {
			Intent intent = getIntent();
			final String title = intent.getStringExtra("title");
			final String content = intent.getStringExtra("content");
			findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
			// An empty title, as judged by StringUtils, leaves the layout's own text in place; the
			// content view below follows the same rule.
			if(!StringUtils.isEmpty(title))
			{			
				((TextView)findViewById(R.id.title)).setText(title);
			}
			if(!StringUtils.isEmpty(content))
			{
				((TextView)findViewById(R.id.content)).setText(content);
			}
		}
	}

}
