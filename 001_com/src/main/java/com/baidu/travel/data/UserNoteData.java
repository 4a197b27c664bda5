/*
 * Loads one page of a user's travel notes and turns each entry into a UserListData card. The
 * constructor fixes the user id, page number and page size; getParams sends them, and shouldCache
 * allows caching of only the owner's first page, named after the user id. DataDownloaded reads
 * paging values, the reply's user block and the notes list, copying that user's id, nickname and
 * avatar onto every card. Results are read back through the getters once the download has
 * finished.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.json.JsonHelper;
import com.baidu.travel.model.UserListData;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserNoteData extends LvyouData {

    public static final int USER_NOT_HAVE = 1;

    private static final long serialVersionUID = -7265896550553239622L;

    private int rn;
    private int pn;
    private int total;
    private int mRn;
    private int mPn;
    private String mUid;

    private boolean is_self;

    private ArrayList<UserListData> datas;

    private static final String TAG = "UserNoteData";
    private boolean mSelf;

    public UserNoteData(Context c, String uid, int rn, int pn, boolean self) {
        super(c);
        this.mRn = rn;
        this.mPn = pn;
        this.mUid = uid;
        this.mSelf = self;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(21);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam drp = new DataRequestParam();
        drp.put("uid", mUid);
        drp.put("pn", String.valueOf(mPn));
        drp.put("rn", String.valueOf(mRn));
        return drp;
    }

    @Override
    protected String getCacheName() {
        // The name differs per uid while the key stays the constant TAG.
        return TAG + mUid;
    }

    @Override
    protected String getCacheKey() {
        return TAG;
    }

    @Override
    protected boolean shouldCache() {
        // Only page 0 of the user's own notes is cached; later pages and other users' notes are
        // not.
        return mPn == 0 && mSelf;
    }

    @Override
    public void DataDownloaded(RequestTask rt) {
        if (rt != null) {
            JSONObject root = rt.getObject();
            if (root != null) {
                try {
                    LogUtil.d(TAG, "DataDownloaded " + "Object: " + root.toString());
                    rn = root.optInt("rn");
                    pn = root.optInt("pn");
                    total = root.optInt("total");
                    // Any value other than 1, including a missing field for which optInt gives 0,
                    // means false.
                    is_self = root.optInt("is_self") == 1 ? true : false;
                    JSONObject user = root.optJSONObject("user");
                    // Empty strings are used when the reply has no user object, so the author
                    // fields set below are never null.
                    String userId = "";
                    String userName = "";
                    String userPic = "";
                    if (user != null) {
                        userId = user.optString("user_id");
                        userName = user.optString("user_nickname");
                        userPic = user.optString("user_avatar_pic");
                    }

                    final JSONArray entries = JsonHelper.getJsonArray(root, "notes_list");
                    // datas is replaced only when notes_list is present; without it the list from
                    // an earlier download, or null before any, stays.
                    if (entries != null) {
                        datas = new ArrayList<UserListData>();
                        UserListData entry = null;
                        final int size = JsonHelper.getLength(entries);
                        for (int index = 0; index < size; index++) {
                            entry = new UserListData();
                            // A failure on any entry throws out of the loop to the catch, which
                            // drops to the status-1 call below; datas then holds only the entries
                            // parsed before it.
                            parse(entry, (JSONObject) entries.get(index));
                            entry.authorId = userId;
                            entry.authorName = userName;
                            entry.authorPic = userPic;
                            datas.add(entry);
                        }
                    }

                    updateStatus(rt, DATA_SUCCESS, 0);
                    return;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached when the root is null or parsing threw; the 1 passed here has the same value
            // as USER_NOT_HAVE.
            updateStatus(rt, DATA_SUCCESS, 1);
        }
    }

    private void parse(UserListData data, JSONObject object) {
        // citys
        final JSONArray destinations = object.optJSONArray("destinations");
        if (destinations != null && destinations.length() > 0) {
            final String[] cities = new String[destinations.length()];
            JSONObject destObj = null;
            for (int index = 0; index < destinations.length(); index++) {
                destObj = (JSONObject) destinations.opt(index);
                cities[index] = destObj.optString("sname");
            }
            // One destination gives just its name; more give the first and last joined by a dash,
            // so ["A","B","C"] becomes "A-C".
            if (cities.length == 1) {
                data.citys = cities[0];
            } else {
                data.citys = cities[0] + "-" + cities[cities.length - 1];
            }
        }
        // Every note parsed here is marked with dataType 1.
        data.dataType = 1;
        data.coverUrl = object.optString("album_pic_url");
        data.desc = object.optString("content");
        data.ducation = object.optInt("time");
        data.id = object.optString("nid");
        data.isPraised = object.optInt("is_praised") == 1 ? true : false;
        data.isGood = object.optInt("is_good") == 1 ? true : false;
        data.starTime = object.optLong("start_time");
        data.timeDucationUnit = object.optString("time_unit");
        data.title = object.optString("title");
    }

    public int getRn() {
        return mRn;
    }

    public int getPn() {
        return mPn;
    }

    public int getTotal() {
        return total;
    }

    public boolean isSelf() {
        return is_self;
    }

    public ArrayList<UserListData> getList() {
        return datas;
    }

}
