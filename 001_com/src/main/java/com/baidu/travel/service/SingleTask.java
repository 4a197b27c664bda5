/*
 * Base for publish steps: a subclass overrides run to send its request, and the response string
 * decides success and feeds onSuccess.
 */
package com.baidu.travel.service;

import org.json.JSONObject;

/**
 * 合辑发布的单个子任务：run 发送请求并返回服务器响应，响应 errno 为 0 即成功
 */
abstract class SingleTask {

	final String taskId;

	public SingleTask(String taskId) {
		this.taskId = taskId;
	}

	public String run() {
		// Returning null makes getErrorCode give -1, so a subclass that does not override run
		// always fails.
		return null;
	}

	public boolean isSuccessful(String resp) {
		return getErrorCode(resp) == 0;
	}

	/**
	 * 服务器返回的 errno；响应为空或无法解析时为 -1
	 */
	public int getErrorCode(String resp) {
		if (resp == null) {
			return -1;
		}
		try {
			// {"errno":0} gives 0 and success, {"errno":3} gives 3, and a missing errno or a body
			// that is not JSON gives -1.
			return new JSONObject(resp).optInt("errno", -1);
		} catch (Exception e) {
			return -1;
		}
	}

	public void onSuccess(String resp) {
	}
}
