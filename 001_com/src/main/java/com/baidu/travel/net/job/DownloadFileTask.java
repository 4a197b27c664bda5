/*
 * Downloads one URL to a local file, resumes from the bytes already on disk, and reports progress
 * to listeners through a series of status codes. run drives the whole transfer. It asks connecting
 * for the remainder with a Range header, checks the status and Content-MD5 against a known
 * checksum, and streams the body into the file. Once run gets past its first checks, its finally
 * block reports one final status. cancel and pause only set flags under _lock. run polls them
 * before connecting and between reads, so a running transfer stops at the next buffer.
 * setOutputFilePath must be called before run, or run does nothing.
 */
package com.baidu.travel.net.job;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.manager.DNSManager;
import com.baidu.travel.util.FileUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/** 文件下载 */
public class DownloadFileTask extends DownloadTask {
	private static String TAG="DownloadFileTask";
	
	private final int CONNECT_TIMEOUT = 30 * 1000;
	private final int READ_TIMEOUT = 20 * 1000;

	/**
	 * Guards the four flags below. cancel and pause also call updateStatus while holding it, so
	 * those listeners run under both this lock and the listener-list lock.
	 */
	private Object _lock = new Object();

	/**
	 * 离线下载任务状态定义
	 */
	public static final int DOWNLOADFILE_STATUS_STARTED = 0;
	/**
	 * MD5 carries the server's checksum string, and TOTALLEN and DOWNLOADING carry a Long byte
	 * count. The final codes carry an error code string or null.
	 */
	public static final int DOWNLOADFILE_STATUS_MD5 = 2;
	public static final int DOWNLOADFILE_STATUS_TOTALLEN = 3;
	public static final int DOWNLOADFILE_STATUS_DOWNLOADING = 4;
	public static final int DOWNLOADFILE_STATUS_COMPLETED = 5;
	public static final int DOWNLOADFILE_STATUS_FAILED = 6;
	public static final int DOWNLOADFILE_STATUS_PAUSED = 7;
	public static final int DOWNLOADFILE_STATUS_EXPIRED = 8;
	public static final int DOWNLOADFILE_STATUS_CANCELLED = 9;

	protected String _urlRequest = null;
	protected String _filename = null;
	protected long mDownloadedLength = 0;
	/**
	 * Checksum from an earlier download. When it is set, a different Content-MD5 from the server
	 * ends the run as EXPIRED.
	 */
	protected String mOrgMD5 = null;
	protected boolean mRedownload = false;

	// file download
	protected HttpClient mHttpClient = null;
	protected HttpGet mHttpGet = null;

	public DownloadFileTask(Context context, String urlRequest, boolean redownload) {
		super(context);
		_urlRequest = DNSManager.getInstance().DNSUpdate(urlRequest);
		mRedownload = redownload;
	}

	public void setOutputFilePath(String filename) {
		_filename = filename;
	}

	public String getOutputFilePath() {
		return _filename;
	}

	public void setDownloadStart(int start, String md5) {
		mOrgMD5 = md5;
	}

	@Override
	public void run() {
		if(_urlRequest != null && _filename != null){
		    // started event.
			downloadStarted();
			updateStatus(DOWNLOADFILE_STATUS_STARTED, null);

			// These first checks report directly and return before the try block, so the finally
			// block below does not run for them.
			if(isCancelled()){
				updateStatus(DOWNLOADFILE_STATUS_CANCELLED, null);
				LogUtil.e(TAG,"Canceled");
				return;
			}
			
			if(needPause()){
				updateStatus(DOWNLOADFILE_STATUS_PAUSED, null);
				Paused();
				LogUtil.e(TAG,"Paused");
				return;
			}
			

			FileOutputStream   os = null;
			java.io.BufferedOutputStream bos = null;
			InputStream is = null;
			BufferedInputStream bis = null;

			int status = DOWNLOADFILE_STATUS_FAILED;
			String error = null;

			try {
					String dirPath = getSaveFolderV2();
					LogUtil.i(TAG,_filename);
	                File dir = new File(dirPath);
	                if (dir.mkdirs()) {
	                    LogUtil.e(TAG,
	                            "the target directory already exists or one of " +
	                            "the directories can not be created.");
	                }
				
				File downloadFile = new File(_filename);
				// With redownload set, the old file is removed, so its length reads as 0 and the
				// whole file is requested.
				if (mRedownload) {
				    downloadFile.delete();
				}

				long fileLength = downloadFile.length();
				mDownloadedLength = (int)fileLength;

				// The Range header asks only for the bytes after what is on disk. The stream below
				// appends to the file to match, unless the server sends the whole file.
				HttpResponse resp = connecting(_urlRequest, mDownloadedLength);

				int statusCode = resp.getStatusLine().getStatusCode();
				// Only 200 and 206 go on. Any other status returns through finally, which reports
				// FAILED with the stored code.
				if (statusCode != HttpStatus.SC_PARTIAL_CONTENT && statusCode != HttpStatus.SC_OK) {
					error = Integer.toString(20482);
					LogUtil.e(TAG,"Bad status " + statusCode);
					return;
				}
				// A 200 means the server sent the whole file, so the offset is reset and the
				// stream below overwrites the file instead of appending.
				if (statusCode == HttpStatus.SC_OK) {
					fileLength = 0;
					mDownloadedLength = 0;
				}

				Header headers[] = resp.getHeaders("Content-MD5");
				if( headers!= null && headers.length > 0 ) {
					// md5.
					String md5 = headers[0].getValue();
					if(!TextUtils.isEmpty(md5)){
						boolean fileExpired = false;
						if(!TextUtils.isEmpty(mOrgMD5)){
							fileExpired = !md5.equals(mOrgMD5);
						}
						
						// Returning here makes finally report EXPIRED with no error code; finally
						// also shuts the connection again.
						if(fileExpired){
							closeConnected();
							status = DOWNLOADFILE_STATUS_EXPIRED;
							return;
						}else if(TextUtils.isEmpty(mOrgMD5)){
							// the md5 is only reported when there is none to compare with
							updateStatus(DOWNLOADFILE_STATUS_MD5, md5);
						}
					}
					
					LogUtil.i(TAG,"the file md5 is " + md5);
				}
				
				HttpEntity entity = resp.getEntity();
				if(entity == null){
					error = Integer.toString(20482);
					LogUtil.e(TAG,"Empty entity");
					return;
				}
				
				if(isCancelled()){
					status = DOWNLOADFILE_STATUS_CANCELLED;
					LogUtil.e(TAG,"Canceled");
					return;
				}
				
				if(needPause()){
					status = DOWNLOADFILE_STATUS_PAUSED;
					Paused();
					LogUtil.e(TAG,"Paused");
					return;
				}
				

				// Example: 4000 bytes on disk and a 206 with 6000 bytes of content give a total of
				// 10000. After a 200, fileLength is 0, so the total is just the content length.
				long totalLength = fileLength + entity.getContentLength();
				
				updateStatus(DOWNLOADFILE_STATUS_TOTALLEN, Long.valueOf(totalLength));

				is = entity.getContent();
				LogUtil.e(TAG,"Start downloading data");

				bis = new BufferedInputStream(is);
				// Appends only when part of the file is kept; otherwise the file is truncated and
				// written from the start.
				os = new FileOutputStream(downloadFile, fileLength > 0);
				bos = new BufferedOutputStream(os);

				byte[] buf = new byte[getAvailableSize(bis)];
				int i;
				boolean isBreak = false;
				// The loop ends in three ways. Cancel and pause set isBreak and the status, while
				// end of stream leaves isBreak false for the length check below.
				while (!isBreak) {
					if (isCancelled()) {
						isBreak = true;
						LogUtil.e(TAG,"break of cancel");
						status = DOWNLOADFILE_STATUS_CANCELLED;
						break;
					}
					if (needPause()) {
						Paused();
						isBreak = true;
						LogUtil.e(TAG,"break of pause");
						status = DOWNLOADFILE_STATUS_PAUSED;
						break;
					}

					i = bis.read(buf);
					if (i == -1) {
						LogUtil.v(TAG,"i = bis.read(buf)) == -1");
						break;
					}
					
					try{
						bos.write(buf, 0, i);
					}catch(IOException ex){
						// any write failure is reported as a full disk
						throw new IOException("No space left on device");
					}
					
					mDownloadedLength += i;
					updateStatus(DOWNLOADFILE_STATUS_DOWNLOADING, mDownloadedLength );				// updated progress.
				}
				
				if(!isBreak){
					// A stream that stops short of the expected total, or runs past it, leaves the
					// run FAILED.
					if(mDownloadedLength != totalLength){
						status = DOWNLOADFILE_STATUS_FAILED;
						error = Integer.toString(20482);
					}else{
						status = DOWNLOADFILE_STATUS_COMPLETED;
						LogUtil.e(TAG,"Downloading completed");
					}
				}
			} catch (SocketException e) {
				status = DOWNLOADFILE_STATUS_FAILED;
				error = Integer.toString(20484);
			} catch (Exception e) {
			    
			    String message=e.getMessage();

			    status = DOWNLOADFILE_STATUS_FAILED;
			    // The message must match the text thrown around the write above; that match is how
			    // a write failure gets its own error code.
			    if(e instanceof IOException && "No space left on device".equals(message)){
			        error = Integer.toString(20486);
			    }else{
			        error = Integer.toString(20487);
			    }
			}finally{
				// close connections
				LogUtil.e(TAG,"Downloading Ended");
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (os != null) {
					try {
						os.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// Only a cancel removes the file. A pause keeps it, so the next run can resume
				// from its length.
				if(isCancelled()){
					File file = new File(_filename);
					FileUtils.deleteFile(file);
				}

				// The final status goes out after the file streams close but before the response
				// stream and the connection close.
				updateStatus(status, error);
				
				if(bis != null){
					try {
						bis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				if(is != null){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				closeConnected();
			}
		}
	}
	
	/**
	 * Builds a new client on each call with 30 s connect and 20 s read timeouts and the proxy
	 * settings from HttpUtils. The range header reads, for example, "bytes=4000-" for pos 4000.
	 * The client and request are kept in fields so closeConnected can stop them.
	 */
	protected HttpResponse connecting(String requestUrl,long pos) throws IOException {
		// here ,try to connection to the server.
		HttpResponse resp = null;

		mHttpGet = new HttpGet(_urlRequest);

		// continue, large file support
		mHttpGet.addHeader("Range", "bytes=" + pos + "-");

		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, READ_TIMEOUT);
		
		HttpUtils.fillProxy(BaiduTravelApp.getContext(), httpParams);

		mHttpClient = new DefaultHttpClient(httpParams);

		resp = mHttpClient.execute(mHttpGet);

		return resp;
	}

	protected void closeConnected() {
		if (mHttpClient != null) {
			mHttpClient.getConnectionManager().shutdown();
		}
		if (mHttpGet != null) {
			mHttpGet.abort();
		}
	}

	/**
	 * Returns the text before the last '/'; for example, "/sdcard/trip/map.zip" gives
	 * "/sdcard/trip". A path with no slash or only a leading one gives an empty string.
	 */
	protected String getSaveFolderV2() {
		String output = "";
		int index ;
		index = _filename.lastIndexOf('/');
		if( index > 0 ) {
			output = _filename.substring(0, index);
		}

		return output;
	}
	
	/**
	 * Sizes the read buffer from available() and falls back to 1024 bytes when the stream reports
	 * 0 or less. A null stream gives 0.
	 */
	protected static int getAvailableSize(InputStream stream) throws IOException{
    	int available = 0;
    	if(stream != null){
    		available = stream.available();
    		if(available <= 0){
    			available = 1024;
    		}
    	}
    	return available;
	}
	
	// cancel download

	private boolean mStarted = false;
	private boolean mCancel = false;
	private boolean mPause = false;
	private boolean mPaused = false;

	protected boolean isCancelled() {
		boolean isCancel = false;
		synchronized (_lock) {
			isCancel = mCancel;
		}
		return isCancel;

	}

	/**
	 * Before run has started, listeners get CANCELLED at once. If run is invoked later, it still
	 * reports STARTED and then CANCELLED at its first check.
	 */
	public void cancel() {
		synchronized (_lock) {
			if (!isStarted()) {
				updateStatus(DOWNLOADFILE_STATUS_CANCELLED, null);
			}
			mCancel = true;
		}
	}

	protected boolean needPause() {
		boolean isPause = false;
		synchronized (_lock) {
			isPause = mPause;
		}
		return isPause;
	}

	public void pause() {
		synchronized (_lock) {
			if (!isStarted()) {
				updateStatus(DOWNLOADFILE_STATUS_PAUSED, null);
			}
			mPause = true;
		}
	}

	/**
	 * Records that run has actually stopped for a pause; mPause only records the request.
	 */
	protected void Paused() {
		synchronized (_lock) {
			mPaused = true;
		}
	}

	protected boolean isPaused() {
		synchronized (_lock) {
			return mPaused;
		}
	}

	protected void downloadStarted() {
		synchronized (_lock) {
			mStarted = true;
		}
	}

	protected boolean isStarted() {
		synchronized (_lock) {
			return mStarted;
		}
	}
};
