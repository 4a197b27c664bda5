package com.baidu.travel.model;

import java.io.Serializable;

/**
 * Field names follow the EXIF tag names, so they are capitalised. Values are kept as strings.
 */
public class ExifInfo$Exif implements Serializable {

    private static final long serialVersionUID = 6944487900301985102L;

    public String Make;
    public String Model;
    public String ISOSpeedRatings;
    public String FNumber;
    public String FocalLength;
    public String ExposureTime;
}
