// Stand-in for the map SDK's Overlay (com.baidu.mapapi.map): something drawn on a map. Nothing is drawn here.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {

    int zIndex;
    Bundle extraInfo;

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }
}
