/*
 * Runs on its own thread and first uploads stored record files left from earlier runs. It then
 * loops forever, checking every 5 s whether another package's activity is on top. The static
 * appGetFocus flag is shared with ActivityRecorder, which sets it to true on each activity start.
 * This thread clears the flag before uploading, so each return to the app triggers at most one
 * upload of Configure.getRecordFile().
 */
package com.baidu.utest.uarecord.local.record;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.baidu.utest.uarecord.utils.InfoCollector;
import com.baidu.utest.uarecord.utils.Transmitter;

public class AutoUploadController extends Thread {

	static final private String TAG = "uarecord.AutoUploadController";
	private Context mContext = null;
	private static boolean appGetFocus = false;
	
	public AutoUploadController(Context context) {
		mContext = context;
	}	
	
	@Override
	public void run() {
		super.run();
		
		UploadLastRecordFiles();
		UploadRecordFilesWhenExit();
	}
	
	public void UploadLastRecordFiles() {
		String[] att_FilesNames = mContext.fileList();
		for ( int i = 0 ; i < att_FilesNames.length ; i++ ) {
			// Selects app-private files named "uarecord_*.java", skipping any that
			// RecordFile.isNewestFile reports for a 60 000 ms window.
			if (att_FilesNames[i].startsWith("uarecord_") &&
				att_FilesNames[i].endsWith(".java") &&
				!RecordFile.isNewestFile(mContext, att_FilesNames[i], 60 * 1000)) {

				Transmitter.sendRecordData(mContext, att_FilesNames[i], true);								
			}
		} 
	}
	
	public void UploadRecordFilesWhenExit() {
		
    	ActivityManager att_ActivityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);	  
    	// This loop has no exit. An interrupt is only printed, and polling continues.
    	while ( true ) {   				    		
    		try {
   				Thread.sleep(5*1000);
   			} catch (InterruptedException e) {
   				e.printStackTrace();
   			}    	    	

    		// Reads the top activity of the most recently running task.
    		RunningTaskInfo att_RunningTaskInfo = att_ActivityManager.getRunningTasks(1).get(0);
	    	ComponentName att_RunningActivity = att_RunningTaskInfo.topActivity;	    	
	    	
	    	if( !att_RunningActivity.getPackageName().equals(InfoCollector.getAppName(mContext)) && appGetFocus ) {	    
	    		Log.i(TAG, "running activity belong " + att_RunningActivity.getPackageName());
	    		Log.i(TAG, "test app is " + InfoCollector.getAppName(mContext));	    		
	    		// The flag is cleared before sending, so the next upload waits until
	    		// ActivityRecorder sets it again.
	    		setAppGetFocus(false);
	    		
		    	Transmitter.sendRecordData(mContext, Configure.getRecordFile(), false);
	    	}
    	}
	}
	
	public static void setAppGetFocus(boolean f) {
		appGetFocus = f;
	}
}
