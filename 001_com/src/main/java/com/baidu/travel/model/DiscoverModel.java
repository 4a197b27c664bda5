/*
 * Turns a JSON array of discover-page sections into display models, using the "key" of each
 * section to choose how it is parsed. Gson fills the per-card classes, and each of them extends
 * SubItem and maps its own JSON fields onto SubItem's common getters (image, title, subtitle,
 * time, extra info, extra image). Banner and sub-module sections go into the banners and subMods
 * fields. Other known sections are appended to the single flat items list as a header TitleItem
 * followed by content. Repeated loadData calls keep appending to items and overwrite banners and
 * subMods.
 */
package com.baidu.travel.model;

import java.util.HashMap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.TimeUtils;
import com.baidu.travel.config.Config;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

public class DiscoverModel {

    /**
     * Values of each section's "key" field; loadData dispatches on them, and they also end up in
     * itemKey, which TitleItem.getImageRes matches against.
     */
    public static final String TYPE_BANNER = "banner";
    public static final String TYPE_SUB = "sub_mod";
    public static final String TYPE_NOTES = "notes_new";
    public static final String TYPE_SEASON = "season_scene";
    public static final String TYPE_THEME = "theme_scene";
    public static final String TYPE_DISCOVERY = "discovery";
    public static final String TYPE_SALES = "sales";

    public static final String BANNER_REDIRECTTYPE_NOTES = "Notes";
    public static final String BANNER_REDIRECT_NOTES = "Notes";
    public static final String BANNER_REDIRECT_TOPIC = "Recommend_Topic";
    public static final String BANNER_REDIRECT_PICTRAVEL = "PicTravel";
    public static final String BANNER_REDIRECT_PAGE = "page_topic";
    public static final String BANNER_REDIRECT_MALL = "Mall";
    public static final String BANNER_REDIRECT_PLAN = "Plan_Detail";
    public static final String BANNER_REDIRECT_DISCOVERY_DETAIL = "Discovery_Detail";
    public static final String BANNER_REDIRECT_DISCOVERY_LIST = "Discovery_List";
    public static final String BANNER_REDIRECT_DISCOVERY_USER = "Discovery_User";

    /**
     * NoteItem.getSubTitle compares SubItem.type with the notes and pictravel values to pick its
     * label.
     */
    public static final String ITEM_TYPE_NOTES = "notes";
    public static final String ITEM_TYPE_PICTRAVEL = "pictravel";
    public static final String ITEM_TYPE_ADBANNER = "adbanner";

    public static final String HEADER_TYPE_PICTRAVEL = "pictravel";
    public static final String HEADER_TYPE_SCENE = "scene";
    public static final String HEADER_TYPE_PLAN = "plan";

    // 处理banner,subMod的labelTitle,具体的item内容在TitleItem里
    public DiscoverModel.TitleItem banners;
    /**
     * Filled only when a sub_mod section parses completely; its subItems map is keyed by
     * SubModItem.key.
     */
    public DiscoverModel.TitleItem subMods;

    /**
     * Mixed list of header TitleItems (isTitle true) and content entries, kept in the order the
     * sections arrive.
     */
    public ArrayList<DiscoverModel.SubItem> items = new ArrayList<DiscoverModel.SubItem>();

    /**
     * Parses each section on its own, so an exception in one section is printed and skipped
     * without stopping the rest.
     */
    public void loadData(JSONArray list) {
        for (int i = 0; i < list.length(); i++) {
            JSONObject obj = list.optJSONObject(i);
            try {
                // optJSONObject gives null for a non-object entry; the optString call then throws
                // NullPointerException, which the catch above absorbs.
                loadData(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadData(JSONObject obj) {
        String key = obj.optString("key");
        String title = obj.optString("title");
        String subTitle = obj.optString("sub_title");
        String icon = obj.optString("icon");
        JSONArray array = obj.optJSONArray("list");
        // A section with a missing or empty list adds nothing at all, not even its header.
        if (array == null || array.length() == 0) {
            return;
        }
        // Set only for notes_new and discovery, which share the generic block at the end; other
        // keys leave it null, and unknown keys add nothing.
        Class<? extends DiscoverModel.SubItem> clazz = null;
        if (TYPE_BANNER.equals(key) || TYPE_SUB.equals(key)) {
            DiscoverModel.TitleItem titleItem = new DiscoverModel.TitleItem();
            titleItem.itemKey = key;
            if (TYPE_BANNER.equals(key)) {
                ArrayList<DiscoverModel.SubItem> banners = new ArrayList<DiscoverModel.SubItem>();
                for (int i = 0; i < array.length(); i++) {
                    DiscoverModel.SubItem banner = DiscoverModel.SubItem.loadData(array.optString(i),
                            DiscoverModel.BannerItem.class);
                    // A single unparseable banner drops the whole banner section; the banners
                    // field keeps whatever it held before.
                    if (banner == null) { // 解析失败, 不显示
                        return;
                    }
                    banner.itemKey = key;
                    banners.add(banner);
                }
                titleItem.items = banners;
            } else {
                // Keyed by each SubModItem's own key, so a later entry with a duplicate key
                // replaces the earlier one; these items get no itemKey.
                HashMap<String, DiscoverModel.SubItem> subItems = new HashMap<String, DiscoverModel.SubItem>();
                for (int i = 0; i < array.length(); i++) {
                    DiscoverModel.SubItem sub = DiscoverModel.SubItem.loadData(array.optString(i),
                            DiscoverModel.SubModItem.class);
                    if (sub == null) { // 解析失败, 不显示
                        return;
                    }
                    subItems.put(((DiscoverModel.SubModItem) sub).key,
                            sub);
                }
                titleItem.subItems = subItems;
            }

            // The local list named banners lives only inside the block above, so here the name
            // refers to the field.
            if (TYPE_BANNER.equals(key)) {
                banners = titleItem;
            } else if (TYPE_SUB.equals(key)) {
                subMods = titleItem;
            }
        } else if (TYPE_SEASON.equals(key) || TYPE_THEME.equals(key)
                || TYPE_SALES.equals(key)) {

            DiscoverModel.TitleItem titleItem = new DiscoverModel.TitleItem();
            titleItem.itemKey = key;
            titleItem.title = title;
            titleItem.subTitle = subTitle;
            titleItem.icon = icon;
            // The header entry is added before its cards are parsed.
            items.add(titleItem);
            
            // A second TitleItem holds the whole card list, so the section occupies exactly two
            // entries in items: header, then this wrapper.
            DiscoverModel.TitleItem realTitleItem = new DiscoverModel.TitleItem();
            realTitleItem.itemKey = key;
            
            ArrayList<DiscoverModel.SubItem> subItems = new ArrayList<DiscoverModel.SubItem>();
            // season_scene uses the default SeasonItem; theme_scene and sales override it just
            // below.
            Class<? extends DiscoverModel.SubItem> subClazz = DiscoverModel.SeasonItem.class;
            if (TYPE_THEME.equals(key)) {
                subClazz = DiscoverModel.ThemeItem.class;
            } else if (TYPE_SALES.equals(key)) {
                subClazz = DiscoverModel.SalesItem.class;
                // Only the sales wrapper keeps a link back to its header entry.
                realTitleItem.relatedHeaderItem = titleItem;
            }
            for (int i = 0; i < array.length(); i++) {
                DiscoverModel.SubItem sub = DiscoverModel.SubItem.loadData(array.optString(i), subClazz);
                // Returning here leaves out the wrapper, while the header added above stays in
                // items.
                if (sub == null) { // 解析失败, 不显示
                    return;
                }
                sub.itemKey = key;
                subItems.add(sub);
            }
            realTitleItem.items = subItems;
            items.add(realTitleItem);
            
        } else if (TYPE_NOTES.equals(key)) {
            clazz = DiscoverModel.NoteItem.class;
        } else if (TYPE_DISCOVERY.equals(key)) {
            clazz = DiscoverModel.DiscoveryItem.class;
        }

        // notes_new and discovery add a header and then each card as its own entry; a card that
        // fails to parse is skipped alone instead of ending the section.
        if (clazz != null) {
            DiscoverModel.TitleItem titleItem = new DiscoverModel.TitleItem();
            titleItem.itemKey = key;
            titleItem.title = title;
            titleItem.subTitle = subTitle;
            titleItem.icon = icon;
            items.add(titleItem);
            for (int i = 0; i < array.length(); i++) {
                DiscoverModel.SubItem sub = DiscoverModel.SubItem.loadData(array.optString(i), clazz);
                if (sub != null) {
                    sub.itemKey = key;
                    items.add(sub);
                }
            }
        }
    }

/**
 * Banner card; the background and text images are optional overrides.
 */
public static class BannerItem extends DiscoverModel.SubItem{
    public String pic_url;
    public String title;
    public String pic_url_background;
    public String pic_url_text;
    public ExtItem ext;

    @Override
    public String getImageUrl() {
        // Example: pic_url "a" with pic_url_background "b" yields "b"; an empty background yields
        // "a".
        if (!SafeUtils.safeStringEmpty(pic_url_background)) {
            return pic_url_background;
        }
        return pic_url;
    }

    /**
     * The text image, when present, is the extra image; otherwise this falls back to the base
     * class's empty string.
     */
    public String getExraImageUrl() {
        if (!SafeUtils.safeStringEmpty(pic_url_text)) {
            return pic_url_text;
        }
        return super.getExraImageUrl();
    }

    @Override
    public String getTitle() {
        return title;
    }
}

/**
 * Discovery card; the channel name serves as extra info.
 */
public static class DiscoveryItem extends DiscoverModel.SubItem {

    public String card_id;
    public String channel_id;
    public String channel_name;
    public String title;
    public String desc;
    public String pic_url;
    public long create_time;

    @Override
    public String getImageUrl() {
        return pic_url;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubTitle() {
        return desc;
    }

    @Override
    public String getExtraInfo() {
        return channel_name;
    }

    @Override
    public String getTime() {
        // A create_time of zero or below (including when the field is missing) yields the empty
        // string.
        if (create_time > 0) {
            return TimeUtils.formatTime(create_time, "yyyy.MM.dd HH:mm:ss");
        }
        return super.getTime();
    }

}

/**
 * Note card whose data all sits under ext; a null ext makes image and title empty strings.
 */
public static class NoteItem extends DiscoverModel.SubItem {

    public ExtItem ext;

    @Override
    public String getImageUrl() {
        return ext != null ? ext.pic_url : "";
    }

    @Override
    public String getTitle() {
        return ext != null ? ext.title : "";
    }

    @Override
    public String getSubTitle() {
        // type is filled by Gson from the card's own "type" field; any other value gives an empty
        // subtitle.
        if (DiscoverModel.ITEM_TYPE_NOTES.equals(type)) {
            return "精华游记";
        } else if (DiscoverModel.ITEM_TYPE_PICTRAVEL.equals(type)) {
            return "精美大图";
        } else {
            return super.getSubTitle();
        }
    }

    @Override
    public String getTime() {
        // Prefers ext.start_time, then the pictravel min_date, then the empty string.
        try {
            if (ext != null && !SafeUtils.safeStringEmpty(ext.start_time)) {
                // A non-numeric start_time throws NumberFormatException, which is caught so the
                // method returns the empty string.
                return TimeUtils.formatTime(Long.valueOf(ext.start_time),"yyyy-MM-dd");
            } else if (ext != null && ext.pictravelInfo != null
                    && !SafeUtils.safeStringEmpty(ext.pictravelInfo.min_date)) {
                // Slashes become dashes, e.g. "a/b/c" becomes "a-b-c".
                return ext.pictravelInfo.min_date.replaceAll("/", "-");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.getTime();
    }

    @Override
    public String getExtraInfo() {
        // Example: ext.view_count 0 with a pictravel view_count of "12" returns "12"; a count of 5
        // returns "5".
        if (ext != null && ext.view_count > 0) { // 精华游记阅读数
            return ext.view_count + "";
        } else if (ext != null && ext.pictravelInfo != null
                && !SafeUtils.safeStringEmpty(ext.pictravelInfo.view_count)) { // 精美大图阅读数
            return ext.pictravelInfo.view_count;
        } else {
            return super.getExtraInfo();
        }
    }

    @Override
    public String getExraImageUrl() {
        // Once userInfo exists its avatar_pic is returned even when it is null.
        if (ext != null && ext.userInfo != null) {
            return ext.userInfo.avatar_pic;
        } else {
            return super.getExraImageUrl();
        }
    }
}

/**
 * Picture-travel details read from ext.pictravel_info; every field, counts included, is kept as a
 * string.
 */
public static class PictravelInfo {
    public String cover_url;
    public String nickname;
    public String min_date;
    public String uid;
    public String view_count;
    public String title;
    public String pic_count;
    public String pic_day_count;
    public String avatar_pic;

}

/**
 * Sales card with an end time.
 */
public static class SalesItem extends DiscoverModel.SubItem {

    public String title;
    public String subtitle;
    public String pic_url;
    public String url;
    public int cost;
    public long end_time;

    public boolean isvalide() {
        // Example: end_time 1000 against now plus offset 999 is valid, while equal values are not;
        // end_time has to share the unit and clock of TimeUtils.getNowTicks.
        long now = TimeUtils.getNowTicks() + Config.TIME_OFFSET;
        return (end_time - now) > 0;
    }

    @Override
    public String getImageUrl() {
        return pic_url;
    }

    public String getTitle() {
        return title;
    }
}

/**
 * Scene card used for season_scene sections.
 */
public static class SeasonItem extends DiscoverModel.SubItem {
    public String sname;
    public String sid;
    public String surl;
    public String parent_sid;
    public int scene_layer;
    public String abs_desc;
    public String pic_url;

    @Override
    public String getTitle() {
        return sname;
    }

    @Override
    public String getSubTitle() {
        return abs_desc;
    }

    @Override
    public String getImageUrl() {
        return pic_url;
    }

}

/**
 * banner 和 item的基类
 */
public abstract static class SubItem {
    /**
     * Only TitleItem's constructor sets this, letting consumers of items tell headers from
     * content.
     */
    public boolean isTitle = false;
    
    /**
     * Holds the section key; loadData sets it on banners and section cards, and sub-module items
     * keep null.
     */
    public String itemKey;
    public String type;

    /**
     * Subclasses must supply image and title; the other getters default to empty strings or 0.
     */
    public abstract String getImageUrl();

    public String getSubTitle() {
        return "";
    }

    public int getImageRes() {
        return 0;
    }

    public abstract String getTitle();

    public String getTime() {
        return "";
    }

    public String getExtraInfo() {
        return "";
    }

    public String getExraImageUrl() {
        return "";
    }

    /**
     * Parses one card's JSON text into the requested subclass and returns null when Gson reports a
     * syntax error, which the callers treat as a failed card.
     */
    public static <T extends SubItem> T loadData(String str, Class<T> clazz) {
        T item = null;
        try {
            Gson gson = new Gson();
            // Gson returns null for null or empty input, so a missing element also comes back as
            // null.
            item = gson.fromJson(str, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return item;
    }
}

/**
 * Sub-module entry whose normal and focus icons serve as the image and extra image.
 */
public static class SubModItem extends DiscoverModel.SubItem {

    public String key;
    public String icon_normal;
    public String icon_focus;
    public String title;

    @Override
    public String getImageUrl() {
        return icon_normal;
    }

    @Override
    public String getExraImageUrl() {
        return icon_focus;
    }

    @Override
    public String getTitle() {
        return title;
    }
}

/**
 * Card used for theme_scene sections.
 */
public static class ThemeItem extends DiscoverModel.SubItem {

    public String key;
    public String pic_url;
    public String title;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getImageUrl() {
        return pic_url;
    }

}

/**
 * Plays three roles: the banner or sub_mod holder (items or subItems), a section header (title,
 * subTitle, icon), and a content wrapper (items, plus relatedHeaderItem for sales).
 */
public static class TitleItem extends DiscoverModel.SubItem {
    public String title;
    public String subTitle;
    public String icon;
    public String weburl;
    public TitleItem relatedHeaderItem;
    public HashMap<String, DiscoverModel.SubItem> subItems;
    public ArrayList<DiscoverModel.SubItem> items;

    /**
     * Every TitleItem counts as a title entry, the wrappers included.
     */
    public TitleItem() {
        isTitle = true;
    }

    public String getImageUrl() {
        return icon;
    }

    // drawable resource ids of the section header icons
    public int getImageRes() {
        // Keys without a dedicated icon fall back to the base class's 0.
        int id = 0;
        if (DiscoverModel.TYPE_SEASON.equals(itemKey)) {
            id = 2130838066;
        } else if (DiscoverModel.TYPE_THEME.equals(itemKey)) {
            id = 2130838067;
        } else if (DiscoverModel.TYPE_DISCOVERY.equals(itemKey)) {
            id = 2130838064;
        } else if (DiscoverModel.TYPE_NOTES.equals(itemKey)) {
            id = 2130838065;
        } else if (DiscoverModel.TYPE_SALES.equals(itemKey)) {
            id = 2130838491;
        } else {
            id = super.getImageRes();
        }
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubTitle() {
        return subTitle;
    }

}

/**
 * Author details read from ext.user_info.
 */
public static class UserInfo {


    public String uid;
    public String nickname;
    public String avatar_pic;

}

/**
 * Shared "ext" payload of banner and note cards.
 */
public static class ExtItem {

    public String title; //精华游记title
    public String pic_url; //封面url
    public String channel_id;
    public String card_id;
    public int view_count; // 阅读数
    public String channel_name;
    /**
     * Gson maps the JSON user_info and pictravel_info names onto these camel-case fields; the
     * other fields use their JSON names unchanged.
     */
    @SerializedName("user_info")
    public DiscoverModel.UserInfo userInfo;
    @SerializedName("pictravel_info")
    public DiscoverModel.PictravelInfo pictravelInfo;
    public String start_time;
    public String nid;
    public String uid;
    public String pl_id;
    public String recommend_num;
    public String remark_num;
    public String ptid;
    public String stid;
    public String url;

}
}
