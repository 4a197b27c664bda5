/*
 * Builds and shows the app's alert dialogs and toasts. Most getters only create an AlertDialog
 * from the given context, strings and listeners, and the caller shows it. The show methods display
 * the dialog themselves. The toast methods that take no context share one cached Toast built from
 * the context stored by setContext, so setContext must run first or they do nothing. The
 * context-taking toast methods build a fresh Toast on each call. The traffic-tip methods read and
 * write a preference so the user can turn off the mobile-data warning, and they run the caller's
 * action directly when no warning is due.
 */
package com.baidu.travel.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.model.RemoteConfigModel.WealthValue;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.anim.AnimationHelper;

public class DialogUtils {
	/**
	 * Context used only by the toast methods that take no context. It stays null until setContext
	 * is called, and while it is null those methods return without showing anything.
	 */
	private static Context mContext;
	/**
	 * Stores the context for later toasts. The cached toast view is built from whichever context
	 * is stored at the first such toast, and calling this again does not rebuild it.
	 */
	public static void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Confirm/cancel dialog with the reminder title that the back key can dismiss. It delegates
	 * through the five-argument overload, which supplies the title.
	 */
	public static AlertDialog getQueryDialog(Context context, String text,
			DialogInterface.OnClickListener dialogAction, DialogInterface.OnClickListener cancel) {
		
		return getQueryDialog(context, text, dialogAction, cancel, true);
	}

	/**
	 * Asks before a screen showing offline data loads online; confirm runs on the positive button.
	 */
	public static void showDialog(Activity activity, DialogInterface.OnClickListener confirm) {
		// A null cancel listener still leaves a cancel button that just closes the dialog.
		getQueryDialog(activity, R.string.note_load_online, confirm, null).show();
	}

	/**
	 * Same as the String variant but resolves the message from a string resource first. An unknown
	 * id makes getString throw.
	 */
	public static AlertDialog getQueryDialog(Context context, int textBindId,
			DialogInterface.OnClickListener dialogAction, DialogInterface.OnClickListener cancel) {

		return getQueryDialog(context, context.getString(textBindId), dialogAction, cancel, true);
	}

	/**
	 * Three-button dialog with confirm on the positive slot, cancel on the negative slot and save
	 * on the neutral slot. The caller shows it.
	 */
	public static AlertDialog getQuerySaveDialog(Context context, String text,
											 DialogInterface.OnClickListener dialogAction, DialogInterface.OnClickListener cancel, DialogInterface.OnClickListener save) {
		AlertDialog dialog = new AlertDialog.Builder(context)
			.setPositiveButton(R.string.makesure, dialogAction)
			.setNegativeButton(R.string.cancel, cancel)
			.setNeutralButton(R.string.save, save)
				.setTitle(R.string.remind)
				.setMessage(text)
				.create();
		// The back key dismisses the dialog without calling any button listener.
		dialog.setCancelable(true);
		return dialog;
	}

	/**
	 * Two-button variant without a cancel button. Leaving by back goes to the cancel listener
	 * instead, so that listener is the caller's only notice of a cancel.
	 */
	public static AlertDialog getSaveQueryDialog(Context context, String text,
											 DialogInterface.OnClickListener dialogAction, DialogInterface.OnClickListener save, DialogInterface.OnCancelListener cacle) {

		return new AlertDialog.Builder(context)
			.setPositiveButton(R.string.makesure, dialogAction)
			.setNeutralButton(R.string.save, save)
			.setTitle(R.string.remind)
			.setMessage(text)
			.setCancelable(true)
			.setOnCancelListener(cacle)
			.create();
	}

	/**
	 * Fills in the reminder title from resources and hands off to the overload that takes a title.
	 */
	public static AlertDialog getQueryDialog(Context context, String text,
			DialogInterface.OnClickListener dialogAction, DialogInterface.OnClickListener cancel, boolean cancelable) {
		return getQueryDialog(context, context.getString(R.string.remind), text, dialogAction, cancel, cancelable);
	}
	
	/**
	 * Core confirm/cancel builder reached by the shorter overloads. Cancel sits on the neutral
	 * slot, not the negative one, so its position follows the platform's neutral-button placement.
	 */
	public static AlertDialog getQueryDialog(Context context, String title,
			String text, DialogInterface.OnClickListener DialogAction, 
			DialogInterface.OnClickListener DialogCancel, boolean cancelable) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setPositiveButton(R.string.confirm, DialogAction)
				.setNeutralButton(R.string.cancel, DialogCancel)
				.setTitle(title)
				.setMessage(text)
				.create();
		// With cancelable false the back key does not dismiss, so the user must press a button.
		dialog.setCancelable(cancelable);
		return dialog;
	}
	
	/**
	 * Same layout with caller-supplied button labels instead of resource strings.
	 */
	public static AlertDialog getQueryDialog(Context context, String title,
						 String text, String bt1text, DialogInterface.OnClickListener DialogAction,
						 String bt2text, DialogInterface.OnClickListener DialogCancel, boolean cancelable) {
			AlertDialog dialog = new AlertDialog.Builder(context)
					.setPositiveButton(bt1text, DialogAction)
					.setNeutralButton(bt2text, DialogCancel)
					.setTitle(title)
					.setMessage(text)
					.create();
			dialog.setCancelable(cancelable);
			return dialog;
		}

	/**
	 * Icon variant with a fixed title resource. getIconQueryDialogEx below takes the title as a
	 * string instead.
	 */
	public static AlertDialog getIconQueryDialog(Context context, String text,
			int resIconId, DialogInterface.OnClickListener DialogAction,
			DialogInterface.OnClickListener DialogCancel, boolean cancelable) {
		
		AlertDialog dialog = new AlertDialog.Builder(context).setPositiveButton(R.string.confirm,
				DialogAction).setNeutralButton(R.string.cancel, DialogCancel)
				.setTitle(R.string.remind_icon).setMessage(text).setIcon(resIconId)
				.create();
		dialog.setCancelable(cancelable);
		return dialog;
	}
	
	public static AlertDialog getIconQueryDialogEx(Context context, String title,
			String text, int resIconId, DialogInterface.OnClickListener DialogAction,
			DialogInterface.OnClickListener DialogCancel, boolean cancelable) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setPositiveButton(R.string.confirm, DialogAction)
				.setNeutralButton(R.string.cancel, DialogCancel)
				.setTitle(title)
				.setMessage(text)
				.setIcon(resIconId)
				.create();
		dialog.setCancelable(cancelable);
		return dialog;
	}
	
	/**
	 * Variant whose positive label comes from a resource id while the cancel label stays fixed.
	 */
	public static AlertDialog getQueryDialog(Context context, String title,
			String text, int postiveText, DialogInterface.OnClickListener DialogAction,
			DialogInterface.OnClickListener DialogCancel, boolean cancelable) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setPositiveButton(postiveText, DialogAction)
				.setNeutralButton(R.string.cancel, DialogCancel)
				.setTitle(title)
				.setMessage(text)
				.create();
		dialog.setCancelable(cancelable);
		return dialog;
	}
	
	public static AlertDialog getExitDialog(Context context, DialogInterface.OnClickListener dialogAction){
		// Exit confirmation where the caller's listener runs on confirm and the cancel button only
		// logs a statistics event.
		return getQueryDialog(context, context.getString(R.string.net_func_exit), dialogAction, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Records the cancel choice under the others category. The label string is passed
				// as is to the statistics helper.
				StatisticsHelper.onEvent("V2_stat_others", "\u9000\u51fa\u63d0\u793a-\u53d6\u6d88");
			}
		});
	}
	
	/**
	 * List dialog where dialogAction receives the tapped item's index as which. Touching outside
	 * closes it.
	 */
	public static AlertDialog getMenuDialog(Context context, String title, String[] items, DialogInterface.OnClickListener dialogAction) {
		AlertDialog alertDialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setItems(items, dialogAction)
				.create();
		alertDialog.setCanceledOnTouchOutside(true);
		return alertDialog;
	}
	
	/**
	 * Inflates the score/wealth layout and builds one of two dialogs. When the preference check
	 * passes and isMobile is false, it has upload-now and later buttons plus the mall entry.
	 * Otherwise it has only the later button, with the mall entry hidden. Either dialog is shown
	 * and returned.
	 */
	public static AlertDialog showPicAlbumUploadDialog(Activity context, String title, WealthValue wealthValue, boolean isMobile, 
			DialogInterface.OnClickListener dialogAction, DialogInterface.OnClickListener negativeAction, DialogInterface.OnCancelListener onCancelListener){
		AlertDialog alertDialog = null;
		
		LayoutInflater inflaterDl = LayoutInflater.from(context);
		View layout = inflaterDl.inflate(R.layout.dialog_score_wealth, null);
		
		TextView tvMsg = (TextView) layout.findViewById(R.id.tv_upload_msg);
		View llScoreWealth = layout.findViewById(R.id.ll_score_wealth);
		TextView tvScore = (TextView) layout.findViewById(R.id.tv_socre_result);
		TextView tvWealth = (TextView) layout.findViewById(R.id.tv_wealth_result);
		TextView tvMallEntry = (TextView) layout.findViewById(R.id.tv_entry_mall);
		TextView tvFortuneDesc = (TextView) layout.findViewById(R.id.tv_mall_desc);
		
		// Both conditions are needed for the upload-now button. On mobile the user can only defer.
		if(PreferenceHelper.isShowedFortuneMallEntry(context) && !isMobile){
			alertDialog = new AlertDialog.Builder(context)
			.setPositiveButton(R.string.sava_upload_now, dialogAction)
			.setNeutralButton(R.string.sava_upload_later, negativeAction)
			.setOnCancelListener(onCancelListener)
			.create();
			
			// Writes the preference as soon as this branch is chosen, before the dialog is shown.
			PreferenceHelper.setShowedFortuneMallEntry(context);
			tvMallEntry.setVisibility(View.VISIBLE);
		}else{
			tvMallEntry.setVisibility(View.GONE);
			alertDialog = new AlertDialog.Builder(context)
			.setOnCancelListener(onCancelListener)
			.setNeutralButton(R.string.sava_upload_later, negativeAction)
			.create();
		}
		// setView comes after create on either branch, so both dialogs use the same inflated
		// layout.
		alertDialog.setView(layout);
		tvMsg.setText(title);
		
		// On mobile the score and wealth row is hidden and a description is shown instead.
		// Otherwise both numbers are animated.
		if(isMobile) {
			llScoreWealth.setVisibility(View.GONE);
			tvFortuneDesc.setVisibility(View.VISIBLE);
		} else {
			// default rewards when no wealth value is configured
			int score = 25;
			int wealth = 500;
			if(wealthValue != null) {
				score = wealthValue.score_change;
				wealth = wealthValue.wealth_change;
			}
			// Passes each value with 0 and 1000 to AnimationHelper. With no wealthValue these
			// values are 25 and 500.
			AnimationHelper.animateFlipNumber(tvScore, score, 0, 1000);
			AnimationHelper.animateFlipNumber(tvWealth, wealth, 0, 1000);
		}
		
		alertDialog.show();
		return alertDialog;
	}
	
	/**
	 * Multi-choice list. The checked array, if given, holds one flag per item and is updated by
	 * the dialog as boxes toggle. onCheckListener sees each toggle before confirm.
	 */
	public static AlertDialog getCheckableDialog(Context context, String title, String[] items, boolean[] checked, 
			DialogInterface.OnClickListener dialogAction, DialogInterface.OnMultiChoiceClickListener onCheckListener) {
		return new AlertDialog.Builder(context)
			.setTitle(title)
			.setMultiChoiceItems(items, checked, onCheckListener)
			.setPositiveButton(R.string.confirm, dialogAction)
			.create();
	}
	
	/**
	 * Confirm/cancel dialog with an extra checkbox in a custom view. The listener is attached
	 * before setChecked, so it fires once during setup when isChecked is true.
	 */
	public static AlertDialog getQueryDialogWithCheckItems(Context context, String title, String msg, 
			String checkboxTitle, boolean isChecked, 
			OnCheckedChangeListener checkedListener, final DialogInterface.OnClickListener dialogAction, DialogInterface.OnClickListener dialogCancel) {
		View view = View.inflate(context, R.layout.view_traffic_tips_dialog_checkbox_view, null);
		CheckBox cbView = (CheckBox) view.findViewById(R.id.dialog_check_box);
		if (checkedListener != null) {
			cbView.setOnCheckedChangeListener(checkedListener);
		}
		cbView.setText(checkboxTitle);
		cbView.setChecked(isChecked);
		
		return new AlertDialog.Builder(context)
		.setTitle(title)
		.setMessage(msg)
		.setView(view)
		.setPositiveButton(R.string.confirm, dialogAction)
		.setNegativeButton(R.string.cancel, dialogCancel)
		.create();
	}
	
	public static AlertDialog getNotifyDialog(Context context, String text){
		// No-op listener, so the single confirm button just closes the dialog.
		return getNotifyDialog(context, text, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
	}

	/**
	 * One-button notice with the reminder title. The caller shows it.
	 */
	public static AlertDialog getNotifyDialog(Context context, String text, DialogInterface.OnClickListener dialogAction){
		return new AlertDialog.Builder(context)
		.setPositiveButton(R.string.confirm, dialogAction)
		.setTitle(R.string.remind)
		.setMessage(text)
		.create();
	}
	
	/**
	 * Network-error prompt used by showNetworkErrorInfo, whose positive listener opens the
	 * wireless settings.
	 */
	public static AlertDialog getNetworkErrQueryDialog(Context context, String text,
			DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setPositiveButton(R.string.get_gps_info_cancel, positive)
				.setNeutralButton(R.string.cancel, negative)
				.setTitle(R.string.remind)
				.setMessage(text)
				.create();
		dialog.setCancelable(true);
		return dialog;
	}

	/**
	 * One toast view and one Toast shared by the toast methods that take no context. Keeping a
	 * single instance across calls lets dismissToast cancel it.
	 */
	private static TextView mToastText;
	private static Toast mToast;
	public static void showToast(String msg, boolean isLong) {
		showToast(msg, isLong, false);
	}

	/**
	 * Builds the shared toast from mContext on first use. Each later call only updates the text,
	 * position and duration before showing.
	 */
	public static void showToast(String msg, boolean isLong, boolean isInCenter) {
		if (mContext == null) {
			return;
		}
		if (mToastText == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(
					R.layout.layout_img_toast, null);

			mToast = new Toast(mContext);
			mToastText = (TextView) layout
					.findViewById(R.id.toastText);
			mToast.setView(layout);
		}

		mToastText.setText(msg);
		if (isInCenter) {
			// Centered with no offset.
			mToast.setGravity(Gravity.CENTER, 0, 0); // 设置吐丝出来的位置
		} else {
			// At the bottom, lifted 100 pixels.
			mToast.setGravity(Gravity.BOTTOM, 0, 100); // 设置吐丝出来的位置
		}

		mToast.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		mToast.show();
	}

	/**
	 * Builds a fresh toast from the given context on each call and returns it so the caller can
	 * cancel it. A null context returns null without showing anything. Gravity is left at the
	 * Toast default.
	 */
	public static Toast showToast(Context context, String msg, boolean isLong) {
		if (context == null) {
			return null;
		}
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(
				R.layout.layout_img_toast, null);

		TextView text = (TextView) layout.findViewById(R.id.toastText);
		text.setText(msg);
		Toast toast = new Toast(context);

		toast.setView(layout);
		toast.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.show();
		return toast;
	}

	/**
	 * Like showToast with a context, but takes a resource id and does not show the toast; the
	 * caller must call show().
	 */
	public static Toast getToast(Context context, int msg, boolean isLong) {
		if (context == null) {
			return null;
		}
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(
				R.layout.layout_img_toast, null);
		TextView text = (TextView) layout.findViewById(R.id.toastText);
		text.setText(msg);
		Toast toast = new Toast(context);
		toast.setView(layout);
		toast.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		return toast;
	}

	/**
	 * String variant of the getter above.
	 */
	public static Toast getToast(Context context, String msg, boolean isLong) {
		if (context == null) {
			return null;
		}
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(
				R.layout.layout_img_toast, null);
		TextView text = (TextView) layout.findViewById(R.id.toastText);
		text.setText(msg);
		Toast toast = new Toast(context);
		toast.setView(layout);
		toast.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		return toast;
	}

	public static Toast showToast(Context context, int msgId) {
		// Resolves the id and shows a short toast. Returns null for a null context.
		return (context == null) ? null : showToast(context, context.getString(msgId), false);
	}

	/**
	 * Short toast through the shared instance, which needs setContext to have run first.
	 */
	public static void showToast(String msg) {
		showToast(msg, false);
	}

	public static Toast showToast(Context context, String msg) {
		return showToast(context, msg, false);
	}

	/**
	 * Resolves the id through mContext, so it returns silently when setContext was never called.
	 */
	public static void showToast(int id) {
		if (mContext == null) {
			return;
		}
		showToast(mContext.getString(id), false);
	}
	
	/**
	 * Only an Activity context can post to its UI thread here. Any other context, or null, shows
	 * nothing.
	 */
	public static void showToastOnUIThread(final int msg, final Context context){
		if(context != null && context instanceof Activity)
			((Activity)context).runOnUiThread(new Runnable() {
				public void run() {
					showToast(context, msg);
				}
			});
	}
	
	/**
	 * When isCurrentPage is false, a dialog offers to open the wireless settings screen. Otherwise
	 * only a short toast is shown.
	 */
	public static void showNetworkErrorInfo(final Context context,boolean isCurrentPage){
		
		if(!isCurrentPage){
			DialogInterface.OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Casts context to Activity, so this path requires an Activity context.
					// Request code 0 is what onActivityResult receives on return.
					Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
					((Activity)context).startActivityForResult(intent, 0);
				}
			};
			DialogInterface.OnClickListener listener2 = new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			};
			getNetworkErrQueryDialog(context, context.getString(R.string.mytravel_partialdata), listener, listener2).show();
		}else{
			DialogUtils.showToast(context, context.getString(R.string.network_status_error), false);
		}
	}
	
	/**
	 * Both confirm and back-key cancel finish the activity, so the user never stays on the screen
	 * that failed to load.
	 */
	public static void showLoadingFailDialog(final Activity activity) {
		new AlertDialog.Builder(activity).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				activity.finish();
			}
		})
		.setTitle(R.string.remind).setMessage(R.string.error_loading_fail)
		.show();
	}
	
	/**
	 * Cancels only the shared toast. Toasts built by the context-taking methods are unaffected.
	 */
	public synchronized static void dismissToast() {
		if (mToast != null)
			mToast.cancel();
	}
	
	/**
	 * Callback that showNetWorkTrafficTips runs when the guarded action may proceed.
	 */
	public interface OnStartActivity {
		void onStart();
	}

	/**
	 * Buttons of the album publish dialog; a listener overrides the ones it has.
	 */
	public static abstract class ChoiceClickListner {
		public void onLeftClick(View v) {
		}

		public void onRightClick(View v) {
		}
	}

	/**
	 * The dialog after an album is published, with the wealth it earned. With few photos (fewPhotos) the dialog says more are needed and offers
	 * fewPhotosListener's buttons (left: known, right: add pictures) and a mall button for
	 * mallListener; otherwise it offers
	 * publishedListener's (left: mall tasks, right: known).
	 */
	public static AlertDialog showPicAlbumUploadDialog(Activity context, String title, int wealth, boolean fewPhotos,
			final ChoiceClickListner mallListener, final ChoiceClickListner publishedListener,
			final ChoiceClickListner fewPhotosListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
		// mallListener and fewPhotosListener are used only in this branch and publishedListener
		// only in the other. Each is called on click, so the listeners for the chosen branch must
		// be non-null.
		if (fewPhotos) {
			builder.setNeutralButton(R.string.pic_album_dialog_go_shopping, new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A dialog button has no view to pass, so every callback receives null.
					mallListener.onLeftClick(null);
				}
			});
			builder.setMessage(context.getString(R.string.pic_album_dialog_not_enough_word))
					.setNegativeButton(R.string.pic_album_dialog_known, new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							fewPhotosListener.onLeftClick(null);
						}
					}).setPositiveButton(R.string.add_picture, new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							fewPhotosListener.onRightClick(null);
						}
					});
		} else {
			// Appends the earned wealth; for example, wealth 20 puts " +20" after the message.
			builder.setMessage(context.getString(R.string.pic_album_dialog_first_upload) + " +" + wealth)
					.setNegativeButton(R.string.pic_album_dialog_go_shopping, new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							publishedListener.onLeftClick(null);
						}
					}).setPositiveButton(R.string.pic_album_dialog_known, new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							publishedListener.onRightClick(null);
						}
					});
		}
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
	
	/**
	 * Runs onStartActivity right away on Wi-Fi or when the user has turned the tip off. Otherwise
	 * it asks first and runs the callback only on confirm.
	 */
	public static void showNetWorkTrafficTips(final Context context, final OnStartActivity onStartActivity) {
	    if(context == null || onStartActivity == null) {
	        return;
	    }
        boolean shouldShowNetWorkTips =
                PreferenceHelper.getShouldShowNetWorkTips(context);
	    if(!DeviceInfo.isWifi() && shouldShowNetWorkTips){
            OnCheckedChangeListener listener = new OnCheckedChangeListener() {
                       @Override
                       public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                           // Checking the box stores false, so later calls skip the dialog, and
                           // unchecking restores true. The write happens on toggle, whether the
                           // user then confirms or cancels.
                           PreferenceHelper.setShouldShowNetWorkTips(context, !isChecked);
                       }
               };
               OnClickListener confirm = new OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       onStartActivity.onStart();
                   }
               };
               OnClickListener cancel = new OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                   }
               };
            // The checkbox starts unchecked, so the preference stays as it is unless the user
            // toggles it.
            getQueryDialogWithCheckItems(context,
                    context.getResources().getString(R.string.network_tips),
                    context.getResources().getString(R.string.network_tips_description),
                    context.getResources().getString(R.string.network_tips_checkbox_title),
                    false, listener, confirm, cancel).show();
	    }else{
	        onStartActivity.onStart();
	    }
	}
	
	/**
	 * Same flow with plain dialog listeners. When no tip is due, confirm is called directly with a
	 * null dialog and which 0, so it must not rely on those arguments.
	 */
	public static void showNetWorkTrafficTips(final Context context, final DialogInterface.OnClickListener confirm, final DialogInterface.OnClickListener cancel) {
        if(context == null) {
            return;
        }
        boolean shouldShowNetWorkTips =
                PreferenceHelper.getShouldShowNetWorkTips(context);
        if(!DeviceInfo.isWifi() && shouldShowNetWorkTips){
            OnCheckedChangeListener listener = new OnCheckedChangeListener() {
                       @Override
                       public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                           PreferenceHelper.setShouldShowNetWorkTips(context, !isChecked);
                       }
               };
            getQueryDialogWithCheckItems(context,
                    context.getResources().getString(R.string.network_tips),
                    context.getResources().getString(R.string.network_tips_description),
                    context.getResources().getString(R.string.network_tips_checkbox_title),
                    false, listener, confirm, cancel).show();
        }else{
            if(confirm != null) {
                confirm.onClick(null, 0);
            }
        }
    }
	
	/**
	 * Always shows a traffic-tip dialog with the given description. It checks neither Wi-Fi nor
	 * the preference.
	 */
	public static void showNetWorkTrafficTipsForOfflineDownload(Context context, String desc, OnClickListener confirmListener, OnClickListener negtiveListener){
        new AlertDialog.Builder(context)
        .setTitle(R.string.network_tips)
        .setMessage(desc)
        .setPositiveButton(R.string.confirm, confirmListener)
        .setNegativeButton(R.string.cancel, negtiveListener)
        .create().show();
	}
	
	/**
	 * Not cancelable, so the user must pick one of the two buttons.
	 */
	public static void showOfflinePackageOutDated(Context context, OnClickListener confirmListener, OnClickListener negtiveListener){
	    AlertDialog dialog = new AlertDialog.Builder(context)
        .setTitle(R.string.remind)
        .setMessage(R.string.about_offline_pkg_list_need_update)
        .setPositiveButton(R.string.confirm_upload, confirmListener)
        .setNegativeButton(R.string.cancel_upload, negtiveListener)
        .create();
        dialog.setCancelable(false);
        dialog.show();
	}
	
	/**
	 * Returns false and shows a toast when there is no connection. It uses the application
	 * context, so it works without an Activity, but the toast goes through the shared instance,
	 * which needs setContext.
	 */
	public static boolean checkNetWorkWithToast(){
        if(!NetClient.isNetworkConnected(BaiduTravelApp.getContext())) {
            DialogUtils.showToast(BaiduTravelApp.getContext().getString(R.string.error_network_connect));
            return false;
        }
        return true;
	}
}
