package com.baidu.travel.plugins.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.travel.plugin.lib.R;

/**
 * Shows a frameless two-button hint dialog. The left button always dismisses it, while the caller
 * supplies the right button's text and action. A title and content given to the constructor are
 * applied in init after the layout is inflated, and the setters change the views afterwards. The
 * static showToast helpers show plain short toasts.
 */
public class CommonHintDialog extends Dialog{
	private TextView titleText;
	private TextView contentText;
	private Button leftButton;
	private Button rightButton;
	
	private String mTitle = null;
	private String mContent = null;
	
	public CommonHintDialog(Context context) {
		super(context, R.style.ThemeDialogNoFrame);
		init();
	}
	
	public CommonHintDialog(Context context, String titleStr, String contentStr){
		super(context, R.style.ThemeDialogNoFrame);
		mTitle = titleStr;
		// These must be assigned before init runs, because init reads them.
		mContent = contentStr;
		init();
	}
	
	private void init(){
		setContentView(R.layout.dialog_common_hint);
		
		titleText = (TextView) findViewById(R.id.dialog_title);
		contentText = (TextView) findViewById(R.id.dialog_content);
		leftButton = (Button) findViewById(R.id.dialog_left_button);
		rightButton = (Button) findViewById(R.id.dialog_right_button);
		
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonHintDialog.this.dismiss();
			}
		});
		
		// A null title or content keeps whatever text the layout defines.
		if (mTitle!=null) {
			titleText.setText(mTitle);
		}
		
		if (mContent!=null) {
			contentText.setText(mContent);
		}
	}
	
	// 设置标题
	public void setTitleText(String title){
		if(titleText != null){
			titleText.setText(title);
		}
	}
	
	// 设置内容
	public void setContentText(String content){
		if(contentText != null){
			contentText.setText(content);
		}
	}
	
	// 设置右侧按钮文字
	public void setRightButtonText(String text){
		if(rightButton != null){
			rightButton.setText(text);
		}
	}
	
	/**
	 * Until this is called the right button has no listener, and tapping it does not dismiss the
	 * dialog. The passed listener must call dismiss itself if it should close.
	 */
	public void setRightButtonOnClickListener(View.OnClickListener listener){
		if(rightButton != null){
			rightButton.setOnClickListener(listener);
		}
	}
	
	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
