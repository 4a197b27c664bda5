/*
 * Runs each request of a data object on its own RequestTask thread and sends the answer through
 * one path. A source (offline package, server or cache) yields text, getDataCompleted parses the
 * envelope and calls the subclass's DataDownloaded, and updateStatus posts the outcome to the
 * listeners on the main thread. The task list, mLastRequestId, mDataTarget and mLastDataTask are
 * shared by all tasks of one instance. A source method that returns 0 means the text reached the
 * parser, not that it succeeded: parse and errno failures are reported inside getDataCompleted.
 */
package com.baidu.travel.data;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.cache.LvyouCache;
import com.baidu.travel.json.JsonHelper;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.net.NetEngine;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.net.response.Response;
import com.baidu.travel.offline.NewOfflinePackage;
import com.baidu.travel.offline.NewOfflinePackageManager;
import com.baidu.travel.util.FileUtils;
import com.baidu.travel.util.LogUtil;

import java.io.File;
import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the data classes. A subclass names its URL (getUrl) and parameters (getParams) and
 * parses the answer in DataDownloaded; requestData (GET) and postRequest (POST) run the request
 * on a RequestTask thread, and the registered DataChangedListeners hear, on the main thread, the
 * task, the status (DATA_SUCCESS or DATA_NET_ERROR) and the result code (0 or an error code:
 * 20485 no network or a failed request, 20482 an empty answer, 20489 an answer that does not
 * parse, 20490 an answer with a non-zero errno, 20492 nothing to request).
 * A subclass that caches (shouldCache) keeps each good answer under getCacheKey, and one that
 * canOfflinePackage is first served from the downloaded offline package of its scene.
 */
public abstract class LvyouData implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int DATA_SUCCESS = 0;
    public static final int DATA_NET_ERROR = 1;

    /** Where an answer came from (RequestTask.getDataTarget) or is asked from (forceRequest). */
    public static final int TARGET_SERVER = 1;
    public static final int TARGET_OFFLINE_PACKAGE = 2;
    public static final int TARGET_CACHE = 3;

    /** Cache reading mode 2: a cached answer is delivered first, then the server is asked. */
    public static final int CACHE_READING_FIRST = 2;

    /**
     * Shared by all instances through the static synchronized nextRequestId, so ids are unique
     * across data objects and the first one is 1.
     */
    private static long sRequestId = 0L;

    protected transient Context mContext;
    // Copy-on-write: listeners unregister themselves (and others) from inside DataStatusChanged.
    final List<DataChangedListener> _dataChangedListeners = new CopyOnWriteArrayList<DataChangedListener>();
    /**
     * Each task's run writes its own id here when it begins, so with overlapping requests this
     * holds the id of the run that began last. Listeners compare against it through isLastRequest
     * to drop an older answer.
     */
    long mLastRequestId = 0L;
    /**
     * The field is transient and so is null after deserialization. tasks() rebuilds it, which is
     * why every access goes through tasks().
     */
    private transient List<RequestTask> mTasks = new ArrayList<RequestTask>();
    private transient Handler mHandler;
    private transient NewOfflinePackage mOfflinePackage;
    /** The task that received the last answer. */
    private transient RequestTask mLastDataTask;
    /**
     * Each source method sets this just before it hands text to the parser. It therefore names the
     * source of the answer being parsed, even if that parse then fails.
     */
    private int mDataTarget = 0;
    /** Where the cache keeps answers: 0 the database, 1 files, 2 the cache folder (LvyouCache). */
    private int mCacheType = 0;
    /** Whether a GET carries the extra parameters (RequestHelper.getExtraParamList). */
    private boolean mExtraParam = true;

    public LvyouData(Context context) {
        mContext = context;
    }

    public LvyouData(Context context, int cacheType) {
        mContext = context;
        mCacheType = cacheType;
    }

    public abstract String getUrl();

    public abstract DataRequestParam getParams();

    public abstract void DataDownloaded(RequestTask task);

    /** Parameters that a POST puts on its URL. */
    protected DataRequestParam getPostUrlParams() {
        return null;
    }

    /** Parts that a POST sends besides getParams (files as ContentBody). */
    protected DataRequestParam getBodies() {
        return null;
    }

    public void registerDataChangedListener(DataChangedListener listener) {
        synchronized (_dataChangedListeners) {
            if (listener != null && !_dataChangedListeners.contains(listener)) {
                _dataChangedListeners.add(listener);
            }
        }
    }

    public void unregisterDataChangedListener(DataChangedListener listener) {
        synchronized (_dataChangedListeners) {
            _dataChangedListeners.remove(listener);
        }
    }

    public void clearDataChangedListener() {
        synchronized (_dataChangedListeners) {
            _dataChangedListeners.clear();
        }
    }

    private static synchronized long nextRequestId() {
        return ++sRequestId;
    }

    /**
     * Requests getUrl with getParams (GET). Returns the request id.
     */
    public long requestData() {
        // The arguments are evaluated on the calling thread, so getParams captures the fields as
        // they are now. Setter calls made later affect only the next request.
        return startTask(new GetRequestTask(this, getUrl(), getParams(), getPostUrlParams(), getBodies(), nextRequestId()));
    }

    /**
     * Requests from one source only: TARGET_SERVER, TARGET_OFFLINE_PACKAGE or TARGET_CACHE.
     */
    public long forceRequest(int requestTarget) {
        // Unlike requestData, this never tries the offline package first and never reads the cache
        // around a server request.
        RequestTask task = new ForcedRequestTask(this, getUrl(), getParams(), getPostUrlParams(), getBodies(), nextRequestId(),
                requestTarget);
        // The target is stored on the task so that a listener can read getRequestTarget. The
        // switch in ForcedRequestTask uses its own requestTarget field.
        task.setRequestTarget(requestTarget);
        return startTask(task);
    }

    /**
     * Posts getParams and getBodies to getUrl (with getPostUrlParams on the URL). Returns the
     * request id.
     */
    public long postRequest() {
        return startTask(new PostRequestTask(this, getUrl(), getParams(), getPostUrlParams(), getBodies(), nextRequestId()));
    }

    private long startTask(RequestTask task) {
        synchronized (tasks()) {
            // The task is listed before it starts, so isDataRequesting is already true when this
            // returns. cancelCurrentTask can also reach the task before its thread runs.
            tasks().add(task);
        }
        task.start();
        return task.getRequestId();
    }

    private List<RequestTask> tasks() {
        if (mTasks == null) {
            mTasks = new ArrayList<RequestTask>();
        }
        return mTasks;
    }

    /** The task running on this thread, or null when this thread is no RequestTask. */
    public static RequestTask getCurrentTask() {
        Thread thread = Thread.currentThread();
        return thread instanceof RequestTask ? (RequestTask) thread : null;
    }

    /**
     * Every run calls this at its end on all paths. After cancelCurrentTask has cleared the list,
     * the remove finds nothing.
     */
    void RequestCompleted(RequestTask task) {
        synchronized (tasks()) {
            tasks().remove(task);
        }
    }

    /** Cancels the running requests: their answers are dropped. */
    public void cancelCurrentTask() {
        synchronized (tasks()) {
            for (RequestTask task : tasks()) {
                // This only sets the flag, and the thread goes on with its network call. Its text
                // is later dropped by getDataCompleted and updateStatus.
                task.cancel();
            }
            tasks().clear();
        }
    }

    /** Whether a request is running. */
    public boolean isDataRequesting() {
        synchronized (tasks()) {
            return !tasks().isEmpty();
        }
    }

    public boolean isLastRequest(RequestTask task) {
        // A null task is never the last request.
        return task != null && task.isTheRequest(mLastRequestId);
    }

    /** The "data" of the last answer as JSON text, or null. */
    public String getDataJson() {
        // The field is read once, so a concurrent write cannot make it null between the check and
        // the call.
        RequestTask task = mLastDataTask;
        return task == null ? null : task.getData();
    }

    /** Where the last answer came from (TARGET_*). */
    public int getDataTarget() {
        return mDataTarget;
    }

    /**
     * Tells the listeners, on the main thread. A cancelled task is not reported.
     */
    protected void updateStatus(RequestTask task, int status, int result) {
        if (task != null && task.isCancel()) {
            return;
        }
        // The handler is created on first use because the field is transient. It is bound to the
        // main looper so that posting works from a request thread.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.post(new StatusNotifier(this, task, status, result));
    }

    /**
     * The network request of requestData: with cache reading mode CACHE_READING_FIRST a cached
     * answer is delivered first; a failed request falls back to the cache.
     */
    int requestDataFromNetwork(RequestTask task) {
        // In mode CACHE_READING_FIRST the cached answer is parsed and passed to DataDownloaded
        // before the network call, and the return value is ignored. A subclass that reports
        // success there is heard twice: first with target TARGET_CACHE, then with TARGET_SERVER.
        if (shouldCache() && getCacheReadingMode() == CACHE_READING_FIRST) {
            requestDataFromCache(task);
        }
        int result = requestDataFromServer(task);
        // Example: the device is offline, the mode is 0 and the key is cached. The server step
        // gives 20485, the cache step gives 0, and result becomes 0, so no error is reported. In
        // mode CACHE_READING_FIRST the cache is not read again and 20485 is returned. An errno
        // failure returns 0 from the server step and never falls back.
        if (result != 0 && shouldCache() && getCacheReadingMode() != CACHE_READING_FIRST
                && requestDataFromCache(task) == 0) {
            result = 0;
        }
        return result;
    }

    /** Whether a GET adds the extra parameters to its URL (it does unless set false). */
    public void setExtraParam(boolean extraParam) {
        mExtraParam = extraParam;
    }

    /** GET of the task's URL with its params. */
    int requestDataFromServer(RequestTask task) {
        if (!NetClient.isNetworkConnected(mContext)) {
            // Offline is checked before any URL is built. 20485 is the same code that a null
            // download gives in serverAnswered.
            return 20485;
        }
        // Whether the extra parameters go on the URL follows mExtraParam here, while a POST always
        // adds them.
        String url = RequestHelper.generateUrl(task.getUrl(), generateHttpParam(task.getParams()), mExtraParam, false);
        String content = NetClient.downloadString(mContext, url);
        return serverAnswered(task, content);
    }

    /** POST of the task's params and bodies. */
    int postDataToServer(RequestTask task) {
        // PostRequestTask calls this without looking at the URL, so a null URL is turned into
        // 20492 here.
        if (task.getUrl() == null) {
            return 20492;
        }
        if (!NetClient.isNetworkConnected(mContext)) {
            return 20485;
        }
        // Only getPostUrlParams go on the URL. getParams and the bodies travel in the request
        // body.
        String url = RequestHelper.generateUrl(task.getUrl(), generateHttpParam(task.getPostUrlParams()), true, true);
        String content = NetClient.postData(mContext, url, generateHttpParam(task.getParams()), task.getBodies());
        return serverAnswered(task, content);
    }

    private int serverAnswered(RequestTask task, String content) {
        // A null download counts as a failed request (20485) and whitespace-only text as an empty
        // answer (20482). Neither case touches mDataTarget or the cache.
        if (content == null) {
            return 20485;
        }
        if (TextUtils.isEmpty(content.trim())) {
            return 20482;
        }
        // Target and last task are set before parsing, so DataDownloaded can already use
        // getDataTarget, getDataJson and getFullPath for this answer.
        mDataTarget = TARGET_SERVER;
        mLastDataTask = task;
        task.getDataCompleted(content, TARGET_SERVER);
        // Saved only when the answer parsed with errno 0 and carried a data object or array. After
        // a parse failure getResponseError also returns 0, but both payload fields are null, so
        // nothing is saved. The whole raw text is stored, so a cache read goes through the same
        // parse.
        if (shouldCache() && task.getResponseError() == 0 && (task.getObject() != null || task.getArray() != null)) {
            LvyouCache cache = getCache();
            if (cache != null) {
                if (shouldClearBeforeSave()) {
                    // With shouldClearBeforeSave the whole named cache is emptied, so it keeps
                    // only the newest answer.
                    cache.clear();
                }
                // The default key is the URL alone, so requests that differ only in parameters
                // share one entry unless a subclass overrides getCacheKey.
                cache.put(getCacheKey(), content);
            }
        }
        return 0;
    }

    private LvyouCache getCache() {
        return LvyouCache.getInstance(mContext, getCacheName(), mCacheType, 50000000L, 2147483647L);
    }

    int requestDataFromCache(RequestTask task) {
        LvyouCache cache = getCache();
        String content = cache == null ? null : cache.get(getCacheKey());
        // A missing cache, a missing key and empty text all give 20492. Nothing is reported here,
        // and the caller decides what happens next.
        if (TextUtils.isEmpty(content)) {
            return 20492;
        }
        mDataTarget = TARGET_CACHE;
        mLastDataTask = task;
        task.getDataCompleted(content, TARGET_CACHE);
        return 0;
    }

    /**
     * Reads the answer from the ready offline package of getParentId (else of the "sid"
     * parameter): its file named after the last part of the URL's path.
     */
    int requestDataFromOfflinePackage(RequestTask task) {
        String id = getParentId();
        // Only a String "sid" is used. With no parent id and no such parameter, id stays null and
        // the result is 20492.
        if (id == null && task.getParams() != null && task.getParams().get("sid") instanceof String) {
            id = (String) task.getParams().get("sid");
        }
        NewOfflinePackageManager manager = NewOfflinePackageManager.getInstance(mContext);
        NewOfflinePackage pkg = (manager == null || id == null) ? null : manager.getOfflinePackage(id);
        // A package found in any status other than PACKAGESTATUS_READY counts as having no data.
        if (pkg == null || pkg.getStatus() != NewOfflinePackage.PACKAGESTATUS_READY) {
            return 20492;
        }
        String content = pkg.getOfflineData(getUrlType(), task.getParams(), false);
        if (TextUtils.isEmpty(content)) {
            return 20492;
        }
        // The package is kept so that getFullPath can later resolve relative picture paths of this
        // answer.
        mOfflinePackage = pkg;
        mDataTarget = TARGET_OFFLINE_PACKAGE;
        mLastDataTask = task;
        task.getDataCompleted(content, TARGET_OFFLINE_PACKAGE);
        return 0;
    }

    /**
     * A picture of an answer read from an offline package is a file of the package; any other
     * path is returned as it is.
     */
    public String getFullPath(String path) {
        // The "http" prefix test also matches "https". A null path is returned as null.
        if (mDataTarget == TARGET_OFFLINE_PACKAGE && mOfflinePackage != null && path != null
                && !path.startsWith("http")) {
            return mOfflinePackage.getPicFullName(path);
        }
        return path;
    }

    /** The offline package that gave the last answer, or null. */
    public NewOfflinePackage getDataWithOfflinePackage() {
        return mDataTarget == TARGET_OFFLINE_PACKAGE ? mOfflinePackage : null;
    }

    /** The last part of the URL's path. */
    String getUrlType() {
        String url = getUrl();
        if (url == null) {
            return null;
        }
        String path = URI.create(url).getPath();
        // Example: the path "/a/b/list" gives "list", and a path ending in '/' gives an empty
        // string. URI.create throws IllegalArgumentException on text that is not a valid URI. The
        // result names the offline file and tags the log lines.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    boolean canOfflinePackage() {
        // This default and the others below (parent id, saving, caching, key, name, reading mode,
        // clearing) are what a subclass overrides to switch features on.
        return false;
    }

    String getParentId() {
        return null;
    }

    /** Whether answers are saved as files under the temp folder (for debugging). */
    boolean needSave() {
        return false;
    }

    protected boolean shouldCache() {
        // This decides both the saving in serverAnswered and the cache reads in
        // requestDataFromNetwork and ForcedRequestTask.
        return false;
    }

    protected String getCacheKey() {
        return getUrl();
    }

    protected String getCacheName() {
        // The cache name is the simple class name, so all instances of one subclass share a cache.
        return getClass().getSimpleName();
    }

    protected int getCacheReadingMode() {
        // Mode 0 uses the cache only as a fallback after a failed server request.
        return 0;
    }

    protected boolean shouldClearBeforeSave() {
        return false;
    }

    /**
     * The parameters as name/value pairs; a String[] gives one pair a value, a ContentBody none.
     */
    public static ArrayList<BasicNameValuePair> generateHttpParam(DataRequestParam params) {
        ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        // A null params gives an empty list. A String[] of n values adds n pairs with the same
        // name, and an empty array adds none.
        Iterator<Map.Entry<String, Object>> it = params == null ? null : params.getAll();
        while (it != null && it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            Object value = entry.getValue();
            if (value instanceof String) {
                list.add(new BasicNameValuePair(entry.getKey(), (String) value));
            } else if (value instanceof String[]) {
                for (String v : (String[]) value) {
                    list.add(new BasicNameValuePair(entry.getKey(), v));
                }
            }
        }
        return list;
    }

/**
 * Called with the task, a status and a result code on each change.
 */
public static abstract interface DataChangedListener
{
  /**
   * StatusNotifier always calls this on the main thread. The task may be null when a run had no
   * current task.
   */
  public abstract void DataStatusChanged(RequestTask task, int status, int result);
}

/**
 * One request. It holds its parameters, the parsed response and payload, and a cancel flag guarded
 * by mTaskLock. mRequestId identifies it.
 */
public static class RequestTask extends Thread
{
  final LvyouData lvyouData;
  private Object mTaskLock = new Object();
  private boolean mCancel = false;
  private int mDataTarget = 0;
  private int mRequestTarget = 0;
  /**
   * This object is reused by later calls of getDataCompleted on the same task, for example a cache
   * answer followed by the server answer.
   */
  private Response mResponse = null;
  private DataRequestParam mParams = null;
  private DataRequestParam mPostUrlParams = null;
  private DataRequestParam mBodys = null;
  private String mOriginalContent;
  private String mUrl = null;
  /**
   * A parse sets at most one of mData and mDataArray, and getData prefers the object.
   */
  private JSONObject mData = null;
  private JSONArray mDataArray = null;
  private long mRequestId = 0L;

  public RequestTask(LvyouData data)
  {
    this.lvyouData = data;
  }

  public RequestTask(LvyouData data, String url, DataRequestParam params, DataRequestParam postUrlParams, DataRequestParam bodies, long requestId)
  {
    this.lvyouData = data;
    this.mUrl = url;
    this.mParams = params;
    this.mPostUrlParams = postUrlParams;
    this.mBodys = bodies;
    this.mRequestId = requestId;
  }

  /**
   * The flag is written under mTaskLock so that isCancel on another thread sees the change.
   */
  public void cancel()
  {
    synchronized (this.mTaskLock)
    {
      this.mCancel = true;
      return;
    }
  }

  public boolean isCancel()
  {
    synchronized (this.mTaskLock)
    {
      return this.mCancel;
    }
  }

  public DataRequestParam getParams()
  {
    return this.mParams;
  }

  public DataRequestParam getPostUrlParams()
  {
    return this.mPostUrlParams;
  }

  public DataRequestParam getBodies()
  {
    return this.mBodys;
  }

  public String getUrl()
  {
    return this.mUrl;
  }

  /**
   * Returns 0 when no response has been parsed, which is the same value as an errno that signals
   * no error.
   */
  public int getResponseError()
  {
    if (this.mResponse != null) {
      return this.mResponse.errno;
    }
    return 0;
  }

  public String getResponseMsg()
  {
    if (this.mResponse != null) {
      return this.mResponse.msg;
    }
    return null;
  }

  public String getResponseTips()
  {
    if (this.mResponse != null) {
      return this.mResponse.tips;
    }
    return null;
  }

  public boolean isTheRequest(long requestId)
  {
    return this.mRequestId == requestId;
  }

  public long getRequestId()
  {
    return this.mRequestId;
  }

  /**
   * Content that arrives after cancel is dropped. The raw text is kept and optionally saved before
   * parsing, so it survives malformed JSON. A non-zero errno reports a failure and skips
   * DataDownloaded. Unparsable content clears mResponse.
   */
  void getDataCompleted(String content, int dataTarget)
  {
    if (isCancel())
    {
      LogUtil.w("LvyouData " + this.lvyouData.getUrlType(), "Data has been cancelled : " + content);
      return;
    }
    this.mOriginalContent = content;
    if (this.lvyouData.needSave()) {
      saveFile(content);
    }
    try
    {
      // The JSONObject constructor throws for text that is not a JSON object, including a
      // top-level array, and that ends in 20489 below.
      JSONObject object = new JSONObject(content);
      if (this.mResponse == null) {
        this.mResponse = new Response();
      }
      Response.parseResponse(this.mResponse, object);
      if (this.mResponse.errno != 0)
      {
        // errno 14: server time mismatch, resync the clock offset
        if (this.mResponse.errno == 14) {
          NetEngine.getInstance(this.lvyouData.mContext).setTimeOffset();
        }
        this.lvyouData.updateStatus(this, DATA_NET_ERROR, 20490);
        return;
      }
      // The "data" payload may be an object or an array. The array is tried only when there is no
      // object.
      this.mData = JsonHelper.getJsonObject(object, "data");
      if (this.mData == null) {
        this.mDataArray = JsonHelper.getJsonArray(object, "data");
      }
      // The target is set before DataDownloaded, so the subclass can read it there.
      setDataTarget(dataTarget);
      // DataDownloaded runs on the request thread, not the main thread. Anything it throws is
      // caught below, reported as 20489, and clears the parsed data.
      this.lvyouData.DataDownloaded(this);
    }
    catch (Exception e)
    {
      this.mResponse = null;
      this.mData = null;
      this.mDataArray = null;
      this.lvyouData.updateStatus(this, DATA_NET_ERROR, 20489);
    }
  }

  public String getOriginalContent()
  {
    return this.mOriginalContent;
  }

  public void setData(JSONObject data)
  {
    this.mData = data;
  }

  public String getData()
  {
    // The JSON is turned back into text on every call. The result is null when the payload was
    // neither an object nor an array, or when parsing failed.
    if (this.mData != null) {
      return this.mData.toString();
    }
    if (this.mDataArray != null) {
      return this.mDataArray.toString();
    }
    return null;
  }

  public JSONObject getObject()
  {
    return this.mData;
  }

  public JSONArray getArray()
  {
    return this.mDataArray;
  }

  public int getDataTarget()
  {
    // This is 0 until a parse passes the errno check. An errno failure returns before
    // setDataTarget.
    return this.mDataTarget;
  }

  void setDataTarget(int dataTarget)
  {
    this.mDataTarget = dataTarget;
  }

  public int getRequestTarget()
  {
    return this.mRequestTarget;
  }

  void setRequestTarget(int requestTarget)
  {
    this.mRequestTarget = requestTarget;
  }

  /**
   * The file is named after the "sid" param, else "nid", else "temp" plus the current millis. Any
   * file already at that path is replaced. mParams must be non-null.
   */
  void saveFile(String content)
  {
    File storageDir = Environment.getExternalStorageDirectory();
    if (storageDir != null)
    {
      String dir = storageDir.getAbsolutePath() + File.separator + "Android/data/" + BaiduTravelApp.getContext().getPackageName() + "/temp/";
      // mkdirs also returns false when the directory already exists, so this log fires on every
      // save after the first.
      if (!new File(dir).mkdirs()) {
        LogUtil.e("LvyouData " + this.lvyouData.getUrlType(), "the target directory already exists or one of the directories can not be created.");
      }
      String name = (String)this.mParams.get("sid");
      if (name == null) {
        name = (String)this.mParams.get("nid");
      }
      File file = new File(dir + (name == null ? "temp" + System.currentTimeMillis() : name) + ".txt");
      if (file.exists()) {
        file.delete();
      }
      FileUtils.writeStringToFile(file, content, false);
    }
  }
}

static class StatusNotifier
  implements Runnable
{
  final LvyouData lvyouData;
  /**
   * This may be null. Listeners receive it as it is.
   */
  final LvyouData.RequestTask requestTask;
  final int status;
  final int result;

  StatusNotifier(LvyouData data, LvyouData.RequestTask requestTask, int status, int result)
  {
    this.lvyouData = data;
    this.requestTask = requestTask;
    this.status = status;
    this.result = result;
  }

  @Override
  public void run()
  {
    // Every listener is called while the list's monitor is held, so code synchronizing on the same
    // list waits until all callbacks return.
    synchronized (this.lvyouData._dataChangedListeners)
    {
      for (LvyouData.DataChangedListener listener : this.lvyouData._dataChangedListeners) {
        listener.DataStatusChanged(this.requestTask, this.status, this.result);
      }
    }
  }
}

static class GetRequestTask
  extends LvyouData.RequestTask
{
  final LvyouData lvyouData;

  GetRequestTask(LvyouData data, String url, DataRequestParam params, DataRequestParam postUrlParams, DataRequestParam bodies, long requestId)
  {
    super(data, url, params, postUrlParams, bodies, requestId);
    this.lvyouData = data;
  }

  @Override
  public void run()
  {
    // When the task is started with start(), the current thread is this task, so currentTask and
    // this are the same object. The same holds in the other task kinds.
    LvyouData.RequestTask currentTask = LvyouData.getCurrentTask();
    // Starts as an error code. It stays non-zero when there is no current task, or when there is
    // no URL and the offline package did not serve the request.
    int i = 20492;
    if (currentTask != null)
    {
      // The id is recorded before any source is read, so isLastRequest holds for this task while
      // its answer is delivered unless a later run overwrites it.
      this.lvyouData.mLastRequestId = currentTask.getRequestId();
      // Prefer the offline package; fall back to the network when it can't serve the request
      if ((this.lvyouData.canOfflinePackage()) && (this.lvyouData.requestDataFromOfflinePackage(currentTask) == 0)) {
        i = 0;
      } else if (currentTask.getUrl() != null) {
        // This step also covers the cache: delivery of the cached answer first and the fallback
        // after a failed server request.
        i = this.lvyouData.requestDataFromNetwork(currentTask);
      }
    }
    // A source that returned 0 has already reported through getDataCompleted or DataDownloaded.
    // Reporting only non-zero codes here avoids a second status.
    if (i != 0) {
      this.lvyouData.updateStatus(currentTask, DATA_NET_ERROR, i);
    }
    // Runs on every path, including failure and a null task.
    this.lvyouData.RequestCompleted(currentTask);
  }
}

static class ForcedRequestTask
  extends LvyouData.RequestTask
{
  final LvyouData lvyouData;
  final int requestTarget;

  ForcedRequestTask(LvyouData data, String url, DataRequestParam params, DataRequestParam postUrlParams, DataRequestParam bodies, long requestId, int requestTarget)
  {
    super(data, url, params, postUrlParams, bodies, requestId);
    this.lvyouData = data;
    this.requestTarget = requestTarget;
  }

  @Override
  public void run()
  {
    LvyouData.RequestTask currentTask = LvyouData.getCurrentTask();
    int i = 20492;
    if (currentTask != null)
    {
      this.lvyouData.mLastRequestId = currentTask.getRequestId();
      // Target 1 is the server, 2 the offline package and 3 the cache. Any other value, or a
      // source that is switched off, keeps the initial error code.
      switch (this.requestTarget)
      {
      case TARGET_SERVER:
        // There is no cache fallback here, so a failed server request is reported as it is.
        i = this.lvyouData.requestDataFromServer(currentTask);
        break;
      case TARGET_OFFLINE_PACKAGE:
        if (this.lvyouData.canOfflinePackage()) {
          i = this.lvyouData.requestDataFromOfflinePackage(currentTask);
        }
        break;
      case TARGET_CACHE:
        if (this.lvyouData.shouldCache()) {
          i = this.lvyouData.requestDataFromCache(currentTask);
        }
        break;
      default:
        break;
      }
    }
    // Only a non-zero result is reported here. A zero result gets no status update from this
    // method.
    if (i != 0) {
      this.lvyouData.updateStatus(currentTask, DATA_NET_ERROR, i);
    }
    this.lvyouData.RequestCompleted(currentTask);
  }
}

static class PostRequestTask
  extends LvyouData.RequestTask
{
  final LvyouData lvyouData;

  PostRequestTask(LvyouData data, String url, DataRequestParam params, DataRequestParam postUrlParams, DataRequestParam bodies, long requestId)
  {
    super(data, url, params, postUrlParams, bodies, requestId);
    this.lvyouData = data;
  }

  @Override
  public void run()
  {
    LvyouData.RequestTask currentTask = LvyouData.getCurrentTask();
    // The non-zero default reports a missing current task as a failure. The task is still
    // completed afterwards.
    int i = 20492;
    if (currentTask != null)
    {
      this.lvyouData.mLastRequestId = currentTask.getRequestId();
      // A 0 here means the text reached the parser. Any errno or parse failure has already been
      // reported from getDataCompleted.
      i = this.lvyouData.postDataToServer(currentTask);
    }
    if (i != 0) {
      this.lvyouData.updateStatus(currentTask, DATA_NET_ERROR, i);
    }
    this.lvyouData.RequestCompleted(currentTask);
  }
}
}
