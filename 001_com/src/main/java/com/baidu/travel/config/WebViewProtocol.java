package com.baidu.travel.config;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.baidu.travel.R;
import com.baidu.travel.activity.PlanCreateActivity;
import com.baidu.travel.activity.PlanDetailActivity;
import com.baidu.travel.plugin.plan.activity.PlanListActivity;
import com.baidu.travel.activity.PoiDetailActivity;
import com.baidu.travel.activity.ReplyListActivity;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.activity.TravelAddRemarkListActivity;
import com.baidu.travel.activity.TravelMainActivity;
import com.baidu.travel.activity.TravelNoteOrAlbumActivity;
import com.baidu.travel.json.JsonHelper;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.ui.CateActivity;
import com.baidu.travel.plugin.gallery.GalleryCreateActivity;
import com.baidu.travel.ui.NoteDetailActivity;
import com.baidu.travel.ui.NoteTopicActivity;
import com.baidu.travel.ui.PictureAlbumDetailActivity;
import com.baidu.travel.ui.SceneRemarkActivity;
import com.baidu.travel.ui.WebViewActivity;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.LocationUtil;
import com.baidu.travel.util.LocationUtil.LocalSceneInfo;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.SafeUtils;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Stateless static helpers; the only mutable state is in ShareInterface instances.
 */
public class WebViewProtocol {
    /**
     * Log tag used by every LogUtil call below, including the one inside ShareInterface.
     */
    private static final String TAG = "WebviewProtocol";

    // 跳转到 地点详情
    private static final String PROTOCOL_SCENE_DETAIL = "lv://Panel?type=allView";
    // 跳转至 话题
    private static final String PROTOCOL_NOTE_TOPIC = "lv://Panel?type=article";
    // 跳转到 游记详情
    private static final String PROTOCOL_NOTE_DETAIL = "lv://Panel?type=notes";
    // 跳转到 个人游记 相册页
    private static final String PROTOCOL_USER_PIC_AlBUM = "lv://Panel?type=pictravel_person";
    // 跳转到 图集详情
    private static final String PROTOCOL_PIC_ALBUM_DETAIL = "lv://Panel?type=pictravel_detail";
    // 跳转到 分类列表
    private static final String PROTOCOL_CATE_LIST = "lv://Panel?type=cate_list";
    // 跳转到 餐厅列表
    private static final String PROTOCOL_RESTAURANT_LIST = "lv://Panel?type=restaurant_list";
    // 跳转到 别人的个人中心页
    private static final String PR0TOCOL_PERSON = "lv://Panel?type=personalCenter";
    // 跳转到 游记 回复页
    private static final String PROTOCOL_COMMENT = "lv://Panel?type=comment";
    // 跳转到 创建旅行相册
    private static final String PR0TOCOL_CREATE_ALBUM = "lv://Panel?type=publishTravelAlbum";
    // 跳转到 添加景点点评界面
    private static final String PR0TOCOL_CREATE_REMARK = "lv://Panel?type=writeRemark";
    // 跳转中新的webview
    private static final String PROTOCOL_NEW_WEB_VIEW = "lv://Panel?type=newwebview";
    // 直播点评
    private static final String PROTOCOL_LIVE = "lv://Panel?type=live";
    // poi 详情页
    private static final String PROTOCOL_POI = "lv://Panel?type=poi";
    // 登陆
    private static final String PROTOCOL_LOGININ = "lv://Panel?type=login";
    // 跳转 到 行程单列表
    private static final String PROTOCOL_USER_PLAN_LIST = "lv://Panel?type=planlist";
    // 跳转 到 行程单详情
    private static final String PROTOCOL_USER_PLAN_DETAIL = "lv://Panel?type=plandetail";
    //私信
    public static final String PROTOCOL_SEND_TO_FRIEND = "lv://Panel?type=send_to_friend";
    //跳转到选择景点添加点评
    public static final String PROTOCOL_SELECT_SCENE_REMARK = "lv://Panel?type=sceneSelectRemark";
    //跳转到选择景点列表
    private static final String PROTOCOL_ALLSCENESELECT_REMARK = "lv://Panel?type=allSceneSelectRemark";

    /**
     * Like PROTOCOL_SEND_TO_FRIEND and PROTOCOL_SELECT_SCENE_REMARK, these public prefixes are not
     * tested by redirect, so redirect returns false for URLs that start with them.
     */
    public static final String PROTOCOL_START_SHAKE_LISTENING = "lv://Panel?type=start_shake_listening";
    public static final String PROTOCOL_STOP_SHAKE_LISTENING = "lv://Panel?type=stop_shake_listening";

    //跳转到节目录入页
    public static final String PR0TOCOL_LOTTERY_INPUT = "lv://Panel?type=lottery_num";

    // 创建行程单
    private static final String PR0TOCOL_CREATE_PLAN = "lv://Panel?type=createPlan";

    // 关闭new web
    private static final String PR0TOCOL_FINISH = "lv://Panel?type=finish";

    public static boolean redirect(String url, Activity activity) {
        if (TextUtils.isEmpty(url) || activity == null) {
            return false;
        }
        // 只要匹配到协议即视为已处理
        boolean isProcess = true;
        if (isProtocolUrl(url, PROTOCOL_SCENE_DETAIL)) { // 跳转至地点详情
            startScene(activity, url);
        } else if (isProtocolUrl(url, PROTOCOL_NOTE_TOPIC)) { // 跳转至话题
            startTopic(activity, url);
        } else if (isProtocolUrl(url, PROTOCOL_NOTE_DETAIL)) { // 跳转至 游记详情
            startNoteDetail(activity, url);
        } else if (isProtocolUrl(url, PROTOCOL_USER_PIC_AlBUM)) { // 跳转至 个人游记 相册默认页
            startUserPicAlbum(activity, url);
        } else if (isProtocolUrl(url, PROTOCOL_PIC_ALBUM_DETAIL)) { // 跳转至 图集详情
            startPicAlbum(activity, url);
        } else if (isProtocolUrl(url, PROTOCOL_CATE_LIST)) { // 跳转至 分类列表
            startCateList(activity, url);
        } else if (isProtocolUrl(url, PROTOCOL_RESTAURANT_LIST)) { // 跳转至 餐厅列表
            startRestaurantList(activity, url);
        } else if (isProtocolUrl(url, PR0TOCOL_PERSON)) { // 跳转至 别人的个人中心页
            startPersonCenter(activity, url);
        } else if (isProtocolUrl(url, PR0TOCOL_CREATE_ALBUM)) { // 跳转至 创建旅行相册
            startCreatePicAlbum(activity);
        } else if (isProtocolUrl(url, PR0TOCOL_CREATE_REMARK)) { // 跳转至 创建点评
            startCreateRemark(activity, url);
        } else if (isProtocolUrl(url, PROTOCOL_NEW_WEB_VIEW)) { // 跳转中新的webview
            startWebView(activity, url);
        } else if (isProtocolUrl(url, PROTOCOL_POI)) { // 跳转中新的poi
            startPoi(activity, url);
        } else if (isProtocolUrl(url, PROTOCOL_LOGININ)) { // 登陆
            // Login needs no parameters, so the URL is not parsed.
            UserCenterManager.getInstance(activity).gotoLoginPage(activity);
        } else if (isProtocolUrl(url, PROTOCOL_COMMENT)) { // 回复 游记
            startReply(activity, url);
        } else if (isProtocolUrl(url, PROTOCOL_USER_PLAN_LIST)) { // 行程单列表
            startPlanList(activity, url);
        } else if (isProtocolUrl(url, PROTOCOL_USER_PLAN_DETAIL)) { // 行程单详情
            startPlanDetail(activity, url);
        } else if (isProtocolUrl(url, PROTOCOL_LIVE)) { // 直播点评
            startSceneRemark(activity);
        } else if (isProtocolUrl(url, PROTOCOL_ALLSCENESELECT_REMARK)) { // 选择所有景点添加点评
            // These branches ignore any json parameter and open their screens with fixed
            // arguments.
            TravelAddRemarkListActivity.start(activity);
        } else if (isProtocolUrl(url, PR0TOCOL_CREATE_PLAN)) {
            PlanCreateActivity.start(activity, null, null);
        } else if (isProtocolUrl(url, PR0TOCOL_FINISH)) {
            // Closes the activity that was passed in, which is normally the one hosting the page.
            activity.finish();
        } else {
            // Any URL without a known prefix, including ordinary http links, returns false.
            isProcess = false;
        }
        return isProcess;
    }

    public static boolean isProtocolUrl(String url, String protocUrl) {
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            result = url.startsWith(protocUrl);
        }
        return result;
    }

    /**
     * Unlike redirect, this uses indexOf, so a protocol marker counts anywhere in the URL. The
     * checks run in order: browser, newwebview, launchapp, then the tel/sms/mailto/geo schemes.
     * The WebView supplies only a Context. Returns true when the URL was consumed here.
     */
    public static boolean checkExtendRedirect(WeakReference<Activity> refActivity, WebView webView, String url) {
        boolean isProcess = false;
        if (webView == null || TextUtils.isEmpty(url)) {
            return false;
        }

        // Read before the try so the catch block can still show its toast.
        Context context = webView.getContext();
        try {
            int protocolIndex = url.indexOf(BROWSER_PROTOCOL);
            if (protocolIndex != -1) {
                isProcess = true;
                String newUrl = url.substring(protocolIndex + BROWSER_PROTOCOL.length());
                Uri uri = Uri.parse(newUrl);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(refActivity, it);
                return isProcess;
            }

            if (url.indexOf(WebViewProtocol.PROTOCOL_NEW_WEB_VIEW) != -1) {
                isProcess = true;
                protocolIndex = url.indexOf("&isOwn=");
                int protocolIndex1 = url.indexOf("&url=");
                if (protocolIndex != -1 && protocolIndex1 != -1) {
                    String isOwnKey = url.substring(protocolIndex + "&isOwn=".length(), protocolIndex1);
                    LogUtil.v(TAG, "the value of key own = " + isOwnKey);
                    String newUrl = url.substring(protocolIndex1 + "&url=".length());
                    // Reads the raw query text, not the json parameter that startWebView uses for
                    // the same prefix.
                    Intent it = new Intent(webView.getContext(), WebViewActivity.class);
                    it.putExtra("url", newUrl);
                    it.putExtra("isOwn", isOwnKey);
                    startActivity(refActivity, it);
                }
                return isProcess;
            }

            // 启动程序
            protocolIndex = url.indexOf(LAUNCH_PROTOCOL);
            // The text after "command=" must be a JSON command for getIntent. If getIntent returns
            // null, the startActivity helper skips it, but the URL still counts as handled.
            if (protocolIndex != -1) {
                isProcess = true;
                String newUrl = url.substring(protocolIndex + LAUNCH_PROTOCOL.length());
                Intent it = getIntent(newUrl);
                startActivity(refActivity, it);
                return isProcess;
            }

            // host is the text after the first colon, for example "sms:12345" gives "12345". With
            // no colon, indexOf gives -1 and substring(0) keeps the whole URL.
            protocolIndex = url.indexOf(":");
            String host = url.substring(protocolIndex + 1);
            //WebView只处理tel协议
            if (url.startsWith("tel")) {
                // tel links return false, the same as unmatched schemes such as http, so this
                // method does not consume them.
                return false;
            } else if (url.startsWith("sms")) {
                isProcess = sms(refActivity, host);
            } else if (url.startsWith("mailto")) {
                isProcess = mail(refActivity, host);
            } else if (url.startsWith("geo")) {
                // geo gets the full URL with its scheme, because ACTION_VIEW needs a complete geo:
                // URI.
                isProcess = geo(refActivity, url);
            }
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught, from any branch above, and every case
            // shows the same toast string and returns false.
            DialogUtils.showToast(context, R.string.no_mail_app_found);
            e.printStackTrace();
            isProcess = false;
        }

        return isProcess;
    }

    /**
     * getJsonObject never returns null, so optString is safe and gives "" for a missing "planid",
     * which then fails the empty check.
     */
    private static boolean startPlanDetail(Context context, String url) {
        JSONObject jsonObj = getJsonObject(url);
        String pId = jsonObj.optString("planid");
        if (!SafeUtils.safeStringEmpty(pId)) {
            PlanDetailActivity.startPlanDetailActivity(context, pId);
            return true;
        }
        return false;
    }

    /**
     * Ignores the URL and uses the scene at the current location from LocationUtil. It does
     * nothing when no scene or scene id is known.
     */
    private static boolean startSceneRemark(Context context) {
        // 直播点评
        LocalSceneInfo localInfo = LocationUtil.getInstance().getLocaSceneInfo();
        if (localInfo == null || SafeUtils.safeStringEmpty(localInfo.Id)) {
            return false;
        }
        SceneRemarkActivity.toLiveBroadcast(context, localInfo.Id, localInfo.Name, localInfo.Layer, 4, true,
                false);
        return true;
    }

    /**
     * The URL is ignored and the list always opens, so this always returns true.
     */
    private static boolean startPlanList(Context context, String url) {
        PlanListActivity.startPlanListActivity(context, 1, "");
        return true;
    }

    /**
     * "xid" is passed as both id arguments; a missing "type" becomes 0 through optInt.
     */
    private static boolean startReply(Context context, String url) {
        JSONObject jsonObj = getJsonObject(url);
        String id = jsonObj.optString("xid");
        int type = jsonObj.optInt("type");
        if (!SafeUtils.safeStringEmpty(id)) {
            ReplyListActivity.startActivity(context, type, id, id, "");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only poi_type "restaurant" with a non-empty poid opens a screen. isChina is true only for
     * the exact string "yes", and JSON keys are case-sensitive, so "ischina", as used by the list
     * helpers, is not read here.
     */
    private static boolean startPoi(Activity activity, String url) {
        JSONObject jsonObj = getJsonObject(url);
        String poi_type = jsonObj.optString("poi_type");
        String poid = jsonObj.optString("poid");
        String sid = jsonObj.optString("sid");
        boolean isChina = "yes".equals(jsonObj.optString("isChina"));
        if ("restaurant".equals(poi_type) && !SafeUtils.safeStringEmpty(poid)) {
            PoiDetailActivity.startPoiActivity(activity, null, poid, sid, isChina);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only "url" is required; a missing "isOwn" is passed on as "".
     */
    private static boolean startWebView(Activity acitivity, String url) {
        JSONObject jsonObj = getJsonObject(url);
        String webviewUrl = jsonObj.optString("url");
        String isOwn = jsonObj.optString("isOwn");

        if (!SafeUtils.safeStringEmpty(webviewUrl)) {
            WebViewActivity.start(acitivity, webviewUrl, isOwn);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same as startCateList except that intent_show_restaurant is true. ischina is forwarded as a
     * raw string, which may be "".
     */
    private static boolean startRestaurantList(Activity activity, String url) {
        JSONObject jsonObj = getJsonObject(url);
        String sid = jsonObj.optString("sid");
        String ischina = jsonObj.optString("ischina");
        if (!SafeUtils.safeStringEmpty(sid)) {
            Intent it = new Intent();
            it.setClass(activity, CateActivity.class);
            it.putExtra("sid", sid);
            it.putExtra("intent_show_restaurant", true);
            it.putExtra("ischina", ischina);
            activity.startActivity(it);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens the same CateActivity as the restaurant list, with intent_show_restaurant false.
     */
    private static boolean startCateList(Activity activity, String url) {
        JSONObject jsonObj = getJsonObject(url);
        String sid = jsonObj.optString("sid");
        String ischina = jsonObj.optString("ischina");
        if (!SafeUtils.safeStringEmpty(sid)) {
            Intent it = new Intent();
            it.setClass(activity, CateActivity.class);
            it.putExtra("sid", sid);
            it.putExtra("intent_show_restaurant", false);
            it.putExtra("ischina", ischina);
            activity.startActivity(it);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each getJsonValue call decodes and parses the whole URL again, so this parses it eight
     * times. Only ptid is required; the other values may be "".
     */
    private static boolean startPicAlbum(Activity activity, String url) {
        String ptid = getJsonValue(url, "ptid");
        String title = getJsonValue(url, "title");
        String cover_url = getJsonValue(url, "cover_url");
        String days_count = getJsonValue(url, "days_count");
        String uid = getJsonValue(url, "uid");
        String nickname = getJsonValue(url, "nickname");
        String avatar_pic = getJsonValue(url, "avatar_pic");
        String min_date = getJsonValue(url, "min_date");

        if (!SafeUtils.safeStringEmpty(ptid)) {
            PictureAlbumDetailActivity.start(activity, ptid, title, cover_url, uid, nickname, avatar_pic, min_date, days_count);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Needs no parameters and always returns true.
     */
    private static boolean startCreatePicAlbum(Activity activity) {
        GalleryCreateActivity.gotoCreateActivity(activity);
        return true;
    }

    /**
     * "uid" selects whose page TravelMainActivity opens; an empty uid starts nothing.
     */
    private static boolean startPersonCenter(Activity activity, String url) {
        String uid = getJsonValue(url, "uid");
        if (!SafeUtils.safeStringEmpty(uid)) {
            TravelMainActivity.startTravelMainActivity(activity, uid);
            return true;
        } else {
            return false;
        }
    }

    /**
     * sid is required; sname and layer fall back to "" when absent.
     */
    private static boolean startCreateRemark(Activity activity, String url) {
        JSONObject jsonObj = getJsonObject(url);
        String sid = jsonObj.optString("sid");
        String sname = jsonObj.optString("sname");
        String layer = jsonObj.optString("layer");
        if (!SafeUtils.safeStringEmpty(sid)) {
            SceneRemarkActivity.toNewActivity(activity, sid, sname, layer, false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The URL is ignored. Logged-in users see their own albums and others are sent to login, so
     * this always returns true.
     */
    private static boolean startUserPicAlbum(Activity activity, String url) {
        if (UserCenterManager.getInstance(activity).isLogin()) {
            TravelNoteOrAlbumActivity.startPA(activity, UserCenterManager.getUserId(activity));
        } else {
            UserCenterManager.getInstance(activity).gotoLoginPage(activity);
        }

        return true;
    }

    /**
     * The JSON key "id" is passed to NoteDetailActivity under the extra name "nid".
     */
    private static boolean startNoteDetail(Context context, String url) {
        String nid = getJsonValue(url, "id");
        if (!SafeUtils.safeStringEmpty(nid)) {
            Bundle bundle = new Bundle();
            bundle.putString("nid", nid);
            Intent it = new Intent();
            it.putExtras(bundle);
            it.setClass(context, NoteDetailActivity.class);
            context.startActivity(it);
            return true;
        } else {
            return false;
        }

    }

    /**
     * "url" is required. The title extra is added only when non-empty, so the topic screen can
     * tell "no title" apart from "".
     */
    private static boolean startTopic(Context context, String url) {
        JSONObject jsonObj = getJsonObject(url);
        String title = jsonObj.optString("title");
        String urlTemp = jsonObj.optString("url");
        if (!SafeUtils.safeStringEmpty(urlTemp)) {
            Intent it = new Intent();
            it.setClass(context, NoteTopicActivity.class);
            if (!SafeUtils.safeStringEmpty(title)) {
                it.putExtra(INTENT_KEY_TITLE, title);
            }
            it.putExtra("url", urlTemp);
            context.startActivity(it);
            return true;
        } else {
            return false;
        }

    }

    /**
     * scene_layer defaults to 0 when absent; parentid may be "".
     */
    private static boolean startScene(Context context, String url) {
        JSONObject jsonObj = getJsonObject(url);
        String id = jsonObj.optString("id");
        String parentid = jsonObj.optString("parentid");
        int layer = jsonObj.optInt("scene_layer", 0);
        if (!SafeUtils.safeStringEmpty(id)) {
            SceneOverviewActivity.toNewActivity(context, id, parentid, null,
                    31, layer);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Captures the value after "&json=" up to the next '&' or the end. The JSON must therefore be
     * URL-encoded, because a raw '&' inside it would cut the capture short. The leading '&' is
     * required, so "?json=" right after the '?' is not found.
     */
    private static final String JSON = "&json=([^&]+)";

    /**
     * Compiles the regex on every call and returns group 1 of the first match, or "" when nothing
     * matches.
     */
    private static String getPatternFind(String content, String regex) {
        Pattern pt = Pattern.compile(regex);
        Matcher mc = pt.matcher(content);
        if (mc.find()) {
            return mc.group(1);
        } else {
            return "";
        }
    }

    /**
     * Never returns null. When the json parameter is absent or is not valid JSON, the exception is
     * caught and an empty object is returned, so every optString falls back to "". URLDecoder also
     * turns '+' into a space. For example, "&json=%7B%22sid%22%3A%221%22%7D" becomes {"sid":"1"}.
     */
    public static JSONObject getJsonObject(String url) {
        JSONObject jsonObj = null;
        try {
            String jsonStr = getPatternFind(url, JSON);
            jsonStr = URLDecoder.decode(jsonStr, "utf-8");
            jsonObj = new JSONObject(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
            jsonObj = new JSONObject();
        }
        return jsonObj;
    }

    /**
     * Public extra key under which startTopic passes the topic title.
     */
    public static final String INTENT_KEY_TITLE = "title";
    /**
     * Both prefixes include the first parameter name, so the payload starts right after the '='.
     */
    private static final String BROWSER_PROTOCOL = "lv://Panel?type=browser&url=";
    private static final String LAUNCH_PROTOCOL = "lv://Panel?type=launchapp&command=";

    /**
     * Convenience wrapper; each call parses the whole URL again.
     */
    private static String getJsonValue(String url, String key) {
        return getJsonObject(url).optString(key);
    }

    /**
     * Starts the Intent only if it is non-null and the weakly held activity has not been
     * collected. This is why a null from getIntent, or a finished page, starts nothing and raises
     * no error.
     */
    private static void startActivity(
            WeakReference<Activity> refActivity, Intent it) {
        if (it != null && refActivity != null) {
            Activity activity = refActivity.get();
            if (activity != null) {
                activity.startActivity(it);
            }
        }
    }

    /**
     * The argument is parsed as the URI as-is, so its scheme comes from the caller.
     */
    private static boolean tel(WeakReference<Activity> refActivity, String number) {
        Intent it = new Intent(Intent.ACTION_CALL, Uri.parse(number));
        startActivity(refActivity, it);
        return true;
    }

    /**
     * Opens an SMS compose screen on "smsto:" with no recipient and puts the argument into the
     * "sms_body" extra. Always returns true.
     */
    private static boolean sms(WeakReference<Activity> refActivity, String number) {
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        i.putExtra("sms_body", number);
        startActivity(refActivity, i);

        return true;
    }

    private static boolean mail(WeakReference<Activity> refActivity, String to) {
        if (TextUtils.isEmpty(to)) {
            return false;
        }

        String mailTo = getMailPart(to, MAIL_TO_TAG);
        if (mailTo == null) {
            int queryIndex = to.indexOf('?');
            mailTo = queryIndex >= 0 ? to.substring(0, queryIndex) : to;
        }
        LogUtil.d(TAG, "mail to: " + mailTo);
        String subject = getMailPart(to, MAIL_SUBJECT_TAG);
        LogUtil.d(TAG, "mail subject: " + subject);
        String body = getMailPart(to, MAIL_BODY_TAG);
        LogUtil.d(TAG, "mail body: " + body);

        Intent it = new Intent(Intent.ACTION_SEND);
        String[] tos = {mailTo};
        it.putExtra(Intent.EXTRA_EMAIL, tos);
        it.putExtra(Intent.EXTRA_SUBJECT, subject);
        it.putExtra(Intent.EXTRA_TEXT, body);
        it.setType("message/rfc822");
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("compose_mode", false);
        // Wrapping the Intent in a chooser lets the user pick the mail app; the NEW_TASK flag is
        // set on the inner Intent.
        startActivity(refActivity, Intent.createChooser(it, "使用以下方式发送"));
        return true;
    }

    /**
     * Views the full geo URL with ACTION_VIEW; an empty URL returns false.
     */
    private static boolean geo(WeakReference<Activity> refActivity,
                               String resourceUrl) {
        if (TextUtils.isEmpty(resourceUrl)) {
            return false;
        }
        LogUtil.d(TAG, "geo url: " + resourceUrl);
        Intent it = new Intent(Intent.ACTION_VIEW,
                Uri.parse(resourceUrl));
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(refActivity, it);
        return true;
    }

    /**
     * These tags are found with plain indexOf, so each matches anywhere in the text, not only at a
     * parameter name boundary.
     */
    private static final String MAIL_BODY_TAG = "body=";
    private static final String MAIL_SUBJECT_TAG = "subject=";
    private static final String MAIL_TO_TAG = "to=";

    /**
     * Returns the text after the first occurrence of tag up to the next '&', or to the end. For
     * example, "x?subject=Hi&body=Yo" with "subject=" gives "Hi". Returns null when tag is absent
     * or either argument is empty.
     */
    private static String getMailPart(String mailUrl, String tag) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(mailUrl)) {
            return null;
        }
        int startIndex = mailUrl.indexOf(tag);
        if (startIndex < 0 || startIndex >= mailUrl.length()) {
            return null;
        }
        mailUrl = mailUrl.substring(startIndex + tag.length());
        int destEndIndex = mailUrl.indexOf("&");
        if (destEndIndex >= 0) {
            mailUrl = mailUrl.substring(0, destEndIndex);
        }
        return mailUrl;
    }

    /**
     * Builds an implicit Intent from a JSON command with the keys "uri", "action" (ACTION_VIEW
     * when empty), an optional MIME "type" and optional "args". An empty command or a null parse
     * result gives null.
     */
    private static Intent getIntent(String command) {
        if (TextUtils.isEmpty(command)) {
            LogUtil.e(TAG, "command is empty!");
            return null;
        }
        LogUtil.d(TAG, command);
        JSONObject jsonObj = JsonHelper.parseJsonObject(command);
        if (jsonObj == null) {
            return null;
        }

        String uriStr = jsonObj.optString("uri");
        String actionStr = jsonObj.optString("action");
        String typeStr = jsonObj.optString("type");
        JSONObject argsJsonObj = jsonObj.optJSONObject("args");

        Uri uri = Uri.parse(uriStr);
        if (TextUtils.isEmpty(actionStr)) {
            actionStr = Intent.ACTION_VIEW;
        }
        Intent it = new Intent(actionStr, uri);
        if (!TextUtils.isEmpty(typeStr)) {
            // setDataAndType replaces the data set in the constructor with the same URI plus the
            // MIME type; setType alone would clear the data.
            it.setDataAndType(uri, typeStr);
        }
        // Adding the BROWSABLE category and clearing the component and selector means only
        // activities that resolve through action, data and category can receive it, never a named
        // component.
        it.addCategory(Intent.CATEGORY_BROWSABLE);
        it.setComponent(null);
        it.setSelector(null);

        if (argsJsonObj != null) {
            Iterator<String> keyIter = null;
            // If keys() throws, the exception is ignored, keyIter stays null and no extras are
            // added.
            try {
                keyIter = argsJsonObj.keys();
            } catch (Exception e) {
            }

            if (keyIter != null) {
                while (keyIter.hasNext()) {
                    String key = keyIter.next();
                    Object value = argsJsonObj.opt(key);
                    // The instanceof order picks the extra type. For example,
                    // {"n":5,"ok":true,"s":"x"} gives an int extra n, a boolean extra ok and a
                    // String extra s.
                    if (value instanceof Integer) {
                        it.putExtra(key, (Integer) value);
                    } else if (value instanceof Long) {
                        it.putExtra(key, (Long) value);
                    } else if (value instanceof Float) {
                        it.putExtra(key, (Float) value);
                    } else if (value instanceof Double) {
                        it.putExtra(key, (Double) value);
                    } else if (value instanceof Boolean) {
                        it.putExtra(key, (Boolean) value);
                    } else {
                        it.putExtra(key, (String) value);
                    }
                }
            }
        }

        return it;
    }

    /** 
     * 获取 标题参数
     * @param url URL
     * @return title
     */
    public static String getTitleWithUrl(String url) {
        // "title=" must appear after index 0, since start > 0 skips a match at the very start. The
        // rest of the URL is decoded first and then cut at the first '&'. For example,
        // "p?title=A%26B&x=1" decodes to "A&B&x=1" and returns "A". A decoding failure returns
        // null.
        String title = null;
        if (!TextUtils.isEmpty(url)) {
            String titleTag = "title=";
            int start = url.indexOf(titleTag);
            if (start > 0) {
                title = url.substring(start + titleTag.length());
                try {
                    title = URLDecoder.decode(title, "utf-8");
                } catch (Exception e) {
                    title = null;
                }

                if (title != null && title.length() > 0 && title.contains("&")) {
                    int endIndex = title.indexOf("&");
                    if (endIndex > 0) {
                        title = title.substring(0, endIndex);
                    }
                }
            }
        }
        return title;
    }

    /**
     * Meant to be added to a WebView as a JavaScript interface. All fields are null until page
     * script calls setShareValue, and other code reads them directly.
     */
    public static class ShareInterface {

        public String bigPicUrl;
        public String thumbPicUrl;
        public String title;
        public String content;
        public String webpageUrl;
        public String type;

        /**
         * The annotation is what makes this method callable from page JavaScript on newer Android
         * versions.
         */
        @JavascriptInterface
        public void setShareValue(String bigPicUrl, String thumbPicUrl,
                String title, String content, String webpageUrl, String type) {
            // type is stored but not included in this log line.
            LogUtil.d(
                    TAG,
                    "update share values : bigPicUrl[" + bigPicUrl
                            + "] thumbPicUrl[" + thumbPicUrl + "] title[" + title
                            + "] content[" + content + "] webpageUrl["
                            + webpageUrl + "] ");

            // Every call overwrites all six fields, so values from an earlier call are never mixed
            // with a later one.
            this.bigPicUrl = bigPicUrl;
            this.thumbPicUrl = thumbPicUrl;
            this.title = title;
            this.content = content;
            this.webpageUrl = webpageUrl;
            this.type = type;
        }

    }
}
