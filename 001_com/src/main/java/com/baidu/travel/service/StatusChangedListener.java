/*
 * Callbacks that the upload status provider posts on the main thread.
 */
package com.baidu.travel.service;

import com.baidu.travel.model.ProgressTable.Progress;

/**
 * 上传状态监听
 */
public interface StatusChangedListener {

	public void onProgressChanged(Progress progress);

	public void onUploadError(int error_no);
}
