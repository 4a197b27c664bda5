/*
 * Publishes saved albums in the background. The static calls publish, publishAll and pause keep
 * one PictureAlbumUploader per ptid in a shared concurrent queue and start this service, and
 * processPendingRequests works through that queue. For each album, publishAlbum first creates it
 * on the server when it is not online, then builds subtasks (photo uploads, deletions, a final
 * publish) and runs them in order with at most two tries each. The uploader's status field is
 * shared across threads: pause sets PAUSING, and the worker checks it between steps.
 * PictureAlbumUploadStatusProvider keeps per-ptid status and progress and posts changes to
 * listeners on the main thread.
 */
package com.baidu.travel.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.config.Config;
import com.baidu.travel.manager.PictureAlbumFileManager;
import com.baidu.travel.manager.PictureAlbumHelper;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.model.PictureAlbum;
import com.baidu.travel.model.PictureAlbum.PADay;
import com.baidu.travel.model.PictureAlbum.PAPhoto;
import com.baidu.travel.model.ProgressTable.Progress;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.MD5Util;
import com.baidu.travel.util.OSUtil;
import com.baidu.travel.util.SafeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class PictureAlbumPublishService extends Service {

	/**
	 * Error codes handed to onTaskError and on to StatusChangedListener.onUploadError; each is a
	 * separate bit, but the code here reports one code at a time.
	 */
	public static final int NO_ERROR = 0;
	public static final int ERROR_NO_NETWORK = 1;
	public static final int ERROR_NOT_LOGIN = 2;
	public static final int ERROR_SERVER_EXCEPTION = 4;
	public static final int ERROR_UNKNOWN = 8;

	private static final String TAG = "PictureAlbumPublishService";
	private static final int REQUEST_INTERVAL = 500;
	private volatile Looper mServiceLooper;
	private volatile ServiceHandler mServiceHandler;

	/**
	 * Gate for posting MESSAGE_PUBLISH. onStartCommand flips it from false to true, so further
	 * start intents post nothing while it stays true; being static, it is shared by every instance
	 * in the process.
	 */
	public static volatile AtomicBoolean mRunning = new AtomicBoolean(false);

	/**
	 * Shared between the static publish and pause calls and processPendingRequests. pushIntent
	 * keeps at most one uploader per ptid in it, and an uploader stays queued while it is being
	 * processed.
	 */
	static volatile ConcurrentLinkedQueue<PictureAlbumUploader> mTaskQueue = new ConcurrentLinkedQueue<PictureAlbumUploader>();
	static volatile AtomicInteger mCurrentTaskSize = new AtomicInteger(0);

	public static final String REQUEST = "REQUEST";
	public static final String FORCED = "FORCED";

	public static final int REQUEST_PUBLISH = 0;
	public static final int REQUEST_PAUSE = 1;
	public static final int REQUEST_RESUME = 2;

	/**
	 * Same value as the literal 2 that executeCreateTask and executeTasks compare getErrorCode
	 * against to report ERROR_NOT_LOGIN.
	 */
	public static final int SERVER_ERROR_CODE_NOT_LOGIN = 2;

	/**
	 * Attempts per subtask: with retry_count-- > 0 the loop body runs for 2 and for 1, then stops
	 * at 0, so a subtask gets two tries.
	 */
	public static final int TASK_RETRY_COUNT = 2;

	public static final int MESSAGE_PUBLISH = 0;

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate() {
		super.onCreate();

		// A dedicated looper thread, so messages handled by ServiceHandler run off the main
		// thread; onDestroy quits this looper.
		HandlerThread thread = new HandlerThread(PictureAlbumPublishService.class.getSimpleName());
		thread.start();
		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(this, mServiceLooper);
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.d(TAG, "on bind");
		// Each bind gets a new binder wrapping this same service instance.
		return new PictureAlbumPublishBinder(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.d(TAG, "receive new intent ");

		// Only a call that changes mRunning from false to true posts work. An intent arriving
		// while it is true posts nothing; publish has already queued its uploader before calling
		// startService.
		if (mRunning.compareAndSet(false, true)) {
			// Removing first leaves at most one MESSAGE_PUBLISH pending.
			mServiceHandler.removeMessages(MESSAGE_PUBLISH);
			mServiceHandler.sendEmptyMessage(MESSAGE_PUBLISH);
		}

		// If the process is killed, Android restarts the service and redelivers the last intent.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		LogUtil.d(TAG, "stop service");
		// Ends the background thread's loop; messages still waiting in it are dropped.
		mServiceLooper.quit();
	}

	/**
	 * 提交草稿
	 * 
	 * @param ptid
	 */
	public static void publish(String ptid) {
		// A null or empty ptid does nothing.
		if (!TextUtils.isEmpty(ptid)) {
			// Order matters: setResume turns a still-queued paused uploader back to WAITING, and
			// pushIntent then adds a new one only when none for this ptid is queued, so
			// re-publishing never puts an album in the queue twice.
			setResume(ptid);
			pushIntent(ptid);

			// Listeners see WAITING before the service starts, and any earlier progress object for
			// the ptid is kept.
			PictureAlbumUploadStatusProvider.getInstance().onPublish(ptid);

			// 启动服务
			Intent i = new Intent(BaiduTravelApp.getContext(), PictureAlbumPublishService.class);
			i.putExtra("ptid", ptid);
			i.putExtra(REQUEST, REQUEST_PUBLISH);
			BaiduTravelApp.getContext().startService(i);
		}
	}

	/**
	 * 提交全部草稿
	 */
	public static void publishAll() {
		// A null or empty draft list publishes nothing; each draft goes through publish, so drafts
		// already queued are not added twice.
		String[] allDrafts = PictureAlbumFileManager.getInstance().getAllDrafts();

		if (allDrafts != null && allDrafts.length > 0) {
			for (String p : allDrafts) {
				publish(p);
			}
		}
	}

	/**
	 * 暂停
	 * 
	 * @param ptid
	 */
	public static void pause(String ptid) {
		// setPause marks only an uploader still in the queue, and the worker stops at its next
		// shouldStop check. The provider ignores ptids it holds no status for.
		setPause(ptid);
		PictureAlbumUploadStatusProvider.getInstance().onPause(ptid);
	}

	/**
	 * 是否网络可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAcceptable(Context context) {

		// Condition 1 needs Wi-Fi, condition 2 accepts any connection, and any other value returns
		// false. For example, on a mobile connection condition 1 gives false and condition 2 gives
		// true.
		int photoCondition = PreferenceHelper.getGalleryPublishCondition();
		int criterion = 1;
		if ((photoCondition == criterion && HttpUtils.isWIFI(context))
				|| (photoCondition == 2 && HttpUtils.isNetworkConnected())) {
			return true;
		}
		return false;
	}

	/**
	 * 创建TASK并加入TASKQUEUE
	 * 
	 * @param ptid
	 */
	private static void pushIntent(String ptid) {
		// Adds an uploader only when no queued uploader has this ptid, and counts it in
		// mCurrentTaskSize.
		if (!onPending(mTaskQueue, ptid)) {
			LogUtil.d(TAG, "add new intent to queue");
			PictureAlbumUploader task = new PictureAlbumUploader(ptid);
			task.status = UploadStatus.WAITING;
			mTaskQueue.add(task);
			mCurrentTaskSize.incrementAndGet();
		}
	}

	/**
	 * Linear scan of mTaskQueue, comparing each uploader's ptid with the given one.
	 */
	private static boolean onPending(ConcurrentLinkedQueue<PictureAlbumUploader> pendingRequests, String ptid) {
		for (PictureAlbumUploader task : mTaskQueue) {
			if (SafeUtils.safeEqualsWithNull(task.ptid, ptid)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Works through the queue one album at a time from the head until it is empty, so albums
	 * published while it runs are handled in the same pass.
	 */
	final void processPendingRequests() {

		while (!mTaskQueue.isEmpty()) {
			// peek rather than poll keeps the uploader in the queue during publishing, so setPause
			// can still find it and pushIntent will not queue the same ptid again.
			PictureAlbumUploader task = mTaskQueue.peek();
			if (task != null) {

				LogUtil.d(TAG, "remain request : " + mTaskQueue.size());

				// A paused uploader is dropped without publishing; publishing that album again
				// queues a fresh uploader.
				if (shouldStop(task)) {
					LogUtil.d(TAG, "stop request : " + task.ptid);
					// 发布流程停止or暂停 不处理
				} else {
					LogUtil.d(TAG, "accept request : " + task.ptid);

					PerformanceTest.start("publish album");
					publishAlbum(task);
					PerformanceTest.stop("publish album");
				}

				LogUtil.d(TAG, "remove request : " + task.ptid);
				mTaskQueue.remove(task);

				try {
					// Two-second pause between albums; an interrupt is only logged and the loop
					// goes on.
					TimeUnit.SECONDS.sleep(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 发布合辑
	 * 
	 * @param task
	 * @return 总是返回false
	 */
	private boolean publishAlbum(PictureAlbumUploader task) {

		// With no saved file, a new album carrying just the ptid is used instead.
		PictureAlbum pictureAlbum = PictureAlbumFileManager.getInstance().read(task.ptid);
		if (pictureAlbum == null) {
			LogUtil.w(TAG, "could not find saved album : " + task.ptid + " !");
			pictureAlbum = new PictureAlbum();
			pictureAlbum.ptid = task.ptid;
		}

		// createTasks reads the album from the uploader, so it must be attached here first.
		task.pictureAlbum = pictureAlbum;

		// 创建合辑
		String onlinePtid = null;
		// An album not yet online is created on the server first; one already online only has its
		// status refreshed through PictureAlbumHelper before subtasks run.
		if (!pictureAlbum.isOnline()) {
			onlinePtid = executeCreateTask(pictureAlbum, task);
			// An empty result covers no network, a paused uploader, a server failure and a reply
			// without a ptid; any error was already reported inside executeCreateTask.
			if (TextUtils.isEmpty(onlinePtid)) {
				LogUtil.w(TAG, "could not create picture album !");
				return false;
			} else {
				LogUtil.d(TAG, "get online ptid : " + onlinePtid);
				// From here the uploader and every subtask use the online ptid, matching the keys
				// that onCreateCompleted moved the provider's records to.
				task.ptid = onlinePtid;
			}
		} else {
			// 只刷新合辑状态

			PictureAlbumHelper helper = new PictureAlbumHelper();
			PictureAlbum onlineAlbum = helper.get(task.ptid);
			// Status is copied only when the lookup returns an album; otherwise the saved value
			// stays.
			if (onlineAlbum != null) {
				task.pictureAlbum.status = onlineAlbum.status;
			}
		}

		// 执行普通任务
		try {
			// An IOException here abandons the album before any subtask runs.
			createTasks(task);
		} catch (IOException e) {
			LogUtil.w(TAG, "write tasks error : " + e);
			e.printStackTrace();
			return false;
		}

		// The result is ignored; errors were already reported through the provider.
		executeTasks(task);

		return false; // 总是返回false
	}

	private String executeCreateTask(PictureAlbum album, PictureAlbumUploader task) {
		// create task
		String taskID = genTaskID(TaskType.CREATE, album.title);
		CreateAlbumTask createTask = new CreateAlbumTask(taskID, album.title, album.ptid);

		// errno starts as ERROR_UNKNOWN and becomes NO_ERROR once a connection is seen. If the
		// uploader is already paused, no request is sent, errno stays NO_ERROR, and null is
		// returned with no error report.
		int errno = ERROR_UNKNOWN;
		String onlinePtid = null;
		if (HttpUtils.isNetworkConnected()) {
			errno = NO_ERROR;
			if (!shouldStop(task)) {
				LogUtil.d(TAG, "execute task : " + createTask.taskId);

				task.status = UploadStatus.CREATING;
				String resp = createTask.run(); // 执行上传
				LogUtil.d(TAG, "get response : " + resp);
				// A successful reply whose data.ptid is empty leaves errno at NO_ERROR, so nothing
				// is reported and the empty result ends publishAlbum.
				if (createTask.isSuccessful(resp)) {
					// getNewPtid must come before onSuccess, which saves the local album under the
					// newPtid field this call fills.
					onlinePtid = createTask.getNewPtid(resp);
					if (!TextUtils.isEmpty(onlinePtid)) {
						task.status = UploadStatus.UPLOADING;
						createTask.onSuccess(resp);
						// 执行成功
						PictureAlbumUploadStatusProvider.getInstance().onCreateCompleted(task.ptid, onlinePtid);
					}
				} else {
					int errorCode = createTask.getErrorCode(resp);
					// Server code 2 is reported as not logged in; every other failure code is
					// reported as ERROR_UNKNOWN.
					if (errorCode == 2) {
						errno = ERROR_NOT_LOGIN;
					} else {
						errno = ERROR_UNKNOWN;
					}
				}
			}
		} else {
			errno = ERROR_NO_NETWORK;
		}

		if (errno != NO_ERROR) {
			// 进行错误处理
			task.status = UploadStatus.PAUSING;
			PictureAlbumUploadStatusProvider.getInstance().onTaskError(task, errno);
		}

		return onlinePtid;
	}

	/**
	 * 
	 * 执行普通任务
	 * 
	 * @param task
	 */
	private boolean executeTasks(PictureAlbumUploader task) {
		// Iterating a copy lets finished subtasks be removed from pendingTasks inside the loop.
		ArrayList<SingleTask> copy = new ArrayList<SingleTask>(task.pendingTasks);
		for (SingleTask singleTask : copy) {

			int retry_count = TASK_RETRY_COUNT;
			int errno = NO_ERROR;
			while (retry_count-- > 0) {
				// Without a connection the subtask is not retried; ERROR_NO_NETWORK then pauses
				// the uploader below.
				if (!HttpUtils.isNetworkConnected()) {
					errno = ERROR_NO_NETWORK;
					break;
				}

				// A pause leaves without reporting an error, and unfinished subtasks stay in
				// pendingTasks.
				if (shouldStop(task)) {
					return false;
				}

				LogUtil.d(TAG, "execute task : " + singleTask.taskId);
				task.status = UploadStatus.UPLOADING;
				String resp = singleTask.run(); // 执行上传
				LogUtil.d(TAG, "get response : " + resp);

				// Removal must come before onSubJobCompleted, which drops the album's progress and
				// status once pendingTasks is empty.
				if (singleTask.isSuccessful(resp)) {
					// 执行成功
					singleTask.onSuccess(resp);
					task.pendingTasks.remove(singleTask);

					PictureAlbumUploadStatusProvider.getInstance().onSubJobCompleted(task);

					// Only photo uploads are counted, split by whether the device is on Wi-Fi.
					if (singleTask instanceof UploadPhotoTask) {

						StatisticsHelper.onEvent("V2_album_action", "发布成功-照片数");

						if (HttpUtils.isWIFI(BaiduTravelApp.getContext())) {
							StatisticsHelper.onEvent("V2_album_action", "发布成功-照片数-WiFi网络");
						} else {
							StatisticsHelper.onEvent("V2_album_action", "发布成功-照片数-3G网络");
						}
					}

					errno = NO_ERROR;
					break;
				} else {
					// 执行失败，此处进行网络错误处理
					// 未登录
					int errorCode = singleTask.getErrorCode(resp);
					// If both tries fail, the last code decides: an unknown failure followed by
					// code 2 ends as ERROR_NOT_LOGIN.
					if (errorCode == 2) {
						errno = ERROR_NOT_LOGIN;
					} else {
						errno = ERROR_UNKNOWN;
					}
				}
			}

			LogUtil.d(TAG, "errno : " + errno);
			// 再次重试失败
			if (errno != NO_ERROR) {
				task.status = UploadStatus.PAUSING;
				PictureAlbumUploadStatusProvider.getInstance().onTaskError(task, errno);
				return false;
			}

			// Checked after each successful subtask: when Config.appOnGoing is false, the process
			// is killed instead of the next subtask starting.
			if (!Config.appOnGoing) {
				// app存在，但是已经终止了，那么，也不能继续上传了，而且应该主动杀掉进程
				LogUtil.d(TAG, "app exits, and upload stoped");
				OSUtil.killProcess();
				return false;
			}
		}

		// Every subtask in the copy succeeded.
		return true;
	}

	/**
	 * 创建普通任务（上传图片、删除、发布）
	 * 
	 * @param task
	 * @throws java.io.IOException
	 */
	private void createTasks(PictureAlbumUploader task) throws IOException {
		// photo tasks
		if (task.pictureAlbum.days != null) {
			for (PADay day : task.pictureAlbum.days) {
				if (day.photos != null) {
					for (PAPhoto photo : day.photos) {
						// Only local photos get an upload task; other photos are skipped.
						if (photo.isLocalPhoto()) {
							String taskID = genTaskID(TaskType.UPLOAD, photo.url);
							// When the album was just created, task.ptid is already the online id
							// here.
							UploadPhotoTask uploadPhotoTask = new UploadPhotoTask(taskID, task.ptid, photo.url,
									photo.createTime, photo.x, photo.y, photo);
							task.pendingTasks.add(uploadPhotoTask);
						}
					}
				}
			}
		}
		// delete photo tasks
		if (task.pictureAlbum.onlineDeletedPuids != null) {
			for (String puid : task.pictureAlbum.onlineDeletedPuids) {
				String taskID = genTaskID(TaskType.DELETEPHOTO, puid);
				DeletePhotoTask deletePhotoTask = new DeletePhotoTask(taskID, puid);
				task.pendingTasks.add(deletePhotoTask);
			}
		}
		// publish task
		String taskID = genTaskID(TaskType.PUBLISH, TaskType.PUBLISH.name());
		// The enum name is the seed; the random suffix in genTaskID keeps the ids apart.
		PublishAlbumTask publishTask = new PublishAlbumTask(taskID, task.ptid);
		task.pendingTasks.add(publishTask);

		// totalCount includes the publish task: 3 local photos and 1 deleted puid give 5.
		PictureAlbumUploadStatusProvider.getInstance().onTaskCreated(task);
	}

	/**
	 * 检查上传流程是否终止
	 * 
	 * @param task
	 * @return
	 */
	private boolean shouldStop(PictureAlbumUploader task) {
		LogUtil.d(TAG, "#### CHECK STOP : " + task.ptid + " , " + task.status);
		// Only PAUSING stops work; WAITING, CREATING and UPLOADING all continue.
		return task.status == UploadStatus.PAUSING;
	}

	static String genTaskID(TaskType type, String seed) {
		// Builds the type name, an underscore, then the MD5 of the seed joined with a random
		// number from 0 to 99999. For example, seed a.jpg with draw 42 hashes a.jpg42, so two
		// calls with one seed usually differ.
		return type + "_" + MD5Util.encode(seed + new Random().nextInt(100000));
	}

	/**
	 * 设置草稿状态为暂停
	 * 
	 * @param ptid
	 */
	private static void setPause(String ptid) {
		LogUtil.d(TAG, "#### SET PAUSE : " + ptid);
		// Only the first uploader with this ptid is changed; if none is queued, nothing happens
		// here.
		for (PictureAlbumUploader task : mTaskQueue) {
			if (SafeUtils.safeEquals(ptid, task.ptid)) {
				task.status = UploadStatus.PAUSING;
				LogUtil.d(TAG, "#### UPDATE: " + task.ptid + " , " + task.status);
				break;
			}
		}
	}

	/**
	 * 设置草稿状态为恢复
	 * 
	 * @param ptid
	 */
	private static void setResume(String ptid) {
		// Mirrors setPause: the first queued uploader with this ptid goes back to WAITING, so
		// shouldStop lets it run again.
		for (PictureAlbumUploader task : mTaskQueue) {
			if (SafeUtils.safeEquals(ptid, task.ptid)) {
				task.status = UploadStatus.WAITING;
				break;
			}
		}
	}

	/**
	 * 合辑上传状态
	 */
	public enum UploadStatus {
		/**
		 * WAITING when queued, CREATING while the create request runs, UPLOADING during subtasks,
		 * PAUSING after a pause or an error; only PAUSING stops work.
		 */
		WAITING, CREATING, UPLOADING, PAUSING
	}

	/**
	 * 各合辑（按 ptid）的上传状态与进度，并通知界面上的监听者
	 */
	public static class PictureAlbumUploadStatusProvider {

		/**
		 * Adds nothing to the top-level StatusChangedListener; it makes that type reachable under
		 * the provider's name.
		 */
		public interface StatusChangedListener extends com.baidu.travel.service.StatusChangedListener {
		}

		/**
		 * Created lazily in getInstance under the class lock.
		 */
		private static PictureAlbumUploadStatusProvider sInstance;

		/**
		 * A ConcurrentHashMap because the worker thread writes while other threads read; it
		 * rejects null keys, which is why the getters check ptid first.
		 */
		private final Map<String, UploadStatus> mStatus = new ConcurrentHashMap<String, UploadStatus>();
		private final Map<String, Progress> mProgress = new ConcurrentHashMap<String, Progress>();
		/**
		 * A plain HashMap; every access is inside synchronized (mListeners).
		 */
		private final Map<String, List<com.baidu.travel.service.StatusChangedListener>> mListeners =
				new HashMap<String, List<com.baidu.travel.service.StatusChangedListener>>();
		/**
		 * Listener callbacks are posted here so they run on the main thread, whichever thread
		 * reported the change.
		 */
		private final Handler mMainHandler = new Handler(Looper.getMainLooper());

		public static synchronized PictureAlbumUploadStatusProvider getInstance() {
			if (sInstance == null) {
				sInstance = new PictureAlbumUploadStatusProvider();
			}
			return sInstance;
		}

		public UploadStatus getStauts(String ptid) {
			return ptid == null ? null : mStatus.get(ptid);
		}

		public Progress getUploadProgress(String ptid) {
			return ptid == null ? null : mProgress.get(ptid);
		}

		/**
		 * A null ptid or listener is ignored, and a listener already in the ptid's list is not
		 * added twice.
		 */
		public void registerListener(String ptid, com.baidu.travel.service.StatusChangedListener listener) {
			if (ptid == null || listener == null) {
				return;
			}
			synchronized (mListeners) {
				List<com.baidu.travel.service.StatusChangedListener> list = mListeners.get(ptid);
				if (list == null) {
					list = new ArrayList<com.baidu.travel.service.StatusChangedListener>();
					mListeners.put(ptid, list);
				}
				if (!list.contains(listener)) {
					list.add(listener);
				}
			}
		}

		public void unregisterListener(String ptid, com.baidu.travel.service.StatusChangedListener listener) {
			if (ptid == null) {
				return;
			}
			synchronized (mListeners) {
				List<com.baidu.travel.service.StatusChangedListener> list = mListeners.get(ptid);
				if (list != null) {
					list.remove(listener);
				}
			}
		}

		/**
		 * An existing progress object is kept, so a re-published album keeps its counts until
		 * onTaskCreated replaces them.
		 */
		void onPublish(String ptid) {
			mStatus.put(ptid, UploadStatus.WAITING);
			Progress progress = mProgress.get(ptid);
			if (progress == null) {
				progress = new Progress();
				progress.ptid = ptid;
				mProgress.put(ptid, progress);
			}
			notifyProgress(ptid, progress);
		}

		/** 本地合辑创建为在线合辑后，状态与监听者改记在在线 ptid 下 */
		void onCreateCompleted(String localPtid, String onlinePtid) {
			// Status, progress and listeners all move from the local key to the online one, so a
			// screen registered under the local ptid keeps getting updates; no notification is
			// sent here.
			Progress progress = mProgress.remove(localPtid);
			if (progress != null) {
				progress.ptid = onlinePtid;
				mProgress.put(onlinePtid, progress);
			}
			mStatus.remove(localPtid);
			mStatus.put(onlinePtid, UploadStatus.UPLOADING);
			synchronized (mListeners) {
				List<com.baidu.travel.service.StatusChangedListener> list = mListeners.remove(localPtid);
				if (list != null) {
					mListeners.put(onlinePtid, list);
				}
			}
		}

		private void onPause(String ptid) {
			// A ptid with no recorded status is ignored, so pausing an album the provider never
			// saw changes nothing.
			if (ptid == null || !mStatus.containsKey(ptid)) {
				return;
			}
			mStatus.put(ptid, UploadStatus.PAUSING);
			Progress progress = mProgress.get(ptid);
			if (progress != null) {
				notifyProgress(ptid, progress);
			}
		}

		void onTaskCreated(PictureAlbumUploader task) {
			// A fresh object replaces any earlier progress, starting from zero with totalCount
			// equal to the number of subtasks just built.
			Progress progress = new Progress();
			progress.ptid = task.ptid;
			progress.totalCount = task.pendingTasks.size();
			progress.progress = 0;
			mProgress.put(task.ptid, progress);
			mStatus.put(task.ptid, UploadStatus.UPLOADING);
			notifyProgress(task.ptid, progress);
		}

		/** 子任务完成；全部完成后不再记录该合辑 */
		void onSubJobCompleted(PictureAlbumUploader task) {
			Progress progress = mProgress.get(task.ptid);
			if (progress == null) {
				return;
			}
			// Counting up before the emptiness check means the final notice still reports full
			// progress: with totalCount 5, the fifth completion sends 5 even though the maps no
			// longer hold the album.
			progress.progress++;
			if (task.pendingTasks.isEmpty()) {
				mProgress.remove(task.ptid);
				mStatus.remove(task.ptid);
			}
			notifyProgress(task.ptid, progress);
		}

		void onTaskError(PictureAlbumUploader task, final int errno) {
			// Sets PAUSING and posts onUploadError to each listener; progress is not resent.
			mStatus.put(task.ptid, UploadStatus.PAUSING);
			for (final com.baidu.travel.service.StatusChangedListener listener : listenersOf(task.ptid)) {
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onUploadError(errno);
					}
				});
			}
		}

		private void notifyProgress(String ptid, final Progress progress) {
			for (final com.baidu.travel.service.StatusChangedListener listener : listenersOf(ptid)) {
				// The same Progress object is posted, so a listener reads its fields when the
				// runnable runs, and those may already include later increments.
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onProgressChanged(progress);
					}
				});
			}
		}

		private List<com.baidu.travel.service.StatusChangedListener> listenersOf(String ptid) {
			// Returns a copy, so callers iterate and post without holding the lock and are
			// unaffected by later register or unregister calls.
			synchronized (mListeners) {
				List<com.baidu.travel.service.StatusChangedListener> list = mListeners.get(ptid);
				return list == null ? new ArrayList<com.baidu.travel.service.StatusChangedListener>()
						: new ArrayList<com.baidu.travel.service.StatusChangedListener>(list);
			}
		}
	}
}
