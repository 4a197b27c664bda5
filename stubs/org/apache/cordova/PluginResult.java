// Stand-in for Apache Cordova's org.apache.cordova.PluginResult: the outcome of one plugin call,
// with its message already written as JSON text for the page's callback.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginResult {
    public enum Status {
        /**
         * Lacks four of Cordova's statuses, so from INVALID_ACTION on, the ordinal sent to the
         * page is lower. For example, INVALID_ACTION is 3 here and 7 in Cordova.
         */
        NO_RESULT, OK, CLASS_NOT_FOUND_EXCEPTION, INVALID_ACTION, JSON_EXCEPTION, ERROR
    }

    private final Status status;
    private final String encodedMessage;
    private boolean keepCallback = false;

    public PluginResult(Status status) {
        this.status = status;
        this.encodedMessage = "null";
    }

    public PluginResult(Status status, String message) {
        this.status = status;
        this.encodedMessage = message == null ? "null" : JSONObject.quote(message);
    }

    public PluginResult(Status status, JSONObject message) {
        this.status = status;
        this.encodedMessage = message == null ? "null" : message.toString();
    }

    public PluginResult(Status status, JSONArray message) {
        this.status = status;
        this.encodedMessage = message == null ? "null" : message.toString();
    }

    public PluginResult(Status status, int message) {
        this.status = status;
        this.encodedMessage = String.valueOf(message);
    }

    public Status getStatus() {
        return status;
    }

    /** The message as JSON text: a quoted string, an object, an array, a number or null. */
    public String getMessage() {
        return encodedMessage;
    }

    public boolean getKeepCallback() {
        return keepCallback;
    }

    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }
}
