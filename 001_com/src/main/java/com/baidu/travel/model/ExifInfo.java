package com.baidu.travel.model;

import java.io.Serializable;

/**
 * Photo metadata. The fixed serialVersionUID keeps serialized copies readable across builds.
 */
public class ExifInfo implements Serializable {

    private static final long serialVersionUID = 2631674568990713679L;

    public long date;
    public ExifInfo$Exif exif;
    public ExifInfo$Ext ext;
}
