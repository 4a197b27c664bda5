package com.rentarex.taskmanager;

/**
 * Maps TaskMsg.type to callbacks: 1001 started, 1002 progress, 1003 completed, 1004 cancelled,
 * 1005 error, 1006 paused, 1008 already downloaded. Any other type, including the 1009 waiting
 * state, is ignored.
 */
public abstract class TaskObserver implements TaskObserverInterface{

	@Override
	public void onTaskEvent(Object o) {
		// Events must be TaskMsg, or this cast throws ClassCastException.
		TaskMsg msg = (TaskMsg) o;
		switch (msg.type)
		{
		case 1001:
			this.onStarted(msg.key, msg.taskId, msg.totalBytes, msg.path, msg.filePath, msg.mimeType);
			break;
		case 1002:
			this.onProgress(msg.key, msg.taskId, msg.currentBytes, msg.totalBytes, msg.speed);
			break;
		case 1003:
			this.onCompleted(msg.key, msg.taskId,msg.totalBytes, msg.currentBytes, msg.filePath, msg.speed);
			break;
		case 1004:
			// The event from cancelTask sets only taskId, so key and filePath arrive null and byte
			// counts 0.
			this.onCancelled(msg.key, msg.taskId,msg.currentBytes,msg.totalBytes, msg.filePath);
			break;
		case 1005:
			this.onError(msg.key, msg.taskId, msg.currentBytes, msg.filePath, msg.error);
			break;
		case 1006 : 
			this.onPaused(msg.key, msg.taskId, msg.currentBytes, msg.totalBytes, msg.filePath);
			break;
		case 1008:
			this.onAlreadyDownloaded(msg.key, msg.taskId);
			break;
		default:
			break;
		}
	}

	/**
	 * 已下载的文件不需要再次下载 
	 * @param url
	 * @param taskId
	 */
	protected abstract void onAlreadyDownloaded(String url, long taskId);
	
	/**
	 * 任务下载进度
	 * @param url
	 * @param taskId
	 * @param currentBytes
	 * @param totalBytes
	 * @param speed
	 */
	protected abstract void onProgress(String url, long taskId, long currentBytes, long totalBytes, long speed);
	
	/**
	 * 任务取消
	 * @param url
	 * @param taskId
	 * @param currentBytes
	 * @param totalBytes
	 * @param filePath
	 */
	protected abstract void onCancelled(String url, long taskId, long currentBytes, long totalBytes, String filePath);
	
	/**
	 * 任务出错
	 * @param url
	 * @param taskId
	 * @param currentBytes
	 * @param filePath
	 * @param error
	 */
	protected abstract void onError(String url, long taskId, long currentBytes, String filePath, String error);
	
	/**
	 * 开启任务
	 * @param url
	 * @param taskId
	 * @param totalBytes
	 * @param path
	 * @param filePath
	 * @param mimeType
	 */
	protected abstract void onStarted(String url, long taskId, long totalBytes, String path, String filePath, String mimeType);
	
	/**
	 * 任务完成
	 * @param url
	 * @param taskId
	 * @param totalBytes
	 * @param currentBytes
	 * @param filePath
	 * @param speed
	 */
	protected abstract void onCompleted(String url, long taskId, long totalBytes, long currentBytes, String filePath, long speed);
	
	/**
	 * 任务暂停
	 * @param url
	 * @param taskId
	 * @param currentBytes
	 * @param totalBytes
	 * @param filePath
	 */
	protected abstract void onPaused(String url, long taskId, long currentBytes, long totalBytes, String filePath);
}
