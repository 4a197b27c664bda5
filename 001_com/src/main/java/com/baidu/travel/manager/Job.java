/*
 * Base class for work run by JobManager: start() queues the job, and the manager skips run() once
 * isCanceled() is true. Unless getStopByOutTime() is false, the manager stops the job after
 * getMaxTime() milliseconds and calls onTimeOut().
 */
package com.baidu.travel.manager;

import android.content.DialogInterface;

/**
 * 独立任务,比如请求等, 由统一的集中管理器管理
 * 
 */
public abstract class Job implements DialogInterface.OnCancelListener {
    private boolean mCanceled;
    
    private boolean mCanStopByOutTime = true;
    
    public void setStopByOutTime(boolean flag){
    	mCanStopByOutTime = flag;
    }
    
    public boolean getStopByOutTime(){
    	return mCanStopByOutTime;
    }
    
    
    /**
     * Lets a dialog's cancellation mark the job as cancelled.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        cancelJob();
    }

    /**
     * 停止任务
     */
    public void cancelJob() {
        // Only sets the flag, so a job already inside run() keeps going unless it checks
        // isCanceled() itself.
        this.mCanceled = true;
    }

    public void pauseJob() {
        
    }

    public boolean continueJob() {
        return false;
    }

    public boolean canPause() {
        return false;
    }

    public boolean canCancel() {
        return true;
    }

    public void run() {
        if (mCanceled) {
        }
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public void start() {
        JobManager.getInstance().addJob(this);
    }

    /**
     * 任务超时时间
     * 单位：毫秒
     * 默认：10秒
     */
    public int getMaxTime() {
        return 10 * 1000;
    }

    public void onTimeOut() {
    }

}
