/*
 * A base for reply-sending threads, whose run can poll isCancelled and stop once the thread is
 * interrupted.
 */
package com.baidu.travel.manager;

/**
 * A thread that sends a reply. Interrupting it (the waiting dialog cancelled) means its result is
 * no longer wanted.
 */
public abstract class ReplySendThread extends Thread {

	/** Whether the sender was told to stop. */
	protected boolean isCancelled() {
		return isInterrupted();
	}
}
