/*
 * Finds mounted storage volumes, remembers which one offline downloads go to, and offers a
 * two-choice dialog when more than one volume is present. Volume paths and states come from
 * StorageManager methods called by reflection. A volume counts only if it is mounted and its
 * download folder exists or can be created. The chosen path and a one-time "already asked" flag
 * are kept through PreferenceHelper. List order matters throughout: index 0 is treated as internal
 * storage and index 1 as the external card.
 */
package com.baidu.travel.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.statistics.StatisticsHelper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class StorageCardUtils {

	public static final String PREFERENCE_KEY_DOWNLOADED_SDCARD = "preference_key_downloaded_sdcard";
	public static final String PREFERENCE_KEY_SDCARD_CHECK_FLAG = "preference_key_sdcard_check_flag";

	public static boolean isSDCardAvailable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Paths of the mounted storage volumes that can hold downloads.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<String> getStorageCardList() {

		ArrayList<String> list = new ArrayList<String>();

		StorageManager storageManager = (StorageManager) BaiduTravelApp
				.getContext().getSystemService(Context.STORAGE_SERVICE);
		// Any exception from the reflective lookup or call is swallowed, and the list is returned
		// with whatever paths were added before it.
		try {
			Method getVolumePaths = storageManager.getClass().getMethod(
					"getVolumePaths");
			String[] paths = (String[]) getVolumePaths.invoke(storageManager);
			for (int i = 0; i < paths.length; i++)
				if (isValidSDCard(paths[i]))
					list.add(paths[i]);
		} catch (Exception e) {
		}
		return list;
	}
	
	public static boolean getStorageCardCheckFlag(Context context) {
		return PreferenceHelper.getBoolean(context, PREFERENCE_KEY_SDCARD_CHECK_FLAG);
	}

	public static void setStorageCardCheckFlag(Context context) {
		PreferenceHelper.setBoolean(context, PREFERENCE_KEY_SDCARD_CHECK_FLAG, true);
	}

	public static String getDownloadStorageCard(Context context) {
		return PreferenceHelper.getString(context, PREFERENCE_KEY_DOWNLOADED_SDCARD);
	}

	public static void setDownloadStorageCard(Context context, String path) {
		PreferenceHelper.setString(context, PREFERENCE_KEY_DOWNLOADED_SDCARD, path);
	}

	/**
	 * When SafeUtils.safeStringEmpty accepts the stored value, that value is returned unchanged. A
	 * stored path that no longer passes isValidSDCard falls back to the primary external storage
	 * directory.
	 */
	public static String getCurrentDownloadStorageCard(Context context) {
		String location = getDownloadStorageCard(context);
		if (SafeUtils.safeStringEmpty(location)) {
		} else if (!isValidSDCard(location)) {
			location = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return location;
	}

	@SuppressWarnings("unchecked")
	public static boolean isValidSDCard(String path) {
		StorageManager storageManager = (StorageManager) BaiduTravelApp
				.getContext().getSystemService(Context.STORAGE_SERVICE);
		try {
			Method getVolumeState = storageManager.getClass().getMethod(
					"getVolumeState", String.class);
			String state = (String) getVolumeState.invoke(storageManager,
					path);
			// Checking a path has a side effect: for a mounted volume it creates
			// "<path>/BaiduLvyou/scene2/" if that folder is missing, and the volume is valid only
			// if the folder exists afterwards. Any other state, and any exception, gives false.
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				String vpath = path + "/BaiduLvyou/scene2/";
				File file = new File(vpath);
				if (file.isDirectory())
					return file.exists();
				else
					return file.mkdirs();
			} else
				return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns true only on the first call that sees two or more valid volumes, and records the
	 * flag so that later calls return false.
	 */
	public static boolean checkSDCardSelect(Context context) {
		if (!getStorageCardCheckFlag(context)) {
			ArrayList<String> list = getStorageCardList();
			if (list != null && list.size() > 1) {
				setStorageCardCheckFlag(context);
				return true;
			}
		}
		return false;
	}

	public static void showSDCardSelectDialog(final Activity activity, final DialogInterface.OnClickListener listener, final DialogInterface.OnClickListener listener1) {

		final ArrayList<String> list = getStorageCardList();
		// With zero or one volume no dialog is shown, and listener1 is called at once with a null
		// dialog and which set to 0.
		if (list == null || list.size() <= 1) {
			listener1.onClick(null, 0);
			return;
		}

		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.show();
		StatisticsHelper.onEvent("offline_package_page", "下载到内存卡选择量");

		Window window = dialog.getWindow();
		// The custom layout is set on the window after show(), and the views below are looked up
		// in that layout.
		window.setContentView(R.layout.dialog_mapandsdcard_choose);
		final RadioGroup group = (RadioGroup) window.findViewById(R.id.choose_sdcard_radiogroup);
		final RadioButton innerSdcard = (RadioButton) window.findViewById(R.id.choose_sdcard_inner);
		final RadioButton externalSdcard = (RadioButton) window.findViewById(R.id.choose_sdcard_external);
		final String internalAddress = list.get(0);
		final String inSdcard = sdcardCapacity(internalAddress);
		String strInSdcard = activity.getResources().getString(R.string.dialog_choose_sdcard_inner);
		SpannableStringBuilder builder1 = new SpannableStringBuilder(strInSdcard + inSdcard);
		ForegroundColorSpan innerSdcardSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.dialog_text_description));
		// The capacity suffix after each label is drawn in the description color at 10 dp; the
		// span runs from the end of the label to the end of the text.
		builder1.setSpan(innerSdcardSpan, strInSdcard.length(), (strInSdcard + inSdcard).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder1.setSpan(new AbsoluteSizeSpan(10, true), strInSdcard.length(), (strInSdcard + inSdcard).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		innerSdcard.setText(builder1);

		final String externalAddress = list.get(1);
		final String exSdcard = sdcardCapacity(externalAddress);
		String strExSdcard = activity.getResources().getString(R.string.dialog_choose_sdcard_external);
		SpannableStringBuilder builder2 = new SpannableStringBuilder(strExSdcard + exSdcard);
		ForegroundColorSpan exSdcardSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.dialog_text_description));
		builder2.setSpan(exSdcardSpan, strExSdcard.length(), (strExSdcard + exSdcard).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder2.setSpan(new AbsoluteSizeSpan(10, true), strExSdcard.length(), (strExSdcard + exSdcard).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		externalSdcard.setText(builder2);

		TextView mBtnSure = (TextView) window.findViewById(R.id.dialog_btn_sure);
		mBtnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String sdcard;
				// Any checked state other than the inner button, including no selection, chooses
				// list index 1.
				if (group.getCheckedRadioButtonId() == R.id.choose_sdcard_inner) {
					sdcard = list.get(0);
					StatisticsHelper.onEvent("offline_package_page", "下载到SD卡选择量");
				} else {
					sdcard = list.get(1);
					StatisticsHelper.onEvent("offline_package_page", "下载选择位置设置量");
				}
				setDownloadStorageCard(activity, sdcard);
				// The listener receives the dialog with the cancel button's id as which, while the
				// cancel handler below passes the sure button's id to listener1.
				listener.onClick(dialog, R.id.dialog_btn_cancel);
				dialog.dismiss();
			}
		});

		TextView mBackSure = (TextView) window.findViewById(R.id.dialog_btn_cancel);
		mBackSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener1.onClick(dialog, R.id.dialog_btn_sure);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Returns a suffix such as " (剩余  3.5G / 共 16G)". kb holds 1,048,576 bytes and gb holds
	 * 1,073,741,824. Available space keeps one truncated decimal: 3,758,096,384 bytes is over gb,
	 * giving 3 whole units and 536,870,912 × 10 / gb = 5, so "3.5G". Exactly gb is not over the
	 * limit and shows as "1024.0M". The total has no decimal.
	 */
	public static String sdcardCapacity(String path) {
		StatFs stat = new StatFs(path);
		long avalazeCount = stat.getAvailableBlocks();
		long totalCount = stat.getBlockCount();
		long blockSize = stat.getBlockSize();
		long totalSize = blockSize * totalCount;
		long availSize = blockSize * avalazeCount;
		long kb = 1024 * 1024;
		long gb = kb * 1024;
		String avail = availSize > gb ? availSize / kb / 1024 + "." + availSize % gb * 10 / gb + "G" : availSize / kb + "." + availSize % kb * 10 / kb + "M";
		String total = totalSize > gb ? totalSize / kb / 1024 + "G" : totalSize / kb + "M";
		String availTotal = " (" + "剩余  " + avail + " / 共 " + total + ")";
		return availTotal;
	}
	
	/**
	 * Returns true unless two or more volumes exist and the current download location equals list
	 * index 1.
	 */
	public static boolean isInternalSDCardSet(Context context) {
		ArrayList<String> list = getStorageCardList();
		if (list != null && list.size() > 1) {
			String address = getCurrentDownloadStorageCard(context);
			if (address != null && address.equals(list.get(1))) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}
	
	/**
	 * Stores list index 0 when at least one volume is valid; the external variant below needs two
	 * volumes and stores index 1.
	 */
	public static void setDownloadInternalCard(Context context) {
		ArrayList<String> list = getStorageCardList();
		if (list != null && list.size() > 0) {
			PreferenceHelper.setString(context, PREFERENCE_KEY_DOWNLOADED_SDCARD, list.get(0));
		}
	}
	
	public static void setDownloadExternalCard(Context context) {
		ArrayList<String> list = getStorageCardList();
		if (list != null && list.size() > 1) {
			PreferenceHelper.setString(context, PREFERENCE_KEY_DOWNLOADED_SDCARD, list.get(1));
		}
	}
}
