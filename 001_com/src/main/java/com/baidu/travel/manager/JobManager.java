/*
 * Runs Jobs on a bounded thread pool with per-job timeouts, driving every step through one Handler
 * bound to the looper of the thread that first creates the manager. addJob posts MSG_NEW_TASK; the
 * handler then wraps the job in a Task, schedules MSG_CONNECTION_TIMEOUT carrying that task,
 * records it in mThreads and submits it to the pool. A timeout, a rejection and a shutdown all end
 * in Task.stop(), which interrupts the worker and calls the job's onTimeOut().
 */
package com.baidu.travel.manager;

import android.os.Handler;
import android.os.Message;

import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class JobManager {
	private static JobManager instance;
	private final int MAX_THREAD_COUNT = 10;
	/**
	 * The pool has four core threads, at most ten threads and a queue of three. With ten threads
	 * busy and three jobs queued, the fourteenth job is rejected: its timeout message is dropped
	 * and it is stopped, so its onTimeOut() runs even though run() never starts.
	 */
	ThreadPoolExecutor mPool = new ThreadPoolExecutor(
			4,
			MAX_THREAD_COUNT,
			3,
			TimeUnit.SECONDS,
			new ArrayBlockingQueue<Runnable>(3),
			new RejectedExecutionHandler() {
				@Override
				public void rejectedExecution(Runnable r,
						ThreadPoolExecutor executor) {
					executor.remove(r);
					if (r instanceof Task) {
						Task task = (Task) r;
						task.manager.mHandler.removeMessages(
								task.manager.MSG_CONNECTION_TIMEOUT, task);
						task.stop();
					}
				}
			});
	WeakHashMap<Integer, Task> mThreads = new WeakHashMap<Integer, Task>();
	private final int MSG_NEW_TASK = 1;
	private final int MSG_SHUT_DOWN = 2;

	public final int MSG_CONNECTION_TIMEOUT = 3;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_NEW_TASK:
				Job job = (Job) msg.obj;
				runThread(job);
				break;
			case MSG_SHUT_DOWN:
				doShutdown();
				break;
			case MSG_CONNECTION_TIMEOUT:
				Task task = (Task) msg.obj;
				if(task!=null){
				    task.stop();
				}
				break;
			}
		}
	};

	final void runThread(final Job job) {
	    if (job==null){
	        return;
	    }
		Task task = new Task(this) {
			private volatile Thread worker;

			@Override
			public void run() {
				worker = Thread.currentThread();
				try {
					if (!job.isCanceled()) {
						job.run();
					}
				} finally {
					worker = null;
					// Clearing the pending timeout here keeps a finished job from being stopped
					// later.
					manager.mHandler.removeMessages(MSG_CONNECTION_TIMEOUT, this);
				}
			}

			@Override
			public void stop() {
			    // 中断线程
				Thread t = worker;
				if (t != null) {
					t.interrupt();
				}
				// 未能中断时稍后再次尝试停止
				if (worker != null) {
					Message msg = manager.mHandler.obtainMessage(
							MSG_CONNECTION_TIMEOUT, this);
					manager.mHandler.sendMessageDelayed(msg, 500);
				}
				manager.mPool.remove(this);
				job.onTimeOut();
			}

			@Override
			protected void finalize() throws Throwable {
				manager.mThreads.remove(Integer.valueOf(this.hashCode()));
				super.finalize();
			}
		};
		// The task itself is the message object, which lets removeMessages target the timeout of
		// just this task.
		if(job.getStopByOutTime()){
		    Message msg = mHandler.obtainMessage(MSG_CONNECTION_TIMEOUT,
	                task);
	        mHandler.sendMessageDelayed(msg, job.getMaxTime());    
		}
		mThreads.put(task.hashCode(), task);
		mPool.execute(task);
	}

	final void doShutdown() {
		mPool.purge();
		if (!mThreads.isEmpty()) {
			Set<Integer> keys = mThreads.keySet();
			for (Integer key : keys) {
				Task task = mThreads.get(key);
				if (task != null) {
					task.stop();
				}
				mPool.remove(task);
			}
			mThreads.clear();
		}
		mPool.shutdownNow();
	}

	public static JobManager getInstance() {
		if (instance == null) {
			synchronized (JobManager.class) {
			    instance = new JobManager();
			}
		}
		return instance;
	}

	public boolean addJob(Job job) {
	    boolean success=false;
		if (job!=null){
		    Message msg = mHandler.obtainMessage(MSG_NEW_TASK, job);
	        mHandler.sendMessage(msg); 
	        success = true;
		}
		return success;
		
	}

	private void shutdown() {
		mHandler.sendEmptyMessage(MSG_SHUT_DOWN);
	}

	public static void stop() {
		JobManager.getInstance().shutdown();
		// Clearing the instance makes the next getInstance() build a new manager and pool, while
		// the old handler still processes the queued shutdown.
		instance = null;
	}

	abstract static class Task implements Runnable {
		final JobManager manager;

		Task(JobManager manager) {
			this.manager = manager;
		}

		/**
		 * 超时或关闭时由Handler调用,停止任务
		 */
		public abstract void stop();
	}
}
