// Stand-in for the location SDK's LocationClientOption (com.baidu.location): holds the options, which the
// stand-in client does not need.
package com.baidu.location;

public class LocationClientOption {

    String coorType;
    boolean needAddress;
    boolean openGps;
    int scanSpan;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
