/*
 * Shows the loading indicator and loads launchUrl, but only when the base activity has created
 * appView.
 */
package com.baidu.cordova;

import android.os.Bundle;

/**
 * 通用H5页面：打开 intent 中 "loadUrl" 指定的页面（相对路径取自离线包或 assets/www）
 */
public class CordovaWebActivity extends CordovaBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (appView != null) {
			showLoading();
			loadUrl(launchUrl);
		}
	}
}
