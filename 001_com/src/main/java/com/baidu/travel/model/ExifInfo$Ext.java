package com.baidu.travel.model;

import java.io.Serializable;

/**
 * Image size taken from the photo's extended metadata.
 */
public class ExifInfo$Ext implements Serializable {

    private static final long serialVersionUID = 2260734951928934245L;

    public int width;
    public int height;
}
