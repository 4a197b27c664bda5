/*
 * Holds only a log tag; TaskFacade creates one instance.
 */
package com.rentarex.taskmanager;

public class HttpTaskMng {
	private static final String TAG = HttpTaskMng.class.getSimpleName();
}
