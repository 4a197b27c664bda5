/*
 * Holds the reply that an add-comment request returns, read from its JSON object.
 */
package com.baidu.travel.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The new comment of an add: its id and the id of the comment it replies to (pid; 0 or its own
 * id for a comment that replies to none).
 */
public class AddCommentResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
    public long pid;

    /** null for null input. */
    public static AddCommentResult parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        AddCommentResult result = new AddCommentResult();
        // optLong gives 0 when a key is missing or is not a number, so a partial reply still
        // yields a result.
        result.id = json.optLong("reply_id");
        result.pid = json.optLong("pid");
        return result;
    }
}
