/*
 * Holds the recorder's settings as process-wide static state: format level, recording from start,
 * screenshots, auto upload, upload address, record file name and screenshot storage. Callers
 * choose a preset with one of the initConfFor methods or change single values through the setters.
 * Other classes read the values back through the getters. The hasBeenInit flag ties presets to the
 * file name: initRecordFile builds a fresh time-stamped name only while the flag is false, so a
 * preset that sets the flag first leaves the current name in place.
 */
package com.baidu.utest.uarecord.local.record;

import android.content.Context;

import com.baidu.utest.uarecord.utils.InfoCollector;

/**
 * 配置记录的行为
 * 
 */
public class Configure {
	/**
	 * Record file names are built as prefix + start time + suffix in resetRecordFile.
	 * RecordFile.getTimeFromRecordFileName relies on the underscore in the prefix to split the
	 * time fields out again.
	 */
	public static final String RECORD_FILE_PREFIX = "uarecord_";
	public static final String RECORD_FILE_SUFFIX = ".java";
	public static final String SCREENSHOT_PREFIX = "screenshot";

	/** 数据格式级别：完整记录 */
	public static final int FORMAT_LEVEL_COMPLETE = 0;
	/** 数据格式级别：简单记录 */
	public static final int FORMAT_LEVEL_SIMPLE = 2;
	/** 数据格式级别：回放记录（用于GIF回放） */
	public static final int FORMAT_LEVEL_REPLAY = 4;

	public static final int RESPONSE_SUSS = 0;
	public static final int RESPONSE_DUMPLICAT = 20;
	public static final String UPLOAD_URL_OFFLINE = "http://rdqa-pool.example:8099/usertest/useranalysis";
	public static final String UPLOAD_URL_ONLINE = "http://ute.example:8199/usertest/useranalysis";

	public static final int CONNECT_TIME_OUT = 5000;
	public static final int READ_TIME_OUT = 30000;

	/* 如果等于true, 则只在WI-FI下上传 */
	public static final boolean UPLOAD_ONLY_WIFI = true;
	public static final int RECORD_FILE_SPLIT_SIZE = 50000;
	public static final String SDCARD_SCREENSHOT_SAVE_DIR = "uarecord_screenshot";

	private static boolean recordFromStart = false;
	private static boolean takeScreenshot = false;
	private static int formatLevel = FORMAT_LEVEL_REPLAY;
	private static String recordFile = "cafeRecord.java";
	private static String recordFileStartTime = "1970-01-01";
	public static String NO_RESULT = "NONE";
	private static boolean autoUpload = false;// 是否在启动时自动上传历史记录文件
	/**
	 * Starts as the offline address; initConfForTestOnly also sets it there, and setUpload_url
	 * replaces it for any other target.
	 */
	private static String upload_url = Configure.UPLOAD_URL_OFFLINE;// 上传的地址
	/**
	 * Becomes true in each preset, either directly or through initRecordFile; once true,
	 * initRecordFile keeps the current record file name.
	 */
	private static boolean hasBeenInit = false;
	private static String TAG = "uarecord.configure";
	private static boolean saveScreenShotToSdcard = false;
	/**
	 * Empty until UserRecorder.init finds or creates an SD card directory and stores its path
	 * here; it stays empty when there is no card or creation fails.
	 */
	private static String screenshot_save_path = "";
	/**
	 * Set true by UserRecorder.init as its last step; read and written only through the protected
	 * accessors below.
	 */
	private static boolean startRecordFunction = false;	

	private boolean supportUnderSdk14;

	/**
	 * Simple format without screenshots or recording from start; autoUpload and the file name are
	 * left unchanged, and because hasBeenInit is set here, a later initRecordFile will not rename
	 * the file.
	 */
	public static void initConfForUtest() {
		formatLevel = FORMAT_LEVEL_SIMPLE;
		recordFromStart = false;
		takeScreenshot = false;
		hasBeenInit = true;
	}

	/**
	 * Complete format with recording from start and auto upload; initRecordFile then stamps a new
	 * file name only if no earlier preset has set hasBeenInit.
	 */
	public static void initConfForComplete() {
		formatLevel = FORMAT_LEVEL_COMPLETE;
		recordFromStart = true;
		takeScreenshot = false;
		autoUpload = true;
		initRecordFile();
	}

	/**
	 * Replay format for GIF playback, recording from start without screenshots; marks the
	 * configuration initialised without building a time-stamped file name.
	 */
	public static void initConfForReplayGif() {
		hasBeenInit = true;
		formatLevel = FORMAT_LEVEL_REPLAY;
		recordFromStart = true;
		takeScreenshot = false;
	}
	
	public static void initConfForRecordScreenshot() {
		formatLevel = FORMAT_LEVEL_REPLAY;
		recordFromStart = true;
		takeScreenshot = true;
		hasBeenInit = true;
	}

	/**
	 * Replay format with screenshots and auto upload to the offline address, then stamps a new
	 * record file name if nothing has been initialised yet.
	 */
	public static void initConfForTestOnly(Context mContext) {
		formatLevel = FORMAT_LEVEL_REPLAY;
		recordFromStart = true;
		takeScreenshot = true;
		autoUpload = true;
		setUpload_url(Configure.UPLOAD_URL_OFFLINE);
		initRecordFile();
	}
	
	public static boolean isAutoUpload() {
		return autoUpload;
	}

	/**
	 * @param autoUpload
	 * 
	 *            true,在启动时自动上传历史记录文件
	 * 
	 */
	public static void setAutoUpload(boolean autoUpload) {
		Configure.autoUpload = autoUpload;
	}

	/**
	 * 获得记录的数据格式级别: FORMAT_LEVEL_COMPLETE, FORMAT_LEVEL_SIMPLE 或 FORMAT_LEVEL_REPLAY.
	 * 
	 * @return 返回数据级别
	 */
	public static int getFormatLevel() {
		return formatLevel;
	}

	/**
	 * 设置记录的数据格式级别: FORMAT_LEVEL_COMPLETE, FORMAT_LEVEL_SIMPLE 或 FORMAT_LEVEL_REPLAY.
	 * 
	 * @param formatLevel
	 *            数据级别
	 */
	public static void setFormatLevel(int formatLevel) {
		Configure.formatLevel = formatLevel;
	}

	/**
	 * 判断配置是否已初始化
	 * 
	 * @return 如果已初始化，则返回true,否则返回false
	 */
	public static boolean isHasBeenInit() {
		return hasBeenInit;
	}

	/**
	 * 设置配置是否已初始化
	 * 
	 * @param hasBeenInit
	 * 
	 *            true,表示已初始化
	 */
	public static void setHasBeenInit(boolean hasBeenInit) {
		Configure.hasBeenInit = hasBeenInit;
	}

	public static String getRecordFile() {
		return recordFile;
	}

	/**
	 * 设置本次记录存放的文件名
	 * 
	 * @param recordFile
	 *            文件名
	 */
	public static void setRecordFile(String recordFile) {
		Configure.recordFile = recordFile;
	}

	/**
	 * 获得是否从启动开始记录.
	 * 
	 * @return true表示从启动开始记录
	 */
	public static boolean isRecordFromStart() {
		return recordFromStart;
	}

	/**
	 * 设置是否从启动开始记录
	 * 
	 * @param recordFromStart
	 *            true表示从启动开始记录
	 */
	public static void setRecordFromStart(boolean recordFromStart) {
		Configure.recordFromStart = recordFromStart;
	}

	/**
	 * 获得本次记录是否需要截图
	 * 
	 * @return true表示需要截图
	 */
	public static boolean isTakeScreenshot() {
		return takeScreenshot;
	}

	/**
	 * 设置本次记录是否需要截图
	 * 
	 * @param takeScreenshot
	 *            true表示需要截图
	 */
	public static void setTakeScreenshot(boolean takeScreenshot) {
		Configure.takeScreenshot = takeScreenshot;
	}

	public static String getUpload_url() {
		return upload_url;
	}

	/**
	 * 设置上传的服务器地址
	 * 
	 * @param upload_url
	 *            服务器地址
	 */
	public static void setUpload_url(String upload_url) {
		Configure.upload_url = upload_url;
	}

	/**
	 * 如果尚未初始化，则创建新的记录文件名，否则沿用原来的名字
	 */
	public static void initRecordFile() {
		// Example: if initConfForUtest ran first, hasBeenInit is already true, so the default
		// cafeRecord.java is kept instead of a time-stamped name.
		if (!hasBeenInit) {
			resetRecordFile();
		}
		hasBeenInit = true;
	}

	/**
	 * 以当前时间重置记录文件名
	 */
	public static void resetRecordFile() {
		// The start time is kept separately so getRecordFileStartTime returns the same value that
		// is embedded in the name; with a time string T the name becomes uarecord_T.java.
		recordFileStartTime = InfoCollector.getTime();
		recordFile = RECORD_FILE_PREFIX + recordFileStartTime
				+ RECORD_FILE_SUFFIX;
	}

	/**
	 * 获得是否把截图保存到sdcard中
	 * 
	 * @return true表示保存到sdcard中
	 */
	public static boolean isSaveScreenShotToSdcard() {
		return saveScreenShotToSdcard;
	}

	/**
	 * 设置是否把截图保存到sdcard中
	 * 
	 * @param saveScreenShotToSdcard
	 */
	public static void setSaveScreenShotToSdcard(boolean saveScreenShotToSdcard) {
		Configure.saveScreenShotToSdcard = saveScreenShotToSdcard;
	}

	/**
	 * 获得截图的存放的路径
	 * 
	 * @return 截图保存路径
	 */
	public static String getScreenshot_save_path() {
		return screenshot_save_path;
	}

	/**
	 * 设置截图保存路径
	 * 
	 * @param screenshot_save_path
	 *            截图保存路径
	 */
	public static void setScreenshot_save_path(String screenshot_save_path) {
		Configure.screenshot_save_path = screenshot_save_path;
	}

	/**
	 * 获得记录文件的名字初始时间
	 * 
	 * @return 文件名里包含的时间
	 */
	public static String getRecordFileStartTime() {
		return recordFileStartTime;
	}

	/**
	 * 设置记录文件名包含的起始时间
	 * 
	 * @param recordFileStartTime
	 *            文件名里包含的时间
	 */
	public static void setRecordFileStartTime(String recordFileStartTime) {
		Configure.recordFileStartTime = recordFileStartTime;
	}

	/**
	 * 获得记录功能是否已启动
	 * 
	 * @return true表示记录功能已启动
	 */
	protected static boolean isStartRecordFunction() {
		return startRecordFunction;
	}

	/**
	 * 设置记录功能是否启动
	 * 
	 * @param startRecordFunction
	 *            true表示启动记录功能
	 */
	protected static void setStartRecordFunction(boolean startRecordFunction) {
		Configure.startRecordFunction = startRecordFunction;
	}	
}
