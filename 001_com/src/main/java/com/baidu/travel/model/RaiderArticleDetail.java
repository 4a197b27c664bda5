/*
 * Models an article response made of an error number, a message and article data. Gson can build
 * it from a whole JSON string, or the prase methods can build it field by field from org.json
 * objects. ArticleData.prase hands the "from" object to ArticleSource.prase and each element of
 * the "content" array to ArticleContent.prase, so an article body is an ordered array of typed
 * blocks.
 */
package com.baidu.travel.model;

import com.baidu.travel.json.JsonHelper;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

import org.json.JSONArray;
import org.json.JSONObject;

public class RaiderArticleDetail {
    public int errno;
    public String msg;
    public ArticleData data;

    /**
     * Gson maps the keys errno, msg and data onto the fields by name. Lenient reading accepts
     * non-strict JSON, and any exception is printed and turns into a null result. A null argument
     * throws before the try, from the StringReader constructor.
     */
    public static RaiderArticleDetail fromJson(String p) {
        Gson gson = new Gson();
        JsonReader reader = new JsonReader(new StringReader(p));
        reader.setLenient(true);
        RaiderArticleDetail info = null;
        try {
            info = gson.fromJson(reader, RaiderArticleDetail.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JsonIOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    public static class ArticleContent {
        /**
         * Codes for the type field: 0 is text, 1 is a picture, 2 is a space. They are static but
         * not final.
         */
        public static int TYPE_TEXT = 0;
        public static int TYPE_PICTURE = 1;
        public static int TYPE_SPACE = 2;
        public int type; // 0代表文本；1代表图片；
        public String content; // 文本
        public String pic_url; // 图片地址


        /**
         * Builds one block from its JSON object. Which of content or pic_url is meaningful depends
         * on type.
         */
        public static ArticleContent prase(JSONObject jsonObject) {
            ArticleContent data = new ArticleContent();
            data.type = JsonHelper.getInt(jsonObject, "type");
            data.content = JsonHelper.getString(jsonObject, "content");
            data.pic_url = JsonHelper.getString(jsonObject, "pic_url");

            return data;
        }
    }

    public static class ArticleData {
        public String article_id;
        public String title;
        public String publish_time;
        public String author;
        public ArticleSource from;
        public ArticleContent[] content;

        public static ArticleData prase(JSONObject jsonObject) {
            ArticleData data = new ArticleData();
            data.article_id = JsonHelper.getString(jsonObject, "article_id");
            data.title = JsonHelper.getString(jsonObject, "title");
            data.publish_time = JsonHelper.getString(jsonObject, "publish_time");
            data.author = JsonHelper.getString(jsonObject, "author");
            data.from = ArticleSource.prase(JsonHelper.getJSONObject(jsonObject, "from"));

            // When "content" yields no array, content stays null rather than an empty array.
            // Otherwise the array has exactly as many slots as the JSON array; for example, three
            // JSON entries fill content[0] to content[2] in order.
            JSONArray contentsJSON = JsonHelper.getJSONArray(jsonObject, "content");
            if (null != contentsJSON) {
                final int length = contentsJSON.length();
                data.content = new ArticleContent[length];
                for (int i = 0; i < length; ++ i) {
                    ArticleContent content = ArticleContent.prase(JsonHelper.getJSONObjectAt(contentsJSON, i));
                    data.content[i] = content;
                }
            }

            return data;
        }
    }

    public static class ArticleSource {
        public String url;
        public String title;

        /**
         * Reads the link and title of the article's source object.
         */
        public static ArticleSource prase(JSONObject jsonObject) {
            ArticleSource data = new ArticleSource();
            data.url = JsonHelper.getString(jsonObject, "url");
            data.title = JsonHelper.getString(jsonObject, "title");
            return data;
        }
    }
}
