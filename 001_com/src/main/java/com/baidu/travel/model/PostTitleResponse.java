/*
 * Turns the raw text of an album edit answer into a Response by handing an org.json object to the
 * shared Response.parseResponse, which fills the fields in place.
 */
package com.baidu.travel.model;

import com.baidu.travel.net.response.Response;

import org.json.JSONObject;

/**
 * The answer to an album edit (title, cover, photo): errno and msg.
 */
public class PostTitleResponse extends Response {

    /** The answer of json, or null when json is null or does not parse. */
    public static PostTitleResponse fromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            PostTitleResponse response = new PostTitleResponse();
            // Malformed text throws from the JSONObject constructor before parseResponse runs, and
            // the catch turns that into null.
            Response.parseResponse(response, new JSONObject(json));
            return response;
        } catch (Exception e) {
            return null;
        }
    }
}
