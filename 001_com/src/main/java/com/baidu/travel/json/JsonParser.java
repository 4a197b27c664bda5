/*
 * Copies one reply entry of the server's answer onto a Reply model, field by field. Every key is
 * read through JsonHelper, so an absent key leaves the field null. ReplyLoader calls it for each
 * entry of the reply list and then sets the author's isSelf itself. The nested "user" object
 * becomes a People only when it is present.
 */
package com.baidu.travel.json;

import com.baidu.travel.model.People;
import com.baidu.travel.model.Reply;

import org.json.JSONObject;

/**
 * Fills models from the server's JSON objects.
 */
public class JsonParser {

    /**
     * A reply of the message centre: its type, text and time, who wrote it ("user") and what it
     * answers (a note, a picture, a comment, an album or a card).
     */
    public static void parseReply(Reply reply, JSONObject json) {
        // If either argument is null, the model is left untouched.
        if (reply == null || json == null) {
            return;
        }
        // optInt and optLong give 0 for a missing key, so type and createTime are 0 for an entry
        // that lacks them.
        reply.type = json.optInt("type");
        reply.createTime = json.optLong("create_time");
        reply.content = JsonHelper.getString(json, "content");
        reply.puid = JsonHelper.getString(json, "puid");
        reply.replyNickName = JsonHelper.getString(json, "reply_nickname");
        reply.replyUid = JsonHelper.getString(json, "reply_uid");
        reply.notesId = JsonHelper.getString(json, "nid");
        reply.notesPostId = JsonHelper.getString(json, "post_id");
        reply.travelPostId = JsonHelper.getString(json, "travel_post_id");
        reply.ptid = JsonHelper.getString(json, "ptid");
        reply.reply_to = JsonHelper.getString(json, "reply_to");
        reply.owner_name = JsonHelper.getString(json, "owner_name");
        reply.pic_url = JsonHelper.getString(json, "pic_url");
        reply.pic_userid = JsonHelper.getString(json, "pic_userid");
        reply.pic_username = JsonHelper.getString(json, "pic_username");
        reply.pic_avarterpic = JsonHelper.getString(json, "pic_avarterpic");
        reply.pic_day_count = JsonHelper.getString(json, "pic_day_count");
        reply.title = JsonHelper.getString(json, "title");
        reply.cover_url = JsonHelper.getString(json, "cover_url");
        reply.min_date = JsonHelper.getString(json, "min_date");
        reply.remark_id = JsonHelper.getString(json, "remark_id");
        reply.remark_sname = JsonHelper.getString(json, "remark_sname");
        reply.reply_id = JsonHelper.getString(json, "reply_id");
        reply.card_id = JsonHelper.getString(json, "card_id");
        // Without a "user" object, reply.user is not assigned, so readers must check it before
        // use.
        JSONObject user = JsonHelper.getJsonObject(json, "user");
        if (user != null) {
            // A new People is made each time, so parsing into a reused Reply replaces the old
            // author instead of merging into it.
            reply.user = new People();
            reply.user.id = JsonHelper.getString(user, "uid");
            reply.user.nickname = JsonHelper.getString(user, "nickname");
            reply.user.avatarUrl = JsonHelper.getString(user, "avatar_pic");
        }
    }
}
