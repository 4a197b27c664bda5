package com.baidu.dynamicload.model;

/**
 * 模块信息
 */
public class ModuleInfo
{
    /********************本地数据与jsonString一致******************/
    
    /**模块名*/
    public String moduleName;
    /**版本号*/
    public String moduleVersion;
    /**md5值*/
    public String md5;
    /**下载地址*/
    public String src;
    
    /********************本地数据******************/
    
    /**下载路径，非json下发*/
    public String zipPath;
}
