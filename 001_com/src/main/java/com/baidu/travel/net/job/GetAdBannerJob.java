/*
 * Fetches ad banner details for one page. onHttpRequest downloads the JSON text with the page as a
 * query parameter. onHttpResponse reads errno and msg and, from the data object, whether an ad
 * exists plus its picture and link.
 */
package com.baidu.travel.net.job;

import android.content.Context;

import com.baidu.travel.net.AbstractHttpTask;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.net.response.AdBannderResponse;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAdBannerJob extends AbstractHttpTask<AdBannderResponse> {

    private static final String URL = "http://travel-app.example/local/app/ad";
    private Context mContext;
    private String mPage;

    public GetAdBannerJob(Context context, String page) {
        // Keeps the application context rather than the one passed in, so the job holds no
        // reference to a shorter-lived context.
        mContext = context.getApplicationContext();
        mPage = page;
    }

    @Override
    protected Object onHttpRequest() {
        ArrayList<BasicNameValuePair> params = getParameterList(new String[] {
                "page",
        }, new String[] {
                mPage,
        });

        String jsonString = NetClient.downloadString(mContext, RequestHelper.getUrl(URL, -1, params));

        return jsonString;
    }

    @Override
    protected AdBannderResponse onHttpResponse(Object body) {
        String jsonString = (String) body;
        AdBannderResponse result = new AdBannderResponse();
        try {
            JSONObject json = new JSONObject(jsonString);
            // errno falls back to -1 when absent. A missing data object makes the lines below
            // throw, and the generic catch turns that into errno -1.
            result.errno = json.optInt("errno", -1);
            result.msg = json.optString("msg");

            JSONObject data = json.optJSONObject("data");

            // Only the value 1 counts as an ad being present; an absent field reads as 0.
            result.exist = data.optInt("ad_exist", 0) == 1;
            result.picUrl = data.optString("pic_src");
            result.adLink = data.optString("ad_link_new");

        } catch (JSONException e) {
            result.errno = -1;
            e.printStackTrace();
        } catch (Exception e) {
            result.errno = -1;
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onHttpError() {
    }
}
