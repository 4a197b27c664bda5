// Stand-in for the older location SDK's client option, which the code names com.baidu.location.k:
// a(boolean) opens GPS, a(String) sets the coordinate type, a(int) sets the scan span in ms.
package com.baidu.location;

public class k {

    boolean openGps;
    String coorType;
    int scanSpan;

    public void a(boolean openGps) {
        this.openGps = openGps;
    }

    public void a(String coorType) {
        this.coorType = coorType;
    }

    public void a(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
