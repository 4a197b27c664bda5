/*
 * Binds a device's push channel to a user on the server, or unbinds it. The isBind flag, fixed at
 * construction, chooses the endpoint, and both cases send the same user_id and channel_id pair.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.LogUtil;

public class PushBindData extends LvyouData {

	private static final long serialVersionUID = 1048888314745537904L;

	private String mUid;
	private String mChannelId;
	private boolean mIsBind;

	/**
	 * @param isBind
	 *            true:绑定设备到服务器 false:从服务器解除绑定设备
	 */
	public PushBindData(Context context, String uid, String channelId,
			boolean isBind) {
		super(context);
		this.mUid = uid;
		this.mChannelId = channelId;
		this.mIsBind = isBind;
	}

	@Override
	public String getUrl() {
		// true selects the bind endpoint 115 and false the unbind endpoint 230.
		return (this.mIsBind ? RequestHelper
				.getUrl(115) : RequestHelper
				.getUrl(230));
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();
		params.put("user_id", mUid);
		params.put("channel_id", mChannelId);
		return params;
	}

	@Override
	public void DataDownloaded(RequestTask task) {

		// The reply body is only logged, and success is reported even for a null task.
		if (task != null) {
			LogUtil.d("PushBindData", "sucess.........." + task.getData());
		}
		updateStatus(task, DATA_SUCCESS, 0);

	}

}
