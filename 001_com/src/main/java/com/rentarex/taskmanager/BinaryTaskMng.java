/*
 * Schedules binary download tasks. Tasks are held by a key made from the uri and id, queued in
 * waitingQueue, and started by scheduleNext while fewer than maxRunning are running. A worker
 * thread with its own Looper handles three messages: 0 schedules and, once sent, repeats every 5
 * seconds; 1 frees the buffer pool when nothing is running or waiting; 2 calls the client after a
 * network change. Tasks report back through finishTask and dispatchEvent, and switchTaskType
 * rebuilds a task as the other kind under the same key.
 */
package com.rentarex.taskmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.rentarex.task.AbstractTask;
import com.rentarex.task.BinaryReqTask;
import com.rentarex.task.WapBinaryReqTask;
import com.utils.Utils;

import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;

public class BinaryTaskMng {
    private static final String TAG = BinaryTaskMng.class.getSimpleName();
    Context context;
    /**
     * Of finishTask's cases, only cancel (1004) and already-downloaded (1008) remove an entry
     * here; switchTaskType replaces entries.
     */
    private ConcurrentHashMap<String, AbstractTask> tasks;
    /**
     * Without a comparator this uses AbstractTask's natural ordering; it is filled by enqueue and
     * drained by scheduleNext, both synchronized on this manager.
     */
    PriorityQueue<AbstractTask> waitingQueue;
    List<AbstractTask> runningTasks;
    /**
     * The limit on runningTasks that scheduleNext checks before starting another task.
     */
    private int maxRunning = 5;
    private List<TaskObserverInterface> observers;
    private DatabaseMng database;
    AsyncHttpClient httpClient;
    BroadcastReceiver receiver;
    ByteArrayInfoMng byteArrayInfoMng;
    private WriteThreadMng writeThreadMng;

    public BinaryTaskMng(Context context) {
	this.context = context;
	tasks = new ConcurrentHashMap<String, AbstractTask>();
	waitingQueue = new PriorityQueue<AbstractTask>();
	runningTasks = new CopyOnWriteArrayList<AbstractTask>();
	this.observers = new CopyOnWriteArrayList<TaskObserverInterface>();
	this.database = new DatabaseMng(this.context);
	byteArrayInfoMng = new ByteArrayInfoMng();
	writeThreadMng = new WriteThreadMng(3);
	this.httpClient = new AsyncHttpClient(this.context);
	// startWorkerThread blocks until the handler exists, so the handler can be used as soon as the
	// constructor returns.
	startWorkerThread();
	// Registration runs on a separate thread. Each connectivity broadcast refreshes the network
	// state and sends message 2 after 1 second unless one is already pending, so a burst of
	// broadcasts leads to one message.
	new Thread()
	{
	    @Override
		    public void run() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		if (receiver != null)
		{
		    context.registerReceiver(receiver, filter);
		} else
		{
		    receiver = new BroadcastReceiver()
		    {
			@Override
			public void onReceive(Context context, Intent intent) {
			    if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
			    {
				Utils.updateNetworkState(BinaryTaskMng.this.context);
				if (!handler.hasMessages(2))
				{
				    Message message = handler.obtainMessage(2);
				    handler.sendMessageDelayed(message, 1000);
				}
			    }
			}
		    };
		    context.registerReceiver(receiver, filter);
		}
		
		Utils.updateNetworkState(context);
	    }
	}.start();
    }

    /**
     * Assigned on the worker thread; messages 0, 1 and 2 are handled there, so task starts
     * triggered by message 0 run on that thread.
     */
    Handler  handler = null;
    Looper   looper  = null;
    Thread   thread  = null;
    /**
     * A fair single permit shared by addTask and the buffer-clearing message, so the pool is not
     * cleared while a task is being added.
     */
    final Semaphore lock    = new Semaphore(1, true);
    /**
     * Released once the handler is assigned; startWorkerThread waits on it.
     */
    private final CountDownLatch handlerReady = new CountDownLatch(1);
    private void startWorkerThread() {
	thread = new Thread(new Runnable() {
	    public void run() {
		try
		{
		    Looper.prepare();
		    // 0: schedule waiting tasks, 1: free buffers when idle, 2: network changed
		    handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
			    if (msg.what == 0)
			    {
				scheduleNext();
				// Re-posting keeps scheduling every 5 seconds; senders call removeMessages(0)
				// first so only one chain stays pending.
				handler.sendEmptyMessageDelayed(0, 5 * 1000);
			    } else if (msg.what == 1)
			    {
				try
				{
				    lock.acquire();
				    // The early return still passes through finally, so the permit is released.
				    if (runningTasks.size() != 0 || waitingQueue.size() != 0)
					return;
				    byteArrayInfoMng.clear();
				} catch (InterruptedException e)
				{
				    e.printStackTrace();
				} finally{
				    lock.release();
				}
			    } else if (msg.what == 2)
			    {
				httpClient.a();
			    }
			}
		    };
		
		    handlerReady.countDown();
		    Thread.sleep(100);
		    looper = Looper.myLooper();
		    Looper.loop();
		    final Handler mHandler = handler;
		    mHandler.sendEmptyMessage(0);
		    
		    
		} catch (InterruptedException e)
		{
		}
	    }
	});
	thread.start();
	try
	{
	    handlerReady.await();
	} catch (InterruptedException e)
	{
	    Thread.currentThread().interrupt();
	}
    }

    public ConcurrentHashMap<String, AbstractTask> getTasks() {
	return tasks;
    }

    public AsyncHttpClient getHttpClient() {
	return httpClient;
    }

    public DatabaseMng getDatabase() {
	return database;
    }

    public ByteArrayInfoMng getByteArrayInfoMng() {
	return byteArrayInfoMng;
    }

    public WriteThreadMng getWriteThreadMng() {
	return writeThreadMng;
    }

    /**
     * 加入任务进度监听
     * 
     * @param observer
     */
    public void addObserver(TaskObserverInterface observer) {
	// Duplicates are found by equal hashCode, so two observers with the same hash count as one.
	boolean exit = false;
	for (TaskObserverInterface item: this.observers)
	{
	    if (item.hashCode() == observer.hashCode())
	    {
		exit = true;
	    }
	}
	if (!exit)
	{
	    this.observers.add(observer);
	}
    }

    /**
     * 任务添加到队列
     * 
     * @param info
     */
    public synchronized void enqueue(AbstractTask info) {
	// Tasks that are running (1001), receiving data (1002) or already waiting (1009) are not
	// queued again, which keeps duplicates out of waitingQueue.
	if (info.status == 1002 || info.status == 1009
		|| info.status == 1001)
	    return;
	info.status = 1009;
	waitingQueue.offer(info);
    }

    /**
     * 加入一个下载任务
     * 
     * @param msg
     *            FileMsg
     */
    public long addTask(FileMsg msg) {
	// Returns msg.taskId unless a newly built task assigns its own id.
	long taskid = msg.taskId;
	try
	{
	    lock.acquire();
	    String key = msg.uri;
	    // The key is the uri, with taskId appended when it is 0 or more; a known key only
	    // re-queues the existing task.
	    if (msg.taskId > -1)
	    {
		key += msg.taskId;
	    }
	    if (tasks.containsKey(key))
	    {
		enqueue(tasks.get(key));
		byteArrayInfoMng.preallocate(100);
		handler.removeMessages(0);
		handler.sendEmptyMessage(0);
		return taskid;
	    }
	    AbstractTask task = null;
	    // Network type 1 selects WapBinaryReqTask and any other type selects BinaryReqTask.
	    if (Utils.getNetworkType(context) == 1)
	    {
		task = new WapBinaryReqTask(context, msg);
		// A stored task given no id gets its row id in the constructor, and the key then includes
		// that id.
		if (msg.storeInDb && msg.taskId < 0)
		{
		    taskid = task.taskId;
		    key += task.taskId;
		}
	    } else
	    {
		task = new BinaryReqTask(context, msg);
		taskid = task.taskId;
	    }
	    
	    tasks.put(key, task);
	    enqueue(task);
	    
	    // Preallocation runs only once until the pool is cleared; sending message 0 now, instead
	    // of waiting for the 5-second repeat, starts the task promptly.
	    byteArrayInfoMng.preallocate(100);
	    handler.removeMessages(0);
	    handler.sendEmptyMessage(0);

	} catch (InterruptedException e)
	{
	} finally{
	    lock.release();
	}
	
	return taskid;
    }

    public void cancelTask(final String uri, final long id,final boolean mNeedRemoveFile) {
	String key = uri;
	if (id > 0)
	    key += id;
	AbstractTask task = tasks.get(key);
	if (task != null)
	    task.cancel(mNeedRemoveFile);
	// The 1004 event carries only the id and is sent from a new thread, even when no task matched
	// the key.
	new Thread(new Runnable() {
	    public void run() {
		TaskMsg msg1 = new TaskMsg();
		msg1.taskId = id;
		msg1.type = 1004;
		dispatchEvent(msg1);
	    }
	}).start();
    }

    /**
     * Starts at most one task per call, and only while the running list is below maxRunning.
     */
    final synchronized void scheduleNext() {
	if (runningTasks.size() < maxRunning && waitingQueue.size() > 0)
	{
	    AbstractTask task = waitingQueue.poll();
	    // Looking the task up again by key makes the current task under that key the one started;
	    // a missing or paused (1006) task is skipped and the next queued one is tried recursively.
	    task = tasks.get(task.getKey());
	    if (task != null && task.status != 1006)
	    {
		runningTasks.add(task);
		task.start();
	    } else
	    {
		scheduleNext();
	    }
	}
    }

    /**
     * Observers are called in the order they were added, on the caller's thread; the copy-on-write
     * list allows adding during a dispatch.
     */
    public void dispatchEvent(Object e) {
	for (TaskObserverInterface observer: this.observers)
	{
	    observer.onTaskEvent(e);
	}
    }

    public void finishTask(String uri, long id) {
	String key = uri;
	if (id > 0)
	    key += id;
	AbstractTask task = tasks.get(key);
	if (task != null)
	{
	    // Errors (1005), completions (1003) and pauses (1006) only leave runningTasks and stay
	    // available for a later enqueue. Cancel (1004) and already-downloaded (1008) also leave
	    // tasks and schedule message 1 in 30 seconds to free buffers when idle.
	    if (task.status == 1005 || task.status == 1003)
	    {
		runningTasks.remove(task);
	    } else if (task.status == 1004 || task.status == 1008)
	    {
		tasks.remove(key);
		runningTasks.remove(task);
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(1, 30 * 1000);
	    } else if (task.status == 1006)
	    {
		runningTasks.remove(task);
	    }
	    // Message 0 is sent at once, so a freed slot is filled without waiting for the repeat.
	    handler.removeMessages(0);
	    handler.sendEmptyMessage(0);
	}
    }

    /**
     * Rebuilds the task as the other kind under the same key (2: WapBinaryReqTask, 1:
     * BinaryReqTask) and queues it. Stored tasks pass no byte counts and restore them from the
     * database; the old task is cancelled without deleting that row, which the new task keeps.
     */
    public void switchTaskType(String uri, long id, int mType) {
	String key = uri;
	if (id > 0)
	    key += id;
	AbstractTask task = tasks.get(key);
	if (task != null)
	{
	    FileMsg msg = null;
	    if (task.storeInDb)
		msg = new FileMsg(task.uri, task.taskId, task.path, task.fileName,
			task.mimeType, false, task.etag);
	    else
		msg = new FileMsg(task.uri, task.taskId, task.path, task.fileName,
			task.mimeType, false, task.headers, task.currentBytes,
			task.totalBytes, task.etag);

	    if (mType == 2)
	    {
		AbstractTask newTask = new WapBinaryReqTask(context, msg);
		tasks.remove(key);
		tasks.put(key, newTask);
		task.storeInDb = false;
		task.cancel(false);
		// Removed here directly because the finishTask inside cancel finds the new task under the
		// key, not this one.
		runningTasks.remove(task);
		enqueue(newTask);
	    } else if (mType == 1)
	    {
		AbstractTask newTask = new BinaryReqTask(context, msg);
		tasks.remove(key);
		tasks.put(key, newTask);
		task.storeInDb = false;
		task.cancel(false);
		runningTasks.remove(task);
		enqueue(newTask);
	    }
	    handler.removeMessages(0);
	    handler.sendEmptyMessage(0);
	}
    }
}
