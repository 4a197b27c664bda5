/*
 * Response callbacks for one WapBinaryReqTask, which read and write that task's fields directly.
 * Each received chunk is copied into a pooled ByteArrayInfo buffer and queued for the write
 * threads. At the end of a request's data the handler either asks for the next 307200-byte slice
 * or, once the slice start reaches g(), reports completion. The length, error and pause callbacks
 * update the task's status, notify observers through the manager and, for stored tasks, update its
 * database row.
 */
package com.rentarex.task;

import android.content.ContentValues;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.rentarex.taskmanager.ByteArrayInfo;
import com.rentarex.taskmanager.TaskFacade;
import com.rentarex.taskmanager.TaskMsg;

class WapTaskHandler extends BinaryHttpResponseHandler {
    final WapBinaryReqTask task;
    WapTaskHandler(WapBinaryReqTask task) {
	super();
	this.task = task;
    }

    @Override
    public void a() {
    }

    @Override
    public void a(byte[] data) {
	// request the next 307200-byte range until the whole content has been fetched
	long min = 0;
	if (this.task.rangeRequested)
	{
	    // Example: the first call gives 307200..614399 and requestCount 1; requestRange raises it
	    // to 2, so the next call starts at 614400.
	    min = 307200L * this.task.requestCount;
	} else
	{
	    // When called before any range request, the next slice starts at 307200 plus the resume
	    // offset, and requestCount becomes 1.
	    min = 307200L;
	    this.task.requestCount++;
	    this.task.rangeRequested = true;
	}
	// offsetAdjust shifts every slice by the resume point; for example, resuming at 100000 makes
	// the first slice 407200..714399.
	if (this.task.offsetAdjust > 0)
	    min += this.task.offsetAdjust;
	long max = min + 307200L - 1;
	// The last range is clamped: with g() = 700000 and min 614400 the gap is 85600, so max =
	// 700000.
	if (this.g() - min <= 307200L)
	    max = (this.g());
	// While min is below g(), the next slice is requested; otherwise status becomes 1003 and
	// observers get onCompleted with both byte counts set to g().
	if (min < this.g())
	{
	    TaskFacade.getInstance(null).getBinaryTaskMng().getHttpClient()
		    .a(this.task.packageContext, true, this.task.handler);
	    this.task.requestRange(min, max);
	} else
	{
	    this.task.status = 1003;
	    TaskMsg msg = new TaskMsg();
	    msg.taskId = this.task.taskId;
	    msg.key = this.task.getKey();
	    msg.filePath = this.task.filePath;
	    msg.totalBytes = this.g();
	    msg.currentBytes = this.g();
	    // Speed is in bytes per second since startTime; for example, 600000 bytes in 3000 ms gives
	    // 200000.
	    if (this.task.progress != null)
		msg.speed = (this.task.progress.downloadedBytes * 1000L)
			/ (System.currentTimeMillis() - this.task.startTime);
	    msg.type = 1003;
	    TaskFacade.getInstance(null).getBinaryTaskMng().dispatchEvent(msg);
	    TaskFacade.getInstance(null).getBinaryTaskMng()
		    .finishTask(this.task.uri, this.task.taskId);
	}
    }

    @Override
    public void a(long contentLength, String etag) {
	// Each response overwrites the task's length and etag; the status is set to 1001 and saved
	// only before any range request.
	this.task.totalBytes = contentLength;
	this.task.etag = etag;
	if (!this.task.rangeRequested)
	{
	    this.task.status = 1001;
	    this.task.started = true;
	    if (task.storeInDb)
	    {
		ContentValues values = new ContentValues();
		values.put("status", this.task.status);
		if (this.task.totalBytes <= 0)
		    values.put("total_bytes", contentLength);
		TaskFacade
			.getInstance(null)
			.getBinaryTaskMng()
			.getDatabase()
			.update(values, "_id=?",
				new String[] { String.valueOf(this.task.taskId) });
	    }
	}
    }

    @Override
    public void a(Throwable e) {
	// An error marks 1005, stops pending writes for the key and notifies onError. finishTask then
	// takes the task off the running list but keeps it in tasks, and the status and current_bytes
	// are saved.
	task.status = 1005;
	TaskMsg msg = new TaskMsg();
	msg.taskId = task.taskId;
	msg.key = task.getKey();
	msg.filePath = task.filePath;
	msg.totalBytes = this.g();
	msg.currentBytes = task.currentBytes;
	msg.error = e.toString();
	msg.type = 1005;
	TaskFacade.getInstance(null).getBinaryTaskMng().getWriteThreadMng().stopWriting(msg.key);
	TaskFacade.getInstance(null).getBinaryTaskMng().dispatchEvent(msg);
	TaskFacade.getInstance(null).getBinaryTaskMng()
		.finishTask(task.uri, task.taskId);
	if (task.storeInDb)
	{
	    ContentValues values = new ContentValues();
	    values.put("status", task.status);
	    values.put("current_bytes", task.currentBytes);
	    TaskFacade
		    .getInstance(null)
		    .getBinaryTaskMng()
		    .getDatabase()
		    .update(values, "_id=?",
			    new String[] { String.valueOf(task.taskId) });
	}
    }

    @Override
    public void a(byte[] data, int length, long wroteBytes) {
	// Chunks that arrive after a pause (1006) or a cancel (1004) are dropped.
	if (task.status == 1006 || task.status == 1004)
	    return;
	task.status = 1002;
	// The chunk is copied into a pooled 16384-byte buffer, so length must fit in it; wroteBytes is
	// passed on as the write offset.
	ByteArrayInfo array = TaskFacade.getInstance(null).getBinaryTaskMng()
		.getByteArrayInfoMng().obtain();
	array.key = task.getKey();
	array.length = length;
	array.offset = wroteBytes;
	System.arraycopy(data, 0, array.buffer, 0, length);
	TaskFacade.getInstance(null).getBinaryTaskMng().getWriteThreadMng().write(array);
    }

    @Override
    public void b(int seconds) {
	// A task already completed (1003) or found complete (1008) is not turned into a pause.
	if (task.status == 1003 || task.status == 1008)
	    return;
	// Unlike the error path, this does not call finishTask; scheduleNext skips tasks with status
	// 1006 when they come off the queue.
	task.status = 1006;
	TaskMsg msg = new TaskMsg();
	msg.taskId = task.taskId;
	msg.key = task.getKey();
	msg.filePath = task.filePath;
	msg.currentBytes = task.currentBytes;
	msg.totalBytes = task.handler.g();
	msg.type = 1006;
	TaskFacade.getInstance(null).getBinaryTaskMng().getWriteThreadMng().stopWriting(msg.key);
	TaskFacade.getInstance(null).getBinaryTaskMng().dispatchEvent(msg);
	if (task.storeInDb)
	{
	    ContentValues values = new ContentValues();
	    values.put("status", task.status);
	    values.put("current_bytes", task.currentBytes);
	    TaskFacade
		    .getInstance(null)
		    .getBinaryTaskMng()
		    .getDatabase()
		    .update(values, "_id=?",
			    new String[] { String.valueOf(task.taskId) });
	}
    }
}
