/*
 * Gathers static UI and network helpers: a shared image-loading option set, toasts inflated from
 * the mytoast layout, connectivity checks and confirmation dialogs. Two toast styles coexist.
 * getToast and the three-argument showToast build a new Toast on each call. The four-argument
 * showToast reuses one static Toast and text view, so a quick second call replaces the shown text
 * instead of queuing another toast. AutoLoadMoreListView uses isNetworkConnected and getToast from
 * here.
 */
package com.baidu.travel.plugins.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.travel.plugin.lib.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 系统的工具类
 */
public class CommonUtil {

	/**
	 * Created by the first call to the four-argument showToast, using that caller's context, and
	 * kept for all later calls.
	 */
	private static Toast mToast;
	private static TextView mToastText;
	
	private static DisplayImageOptions sOptions;
	
	public static DisplayImageOptions getDisplayImageOptions() {
		if (sOptions == null) {
			// Built once, then returned on every later call. One default cover drawable serves as
			// the stub, the failure image and the empty-URI image, and images are cached in memory
			// and on disc.
			sOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.img_default_cover)
					.showImageOnFail(R.drawable.img_default_cover)
					.showImageForEmptyUri(R.drawable.img_default_cover)
					.imageScaleType(ImageScaleType.EXACTLY)
					.cacheOnDisc(true)
					.cacheInMemory(true)
					.build();
		}
		return sOptions;
	}
	


	/**
	 * 获取一个完整内容的toast
	 * @param context
	 * @return
	 */
	public static Toast getToast(Context context, String message, boolean longTime) {
		Toast toast = null;
		// A null context gives null. The toast is only built, not shown, so the caller must call
		// show.
		if (context != null) {
			LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = factory.inflate(R.layout.mytoast, null);
			TextView textView = (TextView) view.findViewById(R.id.txtToast);
			textView.setText(message);
			toast = new Toast(context);
			toast.setView(view);
			toast.setDuration(longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		}
		return toast;
	}
	
	/**
	 * 网络是否连通
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
		boolean netWorkEnable = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null) {
			// An active network counts as usable if it is either connected or merely available.
			if (networkInfo.isConnected() || networkInfo.isAvailable()) {
				netWorkEnable = true;
			}
		} else {
			// 锁屏后部分手机获得不到NetworkInfo,需要用下面的判断
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// Fallback when there is no active network info. The result is true only when Wi-Fi is
			// enabled and its state is CONNECTED; mobile networks are not checked on this path.
			State wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			if(!wifiManager.isWifiEnabled() || !wifi.equals(State.CONNECTED)){
				netWorkEnable = false;
			}else{
				netWorkEnable = true;
			}
		}
		return netWorkEnable;
	}
	
	/**
	 * 网络是否连通，不连通时提示
	 * 
	 * @param context
	 * @return
	 */
	public static boolean checkNetWorkWithToast(Context context) {
		boolean netWorkEnable = false;
		if (isNetworkConnected(context)) {
			netWorkEnable = true;
		} else {
			// When offline, a short toast with the scene_network_failure text is shown before
			// returning false.
			CommonUtil.getToast(context, context.getString(R.string.scene_network_failure), false).show();
		}
		
		return netWorkEnable;
	}

	/**
	 * 获取一个确认对话框
	 * 
	 * @param aContext
	 *            调用的上下文
	 * @param aMessage
	 *            对话框的显示内容
	 * @param aOKHandler
	 *            按下OK按钮事件的处理程序
	 * @param aCancelHandler
	 *            按下Cancel按钮时间的处理程序
	 * @param aCancelable
	 *            是否可以点击返回键取消
	 * @return dialog 获取到的对话框
	 */
	public static AlertDialog getQueryDialog(Context aContext, String title,
			String aMessage, android.content.DialogInterface.OnClickListener aOKHandler,
			android.content.DialogInterface.OnClickListener aCancelHandler,
			boolean aCancelable) {
		// 创建对话框
		AlertDialog dialog = new AlertDialog.Builder(aContext)
				.setPositiveButton(R.string.dlg_ok, aOKHandler)
				.setNeutralButton(R.string.dlg_cancel, aCancelHandler).setTitle(title)
				.setMessage(aMessage).create();
		// The cancelable flag decides whether the back key can close the dialog. OK is the
		// positive button and Cancel is the neutral one.
		dialog.setCancelable(aCancelable);
		return dialog;
	}
	
	public static void showNetWorkTrafficTipsForOfflineDownload(Context context, String message,DialogInterface.OnClickListener okListener,DialogInterface.OnClickListener cancelListener){
		// Unlike getQueryDialog, this shows the dialog at once, with Cancel as the negative
		// button.
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(R.string.scene_overview_network_tips_title).setMessage(message).setPositiveButton(R.string.dlg_ok, okListener)
				.setNegativeButton(R.string.dlg_cancel, cancelListener).create();
		dialog.show();
	}
	
	/**
	 * 黑条提示
	 */
	public static Toast showToast(Context context, String message){
		// Delegates to the three-argument form, so each call creates and shows a new short toast
		// and returns it.
		return showToast(context, message, false);
	}
	
	/**
	 * 黑条提示
	 */
	public static void showToast(Context context, int resId){
		String str = context.getString(resId);
		showToast(context, str, false);
	}
	
	public static void showToast(Context context, String message, boolean longTime, boolean center) {
		// A null mToastText means neither view exists yet, so it also serves as the init flag for
		// mToast.
		if (mToastText == null) {
			LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = factory.inflate(R.layout.mytoast, null);
			mToast = new Toast(context);
			mToastText = (TextView) view.findViewById(R.id.txtToast);
			mToast.setView(view);
		}
		mToastText.setText(message);
		if (center) {
			mToast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			// Anchored at the bottom, with a 100-pixel offset upward.
			mToast.setGravity(Gravity.BOTTOM, 0, 100);
		}
		mToast.setDuration(longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		mToast.show();
	}
	
	/**
	 * 黑条提示
	 */
	public static Toast showToast(Context context, String message, boolean longTime) {
		// Like getToast but also shows the toast. It returns null without showing anything when
		// context is null.
		Toast toast = null;
		if (context != null) {
			LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = factory.inflate(R.layout.mytoast, null);
			TextView textView = (TextView) view.findViewById(R.id.txtToast);
			textView.setText(message);
			toast = new Toast(context);
			toast.setView(view);
			toast.setDuration(longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
			toast.show();
		}
		return toast;
	}

}
