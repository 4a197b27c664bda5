/*
 * Sends a push message id, plus an optional tag, and keeps the raw reply text as the message
 * content. Call setMpId and, if needed, setTag before the request runs. getMessageContent is
 * meaningful only after DataDownloaded has run.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.SafeUtils;

public class PushMessageData extends LvyouData {

	private static final long serialVersionUID = -6270339971107329177L;

	private String mMpId;
	private String tag;
	private String content = null;

	public PushMessageData(Context context) {
		super(context);
	}

	@Override
	public String getUrl() {
		return RequestHelper.getUrl(229);
	}
	
	public void setMpId(String mp_id) {
		this.mMpId = mp_id;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
	
	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();

		params.put("mp_id",this.mMpId);
		//需要标记的消息的文本
		if(!SafeUtils.safeStringEmpty(this.tag))
			params.put("tag", this.tag);
		
		return params;
	}
	
	public String getMessageContent() {
		return this.content;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		// The raw body is stored before it is checked, so after a null body getMessageContent
		// returns null and error 20482 is reported.
		this.content = task.getData();
		if (this.content!=null) {
			try {
				if (this.content != null)
					updateStatus(task, DATA_SUCCESS, 0);
				else
					updateStatus(task, DATA_NET_ERROR,
							20482);
			} catch (Exception e) {
				updateStatus(task, DATA_NET_ERROR,
						20482);
				e.printStackTrace();
			}
		}
		else
			updateStatus(task, DATA_NET_ERROR,
					20482);

	}

}
