/*
 * Records a session to an app-private file. beginRecordCode names the file and writes a begin
 * line, setCurrentActivity adds a timestamped page line for each activity while recording, and
 * stopRecordCode writes an end line. Every line is appended by write, which opens and closes the
 * file each time. The file name stays set after stopping, so getRecordFileContent and
 * removeRecordFile can still reach the file.
 */
package com.baidu.utest.uarecord.local;

import android.app.Activity;
import android.content.Context;

import com.baidu.utest.uarecord.local.record.RecordFile;
import com.baidu.utest.uarecord.local.record.ViewRecorder;
import com.baidu.utest.uarecord.utils.InfoCollector;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Local record library: while recording, each page the user comes to is written as a line of the
 * record file (a private file of the app).
 */
public class LocalLib {

	private static final String TAG = "uarecord.LocalLib";

	public final ViewRecorder mViewRecorder = new ViewRecorder();

	private final Context mContext;
	private String mRecordFile;
	private boolean mRecording;

	public LocalLib(Activity activity) {
		// Keeps the application context, which outlives the activity, for file access.
		mContext = activity.getApplicationContext();
		mViewRecorder.listen(activity);
	}

	public void setCurrentActivity(Activity activity) {
		// The view recorder is switched to each new activity whether or not recording is on.
		mViewRecorder.listen(activity);
		if (mRecording) {
			write(InfoCollector.getTime() + " page " + activity.getClass().getName());
		}
	}

	public void beginRecordCode(String fileName) {
		mRecordFile = fileName;
		mRecording = true;
		write(InfoCollector.getTime() + " begin");
	}

	public void stopRecordCode() {
		if (mRecording) {
			write(InfoCollector.getTime() + " end");
		}
		// Calling it twice writes the end line only once.
		mRecording = false;
	}

	public String getRecordFileContent() {
		// Returns an empty string until a file has been named.
		return mRecordFile == null ? "" : RecordFile.getRecordFileContent(mContext, mRecordFile);
	}

	public void removeRecordFile() {
		if (mRecordFile != null) {
			RecordFile.deleteRecordFile(mContext, mRecordFile);
		}
	}

	private void write(String line) {
		if (mRecordFile == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			// Opened in append mode, so starting again with the same name adds to the existing
			// lines.
			out = mContext.openFileOutput(mRecordFile, Context.MODE_APPEND);
			out.write((line + "\n").getBytes("UTF-8"));
		} catch (IOException e) {
			Log.w(TAG, "write record failed: " + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
