/*
 * Sets up user-action recording for an application and, optionally, floating debug buttons drawn
 * over other windows. init runs once per process: it may start auto upload of earlier files and
 * prepare an SD card screenshot directory. It then hooks activity events through ActivityRecorder,
 * builds the buttons when asked, and finally enables recording in Configure. The buttons act on
 * the shared LocalLib, which exists only after initLocalLib has been called with an activity.
 * showFloat attaches the buttons and missFloat detaches them, so the two must alternate.
 */
package com.baidu.utest.uarecord.local.record;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.utest.uarecord.local.LocalLib;
import com.baidu.utest.uarecord.utils.Transmitter;

public class UserRecorder {
	/**
	 * All state is static, so every instance from getInstance or the constructor shares the same
	 * flags, views and LocalLib.
	 */
	static boolean hasFloat=false;// 是否需要显示浮框
	static String TAG="uarecord.UserRecorder";
	static UserRecorder userRecorder=null;
	static boolean hasInit=false;
	static Button btnStop,btnRemove,btnShow,btnScreenshot;
	static Button btnRecord;
	static ImageView mScreenIV;
	static WindowManager windowManager;		
	private static LayoutParams layoutParams,layoutParams2,layoutParams3,layoutParams4,layoutParams5;
	/**
	 * 本地记录库
	 */
	static LocalLib local;
	
	public static UserRecorder getInstance(){
		if(userRecorder==null){
			userRecorder=new UserRecorder();
		}
		return userRecorder;
	}
	/**
	 * 初始化记录器，只执行一次。
	 * @param application 应用实例.
	 * @param hasFloat 是否需要显示浮框.
	 */
	public void init(Application application,boolean hasFloat){
		// A second call does nothing and ignores any different hasFloat value.
		if(hasInit){
			// 避免重复加载
		}
		else{
			Log.i(TAG,"start init UserRecorder");
			try {
				// 是否启动线程，自动上传之前记录的文件
				if (Configure.isAutoUpload()) {
					Log.d(TAG,"start to autoupload last record files");
					AutoUploadController auto = new AutoUploadController(application);
					auto.start();				
				}
				// 是否使用外部sdcard保存
				if (Configure.isSaveScreenShotToSdcard()) {
					String filePath=RecordFile.createScreenShotSaveDir(application.getPackageName());
						if (filePath != null) {
							Configure.setScreenshot_save_path(filePath);
						}
				}
				// 开启全局变化事件通知
				ActivityRecorder.init(application);
			} catch (Exception e) {
				// A failure in any of these steps is only printed; the floating buttons are still
				// built and recording is still enabled below.
				e.printStackTrace();
			}
			UserRecorder.hasFloat=hasFloat;
			if(UserRecorder.hasFloat){
				initFloat(application);
			}
			hasInit = true;
			
			// 开启记录功能
			Configure.setStartRecordFunction(true);
		}		
	}
	
	/**
	 * 初始化浮框
	 * @param application 应用实例.
	 */
	public void initFloat(final Application application){
		windowManager=(WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
		
		// TYPE_SYSTEM_ALERT draws above other windows and FLAG_NOT_FOCUSABLE lets key input reach
		// the app underneath. Each button gets its own params so it can sit at a different screen
		// edge.
		layoutParams=new WindowManager.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_SYSTEM_ALERT, LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
		layoutParams.gravity=Gravity.LEFT|Gravity.CENTER;
		btnRecord=new Button(application);
		btnRecord.setText("record");
		btnRecord.setBackgroundColor(Color.GREEN);
		btnRecord.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(getLocalLib()==null){
					Log.i(TAG,"local is null");
				}
				String filePath=Environment.getExternalStorageDirectory().toString()+"/"+"1"+"/";
				// getLocalLib returns null until initLocalLib runs, and the check above only logs,
				// so this call needs initLocalLib to have been called first.
				getLocalLib().beginRecordCode(Configure.getRecordFile());
				Toast.makeText(v.getContext().getApplicationContext(), "start record", Toast.LENGTH_SHORT).show();
			}
		});
			
		
		layoutParams2=new WindowManager.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_SYSTEM_ALERT, LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
		layoutParams2.gravity=Gravity.LEFT|Gravity.TOP;
		btnStop=new Button(application);
		btnStop.setText("stop");
		btnStop.setBackgroundColor(Color.BLUE);
		btnStop.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(getLocalLib()==null){
					Log.i(TAG,"local is null");
				}
				getLocalLib().stopRecordCode();
				Toast.makeText(v.getContext().getApplicationContext(), "stop record", Toast.LENGTH_SHORT).show();
			}
		});		
		
		layoutParams3=new WindowManager.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_SYSTEM_ALERT, LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
		layoutParams3.gravity=Gravity.LEFT|Gravity.BOTTOM;
		btnRemove=new Button(application);
		btnRemove.setText("remove");
		btnRemove.setBackgroundColor(Color.RED);
		btnRemove.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(getLocalLib()==null){
					Log.i(TAG,"local is null");
				}
				
				// The content is read before the file is removed so it can still be logged and
				// shown in the toast.
				String content=getLocalLib().getRecordFileContent();
				Log.i(TAG,"content is \n"+content);
				getLocalLib().removeRecordFile();
				Toast.makeText(v.getContext().getApplicationContext(), "remove record:"+content, Toast.LENGTH_SHORT).show();
			}
		});	
		
		layoutParams4=new WindowManager.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_SYSTEM_ALERT, LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
		layoutParams4.gravity=Gravity.RIGHT|Gravity.CENTER;
		btnShow=new Button(application);
		btnShow.setText("show");
		btnShow.setBackgroundColor(Color.RED);
		btnShow.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(getLocalLib()==null){
					Log.i(TAG,"local is null");
				}
				String content=getLocalLib().getRecordFileContent();
				Toast.makeText(v.getContext().getApplicationContext(), "read record:\n"+content, Toast.LENGTH_SHORT).show();
				// Starts a Transmitter for the record file name Configure holds at click time.
				Transmitter transmitter=new Transmitter(application,Configure.getRecordFile(),false);
				transmitter.start();
			}
		});	
		
		mScreenIV = new ImageView(application);
		// With adjustViewBounds on, the screenshot is scaled to fit within 600 by 600 pixels while
		// keeping its aspect ratio.
		mScreenIV.setMaxHeight(600);
		mScreenIV.setMaxWidth(600);
		mScreenIV.setPadding(1,1,1,1);
		mScreenIV.setAdjustViewBounds(true);
		final LayoutParams params=new WindowManager.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_SYSTEM_ALERT, LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
		params.gravity=Gravity.CENTER;
		
		layoutParams5=new WindowManager.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_SYSTEM_ALERT, LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
		layoutParams5.gravity=Gravity.RIGHT|Gravity.BOTTOM;
		btnScreenshot=new Button(application);
		btnScreenshot.setText("screenshot");
		btnScreenshot.setBackgroundColor(Color.BLUE);
		btnScreenshot.setOnClickListener(new View.OnClickListener() {
			// This is a per-listener toggle: the first click shows a screenshot overlay and the
			// next click removes it. If takeScreenshot returns null, nothing is shown and the
			// state stays false.
			boolean hasShow=false;
			public void onClick(View v) {
				if(hasShow){
					hasShow=false;
					windowManager.removeView(mScreenIV);
				}
				else{
					Bitmap mScreenBitmap = ViewRecorder.takeScreenshot();
					if(mScreenBitmap != null){
						mScreenIV.setImageBitmap(mScreenBitmap);
						windowManager.addView(mScreenIV, params);
						hasShow=true;
					}
				}
			}
		});
	}
	
	public static LocalLib getLocalLib() {
		return local;
	}
	public static void initLocalLib(Activity activity) {
		// Replaces any earlier LocalLib, so the buttons always act on the one built from the most
		// recent activity passed here.
		UserRecorder.local = new LocalLib(activity);
		Log.i(TAG,"init local is "+local.toString());
	}
	
	/**
	 *显示浮框
	 */
	public static void showFloat(){
		// Views are added only here, not in initFloat; adding a view that is already attached
		// throws, so a second showFloat needs a missFloat in between.
		if(hasFloat&&windowManager!=null&&btnRecord!=null){
			Log.i(TAG,"show float");
			windowManager.addView(btnRecord, layoutParams);
			windowManager.addView(btnStop, layoutParams2);
			windowManager.addView(btnRemove, layoutParams3);
			windowManager.addView(btnShow, layoutParams4);
			windowManager.addView(btnScreenshot, layoutParams5);
			Log.i(TAG,"btn rootview parent is "+btnRecord.getRootView().toString());
			Log.i(TAG,"btn context parent is "+btnRecord.getContext().toString());
		}
	}
	
	/***
	 * 隐藏浮框
	 */
	public static void missFloat() {
		Log.i(TAG, "start miss float");
		if (hasFloat&&windowManager != null && btnRecord != null) {
			Log.i(TAG, "miss float");
			windowManager.removeView(btnRecord);		
			windowManager.removeView(btnStop);	
			windowManager.removeView(btnRemove);	
			windowManager.removeView(btnShow);
			windowManager.removeView(btnScreenshot);
			// The screenshot overlay is attached only while shown, so removing it may throw when
			// it is absent; that case is logged and ignored.
			try {
				windowManager.removeView(mScreenIV);
			} catch (Exception e) {
				Log.w(TAG, "remove screenshot fail");
			}
		}
	}
	
}
