/*
 * Requests city suggestions for a booking search. The caller sets the query with setSearchText,
 * and getParams sends it with the flight or train type; DataDownloaded maps the reply with Gson
 * into a BookSearchCitySug. requestData and updateStatus are overridden to track whether a request
 * is running, which isGettingData reports.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.BookSearchCitySug;
import com.baidu.travel.net.RequestHelper;
import com.google.gson.Gson;

public class BookSearchRequestData extends LvyouData {

    private final static long serialVersionUID = 2055429756367939860L;

    /**
     * Values for the type passed to the constructor and sent under "type".
     */
    public final static int TYPE_AIR = 0;
    public final static int TYPE_TRAIN = 1;

    private int mType;
    private String mKey;
    private BookSearchCitySug mData;
    /**
     * Set when requestData starts and cleared after every status update, success or error.
     */
    private boolean mIsGettingData = false;

    public BookSearchRequestData(Context context, int type) {
        super(context);
        mType = type;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(138);
    }
	@Override
	public long requestData() {
		mIsGettingData = true;
		// The flag is raised before super.requestData, so it is already true while that call runs.
		return super.requestData();
	}

    @Override
	protected void updateStatus(LvyouData.RequestTask task, int status, int code) {
		super.updateStatus(task, status, code);
		// Cleared after super.updateStatus, so during that call isGettingData still answers true.
		mIsGettingData = false;
	}
    
    
    public boolean isGettingData(){
    	return mIsGettingData;
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam requestParam = new DataRequestParam();
        requestParam.put("type", String.valueOf(mType));
        requestParam.put("query", mKey);
        return requestParam;
    }

    @Override
    public void DataDownloaded(LvyouData.RequestTask task) {
        BookSearchCitySug data = null;
        if (task != null) {
            try {
                String content = task.getData();
                Gson gson = new Gson();
                data = gson.fromJson(content, BookSearchCitySug.class);
                if(data != null){
                    // mData changes only on a non-null parse, so an error keeps the last
                    // suggestions.
                    mData = data;
                    updateStatus(task, DATA_SUCCESS, 0);
                    return;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Reached for a null task, a null parse or an exception, all reported with code 0x5009.
        updateStatus(task, DATA_NET_ERROR, 0x5009);
    }

    public String getKey() {
        return mKey;
    }

    public void setSearchText(String keyword) {
        this.mKey = keyword;
    }

    public BookSearchCitySug getData() {
        return mData;
    }
    
}
