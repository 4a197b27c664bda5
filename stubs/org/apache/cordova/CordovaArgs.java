// Stand-in for Apache Cordova's org.apache.cordova.CordovaArgs: the arguments of one plugin call.
package org.apache.cordova;

import org.json.JSONArray;

public class CordovaArgs {
    final JSONArray baseArgs;

    public CordovaArgs(JSONArray args) {
        this.baseArgs = args;
    }
}
