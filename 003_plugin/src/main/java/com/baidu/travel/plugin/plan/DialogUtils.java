/*
 * Builds the plan plugin's toasts and alert dialogs. Toasts take one of two paths: the
 * context-free showToast overloads reuse one static Toast built from the context given to
 * setContext, while the overloads that take a Context inflate a fresh mytoast layout on every
 * call. The get*Dialog factories return created but unshown AlertDialogs for the caller to show,
 * and the show* methods build and show at once. checkNetWorkWithToast pairs a NetClient
 * connectivity check with a failure toast.
 */
package com.baidu.travel.plugin.plan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.travel.net.NetClient;

public class DialogUtils {

	public interface OnStartActivity {
		public abstract void onStart();
	}

	/**
	 * Set only by setContext and read only by the context-free showToast path; while it is null
	 * those calls return without showing anything.
	 */
	private static Context mContext = null;
	/**
	 * Created lazily on the first context-free showToast and then reused, so a new message
	 * replaces the text of the one on screen instead of stacking another toast.
	 */
	private static Toast mToast = null;
	private static TextView mToastText = null;

	public static void setContext(Context ctx) {
		mContext = ctx;
	}
	
	/**
	 * Has no effect until the shared toast exists; toasts built by the Context-taking overloads
	 * are not touched here.
	 */
	public synchronized static void dismissToast(){
		if(mToast != null){
			mToast.cancel();
		}
	}
	
	public static void showToast(String msg, boolean longDuration) {
		showToast(msg, longDuration, false);
	}
	
	
	/**
	 * setContext must have been called first, or this returns silently.
	 */
	public static void showToast(String msg, boolean longDuration, boolean turnToCenter) {
		if (mContext == null) {
			return;
		}
		// The layout is inflated and the Toast built only on the first call, so the toast stays
		// bound to the context set at that moment even if setContext is called again later.
		if(mToastText == null){
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.mytoast, null);
			mToast = new Toast(mContext);
			mToastText = (TextView) view.findViewById(R.id.txtToast);
			mToast.setView(view);
		}
		mToastText.setText(msg);
		// Gravity is set on every call because the toast is reused; without the else branch one
		// centered message would leave all later messages centered too.
		if(turnToCenter){
			mToast.setGravity(Gravity.CENTER, 0, 0);
		}else{
			// Bottom placement lifts the toast 100 pixels above the bottom edge.
			mToast.setGravity(Gravity.BOTTOM, 0, 100);
		}
		mToast.setDuration(longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		mToast.show();
	}
	
	/**
	 * A null context yields null and shows nothing; otherwise the shown toast is returned so the
	 * caller can cancel it.
	 */
	public static Toast showToast(Context context, String msg, boolean longDuration) {
		if (context == null) {
			return null;
		}
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.mytoast, null);
		TextView toastText = (TextView) view.findViewById(R.id.txtToast);
		toastText.setText(msg);
		
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.show();
		
		return toast;
	}
	
	/**
	 * Unlike showToast, neither getToast overload calls show(), so the caller must show the
	 * returned toast; this one resolves the string resource through TextView.setText(int).
	 */
	public static Toast getToast(Context context, int resid, boolean longDuration) {
		if (context == null) {
			return null;
		}
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.mytoast, null);
		TextView toastText = (TextView) view.findViewById(R.id.txtToast);
		toastText.setText(resid);
		
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		
		return toast;
	}
	
	public static Toast getToast(Context context, String msg, boolean longDuration) {
		if (context == null) {
			return null;
		}
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.mytoast, null);
		TextView toastText = (TextView) view.findViewById(R.id.txtToast);
		toastText.setText(msg);
		
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		
		return toast;
	}
	
	/**
	 * Resolves the resource to text first and then delegates, so the toast is always short.
	 */
	public static Toast showToast(Context context, int resid) {
		if (context == null) {
			return null;
		}
		
		String msg = context.getString(resid);
		return showToast(context, msg, false); 
	}
	
	public static Toast showToast(Context context, String msg) {
		return showToast(context, msg, false);
	}
	
	/**
	 * Does nothing unless the context is an Activity; runOnUiThread runs the toast at once when
	 * already on the UI thread and otherwise posts it there.
	 */
	public static void showToastOnUIThread(final int resId, final Context context) {
		if (context!=null && context instanceof Activity) {
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showToast(context, resId);
				}
			});
		}
	}
	
	/**
	 * Chains through the five-argument overload to the six-argument one, giving the app_name title
	 * and a cancelable dialog.
	 */
	public static AlertDialog getQueryDialog(Context context, String message,
			DialogInterface.OnClickListener oKHandler, DialogInterface.OnClickListener cancelHandler) {
		return getQueryDialog(context, message, oKHandler, cancelHandler, true);
	}
	
	public static AlertDialog getQueryDialog(Context context, int message,
			DialogInterface.OnClickListener oKHandler, DialogInterface.OnClickListener cancelHandler) {
		// The context must be non-null because the message id is resolved here before any dialog
		// is built.
		return getQueryDialog(context, context.getString(message), oKHandler, cancelHandler, true);
	}
	
	public static AlertDialog getQuerySaveDialog(Context context, String message,
			DialogInterface.OnClickListener saveHandler, DialogInterface.OnClickListener cancelHandler, DialogInterface.OnClickListener notSaveHandler) {
		// Offers three buttons: save as positive, cancel as negative and not-save as neutral.
		AlertDialog dialog = new AlertDialog.Builder(context).setPositiveButton(
				R.string.dlg_save, saveHandler).setNegativeButton(
						R.string.dlg_cancel, cancelHandler).setNeutralButton(R.string.dlg_notsave, notSaveHandler).setTitle(
								R.string.app_name).setMessage(message).create();
		dialog.setCancelable(true);
		return dialog;
	}
	
	public static AlertDialog getSaveQueryDialog(Context context, String message,
			DialogInterface.OnClickListener saveHandler, DialogInterface.OnClickListener cancelHandler, DialogInterface.OnCancelListener aCancelListener) {
		// Has no negative button, so cancelHandler sits on the neutral not-save button, and
		// back-key or outside cancellation goes to aCancelListener instead.
		AlertDialog dialog = new AlertDialog.Builder(context).setPositiveButton(
				R.string.dlg_save, saveHandler).setNeutralButton(R.string.dlg_notsave, cancelHandler).setTitle(
								R.string.app_name).setMessage(message).setCancelable(true).
								setOnCancelListener(aCancelListener).create();
		return dialog;
	}
	
	public static AlertDialog getQueryDialog(Context context, String message,
			DialogInterface.OnClickListener okHandler, DialogInterface.OnClickListener cancelHandler, boolean cancelable) {
		return getQueryDialog(context, context.getString(R.string.app_name), message, okHandler, cancelHandler, cancelable);
	}
	
	public static AlertDialog getQueryDialog(Context context, String title, String message,
			DialogInterface.OnClickListener okHandler, DialogInterface.OnClickListener cancelHandler, boolean cancelable) {
		// The cancel button is placed as the neutral button, not the negative one, the same as in
		// the other Holo light query dialogs below.
		AlertDialog dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
		.setPositiveButton(R.string.dlg_ok, okHandler)
		.setNeutralButton(R.string.dlg_cancel, cancelHandler).setTitle(title).setMessage(message).create();
		
		dialog.setCancelable(cancelable);
		return dialog;
	}
	
	public static AlertDialog getQueryDialog(Context context, String title, String message, String button1,
			DialogInterface.OnClickListener okHandler, String button2, DialogInterface.OnClickListener cancelHandler  , boolean cancelable) {
		AlertDialog dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
		.setPositiveButton(button1, okHandler)
		.setNeutralButton(button2, cancelHandler).setTitle(title).setMessage(message).create();
		
		dialog.setCancelable(cancelable);
		return dialog;
	}
	
	public static AlertDialog getIconQueryDialog(Context context, String message,
			int icon, DialogInterface.OnClickListener okHandler, DialogInterface.OnClickListener cancelHandler, boolean cancelable) {
		// The title is always the menu_delete string whatever the message, so this suits delete
		// confirmations; getIconQueryDialogEx takes the title as an argument instead.
		AlertDialog dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
		.setPositiveButton(R.string.dlg_ok, okHandler)
		.setNeutralButton(R.string.dlg_cancel, cancelHandler).setTitle(
				R.string.menu_delete).setMessage(message).setIcon(icon).create();
		dialog.setCancelable(cancelable);
		return dialog;
	}
	
	public static AlertDialog getIconQueryDialogEx(Context context, String title, String message,
			int icon, DialogInterface.OnClickListener okHandler, DialogInterface.OnClickListener cancelHandler, boolean cancelable) {
		AlertDialog dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
		.setPositiveButton(R.string.dlg_ok, okHandler)
		.setNeutralButton(R.string.dlg_cancel, cancelHandler).setTitle(
				title).setMessage(message).setIcon(icon).create();
		dialog.setCancelable(cancelable);
		return dialog;
	}
	
	/**
	 * button1 is a string resource id for the positive label; the neutral label stays dlg_cancel.
	 */
	public static AlertDialog getQueryDialog(Context context, String title, String message,
			int button1, DialogInterface.OnClickListener okHandler, DialogInterface.OnClickListener cancelHandler, boolean cancelable) {
		AlertDialog dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
		.setPositiveButton(button1, okHandler)
		.setNeutralButton(R.string.dlg_cancel, cancelHandler).setTitle(
				title).setMessage(message).create();
		dialog.setCancelable(cancelable);
		return dialog;
	}
	
	public static AlertDialog getMenuDialog(Context context, String title, String[] items, DialogInterface.OnClickListener listener) {
		// The listener's which argument is the index of the tapped entry in items; touching
		// outside the dialog cancels it.
		final AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).create();
		alertDialog.setCanceledOnTouchOutside(true);
		return alertDialog;
	}
	
	public static AlertDialog getNotifyDialog(Context context, String message) {
		// The empty listener gives the OK button nothing to do but the dialog's default dismissal.
		return getNotifyDialog(context, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
	}
	
    public static AlertDialog getNotifyDialog(Context context, String message,
    		DialogInterface.OnClickListener okHandler) {
    	AlertDialog dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
		.setPositiveButton(R.string.dlg_ok, okHandler)
				.setTitle(R.string.app_name).setMessage(message).create();
		return dialog;
    }
    
    public static AlertDialog getNetworkErrQueryDialog(Context context, String message,
			DialogInterface.OnClickListener okHandler, DialogInterface.OnClickListener cancelHandler) {
		// The positive button is labelled dlg_setting, so okHandler is expected to open the system
		// settings.
		AlertDialog dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
		.setPositiveButton(R.string.dlg_setting, okHandler)
		.setNeutralButton(R.string.dlg_cancel, cancelHandler).setTitle(
				R.string.app_name).setMessage(message).create();
		dialog.setCancelable(true);
		return dialog;
	}
	/**
	 * The first time (hasVisited false) it shows a dialog offering wireless settings; on later
	 * calls it only shows a short toast.
	 */
	public static void showNetworkErrorInfo(final Context context, boolean hasVisited) {
		if (!hasVisited) {
            getNetworkErrQueryDialog(context,
                    context.getString(R.string.dlg_networkerr_content),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog,int which) {
                            // The click handler casts context to Activity, so callers must pass an
                            // Activity for the settings button to work; request code 0 is what
                            // onActivityResult will receive.
                            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            ((Activity)context).startActivityForResult(intent, 0);
                        }
                    }, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog,int which) {
                        }
                    }).show();
        } else {
        	showToast(context,context.getString(R.string.networkerr_message), false);
        }
	}
	
	/**
	 * Both OK and a back-key cancel finish the activity, so the user cannot stay on a screen whose
	 * data failed to load.
	 */
	public static void showLoadingFailDialog(final Activity activity) {
		AlertDialog dialog = new AlertDialog.Builder(activity).setPositiveButton(R.string.dlg_ok,
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						activity.finish();
					}
				}).setTitle(R.string.app_name).setMessage(R.string.load_data_fail2).create();
		dialog.show();
	}
	
	/**
	 * 包含对网络的详细提示
	 */
	public static  void showNetWorkTrafficTipsForOfflineDownload(final Context context, final String msg,
			final OnClickListener okClickListener , final OnClickListener cancelClickListener) {
		// Shown at once; the dialog itself is not returned, so callers react only through the two
		// listeners.
		AlertDialog dialog = new AlertDialog.Builder(context)
		.setTitle(R.string.scene_overview_network_tips_title)
		.setMessage(msg)
		.setPositiveButton(R.string.dlg_ok,okClickListener)
		.setNegativeButton(R.string.dlg_cancel,cancelClickListener).create();
		dialog.show();
	}
	
	/**
	 * 离线包过期
	 */
	public static void showOfflinePackageOutDated(final Context context,
			final OnClickListener okClickListener , final OnClickListener cancelClickListener) {
		AlertDialog dialog = new AlertDialog.Builder(context)
		.setTitle(R.string.app_name)
		.setMessage(R.string.scene_package_isoutdated)
		.setPositiveButton(R.string.city_offline_update,okClickListener)
		.setNegativeButton(R.string.city_online,cancelClickListener).create();
		// Not cancelable, so the user must pick either the offline update or the online mode.
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * 检查网络并且给出提示 ，返回网络是否正常
	 */
	public static boolean checkNetWorkWithToast(Context ctx){
		// A null context returns false without checking the network or showing a toast.
		if(ctx == null){
			return false;
		}
		// The connectivity check does not use ctx; the context is needed only for the failure
		// toast.
		boolean isNetWorkOK = NetClient.isNetworkConnected();
		if(isNetWorkOK){
			return true;
		}else{
			showToast(ctx, R.string.scene_network_failure);
		}
		return false;
	}
	
}
