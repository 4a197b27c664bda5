/*
 * Callback that BinaryTaskMng.dispatchEvent invokes for each task event.
 */
package com.rentarex.taskmanager;

/**
 * 任务监听者接口
 */
public interface TaskObserverInterface {

	public void onTaskEvent(Object data);
}
