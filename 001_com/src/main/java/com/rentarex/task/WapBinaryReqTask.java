/*
 * Downloads one file as a series of HTTP byte-range requests, driven by a WapTaskHandler built in
 * the constructor. The constructor copies the FileMsg fields, inserts a database row when storing
 * is requested and no id is given, and then restores saved progress from that row. start() sends
 * the first request from currentBytes and resets rangeRequested, requestCount and offsetAdjust.
 * The handler then calls requestRange for each following 307200-byte slice, reading and updating
 * those three fields. cancel() stops the task, removes it from the manager, and can delete the
 * partial file and its row.
 */
package com.rentarex.task;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.text.TextUtils;

import com.rentarex.taskmanager.FileMsg;
import com.rentarex.taskmanager.TaskFacade;
import com.rentarex.taskmanager.TaskMsg;
import com.utils.Utils;

import java.io.File;
import java.util.HashMap;

public class WapBinaryReqTask extends AbstractTask
{
    private static final String TAG = WapBinaryReqTask.class.getSimpleName();
    /**
     * Stays false until the handler moves past the first request; while it is false, the handler's
     * length callback also sets status 1001 and stores it.
     */
    boolean rangeRequested = false;
    /**
     * Counts range requests since start(); the handler multiplies it by 307200 to find where the
     * next slice begins.
     */
    long requestCount = 0;
    /**
     * Where start() resumed (currentBytes); added to the next range start only when positive.
     */
    long offsetAdjust = 0;
    /**
     * Receives every response for this task and decides which slice comes next; it is also the
     * handler passed to the client when cancelling.
     */
    WapTaskHandler handler;

    public WapBinaryReqTask(Context context, FileMsg msg) {
	super(2);
	this.context = context;
	try
	{
	    // If this lookup fails, the exception is only printed and construction goes on.
	    this.packageContext = this.context.createPackageContext(this.context.getPackageName(), 0);
	} catch (PackageManager.NameNotFoundException e)
	{
	    e.printStackTrace();
	}
	this.uri = msg.uri;
	this.path = msg.path;
	this.fileName = msg.fileName;
	this.mimeType = msg.mimeType;
	this.etag = msg.etag;
	this.storeInDb = msg.storeInDb;
	this.currentBytes = msg.currentBytes;
	this.totalBytes = msg.totalBytes;
	// filePath is built from path and name only when some bytes already exist; restoreFromDb may
	// still replace it.
	if (this.currentBytes > 0)
	    this.filePath = this.path + File.separator + this.fileName;
	// A stored task with no id (negative) gets a new row, and that row's id becomes taskId;
	// otherwise the given id is kept and used by restoreFromDb to find the row.
	if (msg.storeInDb && msg.taskId < 0)
	{
	    this.taskId = TaskFacade.getInstance(null).getBinaryTaskMng().getDatabase()
		    .insert(this.uri, this.fileName, this.path, 2);
	} else
	{
	    this.taskId = msg.taskId;
	}
	// Runs after taskId is settled because the row is looked up by _id; restored values override
	// those copied from msg.
	if (storeInDb)
	    restoreFromDb();
	// Created after restoreFromDb, so the currentBytes passed to the handler is the restored
	// value.
	handler = new WapTaskHandler(this);
	handler.a(16384);
	handler.a(this.currentBytes);
	handler.a(this);
	this.headers = msg.headers;
    }
    
    /**
     * 开始任务
     */
    @Override
    public void start() {
	// Network types 0 and 2 hand the task over to type 1, which switchTaskType builds as a
	// BinaryReqTask, instead of starting it here.
	int networkType = Utils.getNetworkType(context);
	if (networkType == 0 || networkType == 2)
	{
	    TaskFacade.getInstance(null).getBinaryTaskMng().switchTaskType(this.uri, this.taskId, 1);
	    return;
	}

	// Status 1001 is set below once the request goes out, so a second start() while running does
	// nothing.
	if (this.status == 1001)
	    return;
	// If the size is known and every byte is already on hand, the task reports 1008, which
	// observers receive as onAlreadyDownloaded; finishTask drops tasks with that status.
	if (this.totalBytes != 0 && this.totalBytes == this.currentBytes)
	{
	    this.status = 1008;
	    TaskMsg msg1 = new TaskMsg();
	    msg1.taskId = this.taskId;
	    msg1.key = this.uri + this.taskId;
	    msg1.type = 1008;
	    TaskFacade.getInstance(null).getBinaryTaskMng().dispatchEvent(msg1);
	    TaskFacade.getInstance(null).getBinaryTaskMng().finishTask(this.uri, this.taskId);
	    return;
	}
	this.status = 1001;
	this.startTime = System.currentTimeMillis();
	// "bytes=N-" asks for everything from the current byte on; for example, with 1000 bytes saved
	// the header is bytes=1000-. The etag conditions tie the range to the same version of the
	// file.
	this.headers.put("Range", "bytes=" + this.currentBytes + "-");
	if (!TextUtils.isEmpty(this.etag))
	{
	    this.headers.put("If-Match", this.etag);
	    this.headers.put("If-Range", this.etag);
	}
	TaskFacade.getInstance(null).getBinaryTaskMng().getHttpClient().a(30000);
	TaskFacade.getInstance(null).getBinaryTaskMng().getHttpClient()
		.a(this.packageContext, this.uri, this.headers, null, this.handler);
	// These are reset after the request, so the handler's next data callback starts the slice
	// sequence; offsetAdjust keeps the resume point so later slices are shifted by it.
	rangeRequested = false;
	requestCount = 0;
	offsetAdjust = this.currentBytes;
    }

    /**
     * Requests the inclusive slice min..max, for example bytes=307200-614399, and increments
     * requestCount, which the handler uses for the next slice; only the Range and If-Match headers
     * are sent, not the task's headers.
     */
    final void requestRange(long min, long max) {
	this.rangeRequested = true;
	this.requestCount++;
	HashMap<String, String> list = new HashMap<String, String>();
	list.put("Range", "bytes=" + min + "-" + max);
	if (!TextUtils.isEmpty(this.etag))
	    list.put("If-Match", this.etag);
	TaskFacade.getInstance(null).getBinaryTaskMng().getHttpClient()
		.a(this.packageContext, this.uri, list, null, this.handler);
    }

    /**
     * 取消任务
     * 
     * @param mNeedRemoveFile
     */
    @Override
    public void cancel(boolean mNeedRemoveFile) {
	// Status 1004 is set first, so data callbacks from the handler are ignored and finishTask
	// removes the task from the manager.
	this.status = 1004;
	TaskFacade.getInstance(null).getBinaryTaskMng().getHttpClient()
		.a(this.packageContext, true, this.handler);
	TaskFacade.getInstance(null).getBinaryTaskMng().finishTask(this.uri, this.taskId);
	if (mNeedRemoveFile)
	{
	    // If no File object exists yet, one is made from filePath; with neither, nothing is
	    // deleted.
	    if (this.file == null && this.filePath != null)
		this.file = new File(this.filePath);
	    if (this.file != null && file.exists())
		file.delete();
	}
	// switchTaskType clears storeInDb before calling this, so the row survives for the replacement
	// task.
	if (storeInDb)
	{
	    TaskFacade.getInstance(null).getBinaryTaskMng().getDatabase()
		    .delete("_id=?", new String[] { String.valueOf(this.taskId) });
	}
    }
    
    /**
     * restore status from database
     */
    public void restoreFromDb() {
	// Loads the row for taskId; if its data column is empty, nothing is restored and the values
	// from msg stay.
	Cursor cursor = TaskFacade.getInstance(null).getBinaryTaskMng().getDatabase()
		.query(null, "_id=?", new String[] { String.valueOf(this.taskId) }, null, null, null);
	cursor.moveToFirst();
	if (TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("data"))))
	{
	    cursor.close();
	} else
	{
	    this.taskType = cursor.getInt(cursor.getColumnIndex("tasktype"));
	    // A saved 1001 is not restored, because start() returns at once when status is 1001.
	    if (cursor.getInt(cursor.getColumnIndex("status")) != 1001)
		this.status = cursor.getInt(cursor.getColumnIndex("status"));
	    this.uri = cursor.getString(cursor.getColumnIndex("uri"));
	    this.fileName = cursor.getString(cursor.getColumnIndex("name"));
	    this.path = cursor.getString(cursor.getColumnIndex("path"));
	    this.filePath = cursor.getString(cursor.getColumnIndex("data"));
	    this.mimeType = cursor.getString(cursor.getColumnIndex("mimetype"));
	    this.etag = cursor.getString(cursor.getColumnIndex("etag"));
	    this.currentBytes = cursor.getLong(cursor.getColumnIndex("current_bytes"));
	    // The file on disk decides currentBytes and overrides current_bytes: its length if the
	    // file exists, else 0. For example, a 40960-byte partial file resumes at 40960.
	    File file = new File(this.filePath);
	    if (file.exists())
	    {
		this.currentBytes = file.length();
	    } else
	    {
		this.currentBytes = 0;
	    }
	    this.totalBytes = cursor.getLong(cursor.getColumnIndex("total_bytes"));
	    cursor.close();
	}
    }
}
