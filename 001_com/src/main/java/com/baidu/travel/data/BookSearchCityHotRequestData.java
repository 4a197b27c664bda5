/*
 * Fetches the hot city list for booking search with no parameters and maps the reply text onto a
 * BookSearchCityHot with Gson.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.BookSearchCityHot;
import com.baidu.travel.net.RequestHelper;
import com.google.gson.Gson;

public class BookSearchCityHotRequestData extends LvyouData {

    private BookSearchCityHot mData;
    public BookSearchCityHot getData() {
        return mData;
    }

    public BookSearchCityHotRequestData(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(137);
    }

    @Override
    public DataRequestParam getParams() {
        // Returns null because this request carries no parameters.
        return null;
    }

    @Override
    public void DataDownloaded(LvyouData.RequestTask task) {
        BookSearchCityHot data = null;
        if (task != null) {
            try {
                String content = task.getData();
                Gson gson = new Gson();
                data = gson.fromJson(content, BookSearchCityHot.class);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // A null task, a null parse or an exception all leave an empty BookSearchCityHot, so
        // getData is non-null after a download and the status is always success.
        mData = data == null ? new BookSearchCityHot() : data;
        updateStatus(task, DATA_SUCCESS, 0);
    }

}
