/*
 * Turns request type numbers into full URLs and builds query strings. A static SparseArray maps
 * each type number to a path, and getUrl puts the host in front of it. getHostAddress caches a
 * host once it has been stored in SharedPreferences and otherwise answers DEFAULT_HOST.
 * generateUrl then appends the caller's parameters, followed by the common ones from
 * getExtraParamList, URL-encoding every name and value as UTF-8. The host methods share
 * sHostAddress under the class lock.
 */
package com.baidu.travel.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.util.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Builds the request URLs. getUrl(type) is the host address followed by the path of that request
 * type. The host is a setting: setHostAddress stores it and getHostAddress reads it back; it
 * always ends with a slash, and the paths start without one.
 */
public class RequestHelper {

    /**
     * These name the SharedPreferences file and key that hold the host set by setHostAddress. The
     * stored host survives restarts and replaces DEFAULT_HOST until it is changed.
     */
    private static final String PREFERENCE_NAME = "server_address";
    private static final String KEY_HOST = "host";
    /** The production host, used while no host is stored, unless the system property travel.host names another. */
    public static final String DEFAULT_HOST = System.getProperty("travel.host", "http://travel.example/");

    /**
     * Null means no host is cached, so the next getHostAddress reads the preferences again.
     */
    private static String sHostAddress = null;

    /**
     * Keyed by request type. A type with no entry has no URL, and getUrl answers null for it.
     * SparseArray keeps the sparse int keys without boxing them.
     */
    private static final SparseArray<String> PATHS = new SparseArray<String>();
    static {
        PATHS.put(0, "scene/app/localscene");
        PATHS.put(4, "scene/app/overview");
        PATHS.put(5, "scene/app/detail");
        PATHS.put(6, "notes/app/detail");
        PATHS.put(14, "user/app/messagereply");
        PATHS.put(16, "user/app/info");
        PATHS.put(17, "user/app/fans");
        PATHS.put(18, "user/app/follows");
        PATHS.put(19, "user/app/servermessage");
        PATHS.put(21, "user/app/notes");
        PATHS.put(28, "user/app/follow");
        PATHS.put(29, "user/app/unfollow");
        PATHS.put(38, "user/app/markmessageread");
        PATHS.put(42, "user/app/favorite/add");
        PATHS.put(43, "user/app/favorite/check");
        PATHS.put(44, "user/app/favorite/list");
        PATHS.put(45, "user/app/favorite/cancel");
        PATHS.put(47, "offline/app/packageupdate");
        PATHS.put(55, "scene/app/suggestion");
        PATHS.put(58, "pictravel/app/edittitle");
        PATHS.put(59, "pictravel/app/editcover");
        PATHS.put(60, "pictravel/app/savealbum");
        PATHS.put(61, "pictravel/app/deletealbum");
        PATHS.put(62, "pictravel/app/createtitle");
        PATHS.put(65, "poi/app/detail");
        PATHS.put(66, "scene/app/filtertags");
        PATHS.put(67, "scene/app/citylist");
        PATHS.put(72, "plan/app/smartarrange");
        PATHS.put(74, "pictravel/app/recommendsave");
        PATHS.put(76, "pictravel/app/onlinegallery");
        PATHS.put(77, "remark/app/scenecommentlist");
        PATHS.put(78, "user/app/maybegone");
        PATHS.put(84, "pictravel/app/album");
        PATHS.put(85, "pictravel/app/albumphoto");
        PATHS.put(86, "pictravel/app/createalbum");
        PATHS.put(87, "pictravel/app/uploadphoto");
        PATHS.put(88, "pictravel/app/updatephoto");
        PATHS.put(89, "pictravel/app/deletephoto");
        PATHS.put(90, "pictravel/app/publishalbum");
        PATHS.put(91, "pictravel/app/changecover");
        PATHS.put(95, "pictravel/app/albumlist");
        PATHS.put(96, "offline/app/packageinfo");
        PATHS.put(97, "remark/app/list");
        PATHS.put(98, "remark/app/create");
        PATHS.put(99, "remark/app/uploadpicture");
        PATHS.put(100, "remark/app/addcloudpictures");
        PATHS.put(101, "remark/app/delete");
        PATHS.put(103, "scene/app/picturealbum");
        PATHS.put(107, "scene/app/topscene");
        PATHS.put(111, "poi/app/sug");
        PATHS.put(112, "hotel/app/room");
        PATHS.put(113, "hotel/app/price");
        PATHS.put(119, "offline/app/packagecount");
        PATHS.put(121, "app/moreapps");
        PATHS.put(122, "destination/app/destinationlist");
        PATHS.put(123, "destination/app/cms/topicdetail");
        PATHS.put(124, "user/app/footprint/list");
        PATHS.put(126, "user/app/footprint/save");
        PATHS.put(127, "scene/app/topscenetags");
        PATHS.put(128, "scene/app/topscenes");
        PATHS.put(129, "push/app/autopushcondition");
        PATHS.put(132, "user/app/residence");
        PATHS.put(133, "user/app/daren");
        PATHS.put(134, "scene/app/near/seasonlist");
        PATHS.put(135, "scene/app/near/allrecommend");
        PATHS.put(136, "scene/app/near/playsubject");
        PATHS.put(137, "book/app/search/cityhot");
        PATHS.put(138, "book/app/search");
        PATHS.put(139, "pictravel/app/imagedetailinfos");
        PATHS.put(140, "scene/app/expertroutelist");
        PATHS.put(141, "scene/app/cate");
        PATHS.put(142, "scene/app/accommodation");
        PATHS.put(143, "scene/app/traffic");
        PATHS.put(145, "scene/app/privateguide");
        PATHS.put(147, "scene/app/entertainment");
        PATHS.put(148, "user/app/darenlist");
        PATHS.put(149, "scene/app/moreinformation");
        PATHS.put(150, "scene/app/event");
        PATHS.put(153, "app/remoteconfig");
        PATHS.put(154, "scene/app/eventdetails");
        PATHS.put(155, "scene/app/shopping");
        PATHS.put(156, "notes/app/operationinfo");
        PATHS.put(157, "comment/app/list");
        PATHS.put(158, "comment/app/add");
        PATHS.put(159, "comment/app/delete");
        PATHS.put(160, "user/app/updatebonus");
        PATHS.put(162, "app/ad");
        PATHS.put(164, "plan/app/new/myplanlist");
        PATHS.put(165, "plan/app/detail");
        PATHS.put(166, "plan/app/notice");
        PATHS.put(167, "plan/app/edit/starttime");
        PATHS.put(168, "plan/app/edit/pushconfig");
        PATHS.put(169, "app/dns");
        PATHS.put(170, "plan/app/new/myofferplanlist");
        PATHS.put(172, "mall/app/productlist");
        PATHS.put(173, "scene/app/order");
        PATHS.put(177, "user/app/messagebar");
        PATHS.put(178, "user/app/messagebar/clear");
        PATHS.put(179, "book/app/memento");
        PATHS.put(182, "plan/app/edit/trip/save");
        PATHS.put(185, "plan/app/create/suggestday");
        PATHS.put(186, "plan/app/autocreate");
        PATHS.put(187, "plan/app/edit/comment");
        PATHS.put(188, "plan/app/edit/title");
        PATHS.put(189, "plan/app/edit/delete");
        PATHS.put(190, "plan/app/edit/addtraffic");
        PATHS.put(191, "plan/app/optimize");
        PATHS.put(192, "plan/app/copy");
        PATHS.put(193, "plan/app/bestlist");
        PATHS.put(194, "poi/app/listandtags");
        PATHS.put(196, "scene/app/tehui");
        PATHS.put(197, "scene/app/activitydetails");
        PATHS.put(198, "scene/app/storepage");
        PATHS.put(200, "poi/app/listandtags/v2");
        PATHS.put(201, "hotel/app/foreign/detail");
        PATHS.put(202, "hotel/app/foreign/book");
        PATHS.put(204, "ticket/app/special");
        PATHS.put(205, "flight/app/inter");
        PATHS.put(206, "ticket/app/orderlist");
        PATHS.put(207, "user/app/footprint");
        PATHS.put(209, "plan/app/ticketlist");
        PATHS.put(210, "plan/app/weatherlist");
        PATHS.put(212, "plan/app/create/recommendscenes");
        PATHS.put(213, "plan/app/create/cityoptimize");
        PATHS.put(214, "user/app/footimg");
        PATHS.put(216, "plan/app/tehui");
        PATHS.put(217, "plan/app/hotel");
        PATHS.put(218, "destination/app/new/stationlist");
        PATHS.put(219, "app/statistics");
        PATHS.put(220, "scene/app/currentcity");
        PATHS.put(221, "app/mainview");
        PATHS.put(222, "app/update");
        PATHS.put(223, "ticket/app/city");
        PATHS.put(224, "poi/app/images");
        PATHS.put(225, "hotel/app/retrieve");
        PATHS.put(226, "hotel/app/filter");
        PATHS.put(227, "plan/app/hotscenes");
        PATHS.put(228, "plan/app/optimize/day");
        PATHS.put(229, "push/app/message");
        PATHS.put(231, "plan/app/themelist");
        PATHS.put(233, "plan/app/cover");
        PATHS.put(234, "scene/app/sugrecommend");
        PATHS.put(235, "plan/app/offline/count");
        PATHS.put(236, "plan/app/offline/list");
        PATHS.put(237, "plan/app/offline/create");
        PATHS.put(238, "plan/app/offline/sync");
        PATHS.put(239, "app/modulesupdate");
        PATHS.put(240, "scene/app/categorysug");
        PATHS.put(241, "order/app/state");
        PATHS.put(242, "app/launchstatistics");
        PATHS.put(243, "push/app/servermessage");
        PATHS.put(244, "pictravel/app/favorpic");
        PATHS.put(245, "scene/app/weather");
        PATHS.put(246, "app/homelocal");
        PATHS.put(249, "app/statistic");
        PATHS.put(250, "redpack/app/request");
        PATHS.put(251, "redpack/app/get");
        PATHS.put(252, "redpack/app/delete");
        PATHS.put(253, "destination/app/pics");
        // Requests whose number the code does not give (the data class names it).
        PATHS.put(254, "scene/app/localplay");
        PATHS.put(255, "app/localnotes");
        PATHS.put(256, "app/localnotice");
        PATHS.put(257, "scene/app/liveshow");
        PATHS.put(258, "scene/app/livedetail");
        PATHS.put(259, "ticket/app/local");
        PATHS.put(260, "scene/app/knowlocal");
        PATHS.put(261, "promotion/app/lottery/update");
        PATHS.put(262, "ticket/app/orderdetail");
        PATHS.put(263, "scene/app/category");
        PATHS.put(264, "scene/app/locallist");
        PATHS.put(265, "scene/app/locallistpage");
        PATHS.put(266, "pictravel/app/featuredlist");
        PATHS.put(267, "pictravel/app/latestlist");
    }

    private static SharedPreferences getPreferences() {
        // Before the application context exists there are no preferences. Callers then fall back
        // to DEFAULT_HOST, or skip storing the host.
        Context context = BaiduTravelApp.getContext();
        return context == null ? null : context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored host, else DEFAULT_HOST.
     */
    public static synchronized String getHostAddress() {
        if (sHostAddress == null) {
            SharedPreferences sp = getPreferences();
            String host = sp == null ? null : sp.getString(KEY_HOST, null);
            // DEFAULT_HOST is returned without being cached, so a host stored later is still
            // picked up on the next call.
            if (TextUtils.isEmpty(host)) {
                return DEFAULT_HOST;
            }
            sHostAddress = host;
        }
        return sHostAddress;
    }

    /**
     * Stores the host; a slash is added when it has none at its end.
     */
    public static synchronized void setHostAddress(String host) {
        if (host != null && !host.endsWith("/")) {
            host = host + "/";
        }
        // A null host clears the cache, so the next getHostAddress goes back to the preferences
        // and, finding nothing usable, falls back to DEFAULT_HOST.
        sHostAddress = host;
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            // commit writes synchronously and returns only after the preferences are saved.
            sp.edit().putString(KEY_HOST, host).commit();
        }
    }

    /**
     * The URL of a request type. A type with no path gives null.
     */
    public static String getUrl(int type) {
        String path = PATHS.get(type);
        if (path == null) {
            return null;
        }
        // The host is read on every call, so a changed host applies to every URL built afterwards.
        return getHostAddress() + path;
    }

    public static String getUrl(int type, List<? extends NameValuePair> params) {
        // For a type without a path, getUrl(type) gives null, and generateUrl returns null for a
        // null URL.
        return generateUrl(getUrl(type), params);
    }

    /**
     * url with params on its query; callers pass -1 as type.
     */
    public static String getUrl(String url, int type, List<? extends NameValuePair> params) {
        // Builds the same result as generateUrl(url, params), with the extra parameters appended
        // after params.
        return generateUrl(url, params);
    }

    public static String getUrl(String url, int type, String[] keys, String[] values) {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Pairs stop at the shorter array: three keys and two values give two parameters. If
        // either array is null there are none, and only the extra parameters are appended.
        for (int i = 0; keys != null && values != null && i < keys.length && i < values.length; i++) {
            params.add(new BasicNameValuePair(keys[i], values[i]));
        }
        return generateUrl(url, params);
    }

    /**
     * The URL of a module of the order service (getBDUrl(WebConfig.BDMap.BD_SCOPE.getBdModule())).
     */
    public static String getBDUrl(String module) {
        // This is plain concatenation; unlike generateUrl, it appends no extra parameters.
        return getHostAddress() + module;
    }

    /**
     * The parameters every request carries: client, version, channel and device.
     * withAmpersand puts an "&" before them.
     */
    public static String getExtraParams(boolean withAmpersand) {
        List<BasicNameValuePair> list = getExtraParamList();
        StringBuilder sb = new StringBuilder();
        for (BasicNameValuePair pair : list) {
            // '&' goes before every pair after the first, and before the first one too when
            // withAmpersand is set. false gives "os=android&sv=...", true gives
            // "&os=android&sv=...".
            if (sb.length() > 0 || withAmpersand) {
                sb.append('&');
            }
            // Only the values are encoded; the names are fixed literals.
            sb.append(pair.getName()).append('=').append(encode(pair.getValue()));
        }
        return sb.toString();
    }

    static List<BasicNameValuePair> getExtraParamList() {
        List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        // The pairs appear in every query string in this order. Their values are fetched from
        // DeviceInfo on each call.
        list.add(new BasicNameValuePair("os", "android"));
        list.add(new BasicNameValuePair("sv", DeviceInfo.getVersionName()));
        list.add(new BasicNameValuePair("channel", DeviceInfo.getChannel()));
        list.add(new BasicNameValuePair("cuid", DeviceInfo.getIMEI()));
        return list;
    }

    public static String generateUrl(String url, List<? extends NameValuePair> params) {
        // The extra parameters are included, and the URL is not treated as a POST URL.
        return generateUrl(url, params, true, false);
    }

    /**
     * url followed by params and, when withExtraParams is set, the extra parameters.
     * postUrl marks a URL of a POST, whose own parameters go in its body: it gets the extra
     * parameters only.
     */
    public static String generateUrl(String url, List<? extends NameValuePair> params, boolean withExtraParams,
            boolean postUrl) {
        if (url == null) {
            return null;
        }
        // A new list is built so the caller's params list is never changed when the extra pairs
        // are added.
        List<NameValuePair> all = new ArrayList<NameValuePair>();
        if (params != null) {
            all.addAll(params);
        }
        // postUrl forces the extra parameters in even when withExtraParams is false. The caller's
        // params are appended in both cases.
        if (withExtraParams || postUrl) {
            all.addAll(getExtraParamList());
        }
        StringBuilder sb = new StringBuilder(url);
        // An existing query is continued: "p?a=1" with b=2 becomes "p?a=1&b=2", while "p" becomes
        // "p?b=2".
        char sep = url.indexOf('?') >= 0 ? '&' : '?';
        for (NameValuePair pair : all) {
            // Null pairs and pairs without a name are dropped. A null value still gives "name="
            // through encode.
            if (pair == null || pair.getName() == null) {
                continue;
            }
            sb.append(sep).append(encode(pair.getName())).append('=').append(encode(pair.getValue()));
            sep = '&';
        }
        return sb.toString();
    }

    private static String encode(String value) {
        // null becomes an empty string, so a missing value is never printed as the text "null".
        if (value == null) {
            return "";
        }
        try {
            // URLEncoder uses form encoding, so a space becomes "+" and "&" becomes "%26".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this branch only keeps the checked
            // exception local.
            return value;
        }
    }
}
