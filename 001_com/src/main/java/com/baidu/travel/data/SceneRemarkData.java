/*
 * Publishes a user remark on a scene through up to three chained server requests: create the
 * remark, upload each local photo one at a time, then attach the cloud photo ids. The caller sets
 * score, text, pictures and event data, then calls publishRemark. The outer class listens to every
 * request object in DataStatusChanged and uses isLastRequest to tell which stage finished, then
 * either starts the next stage or reports a code to the PublishProcessListener. Both later stages
 * read the remark id returned by the create step, so they run only after creation succeeds.
 * PictureInfo reads GPS and capture time from EXIF, and the create step uses these for location
 * and pic_time.
 */
package com.baidu.travel.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.ExifInterface;
import android.os.Handler;

import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.SceneRemarkAdded;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.util.FileUtils;
import com.baidu.travel.util.LocationUtil;
import com.baidu.travel.util.LocationUtil.LocalSceneInfo;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.SafeUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

public class SceneRemarkData implements LvyouData.DataChangedListener {
	
	private final String PARAM_ID = "xid";
	private final String PARAM_TYPE = "type";
	private final String PARAM_SOURCE = "poi_source";
	private final String PARAM_TEXT = "word";
	private final String PARAM_SCORE = "score";
	private final String PARAM_REMARKID = "remark_id";
	private final String PARAM_UPLOADFILE = "upload_file";
	private final String PARAM_PUIDS = "puids[]";
	private final String PARAM_EVENTID = "event_id";
	private final String PARAM_MAPX = "x";
	private final String PARMA_MAPY = "y";
	private final String PARAM_STATUS = "status";
	private final String PARAM_PIC_COUNT = "pic_count";
	private final String PARAM_PIC_TIME = "pic_time";

	private final String TYPE_SCENE = "1";
	
	/**
	 * It points one past the picture whose upload is in flight, because uploadLocalPictures
	 * increments it before starting that upload; a resumed call continues from here.
	 */
	private int mIndexSending = 0; //用户点评多图发送时,发送的图索引
	
	private String mPoiSource;
	
	public static final int SCORE_STAR1 = 1;
	public static final int SCORE_STAR2 = 2;
	public static final int SCORE_STAR3 = 3;
	public static final int SCORE_STAR4 = 4;
	public static final int SCORE_STAR5 = 5;
	
	public static final int PUBLISH_FAILED = -1;
	public static final int PUBLISH_SUCCEED = 0;
	public static final int PUBLISH_TOO_FAST = 9;
	
	private PublishProcessListener mPublishListener = null;
	
	private String mSceneId;
	private int mScore;
	private String mRemarkText;
	private List<PictureInfo> mPictures;
	/**
	 * mMapX holds longitude and mMapY latitude; both stay 0 when no device location was available
	 * at construction.
	 */
	private double mMapX, mMapY;
	private String mEventId;
	private String mEventStatusId;
	Context mContext;
	private String mType;
	
	SceneRemarkCreate mRemarkCreate = null;
	UploadLocalPicture mUploadLocalPicture = null;
	private AddClouldPictures mAddClouldPictures = null;
	
	/**
	 * The score defaults to 4. Device coordinates are copied only when latitude and longitude are
	 * both nonzero; otherwise both fields stay 0 and getParams omits x and y.
	 */
	public SceneRemarkData(Context context, String sceneId) {
		mContext = context;
		mSceneId = sceneId;
		mScore = 4;
		mPictures = new ArrayList<PictureInfo>();
		
		LocationUtil locationUtil = LocationUtil.getInstance();
		if (locationUtil != null) {
			LocalSceneInfo lsi = locationUtil.getLocaSceneInfo();
			if (lsi != null && lsi.Latitude != 0 && lsi.Longitude != 0) {
				mMapX = lsi.Longitude;
				mMapY = lsi.Latitude;
			}
		}
	}

	
	public void setSid(String sid) {
		mSceneId = sid;
	}
	
	public void setmType(String type){
		this.mType = type;
	}
	
	public void setmPoiSource(String poiSource){
		mPoiSource = poiSource;
	}
	
	/**
	 * 设置点评分数, (不在1~5分之内自动设置到标准值)
	 * @param score 1~5
	 */
	public void setScore(int score) {
		// For example, setScore(3) stores 3, while setScore(0) or setScore(7) falls to the default
		// branch and stores 4.
		switch (score) {
		case SCORE_STAR1:
		case SCORE_STAR2:
		case SCORE_STAR3:
		case SCORE_STAR4:
		case SCORE_STAR5:
			mScore = score;
			break;
		default:
			mScore = 4;
			break;
		}
	}
	
	public void setRemarkText(String remarkText) {
		mRemarkText = remarkText;
	}
	
	public void clearPictures() {
		if (mPictures != null) {
			mPictures.clear();
		}
	}
	
	/**
	 * 添加点评的本地图片.
	 * @param pictureUrl
	 */
	public void addPicture(String pictureUrl) {
		// The PictureInfo constructor reads EXIF synchronously, so adding a picture touches the
		// file on the calling thread.
		if (mPictures != null) {
			PictureInfo pi = new PictureInfo(this, pictureUrl);
			if (pi != null) {
				mPictures.add(pi);
			}
		}
	}
	
	/**
	 * A null pictureId makes the entry local, so it is uploaded as a file; a non-null id makes it
	 * cloud, so it is attached by id in addClouldPictures.
	 */
	public void addPicture(String pictureUrl, String pictureId) {
		if (mPictures != null) {
			PictureInfo pi = new PictureInfo(this, pictureUrl, pictureId);
			if (pi != null) {
				mPictures.add(pi);
			}
		}
	}
	
	/**
	 * The coordinates sent with the remark are chosen later in createSceneRemark, from the device
	 * location or the first picture.
	 */
	public void setEventInfo(String eventId, double mapX, double mapY){
		// 发布实况点评
		mEventId = eventId;
	}
	
	public void setEventInfo(String eventId, boolean isEnd){
		mEventId = eventId;
	}
	
	public void setEventStatus(String status){
		mEventStatusId = status;
	}
	
	public String getEventStatus(){
		return mEventStatusId;
	}
	
	public String getEventId(){
		return mEventId;
	}
	
	public List<PictureInfo> getRemarkPictures(){
		return mPictures;
	}
	
	/**
	 * The listener later receives PUBLISH_SUCCEED when the last needed stage finishes, or the
	 * response error code of the request that failed.
	 */
	public void publishRemark(PublishProcessListener listener) {
		mPublishListener = listener;
		createSceneRemark();
	}
	
	/**
	 * Returns null until the create request object exists, and the inner result stays null until a
	 * create response has been parsed.
	 */
	public SceneRemarkAdded getRemarkResult() {
		if (mRemarkCreate != null) {
			return mRemarkCreate.getRemarkResult();
		} else {
			return null;
		}
	}

	public int getRemarkTextLength() {
		if (mRemarkCreate != null) {
			return mRemarkCreate.getRemarkTextLength();
		}
		return 0;
	}
	
	private void notifyPublishResult(int code) {
		if (mPublishListener != null) {
			mPublishListener.publishProcessChanged(code);
		}
	}

	/**
	 * A successful create waits 1 second, then uploads from picture index 0. A successful upload
	 * resumes at mIndexSending, and a successful cloud attach ends the publish. On a network error
	 * the listener is told first, then a statistics event records which stage failed.
	 */
	@Override
	public void DataStatusChanged(LvyouData.RequestTask sender, int code, int type) {
		switch (code) {
		case LvyouData.DATA_SUCCESS: // 请求成功
			if (mRemarkCreate != null && mRemarkCreate.isLastRequest(sender)) {
				//点评创建成功后延迟1秒再上传图片
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						uploadLocalPictures(false);
					}
				}, 1000);
			} else if (mUploadLocalPicture != null && mUploadLocalPicture.isLastRequest(sender)) {
				// Passing true keeps mIndexSending, so the loop moves on to the next local picture
				// instead of restarting at 0.
				uploadLocalPictures(true);
			} else if (mAddClouldPictures != null && mAddClouldPictures.isLastRequest(sender)) {
				notifyPublishResult(PUBLISH_SUCCEED);
			}
			break;
		case LvyouData.DATA_NET_ERROR: // 请求失败
			// The listener receives the raw response error rather than PUBLISH_FAILED.
			notifyPublishResult(sender.getResponseError());
			if (mRemarkCreate != null && mRemarkCreate.isLastRequest(sender)) {
				// The "live_page" tag is used only when the caller set type "5" through setmType;
				// the create request switching its own type to "5" for events does not change this
				// field.
				if("5".equals(mType)){
					StatisticsHelper.onEvent("live_page", "\u73b0\u573a\u76f4\u64ad\u53d1\u5e03\u5931\u8d25\uff08\u521b\u5efa\u70b9\u8bc4\u5931\u8d25\uff09" + sender.getResponseError());
				}else{
					StatisticsHelper.onEvent("comment_page", "\u70b9\u8bc4\u53d1\u5e03\u5931\u8d25\uff08\u521b\u5efa\u70b9\u8bc4\u5931\u8d25\uff09" + sender.getResponseError());
				}
				
			} else if (mUploadLocalPicture != null && mUploadLocalPicture.isLastRequest(sender)) {
				if("5".equals(mType)){
					StatisticsHelper.onEvent("live_page", "\u73b0\u573a\u76f4\u64ad\u53d1\u5e03\u5931\u8d25\uff08\u4e0a\u4f20\u56fe\u7247\u5931\u8d25\uff09" + sender.getResponseError());
				}else{
					StatisticsHelper.onEvent("comment_page", "\u70b9\u8bc4\u53d1\u5e03\u5931\u8d25\uff08\u4e0a\u4f20\u56fe\u7247\u5931\u8d25\uff09" + sender.getResponseError());
				}
			} else if (mAddClouldPictures != null && mAddClouldPictures.isLastRequest(sender)) {
				if("5".equals(mType)){
					StatisticsHelper.onEvent("live_page", "\u73b0\u573a\u76f4\u64ad\u53d1\u5e03\u5931\u8d25\uff08\u6dfb\u52a0\u4e91\u56fe\u7247\u5931\u8d25\uff09" + sender.getResponseError());
				}else{
					StatisticsHelper.onEvent("comment_page", "\u70b9\u8bc4\u53d1\u5e03\u5931\u8d25\uff08\u6dfb\u52a0\u4e91\u56fe\u7247\u5931\u8d25\uff09" + sender.getResponseError());
				}
				
			}
			break;
		}
	}
	
	/**
	 * The listener is dropped first, so no further results reach the caller; each request object
	 * that exists is then unregistered and cancelled.
	 */
	public void clear() {
		mPublishListener = null;
		if (mRemarkCreate != null) {
			mRemarkCreate.unregisterDataChangedListener(this);
			mRemarkCreate.cancelCurrentTask();
		}
		if (mUploadLocalPicture != null) {
			mUploadLocalPicture.unregisterDataChangedListener(this);
			mUploadLocalPicture.cancelCurrentTask();
		}
		if (mAddClouldPictures != null) {
			mAddClouldPictures.unregisterDataChangedListener(this);
			mAddClouldPictures.cancelCurrentTask();
		}
	}
	
	/**
	 * The request object is built once, and score and text are captured at that moment, so a later
	 * publishRemark reuses those values and only refreshes picture count, time and event data.
	 */
	private void createSceneRemark() {
		if (mRemarkCreate == null) {
			mRemarkCreate = new SceneRemarkCreate(this, mContext, mSceneId, mScore, mRemarkText);
			mRemarkCreate.setmType(mType);
			mRemarkCreate.setmPoiSource(mPoiSource);
			mRemarkCreate.registerDataChangedListener(this);
		}
		if (mRemarkCreate != null) {
			double x = mMapX;
			double y = mMapY;
			int count = 0;
			long recentTime = 0;
			// Only the first picture is consulted. With pictures [A without GPS, B with GPS], the
			// device location is sent because B is never checked.
			if (mPictures != null && mPictures.size() > 0) {
				count = mPictures.size();
				PictureInfo pi = mPictures.get(0);
				if (pi != null) {
					// The photo location replaces the device location only when both of its
					// coordinates are nonzero.
					if (pi.mPictureX != 0 && pi.mPictureY != 0) {
						x = pi.mPictureX;
						y = pi.mPictureY;
					}
					// The time is in milliseconds; getParams sends it only when it is positive and
					// the picture count is above zero.
					recentTime = pi.mPictureTime;
					mRemarkCreate.setPictureTime(recentTime);
				}
			}
			mRemarkCreate.setPictureCount(count);
			mRemarkCreate.setEventInfo(mEventId, x, y, mEventStatusId);
			mRemarkCreate.postRequest();
		}
	}
	
	/**
	 * 依次上传本地图片, 全部上传后再提交云端图片
	 * @param uploaded 是否接着上次的位置继续上传
	 */
	final void uploadLocalPictures(boolean uploaded) {
		String path = null;
		if (!uploaded) {
			mIndexSending = 0;
		}
		if (mPictures != null) {
			int countPictures = mPictures.size();
			while( mIndexSending < countPictures){
				PictureInfo info = mPictures.get(mIndexSending);
				mIndexSending++;
				if (info != null && info.mType == PictureInfo.PICTURE_LOCAL) {
					path = info.mUrl;
					uploadLocalPicture(path);
					return;
				}
			}
			//若无需要上传的本地图片，直接开始上传云端图片。
			addClouldPictures();
		}
	}
	
	/**
	 * Compression runs on a new thread. It passes 640 to ImageUtils.compressBitmapFile on a mobile
	 * network and 960 otherwise, with 60 in both cases. If compression returns null, the original
	 * file is uploaded. One request object is reused, and its remark id and file are reset for
	 * each picture.
	 */
	private void uploadLocalPicture(final String filename) {
		try {
			new Thread(){
				@Override
				public void run() {
					//生成新文件
					String outputFileName = FileUtils.generateTempPicName();
					File compressed;
					if(NetworkUtils.isNetworkMobile()){
						compressed = ImageUtils.compressBitmapFile(new File(filename), outputFileName, 640,60);
					}else{
						compressed = ImageUtils.compressBitmapFile(new File(filename), outputFileName, 960,60);
					}
					String newFile = compressed == null ? null : compressed.getAbsolutePath();
					
					if(newFile == null){
						newFile = filename;
					}
					
					// This is reached only after the create request reported success, so the
					// parsed result holding the remark id exists.
					String remarkId = mRemarkCreate.getRemarkId();
					if (mUploadLocalPicture == null) {
						mUploadLocalPicture = new UploadLocalPicture(SceneRemarkData.this, mContext, remarkId, newFile);
						mUploadLocalPicture.registerDataChangedListener(SceneRemarkData.this);
					} else {
						mUploadLocalPicture.setXid(remarkId);
						mUploadLocalPicture.setUploadFile(newFile);
					}
					if (mUploadLocalPicture != null) {
						mUploadLocalPicture.postRequest();
					}
				}
			}.start();
		}catch(Exception e){
			
		}
	}
	
	/**
	 * 提交要添加到点评的云端图片id给服务器
	 */
	private void addClouldPictures() {
		// Cloud picture ids are collected in list order and sent together in one request as
		// puids[]. When there are none, publishing ends at once with success.
		String[] puids = null;
		if (mPictures != null) {
			List<String> ids = null;
			int size = mPictures.size();
			for (int i = 0; i < size; i++) {
				PictureInfo pi = mPictures.get(i);
				if (pi != null && pi.mType == PictureInfo.PICTURE_CLOULD) {
					if (ids == null) {
						ids = new ArrayList<String>();
					}
					if (ids != null) {
						ids.add(pi.mId);
					}
				}
			}
			if (ids != null && ids.size() > 0) {
				size = ids.size();
				puids = new String[ids.size()];
				for (int i = 0; i < size; i++) {
					puids[i] = ids.get(i);
				}
				
				String remarkId = mRemarkCreate.getRemarkId();
				if (mAddClouldPictures == null) {
					mAddClouldPictures = new AddClouldPictures(this, mContext, remarkId, puids);
					mAddClouldPictures.registerDataChangedListener(this);
				} else {
					mAddClouldPictures.setXid(remarkId);
					mAddClouldPictures.setPuids(puids);
				}
				if (mAddClouldPictures != null) {
					mAddClouldPictures.postRequest();
				}
				return;
			}
		}
		// This is reached when no cloud pictures exist or the list is null, so the publish is
		// complete after any local uploads.
		notifyPublishResult(PUBLISH_SUCCEED);
	}
	
	/**
	 * Sends the remark itself and parses the reply into a SceneRemarkAdded, whose remark_id the
	 * later stages depend on.
	 */
	static class SceneRemarkCreate extends LvyouData {
		
	    private static final long serialVersionUID = 1L;
	    private final SceneRemarkData owner;
		private String mSceneId;
		private int mScore;
		private String mRemarkText;
		private int mPicCount = 0;
		private long mPicTime = 0;
		private SceneRemarkAdded mRemarkAdded = null;
		
		private String mType;
		private double mMapX, mMapY;
		private String mEventId;
		private String mEventStatusId;
		private String mPoiSource;
		
		public SceneRemarkCreate(SceneRemarkData data, Context context, String sceneId, int score, String remarkText) {
		    super(context);
		    this.owner = data;
			mSceneId = sceneId;
			mScore = score;
			mRemarkText = remarkText;
			
		}
		
		/**
		 * 设置点评图片总数
		 */
		public void setPictureCount(int count) {
			mPicCount = count;
		}
		
		/**
		 * 设置点评图片的拍照时间,pic_count>0时生效.
		 */
		public void setPictureTime(long time) {
			mPicTime = time;
		}
		
		public void setmType(String type){
			this.mType = type;
		}
		
		public void setmPoiSource(String poiSource){
			this.mPoiSource = poiSource;
		}
		
		/**
		 * A non-null event id forces type "5", overriding any value from setmType, because
		 * createSceneRemark calls this after setmType.
		 */
		public void setEventInfo(String eventId, double mapX, double mapY, String eventStatusId){
			// 发布实况点评
			mEventId = eventId;
			mMapX = mapX;
			mMapY = mapY;
			mEventStatusId = eventStatusId;
			//发布实况点评  type = 5
			if(mEventId != null){
				mType = "5";
			}
		}
		
		@Override
		public String getUrl() {
			return RequestHelper.getUrl(98);
		}

		@Override
		public DataRequestParam getParams() {
			DataRequestParam params = new DataRequestParam();
			params.put("xid", mSceneId);
			params.put("type", mType);
			params.put("word", mRemarkText);
			params.put("score", Integer.toString(mScore));
			params.put("poi_source", mPoiSource);
			params.put("pic_count", mPicCount);
			// The value is divided by 1000 to convert milliseconds to seconds; for example, 90,500
			// ms is sent as 90.
			if (mPicCount > 0 && mPicTime > 0) {
				params.put("pic_time", (mPicTime / 1000));
			}
			// If either coordinate is exactly zero, both are omitted, matching how the outer class
			// marks a missing location.
			if(mMapX != 0 && mMapY != 0){
				params.put("x", mMapX);
				params.put("y", mMapY);
			}
			// event_id and status are sent only as a pair; if either is null, neither is sent.
			if((mEventId != null) && (mEventStatusId != null)){
				params.put("event_id", mEventId);
				params.put("status", mEventStatusId);
			}
			params.put("apiv", "v2");
			return params;
		}

		@Override
		public void DataDownloaded(RequestTask sender) {
			// The reply counts as success only when it parses to a non-null SceneRemarkAdded;
			// otherwise failure is reported with code 20489, which routes the outer listener into
			// its error branch.
			JSONObject jobj = sender.getObject();
			if (jobj != null) {
				mRemarkAdded = SceneRemarkAdded.loadSceneResult(jobj);
				if (mRemarkAdded != null) {
					updateStatus(sender, LvyouData.DATA_SUCCESS, 0);
					return;
				}				
			}
			updateStatus(sender, LvyouData.DATA_NET_ERROR, 20489);
		}
		
		public String getRemarkId() {
			// This is valid only after a successful create response; before that mRemarkAdded is
			// null.
			return mRemarkAdded.remark_id;
		}
		
		public SceneRemarkAdded getRemarkResult() {
			return mRemarkAdded;
		}
		
		public int getRemarkTextLength() {
			return (mRemarkText != null ? mRemarkText.length() : 0);
		}
	}
	
	/**
	 * Uploads one file per request as multipart field upload_file, with the remark id as a plain
	 * parameter. Any downloaded response is treated as success without parsing.
	 */
	static class UploadLocalPicture extends LvyouData {
		
        private static final long serialVersionUID = 1L;
        private final SceneRemarkData owner;
		private String mXid;
		private String mFilename;
		
		public UploadLocalPicture(SceneRemarkData data, Context context, String xid,
				String filename) {
		    super(context);
			this.owner = data;
			mXid = xid;
			mFilename = filename;
		}
		
		@Override
		public String getUrl() {
			return RequestHelper.getUrl(99);
		}

		@Override
		public DataRequestParam getParams() {
			DataRequestParam params = new DataRequestParam();
			params.put("remark_id", mXid);
			return params;
		}
		
		@Override
		public DataRequestParam getBodies() {
			DataRequestParam params = new DataRequestParam();
			// The file is the path most recently set through the constructor or setUploadFile,
			// which is the compressed copy when compression worked.
			FileBody fileBody = new FileBody(new File(mFilename), "application/octet-stream");
			params.put("upload_file", fileBody);
			return params;
		}

		@Override
		public void DataDownloaded(RequestTask sender) {
			updateStatus(sender, LvyouData.DATA_SUCCESS, 0);
		}

		void setUploadFile(String filename) {
			mFilename = filename;
		}

		void setXid(String xid) {
			mXid = xid;
		}
	}
	
	/**
	 * Attaches every cloud picture id to the remark in one request; the response body is not
	 * inspected.
	 */
	static class AddClouldPictures extends LvyouData {
		
        private static final long serialVersionUID = 1L;
        private final SceneRemarkData owner;
		private String mXid;
		private String[] mPuids;
		
		public AddClouldPictures(SceneRemarkData data, Context context, String xid,
				String[] puids) {
		    super(context);
			this.owner = data;
			mXid = xid;
			mPuids = puids;
		}
		
		@Override
		public String getUrl() {
			return RequestHelper.getUrl(100);
		}

		@Override
		public DataRequestParam getParams() {
			DataRequestParam params = new DataRequestParam();
			params.put("remark_id", mXid);
			params.put("puids[]", mPuids);
			return params;
		}

		@Override
		public void DataDownloaded(RequestTask sender) {
			updateStatus(sender, LvyouData.DATA_SUCCESS, 0);
		}

		void setPuids(String[] puids) {
			mPuids = puids;
		}

		void setXid(String xid) {
			mXid = xid;
		}
	}
	
	/**
	 * mPictureX is longitude, mPictureY latitude and mPictureTime milliseconds since the epoch;
	 * each stays 0 when EXIF lacks the value or cannot be read.
	 */
	public static class PictureInfo {
		
		public static final int PICTURE_LOCAL = 1;
		public static final int PICTURE_CLOULD = 2;
		
		private final SceneRemarkData owner;
		public String mUrl;
		public String mId;
		public int mType;
		
		public double mPictureX, mPictureY;
		public long mPictureTime;

		public PictureInfo(SceneRemarkData data, String url) {
		    this.owner = data;
			mType = PICTURE_LOCAL;
			mUrl = url;
			mId = null;
			
			loadPictureInfo(mUrl);
		}
		
		/**
		 * A null id makes the picture local; any other id makes it a cloud picture that keeps its
		 * url.
		 */
		public PictureInfo(SceneRemarkData data, String url, String id) {
		    this.owner = data;
			if (id == null) {
				mType = PICTURE_LOCAL;
				mUrl = url;
				mId = null;
			} else {
				mType = PICTURE_CLOULD;
				mUrl = url;
				mId = id;
			}
			
			loadPictureInfo(mUrl);
		}
		
		@SuppressLint("SimpleDateFormat")
		private void loadPictureInfo(String picturePath) {
			if (picturePath != null) {
				String path = picturePath;
				if (picturePath.startsWith("http://")) {
					path = ImageUtils.getLocalPath(picturePath);
				}
				if (!SafeUtils.safeStringEmpty(path)) {
					ExifInterface exifInterface;
					try {
						exifInterface = new ExifInterface(path);
						float[] latlng = new float[2];
						if (exifInterface.getLatLong(latlng)) {
							mPictureX = latlng[1];
							mPictureY = latlng[0];
						}
						
						String timeStr = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
						if (timeStr != null) {
							SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:mm");
							Date date = format.parse(timeStr);
							mPictureTime = date.getTime();
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}
	
	public interface PublishProcessListener {
		
		/**
		 * 
		 * @param value 发布结果: 0发布成功，其他为PUBLISH_*常量或请求的错误码。
		 */
		void publishProcessChanged(int value);
	}
}
