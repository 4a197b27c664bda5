/*
 * Holds app-wide settings in one static class: fixed build flags, storage paths, key strings and
 * image settings, plus public mutable static fields for screen size, location, version-update
 * details and app state. Code that reads and writes the mutable fields shares one copy per
 * process, and nothing here synchronizes access or resets those fields.
 */
package com.baidu.travel.config;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;

public final class Config {
    
    /** develop environment mod **/
    public static final boolean DEBUG_MODE = false;
    
    /** for monkey test **/
    public static final boolean DEBUG_FOR_MONKEY = false;  
    
    /** default log tag **/
    public static final String LOG_TAG = "LvYou"; 
    
    public static final boolean ENABLE_PLUGIN = false;
    
    /** allow user search companion **/
    public static final boolean ENABLE_COMPANION_SEARCH = true;    
    
    public static final int NEW_VERSION = 8;
    
    public static final String CRAB_APPKEY = "YOUR_CRAB_APPKEY";
    
    /** online enviroment mod **/
    public static final boolean ONLINE_ENVIRONMENT_MOD = true;     
    
    /** number of new push message **/
    public static final int NEW_PUSH_MESSAGE = 1;
    
    /** whether display time count chronometer **/
    public static final boolean SHOW_TIME_COUNT = false;

    public static final String DEFAULT_AVATAR_FILENAME = "709eaad4e4c6980995ee37e4.jpg";
    /**
     * RGB_565 stores each pixel in 2 bytes with no alpha channel, half the memory of ARGB_8888.
     */
    public static final Bitmap.Config DEFAULT_BITMAP_CONFIG = Bitmap.Config.RGB_565;
    public static final String DEVICE_MODEL_ZTE_N880E = "ZTE N880E";
    public static final String ZTE_CAMERA_DIR = "/mnt/sdcard2/DCIM/Camera";
    public static final boolean UARECORDER_SWITCH = false;
    
    /**描写路径**/
    public static final  String FILE_PATH_SCENE = "BaiduLvyou/scene/";
    /**
     * These scene and note paths are relative, with no leading slash, unlike the absolute image
     * and gallery paths.
     */
    public static final  String FILE_PATH_SCENE_V2 = "BaiduLvyou/scene2/";
    /**
     * Built once, when the class is initialized, from the external storage directory at that
     * moment.
     */
    public static final String FILE_PATH_IMAGE = Environment.getExternalStorageDirectory().getPath() + "/BaiduLvyou/image/";
    public static final String FILE_PATH_NOTE = "BaiduLvyou/note/";
    /**
     * Starts with a separator so it can be appended directly to a base directory, giving
     * "/picture_album".
     */
    public static final String PICTURE_ALBUM_CACHE_PATH = File.separator + "picture_album";
    
    
    
    public static final String ENCODING_UTF8 = "UTF-8";
    
    public static float BASE_SCREEN_WIDTH = 480f;
    /**
     * Holds 0.0f until assigned.
     */
    public static float scaleFactor;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Both coordinates default to 0.0, so an unset location reads as latitude 0, longitude 0.
     */
    public static double LATITUDE;
    public static double LONGITUDE;
    public static boolean versionUpdated;
    public static String newVersionName = "";
    public static boolean forceUpdate = false; // 是否强制更新
    public static String newVersionUrl;
    public static String newVersionInfo;
    public static String newVersionTitle;
    public static long TIME_OFFSET = 0l;
    
    /** from where **/
    public static final String FROM = "from";
    public static final String FROM_SPLASH = "from_splash";
    
    /**
     * Boxed Boolean, so it can hold null, and unboxing it in a condition then throws
     * NullPointerException.
     */
    public static Boolean isShowLogin = false;
    
    /** 开机图片存储路径 **/
    public static final String FILE_PATH_GALLERY =  Environment.getExternalStorageDirectory().getPath() + File.separator + "BaiduLvyou/gallery/";

    /** image quality => normal, high definition **/
    public static final int IMAGE_QUALITY_NORMAL = 1;
    /**
     * Normal quality is 1 and high definition is 2.
     */
    public static final int IMAGE_QUALITY_HIGH_DEFINITION = 2;
    
    public static final String IMAGE_QUALITY = "image_quality";
    public static final String IMAGE_WIFI_OPTIMIZE = "image_wifi_optimize";
    
    public static final int UPDATE_TYPE_FORCE = 1;

    public static boolean appOnGoing = false;
    
    public static final boolean FRIST_SHOW_HELP_MODE = true;
    public static final boolean UPDATE_SHOW_HELP_MODE = true; // 版本升级时显示帮助信息
    public static final boolean TICE = true;
    
    public static final String IS_OWN = "isOwn";
    /**
     * Value that goes with the IS_OWN key.
     */
    public static final String IS_OWN_YES = "yes";
}
