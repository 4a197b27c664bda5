/*
 * Process-wide holder of one BinaryTaskMng and one HttpTaskMng, created on the first getInstance
 * call with that call's context. Later calls ignore their argument, so the context given first is
 * the one every manager uses.
 */
package com.rentarex.taskmanager;

import android.content.Context;

public final class TaskFacade {
    private static final String TAG = TaskFacade.class.getSimpleName();
    private BinaryTaskMng binaryTaskMng;
    private HttpTaskMng httpTaskMng;
    Context context;
    /**
     * 单例
     */
    private static TaskFacade instance = null;
    private TaskFacade(Context context) {
	this.context = context;
    	binaryTaskMng = new BinaryTaskMng(this.context);
    	httpTaskMng = new HttpTaskMng();
    }
    
    public BinaryTaskMng getBinaryTaskMng(){
    	return binaryTaskMng;
    }
    
    public synchronized static TaskFacade getInstance(Context context) {
		if(instance == null) {
			instance = new TaskFacade(context);
		}
		return instance;
	}
}
