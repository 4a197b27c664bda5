/*
 * Opens a confirmation dialog for creating a home-screen shortcut as soon as it is created. The
 * dialog's confirm, cancel and back-key actions go to ShortcutConfirmListener,
 * ShortcutCancelListener and ShortcutDismissListener. createShortcut is static and broadcasts a
 * launcher request for an icon that starts SplashActivity. finishOk ends the activity with
 * RESULT_OK.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.travel.R;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.DialogUtils;

public class ShortcutActivity extends Activity {

	private Handler handler = new ShortcutHandler(this);

	/**
	 * 显示对话框
	 */
	final void showCreateDialog() {
		AlertDialog dialog = DialogUtils.getQueryDialog(this, getString(R.string.alert_create_shortcut),
					new ShortcutConfirmListener(this),
					new ShortcutCancelListener(this));
		// A cancel by the back key or a touch outside the dialog goes to ShortcutDismissListener,
		// not to either button's listener.
		dialog.setOnCancelListener(new ShortcutDismissListener(this));
		dialog.show();
	}
	
	/**
	 * 创建快捷方式
	 * @param context
	 */
	public static void createShortcut(Context context) {
		// MAIN action plus LAUNCHER category make the shortcut start SplashActivity the same way
		// the app's launcher entry does.
		Intent shortCutIntent = new Intent();

		shortCutIntent.setComponent(new ComponentName(context.getPackageName(), SplashActivity.class.getName()));
		shortCutIntent.setAction(Intent.ACTION_MAIN);
		shortCutIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        Intent.ShortcutIconResource iconResource =
            Intent.ShortcutIconResource.fromContext(context, R.drawable.icon);

		// The install request is a broadcast to the launcher; "duplicate" false asks it not to add
		// a second icon, and the name comes from the app's label resource.
		Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra("duplicate", false);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(context.getApplicationInfo().labelRes));
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        
        context.sendBroadcast(intent);
	}
	
	/**
	 * 处理确认
	 */
	final void finishOk() {
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		showCreateDialog();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();

		ActivityStats.onActivityDestroy(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

		ActivityStats.onActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		ActivityStats.onActivityStop(this);
	}
}
