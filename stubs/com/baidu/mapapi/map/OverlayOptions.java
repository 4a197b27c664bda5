// Stand-in for the map SDK's OverlayOptions (com.baidu.mapapi.map): what BaiduMap.addOverlay makes an overlay of.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay newOverlay();
}
