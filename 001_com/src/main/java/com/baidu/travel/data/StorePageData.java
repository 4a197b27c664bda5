/*
 * Pages through a user's saved items of several kinds from endpoint 198, asking for ten items per
 * request. Each JSON entry becomes an InfoBase subclass chosen by the entry's type. loadData(true)
 * resets the offset to 0. Each successful parse that yields entries advances the offset by 10.
 * isDataEnd compares that offset with the total_count the server last reported. Each response
 * replaces mInfoBaseList, so callers must keep earlier pages themselves if they need them.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.net.RequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StorePageData extends LvyouData {

    public static final int TYPE_ALL = 0;
    public static final int TYPE_TRAVEL = 1;
    public static final int TYPE_PICTURE = 9;
    public static final int TYPE_DESTINATION = 10;
    public static final int TYPE_SCENE = 11;
    public static final int TYPE_ACTIVITY = 12;

    /**
     * Page size. The offset always grows by this constant, even though rn_param holds the value
     * that is sent. This means pn is an item offset and not a page index.
     */
    private static final int RN = 10;

    private String apiv_param = "v3";
    private String uid_param;
    private int pn_param;
    private int rn_param = RN;
    private int type_param;

    /**
     * Starts at Integer.MAX_VALUE so that isDataEnd is false before the first response. parse then
     * overwrites it with total_count, or with 0 when that key is missing.
     */
    private int mTotal = Integer.MAX_VALUE;
    private List<StorePageData.InfoBase> mInfoBaseList;

    public StorePageData(Context context, String uid) {
        super(context);
        uid_param = uid;
        pn_param = 0;
        type_param = TYPE_ALL;
    }

    public List<StorePageData.InfoBase> getmInfoBaseList() {
        return mInfoBaseList;
    }

    /**
     * Passing false continues from the offset reached after the last page that had entries.
     * Passing true starts again from the first item.
     */
    public void loadData(boolean fromBegin) {
        if (fromBegin) {
            pn_param = 0;
        }
        requestData();
    }

    /**
     * Example: with total 25, two loaded pages give pn 20, and 25 <= 20 is false. A third page
     * gives pn 30, and 25 <= 30 is true, so the data has ended.
     */
    public boolean isDataEnd() {
        return mTotal <= pn_param;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(198);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        params.put("uid", uid_param);
        params.put("apiv", apiv_param);
        params.put("pn", pn_param);
        params.put("rn", rn_param);
        params.put("type", type_param);
        return params;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        if (task != null) {
            JSONObject dataJSon = task.getObject();
            if (dataJSon != null) {
                // When parse returns null, meaning an empty or missing list, pn stays where it is.
                // The request is still reported as a success, and end detection then depends on
                // mTotal alone.
                mInfoBaseList = parse(dataJSon);
                if (mInfoBaseList != null) {
                    pn_param += RN;
                }

                updateStatus(task, DATA_SUCCESS, 0);
            } else {
                // A null task reports nothing at all. A task without a JSON body reports a network
                // error with code 20482.
                updateStatus(task, DATA_NET_ERROR, 20482);
            }
        }
    }

    public List<StorePageData.InfoBase> parse(JSONObject json) {
        // Read before the list check, so even an empty page updates the total that isDataEnd uses.
        mTotal = json.optInt("total_count");
        JSONArray array = json.optJSONArray("list");
        if (array == null || array.length() <= 0) {
            return null;
        }

        List<StorePageData.InfoBase> InfoBaseList = new ArrayList<StorePageData.InfoBase>();

        for (int i = 0; i < array.length(); i++) {
            StorePageData.InfoBase infoBase = null;
            JSONObject arrayJSon = array.optJSONObject(i);
            if (arrayJSon == null) {
                continue;
            }

            int type = arrayJSon.optInt("type");
            JSONObject obj = arrayJSon.optJSONObject("info");

            // Destination and scene entries (10 and 11) share one record class. TYPE_ALL is a
            // request filter and not an entry type, so an entry typed 0 falls to default and is
            // dropped.
            switch (type) {
            case TYPE_TRAVEL:
                infoBase = new StorePageData.InfoTravel();
                ((StorePageData.InfoTravel) infoBase).nid = obj.optString("nid");
                ((StorePageData.InfoTravel) infoBase).title = obj.optString("title");
                ((StorePageData.InfoTravel) infoBase).favorite_count = obj.optInt("favorite_count");
                ((StorePageData.InfoTravel) infoBase).pic_url = obj.optString("pic_url");
                ((StorePageData.InfoTravel) infoBase).departure = obj.optString("departure");
                ((StorePageData.InfoTravel) infoBase).departure_sid = obj.optString("departure_sid");
                ((StorePageData.InfoTravel) infoBase).start_time = obj.optInt("start_time");

                ((StorePageData.InfoTravel) infoBase).is_praise = obj.optInt("is_praise");
                ((StorePageData.InfoTravel) infoBase).is_good = obj.optInt("is_good");
                ((StorePageData.InfoTravel) infoBase).is_deleted = obj.optInt("is_deleted");

                JSONArray subArray = obj.optJSONArray("destinations");
                if (subArray != null && subArray.length() > 0) {
                    ((StorePageData.InfoTravel) infoBase).destinations = new ArrayList<Destinations>();
                    for (int j = 0; j < subArray.length(); j++) {
                        Destinations trvlDestinations = new Destinations();
                        JSONObject subObj = subArray.optJSONObject(j);
                        trvlDestinations.sid = subObj.optString("sid");
                        trvlDestinations.sname = subObj.optString("sname");
                        trvlDestinations.surl = subObj.optString("surl");
                        ((StorePageData.InfoTravel) infoBase).destinations.add(trvlDestinations);
                    }
                }
                break;

            case TYPE_PICTURE:
                infoBase = new StorePageData.InfoPicture();
                ((StorePageData.InfoPicture) infoBase).ptid = obj.optString("ptid");
                ((StorePageData.InfoPicture) infoBase).title = obj.optString("title");
                ((StorePageData.InfoPicture) infoBase).favorite_count = obj.optInt("favorite_count");
                ((StorePageData.InfoPicture) infoBase).pic_url = obj.optString("pic_url");
                ((StorePageData.InfoPicture) infoBase).min_date = obj.optInt("min_date");
                ((StorePageData.InfoPicture) infoBase).pic_day_count = obj.optInt("pic_day_count");

                ((StorePageData.InfoPicture) infoBase).is_praise = obj.optInt("is_praise");
                ((StorePageData.InfoPicture) infoBase).is_good = obj.optInt("is_good");
                ((StorePageData.InfoPicture) infoBase).pic_count = obj.optInt("pic_count");

                ((StorePageData.InfoPicture) infoBase).view_count = obj.optInt("view_count");
                ((StorePageData.InfoPicture) infoBase).recommend_count = obj.optInt("recommend_count");
                ((StorePageData.InfoPicture) infoBase).reply_count = obj.optInt("reply_count");
                ((StorePageData.InfoPicture) infoBase).is_deleted = obj.optInt("is_deleted");
                break;

            case TYPE_DESTINATION:
            case TYPE_SCENE:
                infoBase = new StorePageData.InfoDestinationScene();
                ((StorePageData.InfoDestinationScene) infoBase).sid = obj.optString("sid");
                ((StorePageData.InfoDestinationScene) infoBase).sname = obj.optString("sname");
                ((StorePageData.InfoDestinationScene) infoBase).parent_sid = obj.optString("parent_sid");
                ((StorePageData.InfoDestinationScene) infoBase).scene_layer = obj.optInt("scene_layer");
                ((StorePageData.InfoDestinationScene) infoBase).pic_url = obj.optString("pic_url");
                ((StorePageData.InfoDestinationScene) infoBase).desc = obj.optString("desc");

                break;
            case TYPE_ACTIVITY:
                infoBase = new StorePageData.InfoActivity();
                ((StorePageData.InfoActivity) infoBase).stid = obj.optString("stid");
                ((StorePageData.InfoActivity) infoBase).title = obj.optString("title");
                ((StorePageData.InfoActivity) infoBase).pic_url = obj.optString("pic_url");
                ((StorePageData.InfoActivity) infoBase).desc = obj.optString("desc");
                ((StorePageData.InfoActivity) infoBase).is_deleted = obj.optInt("is_deleted");
                break;
            default:
                // unknown types are skipped
                continue;
            }

            // Set after the switch so they apply to every kind. Only the four known kinds reach
            // this point, because default skips the entry with continue.
            infoBase.id = arrayJSon.optInt("id");
            infoBase.type = type;

            // When an entry has no user object, the shared user fields keep their defaults: null
            // strings and zero flags.
            JSONObject user = arrayJSon.optJSONObject("user");
            if (user != null) {
                infoBase.uid = user.optString("uid");
                infoBase.nickname = user.optString("nickname");
                infoBase.avatar_pic = user.optString("avatar_pic");
                infoBase.is_daren = user.optInt("is_daren");
                infoBase.is_famous = user.optInt("is_famous");
            }
            InfoBaseList.add(infoBase);
        }

        return InfoBaseList;
    }

/**
 * Activity record. getId returns its stid instead of the numeric list id.
 */
public static class InfoActivity extends StorePageData.InfoBase {
        public String stid;
        public String title;
        public String pic_url;
        public String desc;
        public int is_deleted;

        @Override
        public String getId() {
            return stid;
        }
    }

/**
 * Fields shared by every saved-item kind. id is the position-independent numeric id from the list
 * entry, and type is the raw entry type.
 */
public static class InfoBase {
        public String uid;
        public String nickname;
        public String avatar_pic;
        public int is_daren;
        public int is_famous;

        public int id;
        public int type;

        /**
         * Fallback id, for example 42 becomes "42". Each subclass overrides this with its own
         * server id string.
         */
        public String getId() {
            return id + "";
        }
    }

public static class InfoDestinationScene extends StorePageData.InfoBase {
        public String sid;
        public String sname;
        public String parent_sid;
        public int scene_layer;
        public String pic_url;
        public String desc;

        @Override
        public String getId() {
            return sid;
        }
    }

public static class InfoPicture extends StorePageData.InfoBase {
        public String ptid;
        public String title;
        public int favorite_count;
        public String pic_url;
        public int min_date;
        public int pic_day_count;
        public int is_praise;
        public int is_good;
        public int pic_count;
        public int view_count;
        public int recommend_count;
        public int reply_count;
        public int is_deleted;

        @Override
        public String getId() {
            return ptid;
        }
    }

public static class InfoTravel extends StorePageData.InfoBase {
        public String nid;
        public String title;
        public int favorite_count;

        public String pic_url;
        public String departure;
        public String departure_sid;
        public int start_time;

        public int is_praise;
        public int is_good;
        public int is_deleted;

        public List<Destinations> destinations;

        @Override
        public String getId() {
            return nid;
        }
    }

/**
 * One destination referenced by a travel record, filled from the "destinations" array.
 */
public static class Destinations {
        public String sid;
        public String sname;
        public String surl;
    }
}
