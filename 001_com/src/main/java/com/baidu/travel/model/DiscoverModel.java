package com.baidu.travel.model;

import com.baidu.java.HashMap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the discover page from the server's section list. Banner and sub_mod sections go into
 * their own fields; every other known section becomes a header row plus content rows in items.
 */
public class DiscoverModel {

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

    public static final String ITEM_TYPE_NOTES = "notes";
    public static final String ITEM_TYPE_PICTRAVEL = "pictravel";
    public static final String ITEM_TYPE_ADBANNER = "adbanner";

    public static final String HEADER_TYPE_PICTRAVEL = "pictravel";
    public static final String HEADER_TYPE_SCENE = "scene";
    public static final String HEADER_TYPE_PLAN = "plan";

    // 处理banner,subMod的labelTitle,具体的item内容在TitleItem里
    public DiscoverModel$TitleItem banners;
    public DiscoverModel$TitleItem subMods;

    public ArrayList<DiscoverModel$SubItem> items = new ArrayList<DiscoverModel$SubItem>();

    /**
     * Each section is parsed on its own. A null or malformed entry throws, is logged and skipped,
     * and the rest still load.
     */
    public void loadData(JSONArray list) {
        for (int i = 0; i < list.length(); i++) {
            JSONObject obj = list.optJSONObject(i);
            try {
                loadData(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A section with a missing or empty "list" is dropped completely, including its header.
     * Unknown keys add nothing.
     */
    private void loadData(JSONObject obj) {
        String key = obj.optString("key");
        String title = obj.optString("title");
        String subTitle = obj.optString("sub_title");
        String icon = obj.optString("icon");
        JSONArray array = obj.optJSONArray("list");
        // Nothing is created before this check, so an empty section leaves no trace.
        if (array == null || array.length() == 0) {
            return;
        }
        Class<? extends DiscoverModel$SubItem> clazz = null;
        // Banner and sub_mod sections are kept outside items. Their header carries no title, only
        // the key and the parsed children.
        if (TYPE_BANNER.equals(key) || TYPE_SUB.equals(key)) {
            DiscoverModel$TitleItem titleItem = new DiscoverModel$TitleItem();
            titleItem.itemKey = key;
            if (TYPE_BANNER.equals(key)) {
                ArrayList<DiscoverModel$SubItem> banners = new ArrayList<DiscoverModel$SubItem>();
                for (int i = 0; i < array.length(); i++) {
                    DiscoverModel$SubItem banner = DiscoverModel$SubItem.loadData(array.optString(i),
                            DiscoverModel$BannerItem.class);
                    // One unparsable banner drops the whole banner section. The banners field then
                    // keeps its earlier value.
                    if (banner == null) { // 解析失败, 不显示
                        return;
                    }
                    banner.itemKey = key;
                    banners.add(banner);
                }
                titleItem.items = banners;
            } else {
                // Sub modules are looked up by their own key, not by position.
                HashMap<String, DiscoverModel$SubItem> subItems = new HashMap<String, DiscoverModel$SubItem>();
                for (int i = 0; i < array.length(); i++) {
                    DiscoverModel$SubItem sub = DiscoverModel$SubItem.loadData(array.optString(i),
                            DiscoverModel$SubModItem.class);
                    if (sub == null) { // 解析失败, 不显示
                        return;
                    }
                    subItems.put(((DiscoverModel$SubModItem) sub).key,
                            sub);
                }
                titleItem.subItems = subItems;
            }

            if (TYPE_BANNER.equals(key)) {
                banners = titleItem;
            } else if (TYPE_SUB.equals(key)) {
                subMods = titleItem;
            }
        } else if (TYPE_SEASON.equals(key) || TYPE_THEME.equals(key)
                || TYPE_SALES.equals(key)) {

            // Season, theme and sales sections use two rows: this header, then one row holding the
            // whole list.
            DiscoverModel$TitleItem titleItem = new DiscoverModel$TitleItem();
            titleItem.itemKey = key;
            titleItem.title = title;
            titleItem.subTitle = subTitle;
            titleItem.icon = icon;
            items.add(titleItem);
            
            // This second row carries every card in items, so the list is shown as a single unit
            // rather than as separate rows.
            DiscoverModel$TitleItem realTitleItem = new DiscoverModel$TitleItem();
            realTitleItem.itemKey = key;
            
            ArrayList<DiscoverModel$SubItem> subItems = new ArrayList<DiscoverModel$SubItem>();
            Class<? extends DiscoverModel$SubItem> subClazz = DiscoverModel$SeasonItem.class;
            if (TYPE_THEME.equals(key)) {
                subClazz = DiscoverModel$ThemeItem.class;
            } else if (TYPE_SALES.equals(key)) {
                subClazz = DiscoverModel$SalesItem.class;
                // Only sales cards point back to their header row.
                realTitleItem.relatedHeaderItem = titleItem;
            }
            for (int i = 0; i < array.length(); i++) {
                DiscoverModel$SubItem sub = DiscoverModel$SubItem.loadData(array.optString(i), subClazz);
                if (sub == null) { // 解析失败, 不显示
                    return;
                }
                sub.itemKey = key;
                subItems.add(sub);
            }
            realTitleItem.items = subItems;
            items.add(realTitleItem);
            
        } else if (TYPE_NOTES.equals(key)) {
            clazz = DiscoverModel$NoteItem.class;
        } else if (TYPE_DISCOVERY.equals(key)) {
            clazz = DiscoverModel$DiscoveryItem.class;
        }

        // Unlike the other sections, a bad card here is skipped on its own and its siblings are
        // kept.
        if (clazz != null) {
            DiscoverModel$TitleItem titleItem = new DiscoverModel$TitleItem();
            titleItem.itemKey = key;
            titleItem.title = title;
            titleItem.subTitle = subTitle;
            titleItem.icon = icon;
            items.add(titleItem);
            for (int i = 0; i < array.length(); i++) {
                DiscoverModel$SubItem sub = DiscoverModel$SubItem.loadData(array.optString(i), clazz);
                if (sub != null) {
                    sub.itemKey = key;
                    items.add(sub);
                }
            }
        }
    }

}
