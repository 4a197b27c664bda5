/*
 * Serializable record for one offline package, either a scene package (PACKAGE_TYPE_SCENE, 1) or a
 * travel-note package (PACKAGE_TYPE_NOTE, 2), kept in the public field type. It holds the
 * package's catalog data, its download URL and MD5, and progress state: state, downloadedLength,
 * packageLength and a DownloadJob reference. Callers read and write the public fields directly. A
 * new instance starts as downloading, with packageLength -1, and is selected by default.
 */
package com.baidu.travel.model;

import com.baidu.travel.manager.DownloadJob;

import java.io.Serializable;

/**
 * 
 * 离线包,目前包括,离线景点,离线游记
 * 
 */
public class OfflinePackage implements Serializable {

    /**
     * 包类型：离线景点
     */
    public static final int PACKAGE_TYPE_SCENE = 1;
    /**
     * 包类型：离线游记
     */
    public static final int PACKAGE_TYPE_NOTE = 2;
    
    /**
     * Fixed UID so previously serialized packages still deserialize while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 15313796095879986L;

    /**
     * 景点包唯一标识id
     */
    public String id;
    /**
     * 景点包级别
     */
    public int level;

    /**
     * 景点包名称
     */
    public String name;

    /**
     * 景点包图片url
     */
    public String picUrl;

    /**
     * 景点包下载次数
     */
    public int downloadCount;
    /**
     * 下载次数值
     */
    public int numRank;

    /**
     * 景点推荐理由
     */
    public String recommendWord;

    /**
     * 景点包是否被选中
     */
    public boolean selected = true;

    /**
     * 景点包是否是热门城市
     */
    public boolean isHot;

    /**
     * 已下载长度
     */
    public int downloadedLength = 0;

    /**
     * 文件是否正在解压
     */
    public boolean isUnziping;

    /** 包状态-下载完成 */
    public static final int PACKAGE_STATE_DOWNLOADED = 1;

    /** 包状态-下载中 */
    public static final int PACKAGE_STATE_DOWNLOADING = 2;
    
    /** 包状态-下载失败 */
    public static final int PACKAGE_STATE_DOWNLOAD_FAILURE = -1;
    
    /** 下载长度初始值-表示刚开始下载 */
    public static final int PACKAGE_LENGTH_INITIALIZATION = -1;

    /** 进度条满进度*/
    public static final int CONTENT_LENGTH_INITIALIZATION = 100;
    
    
    /**
     * Defaults to PACKAGE_STATE_DOWNLOADING (2), so a freshly built package counts as in progress
     * until it is set to PACKAGE_STATE_DOWNLOADED (1) or PACKAGE_STATE_DOWNLOAD_FAILURE (-1).
     */
    public int state = PACKAGE_STATE_DOWNLOADING;
    /**
     * 景点包下载job
     */
    public DownloadJob job;

    /**
     * 景点包下载地址
     */
    public String packageUrl;

    /**
     * 景点包文件的MD5
     * 
     */
    public String fileMd5;

    /** 包大小 */
    public int packageLength = -1;

    /**
     * 更新时间
     */
    public long time;
    
    /** 版本-2 */
    public static final int PACKAGE_VER_2 = 2;

    public static final int PACKAGE_VER_FUTURE = 255;
    
    /** 打包时写出的文件，规定离线景点的版本为:v2 */
    public static String PACKAGE_VERSION_2_0 = "v2";
    
    /** 打包时写出的文件，规定离线景点的版本为:v2.3 */
    public static String PACKAGE_VERSION_2_1 = "v2.3";
    
    /**
     * Integer version, defaulting to PACKAGE_VER_2 (2); it is kept apart from the string tags "v2"
     * and "v2.3" above.
     */
    public int packageVersion = PACKAGE_VER_2;

    /** 
     * 推荐理由是否处于编辑中
     * 
     * true:处于编辑中
     * false:非编辑中
     */
    public boolean editState = false;
    
    /**
     * 类型，1 为离线景点，2为离线游记
     */
    public int type;
}
