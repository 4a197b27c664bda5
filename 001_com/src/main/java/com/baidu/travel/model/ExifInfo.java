/*
 * Serializable holder for a photo's date, its camera exposure settings (all kept as strings) and
 * its pixel width and height.
 */
package com.baidu.travel.model;

import java.io.Serializable;

public class ExifInfo implements Serializable {

    /**
     * Fixed ids keep serialized instances readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 2631674568990713679L;

    public long date;
    public ExifInfo.Exif exif;
    public ExifInfo.Ext ext;

public static class Exif implements Serializable {

    private static final long serialVersionUID = 6944487900301985102L;

    public String Make;
    public String Model;
    public String ISOSpeedRatings;
    public String FNumber;
    public String FocalLength;
    public String ExposureTime;
}

public static class Ext implements Serializable {

    private static final long serialVersionUID = 2260734951928934245L;

    public int width;
    public int height;
}
}
