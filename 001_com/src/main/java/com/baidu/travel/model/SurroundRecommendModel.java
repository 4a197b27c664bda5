/*
 * Parses a nearby-recommendation response into typed cards and turns chosen cards into the app's
 * scene or POI item models. getDatafromJson first uses dataIsValid to check that the text is a
 * JSON object whose key is "around". It then maps each element of its list array with Gson into a
 * PoiRecommendInfo (type 1) or a SceneRecommendInfo (type 2). getCertainTypeData later walks such
 * a list, keeps the cards of one type, and re-parses each one through JSON into a
 * TopSceneList.SceneItem or a PoiListModel.PoiItem. Both steps choose how to handle a card from
 * the type and poi fields that every card inherits from RecommendBaseModel.
 */
package com.baidu.travel.model;

import com.baidu.travel.json.JsonHelper;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周边推荐model 里面包含所有类型数据,子类型数据根据需求自定义
 * 习常用的提取周边推荐类型数据，可以调用model中 getCertainTypeData()
 * 所有数据类型都继承自RecommendBaseModel
 *
 */

public class SurroundRecommendModel implements Serializable{

    private static final long serialVersionUID = -2891783347197520655L;

    public static final String TAG = SurroundRecommendModel.class.getSimpleName();

    /**
     * 周边推荐 接口提取 类型关键词
     */
    public static final String SURROUND_KEY_WORD = "around";
    /**
     * 列表数据 接口提取 关键词
     */
    public static final String LIST_KEY_WORD = "list";
    /**
     * 推荐数据类型  接口提取 关键词
     */
    public static final String TYPE_KEY_WORD = "type";

    /**
     * 不支持的数据类型  数据格式异常
     */
    public static final int DATA_TYPE_INVALID = -1;

    /**
     * 周边推荐card类型之一---景点
     */
    public static final int DATA_TYPE_SCENE = 2;
    /**
     * 周边推荐card类型之一  ---餐馆
     */
    public static final int DATA_TYPE_CATER = 1;

    public static final String MAP_KEY_SCENE = "scene_key";

    public static final String MAP_KEY_POI = "poi_key";

    /**
     * getDatafromJson fills only list, so key, title and sub_title stay null after it.
     */
    public String key;
    /**
     * 标题
     */
    public String title;
    /**
     * 副标题
     */
    public String sub_title;
    /**
     * 推荐列表
     */
    public ArrayList<RecommendBaseModel> list;

    /**
     * 数据合法性校验
     * @param stringData
     * @return
     */
    public static boolean dataIsValid(String stringData){
        // Returns true only for a JSON object whose "key" equals SURROUND_KEY_WORD; empty text,
        // malformed JSON, and a missing or different key all give false.
        if (!StringUtils.isEmpty(stringData)){
            try {
                // A JSONException for text that is not a JSON object is swallowed, so the method
                // falls through to false.
                JSONObject jsonObject = new JSONObject(stringData);
                String keyWord = jsonObject.optString("key");
                if (!StringUtils.isEmpty(keyWord) && SurroundRecommendModel.SURROUND_KEY_WORD.equals(keyWord)){
                    return true;
                }
            } catch (JSONException e) {}
        }

        return false;
    }

    /**
     * 从接口返回值中解析出周边推荐model
     * @param stringData
     * @return
     */
    public static SurroundRecommendModel getDatafromJson(String stringData){
        // The model is always returned non-null, but when validation fails its list stays null, so
        // callers must check list before using it.
        SurroundRecommendModel model = new SurroundRecommendModel();
        // 数据校验 字符串是否为空，key值对应是否正确
        if (!dataIsValid(stringData)){
            return model;
        }
        // 初始化list
        model.list = new ArrayList<SurroundRecommendModel.RecommendBaseModel>();
        model.list.clear();
        // 1. 数据解析
        JSONObject jsonObject;
        try{
            jsonObject = new JSONObject(stringData);
            // A missing, non-array or empty "list" returns the model with an empty list.
            JSONArray itemArray = jsonObject.optJSONArray(SurroundRecommendModel.LIST_KEY_WORD);
            // 1.1 数据解析 异常检验
            if (null == itemArray || itemArray.length() <= 0){
                return model;
            } else {
                // 1.2 数据解析
                int listItemLen = itemArray.length();
                // 判断类型，单独对每种数据单独解析，返回特需数据，不要讲原数据类型返回，已免造成结果冗杂
                for (int i = 0 ; i < listItemLen ; i ++){
                    // getJSONObject throws for an element that is not an object; the outer catch
                    // then ends parsing and keeps the cards added so far.
                    JSONObject item = itemArray.getJSONObject(i);
                    // 1.3 对数据进行单独解析校验
                    if (null != item){
                        // A missing type reads as 0, which matches neither case, so the element is
                        // skipped.
                        int type = item.optInt(SurroundRecommendModel.TYPE_KEY_WORD, 0);

                        Gson gson = new Gson();
                        String json = item.toString();

                        // 对返回数据单独判断
                        // 把json string 转换成对应的数据类
                        switch (type){
                            // poi类型
                            case DATA_TYPE_CATER:{
                                try{
                                    // Gson fills only the inherited type and poi fields, because
                                    // PoiRecommendInfo declares none of its own; a mapping failure
                                    // drops just this element.
                                    PoiRecommendInfo poiItem = gson.fromJson(json, PoiRecommendInfo.class);
                                    model.list.add(poiItem);
                                } catch (JsonSyntaxException e) {
                                } catch (JsonIOException e) {
                                } catch (Exception e) {
                                }
                            }break;
                            // scenic类型
                            case DATA_TYPE_SCENE:{
                                try{
                                    // Gson fills the scene fields plus the inherited type and poi;
                                    // a failed mapping skips only this element.
                                    SceneRecommendInfo poiItem = gson.fromJson(json, SceneRecommendInfo.class);
                                    model.list.add(poiItem);
                                } catch (JsonSyntaxException e) {
                                } catch (JsonIOException e) {
                                } catch (Exception e) {
                                }
                            }break;
                            // 异常类型
                            default:{
                                // 不支持的类型，跳过，尝试解析下条数据
                            }
                            // Unsupported types leave the list shorter than the array, and the
                            // size check below logs that.
                            continue;
                        }
                    }
                }
                // 校验数据结果 与 返回数据对照
                if (model.list.size() != listItemLen){
                    LogUtil.d("SurroundModel parse data size cause error");
                }
            }
        } catch (JSONException e) {
            LogUtil.d("SurroundModel parse cause Exception : " + e.getMessage());
        }
        
        return model;
    }

    /**
     * 将周边推荐中对应类型的数据取出，返回数组。
     * 外部调取时注意 传入参数类别
     * @param items 需要处理的资源
     * @param reType 要处理的数据类型
     * @return
     */
    @SuppressWarnings("unchecked")
    public <E> ArrayList<E> getCertainTypeData(ArrayList<RecommendBaseModel> items, E reType) {
        // Reads only its arguments and none of this model's fields. The result is always a new
        // list, which is empty when items is null or empty or when reType is null.
        ArrayList<E> resItems = new ArrayList<E>();
        // 数据校验
        if (null == items || items.size() <= 0 || null == reType){
            return resItems;
        }

        int type = DATA_TYPE_INVALID;

        // reType is used only for its exact runtime class, compared with ==, so an instance of a
        // subclass of either item type gives an empty list; pass new TopSceneList.SceneItem() to
        // get scenes.
        if (reType.getClass() == TopSceneList.SceneItem.class){
            type = DATA_TYPE_SCENE;
        } else if (reType.getClass() == PoiListModel.PoiItem.class){
            type = DATA_TYPE_CATER;
        }
        // 数据类型校验
        if (type == DATA_TYPE_INVALID){
            return resItems;
        }
        int itemSize = items.size();
        for (int i = 0 ; i < itemSize ; i ++){
            RecommendBaseModel item = items.get(i);
            
            // Null cards and cards of any other type are skipped.
            if (null != item && item.type == type){
                Gson gson = new Gson();

                String resStr = null;
                
                switch (item.type) {
                    case SurroundRecommendModel.DATA_TYPE_SCENE:{
                        // The scene card itself is serialized, which assumes that type-2 cards are
                        // SceneRecommendInfo objects, as getDatafromJson builds them; its field
                        // names match keys that SceneItem.parse reads.
                        resStr = gson.toJson((SurroundRecommendModel.SceneRecommendInfo)item);
                    }break;
                    case SurroundRecommendModel.DATA_TYPE_CATER:{
                        // For restaurants only the nested poi object is serialized and handed to
                        // PoiItem.loadFromJson.
                        resStr = gson.toJson(item.poi);
                    }break;
                }

                // An empty string is skipped, and text that is not a JSON object raises
                // JSONException; the catch sits inside the loop, so only this card is dropped.
                if (!StringUtils.isEmpty(resStr)){
                    try{
                        JSONObject json = new JSONObject(resStr);
                        switch (type){
                            case DATA_TYPE_CATER:{
                                E resItem = (E)PoiListModel.PoiItem.loadFromJson(json);
                                resItems.add(resItem);
                            }break;
                            case DATA_TYPE_SCENE:{
                                TopSceneList.SceneItem resItem = TopSceneList.SceneItem.parse(json);
                                if (null != resItem){
                                    // The scene price comes from the poi sub-object, not from the
                                    // scene fields: a missing poi or price gives 0, and "12.8"
                                    // parses to 12.8f and truncates to 12. A non-numeric price
                                    // throws NumberFormatException before the add, so that card is
                                    // left out.
                                    resItem.price = (null == item.poi || null == item.poi.price) ? 0 : (int)Float.valueOf(item.poi.price).floatValue();
                                    resItems.add((E)resItem);
                                }
                            }break;
                        }
                    }catch (JSONException e) {
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }
        
        return resItems;
    }

    /**
     * 所有类型数据的base model
     *
     */
    public static class RecommendBaseModel implements Serializable{

        private static final long serialVersionUID = -7829881525780044840L;

        /**
         * Card kind from the JSON type key; getDatafromJson keeps only DATA_TYPE_CATER and
         * DATA_TYPE_SCENE cards.
         */
        public int type;
        /**
         * Nested detail object; getCertainTypeData serializes it for restaurants and reads its
         * price for scenes.
         */
        public SubPoiInfo poi;
    };

    /**
     * 景点信息的子信息，餐馆信息推荐内使用
     *
     */
    public static class SubPoiInfo implements Serializable{
        private static final long serialVersionUID = -26831845195694665L;

        public String desc;
        public double avg_remark_score;
        public String pic_url;
        public String sid;
        public String surl;
        public String sname;
        public String reason;
        public String[] tags;
        public int is_rec;
        public long distance;
        public int going_count;
        public int remark_count;
        public String[] recommendation;
        /**
         * Kept as text; getCertainTypeData parses it with Float.valueOf and truncates it to int
         * for SceneItem.price.
         */
        public String price;
        public String origin_price;
        public double overall_rating;
        public String poid;
        public String parent_sid;
        public String place_uid;
        public int map_remark_count;
        public double map_y;
        public double map_x;
        public String name;
        public Point point;
    }

    /**
     * 餐馆类型数据信息，单独拎出来靠隔离在多个地方引入的数据耦合
     *
     */
    public static class PoiRecommendInfo extends RecommendBaseModel{
        private static final long serialVersionUID = 5674108323392891149L;
    }

    /**
     * 景点类型数据信息，单独拎出来靠隔离在多个地方引入的数据耦合
     *
     */
    public static class SceneRecommendInfo extends RecommendBaseModel{
        private static final long serialVersionUID = -26831845195694665L;

        public double map_y;
        public double map_x;
        public String sname;
        public String desc;
        public String pic_url;
        public String sid;
        public String surl;
        public String[] tags;
        public String[] tag_detail;
        public double avg_remark_score;
        public int distance;
        public int going_count;
        public String parent_sid;
        public int remark_count;
    }

    public static class Point implements Serializable{
        private static final long serialVersionUID = -5907250984924470617L;

        public double x;
        public double y;

        /**
         * Builds a Point from an org.json object, reading x and y through JsonHelper.
         */
        static Point loadFromJson(JSONObject json) {
            Point item = new Point();
            item.x = JsonHelper.getDouble(json, "x");
            item.y = JsonHelper.getDouble(json, "y");
            return item;
        }
    }
}
