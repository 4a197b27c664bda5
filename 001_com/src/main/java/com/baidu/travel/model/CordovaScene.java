/*
 * Turns a scene JSON string into a CordovaScene in two passes over the same text. First Gson fills
 * the "scene_info" and "package_info" objects. Then org.json reads the "mod_list" array, where
 * each module is identified by its "key". A "high_light_album" module becomes the album list, and
 * a "first_read_tags" module becomes the tag array. Any failure in either pass makes parseScene
 * return null instead of a partly built scene.
 */
package com.baidu.travel.model;

import com.baidu.travel.model.SceneNew.AlbumItem;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CordovaScene implements Serializable
{
    public static class SceneInfo implements Serializable
    {

        private static final long serialVersionUID = 3779326577882144667L;
        public String sid;
        public String sname;
        public String score;
        public String has_qunarhotel;
        public int scene_layer;
        public String support_plan;
        public String is_china;
        public String mapid;
        public String parent_sid;
        public String parent_sname;
        public String pic_url;
        public String enname;
        public String remark_count;
    }

    public static class ScenePackageInfo implements Serializable
    {

        public ScenePackageInfo()
        {
        }

        private static final long serialVersionUID = -838062349586579354L;
        public int package_exist;
        public String is_newest;
        public String package_url;
        public String package_size;
    }

    /**
     * Gson fills these two fields from the "scene_info" and "package_info" keys; the other fields
     * keep their own names as JSON keys.
     */
    @SerializedName("scene_info")
    public SceneInfo sceneInfo;
    @SerializedName("package_info")
    public ScenePackageInfo packageInfo;
    /**
     * After the Gson pass, parseScene overwrites these two fields from the matching mod_list
     * modules.
     */
    public ArrayList<AlbumItem> albumItems;
    public String[] firstTags;

    public CordovaScene()
    {
    }

    private static final long serialVersionUID = -2604044743335593077L;

    public static CordovaScene parseScene(String jsonStr){
        CordovaScene scene = null;
        try
        {
            Gson gson = new Gson();
            scene = gson.fromJson(jsonStr, CordovaScene.class);
            // The module list is read a second time with org.json because its entries differ by
            // "key", and the Gson pass does not parse them; a missing "mod_list" throws here, so
            // the whole parse returns null.
            JSONObject json = new JSONObject(jsonStr);
            JSONArray data = json.getJSONArray("mod_list");
            // Modules are handled in array order, so if two modules share a key, the later one
            // replaces the earlier one's result.
            for(int i = 0; i < data.length(); i++){
                JSONObject item = data.getJSONObject(i);
                String key = item.getString("key");
                if("high_light_album".equals(key)){
                    JSONArray list = item.getJSONArray("list");
                    ArrayList<AlbumItem> albumItems = new ArrayList<AlbumItem>();
                    for(int j = 0; j < list.length(); j++){
                        JSONObject o = list.getJSONObject(j);
                        AlbumItem albumItem = new AlbumItem();
                        // getInt and getString throw when an album entry lacks "is_cover" or
                        // "pic_url", which discards the whole scene rather than just that picture.
                        albumItem.is_cover = o.getInt("is_cover");
                        albumItem.pic_url = o.getString("pic_url");
                        albumItems.add(albumItem);
                    }
                    scene.albumItems = albumItems;
                }
                if("first_read_tags".equals(key)){
                    JSONArray data1 = item.getJSONArray("list");
                    // The array is sized to the list first, so a list of three tags gives indices
                    // 0 to 2, filled in order.
                    String[] list = new String[data1.length()];
		    for(int j = 0; j < data1.length(); j++){
                        list[j] = data1.getString(j);
		    }
                    scene.firstTags = list;
		}
            }
        } catch (Exception e)
        {
			 e.printStackTrace();
			 // Resetting to null makes sure callers never get a scene whose Gson fields are filled
			 // while its module data is missing.
			 scene = null;
        }
        return scene;
    }
}
