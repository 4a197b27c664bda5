/*
 * Routes taps on the discover page to the matching screen. Each public method switches on the
 * item's itemKey string, logs a "discover_page" statistics event, casts the item to the subclass
 * that key implies and starts an activity with fields read from it. Banner and note items branch a
 * second time on their own type field. Every launch goes through the Context given to the
 * constructor.
 */
package com.baidu.travel.activity.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.cordova.CordovaWebActivity;
import com.baidu.travel.R;
import com.baidu.travel.activity.DiscoverWebViewActivity;
import com.baidu.travel.activity.GuideTopicActivity;
import com.baidu.travel.activity.HomeCordovaWebActivity;
import com.baidu.travel.activity.MallWebViewActivity;
import com.baidu.travel.activity.PlanDetailActivity;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.activity.WebViewPromotionActivity;
import com.baidu.travel.model.DiscoverModel.BannerItem;
import com.baidu.travel.model.DiscoverModel.DiscoveryItem;
import com.baidu.travel.model.DiscoverModel.NoteItem;
import com.baidu.travel.model.DiscoverModel.PictravelInfo;
import com.baidu.travel.model.DiscoverModel.SeasonItem;
import com.baidu.travel.model.DiscoverModel.SubItem;
import com.baidu.travel.model.DiscoverModel.ThemeItem;
import com.baidu.travel.model.DiscoverModel.TitleItem;
import com.baidu.travel.model.DiscoverModel.UserInfo;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.NoteDetailActivity;
import com.baidu.travel.ui.PictureAlbumDetailActivity;
import com.baidu.travel.util.SafeUtils;

public class DiscoverRedirectHelper {

    /**
     * Held for the helper's lifetime and used for every launch, both directly and through the
     * static start methods of the target activities.
     */
    private Context context;

    public DiscoverRedirectHelper(Context context) {
        this.context = context;
    }

    /**
     * Unknown itemKey values do nothing. The catch covers a ClassCastException when an item's
     * subclass does not match its key, including the cast inside redirectNotes, so a mismatched
     * item is just printed and ignored.
     */
    public void redirectItem(View view, SubItem subItem) {
        String itemKey = subItem.itemKey;
        try {
            if ("banner".equals(itemKey)) {
                int index = 0;
                // The banner's position is read from the tapped view's R.id.position tag. It stays
                // 0 when the tag is missing or is not an Integer.
                Object idx = view.getTag(R.id.position);
                if (idx != null) {
                    try {
                        // A failed cast is caught here so that redirectBanner still runs with
                        // index 0.
                        index = (Integer) idx;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                redirectBanner(index, subItem);
            } else if ("season_scene".equals(itemKey)) {
                StatisticsHelper.onEvent("discover_page", "本季热门目的地卡片点击");
                SeasonItem seasonItem = (SeasonItem) subItem;
                SceneOverviewActivity.toNewActivity(getActivity(), seasonItem.sid, seasonItem.parent_sid,
                        seasonItem.sname, 0,
                        seasonItem.scene_layer);
            } else if ("theme_scene".equals(itemKey)) {
                StatisticsHelper.onEvent("discover_page", "主题游的推荐主题卡片点击");
                ThemeItem theme = (ThemeItem) subItem;
                // The theme key fills the %s, so key "abc" gives
                // "page/travel/detail/detail.html?theme=abc". A null key gives "theme=null". The
                // relative page path goes to CordovaWebActivity as the "loadUrl" extra.
                String h5url = String.format("page/travel/detail/detail.html?theme=%s", theme.key);
                Bundle bundle = new Bundle();
                bundle.putString("loadUrl", h5url);
                Intent intent = new Intent(getActivity(), CordovaWebActivity.class);
                intent.putExtras(bundle);
                this.startActivity(intent);
            } else if ("discovery".equals(itemKey)) {
                StatisticsHelper.onEvent("discover_page", "每日发现的当日发现卡片点击");
                DiscoveryItem discoveryItem = (DiscoveryItem) subItem;
                DiscoverWebViewActivity.start(getActivity(), discoveryItem.card_id, discoveryItem.title, false);
            } else if ("notes_new".equals(itemKey)) {
                // Note cards carry a second type field, so choosing the screen is delegated. This
                // call stays inside the try, so a bad cast there is also caught.
                redirectNotes(subItem);
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * The statistics event is logged before the ext fields are checked, so a tap is counted even
     * when nothing opens. An unrecognised type logs nothing and opens nothing.
     */
    private void redirectNotes(SubItem subItem) {
        NoteItem noteItem = (NoteItem) subItem;
        String type = noteItem.type;
        if ("adbanner".equals(type)) {
            StatisticsHelper.onEvent("discover_page", "游记中夹杂的广告位卡片点击");
            if (noteItem.ext != null && !TextUtils.isEmpty(noteItem.ext.url)) {
                WebViewPromotionActivity.start(getActivity(), noteItem.ext.url);
            }
        } else if ("pictravel".equals(type)) {
            StatisticsHelper.onEvent("discover_page", "热门游记的精美大图卡片点击");
            // The picture album needs both pictravelInfo and userInfo. Nickname and avatar come
            // from userInfo here, whereas the banner PicTravel branch takes them from
            // pictravelInfo.
            if (noteItem.ext != null && noteItem.ext.pictravelInfo != null && noteItem.ext.userInfo != null) {
                PictravelInfo pictravelInfo = noteItem.ext.pictravelInfo;
                UserInfo userInfo = noteItem.ext.userInfo;
                PictureAlbumDetailActivity.start(getActivity(), noteItem.ext.ptid, pictravelInfo.title,
                        pictravelInfo.cover_url,
                        pictravelInfo.uid, userInfo.nickname, userInfo.avatar_pic,
                        pictravelInfo.min_date,
                        pictravelInfo.pic_day_count);
            }
        } else if ("notes".equals(type)) {
            StatisticsHelper.onEvent("discover_page", "热门游记的精品游记卡片点击");
            if (noteItem.ext != null && !TextUtils.isEmpty(noteItem.ext.nid)) {
                NoteDetailActivity.start(getActivity(), noteItem.ext.nid);
            }
        }
    }

    /**
     * Handles the header of each card group, keyed by the same itemKey values as redirectItem plus
     * "sales". No cast happens here, so there is no try/catch. Unknown keys do nothing.
     */
    public void redirectTitle(TitleItem titleItem) {
        String itemKey = titleItem.itemKey;
        if ("season_scene".equals(itemKey)) {
            StatisticsHelper.onEvent("discover_page", "本季热门的二级入口点击");
            Bundle bundle = new Bundle();
            // The season and theme headers open the same HomeCordovaWebActivity and differ only in
            // this "bundle_category" int taken from Title_Key.
            bundle.putInt("bundle_category",
                    HomeCordovaWebActivity.Title_Key.CURRENT_SEASON.value);
            HomeCordovaWebActivity.startHomeCordovaWeb(getActivity(), bundle);
        } else if ("sales".equals(itemKey)) {
            StatisticsHelper.onEvent("discover_page", "大牌抢购点击");
            WebViewPromotionActivity.start(getActivity(), titleItem.weburl);
        } else if ("theme_scene".equals(itemKey)) {
            StatisticsHelper.onEvent("discover_page", "主题游的二级入口点击");
            Bundle bundle = new Bundle();
            bundle.putInt("bundle_category",
                    HomeCordovaWebActivity.Title_Key.ZHUTI_TRAVEL.value);
            HomeCordovaWebActivity.startHomeCordovaWeb(getActivity(), bundle);
        } else if ("notes_new".equals(itemKey)) {
            StatisticsHelper.onEvent("discover_page", "热门游记的二级入口点击");
            Bundle bundle = new Bundle();
            // Same CordovaWebActivity route as the theme card, but with a fixed page path instead
            // of a formatted one.
            bundle.putString("loadUrl", "page/travel/findnotes/findnotes.html");
            Intent intent = new Intent(getActivity(), CordovaWebActivity.class);
            intent.putExtras(bundle);
            this.startActivity(intent);
        } else if ("discovery".equals(itemKey)) {
            StatisticsHelper.onEvent("discover_page", "每日发现的二级入口点击");
            // An empty card id is passed because the header is not tied to one card; only the
            // title is forwarded.
            DiscoverWebViewActivity.start(getActivity(), "", titleItem.getTitle(), false);
        }
    }

    /**
     * The event label is 1-based: position 0 is logged with 1 and position 2 with 3. Most types
     * need a non-null ext. Mall and Discovery_List launch without reading it.
     */
    private void redirectBanner(int position, SubItem subItem) {
        StatisticsHelper.onEvent("discover_page", String.format("第%d张轮播图点击", position + 1));
        BannerItem bannerItem = (BannerItem) subItem;
        String type = bannerItem.type;
        if ("Recommend_Topic".equals(type)) {
            // Only ext is checked here, so stid is forwarded as is, even when empty.
            if (bannerItem.ext != null)
                GuideTopicActivity.startGuideTopicActivity(getActivity(), bannerItem.ext.stid, null, false);
        } else if ("Plan_Detail".equals(type)) {
            // The plan, note and page_topic branches also require their id or url to be non-empty
            // via SafeUtils.safeStringEmpty.
            if (bannerItem.ext != null && !SafeUtils.safeStringEmpty(bannerItem.ext.pl_id))
                PlanDetailActivity.startPlanDetailActivity(getActivity(), bannerItem.ext.pl_id);
        } else if ("PicTravel".equals(type)) {
            if (bannerItem.ext != null && bannerItem.ext.pictravelInfo != null) {
                PictravelInfo pictravelInfo = bannerItem.ext.pictravelInfo;
                PictureAlbumDetailActivity.start(getActivity(), bannerItem.ext.ptid, pictravelInfo.title,
                        pictravelInfo.cover_url, pictravelInfo.uid, pictravelInfo.nickname, pictravelInfo.avatar_pic,
                        pictravelInfo.min_date, pictravelInfo.pic_day_count);
            }
        } else if ("page_topic".equals(type)) {
            if (bannerItem.ext != null && !SafeUtils.safeStringEmpty(bannerItem.ext.url))
                WebViewPromotionActivity.start(getActivity(), bannerItem.ext.url);
        } else if ("Notes".equals(type)) {
            if (bannerItem.ext != null && !SafeUtils.safeStringEmpty(bannerItem.ext.nid))
                NoteDetailActivity.start(getActivity(), bannerItem.ext.nid);
        } else if ("Mall".equals(type)) {
            MallWebViewActivity.startActivity(getActivity());
        } else if ("Discovery_User".equals(type)) {
            if (bannerItem.ext != null)
                DiscoverWebViewActivity.startUser(getActivity(), bannerItem.ext.channel_id,
                        bannerItem.ext.channel_name, false);
        } else if ("Discovery_List".equals(type)) {
            // Empty channel id and name are passed, so the user screen opens without a specific
            // channel.
            DiscoverWebViewActivity.startUser(getActivity(), "", "", false);
        } else if ("Discovery_Detail".equals(type)) {
            if (bannerItem.ext != null)
                DiscoverWebViewActivity.start(getActivity(), bannerItem.ext.card_id, bannerItem.ext.channel_name, false);
        } else {
            // Any other type, including a null type, falls back to opening ext.url as a promotion
            // page when one is present.
            if (bannerItem.ext != null && !SafeUtils.safeStringEmpty(bannerItem.ext.url)) {
                WebViewPromotionActivity.start(getActivity(), bannerItem.ext.url);
            }
        }
    }

    /**
     * Forwards to the held context. This is used only for the two CordovaWebActivity intents built
     * in this class.
     */
    private void startActivity(Intent intent) {
        context.startActivity(intent);
    }

    /**
     * Returns the constructor's Context, which need not be an Activity despite the name.
     */
    private Context getActivity() {
        return context;
    }
}
