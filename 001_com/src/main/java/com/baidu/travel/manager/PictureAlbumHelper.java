/*
 * Loads, edits, merges and deletes picture albums stored through PictureAlbumFileManager, and
 * reports background results to an optional Handler as Messages whose what is a request code, arg1
 * is MESSAGE_SUCCESS or MESSAGE_FAILED, and arg2 is a status or error code. GetPictureAlbumTask
 * returns an offline local album as it is. Otherwise it fetches the online album from the server
 * or the cache, attaches each day's photos, converts min_date to milliseconds, sorts the days and
 * merges in the local copy. Editing paths (save, deletePhoto, AddPhotoTask, the photo save
 * overloads) read the stored album, change it and write it back, usually after reAssortPhotos
 * regroups photos into numbered days by capture time. combinePhotos merges the days of two albums
 * onto their common earliest date.
 */
package com.baidu.travel.manager;

import android.annotation.SuppressLint;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.HashMap;
import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.config.Config;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.ExifInfo;
import com.baidu.travel.model.PictureAlbum;
import com.baidu.travel.model.PictureAlbum.PADay;
import com.baidu.travel.model.PictureAlbum.PAPhoto;
import com.baidu.travel.model.PostTitleResponse;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.net.job.GetAlbumPhotoCacheableJob;
import com.baidu.travel.net.job.GetPictureAlbumCacheableJob;
import com.baidu.travel.net.response.GetPAPhotoResponse;
import com.baidu.travel.net.response.GetPictureAlbumResponse;
import com.baidu.travel.net.response.Response;
import com.baidu.travel.util.FileUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.util.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PictureAlbumHelper {
    private static final String TAG = "PictureAlbumHelper";
    /**
     * Handler shared by every task this instance starts; it may be null, in which case results are
     * only logged as warnings by postSuccessResult and postFailedResult.
     */
    private Handler mHandler;

    // message result
    public static final int MESSAGE_FAILED = 2;
    /**
     * Placed in Message.arg1 so the receiver can tell success from failure before reading arg2 or
     * obj.
     */
    public static final int MESSAGE_SUCCESS = 1;

    // request code
    public static final int REQ_CODE_ALBUM = 0;
    /**
     * Request codes are used as Message.what, so one Handler can tell which operation a reply
     * belongs to.
     */
    public static final int REQ_CODE_SHARE = 2;
    public static final int REQ_CODE_UPDATE_PHOTO = 3;

    // error code
    public static final int ERROR_NO_NETWORK = 1;
    /**
     * Error codes travel in arg2 of a failure message; each value is a distinct power of two.
     */
    public static final int ERROR_IO_EXCEPTION = 2;
    public static final int ERROR_SERVER_EXCEPTION = 4;
    public static final int ERROR_ILLEGAL_ARGUMENTS = 8;
    public static final int ERROR_OTHERS = 16;

    public static final int REQUEST_ACCEPT = 0;
    /**
     * ADD_FINISHED is the arg2 of AddPhotoTask's success message, while album loading and photo
     * updating pass MESSAGE_SUCCESS as arg2.
     */
    public static final int ADD_FINISHED = 2;
    public static final int LOAD_FINISHED = 1;
    public static final int LOAD_CONTINUE = 0;

    /**
     * Loads one album by ptid and both returns it and posts it with REQ_CODE_ALBUM. The Handler is
     * held weakly so a running task does not keep it alive; if it has been collected,
     * mHandler.get() gives null and posting only logs a warning.
     */
    private static class GetPictureAlbumTask extends AsyncTask<String, Void, PictureAlbum> {
        WeakReference<Handler> mHandler;

        public GetPictureAlbumTask(Handler handler) {
            mHandler = new WeakReference<Handler>(handler);
        }

        @Override
        protected PictureAlbum doInBackground(String... id) {
            // Only the first argument is read; asyncGet and get each pass exactly one ptid.
            String ptid = id[0];
            PictureAlbum local = PictureAlbumFileManager.getInstance().read(ptid);
            PictureAlbum result = null;
            /*
             * an offline local album is returned directly. otherwise the album
             * is loaded from server, falling back to the cache.
             */
            GetPictureAlbumCacheableJob job = new GetPictureAlbumCacheableJob(ptid);
            // An album that exists locally and is not online is answered from disk alone;
            // getResp(null, local) returns it with hasLocalChanges set to true.
            if (local != null && !local.isOnline()) {
                result = getResp(null, local);

                postSuccessResult(mHandler.get(), result, REQ_CODE_ALBUM,
                        MESSAGE_SUCCESS);
                return result;
            } else {
                // The cached response is read first so it can be compared with the server copy and
                // used as the fallback.
                GetPictureAlbumResponse response = job.getPACache();
                GetPictureAlbumResponse onlineResponse = null;
                boolean hasChange;
                // The server is asked only when a network is connected; otherwise onlineResponse
                // stays null and the cached response is used with hasChange false.
                if (HttpUtils.isNetworkConnected()) {
                    LogUtil.d(TAG, "load album from server");
                    onlineResponse = job.run();
                }
                if (onlineResponse == null) {
                    LogUtil.d(TAG, "load album from cache");
                    hasChange = false;
                } else {
                    // hasChange is true when there is no cache or PictureAlbum.isTheSame reports a
                    // difference. For example, with no cache and a server reply it is true, so
                    // fetchPhotos loads photos from the server instead of the photo cache.
                    hasChange = (response != null && PictureAlbum.isTheSame(response.data, onlineResponse.data)) ? false : true;
                    response = onlineResponse;
                }

                if(hasChange) {
                    LogUtil.d(TAG, "album has updated compare to cache");
                } else {
                    LogUtil.d(TAG, "album has no updates compare to cache");
                }

                // Photos are attached before the bad-response check; fetchPhotos returns early by
                // itself for a bad response or one without data.
                fetchPhotos(response, hasChange);
                if (!Response.isBadResponse(response)) {
                    // Normalises the server album before it is merged with the local copy, because
                    // combinePhotos compares min_date values as millisecond numbers.
                    processOnlineData(response);

                    // The local album is read again here and may be null, in which case getResp
                    // returns the server data unchanged.
                    result = getResp(response,
                            PictureAlbumFileManager.getInstance().read(ptid));

                    postSuccessResult(mHandler.get(), result, REQ_CODE_ALBUM,
                            MESSAGE_SUCCESS);
                    return result;
                }
            }
            // Reached only on the online path when the chosen response is bad, so the caller gets
            // ERROR_SERVER_EXCEPTION and null.
            postFailedResult(mHandler.get(), ERROR_SERVER_EXCEPTION,
                    REQ_CODE_ALBUM);
            return null;
        }

        /**
         * Fills each day of the response with its photos. When hasChnages is true the server is
         * used; otherwise the offline photo cache is tried first, and the server only if the cache
         * is empty and a network is connected.
         */
        private void fetchPhotos(GetPictureAlbumResponse response, boolean hasChnages) {
            if (Response.isBadResponse(response) || response.data == null) {
                return;
            }
            PictureAlbum object = response.data;
            // An album without day ids fetches no photos and keeps its days as they are.
            if (object.getDaysId().length > 0) {
                GetAlbumPhotoCacheableJob job = new GetAlbumPhotoCacheableJob(
                        object.ptid, object.getDaysId());
                GetPAPhotoResponse photoResp = null;
                if(hasChnages) {
                    LogUtil.d(TAG, "load photo from server");
                    photoResp = job.run();
                } else {
                    LogUtil.d(TAG, "load photo from cache");
                    photoResp = job.getOfflineCache();
                    if(photoResp == null && HttpUtils.isNetworkConnected()) {
                        LogUtil.d(TAG, "cache is empty. load photo from server");
                        photoResp = job.run();
                    }
                }
                if (photoResp != null && photoResp.data != null) {
                    // Groups photos by day id (pdid) in response order, skipping null entries; a
                    // day with an empty pdid, or whose pdid has no photos, keeps its current
                    // photos.
                    Map<String, List<PAPhoto>> map = new HashMap<String, List<PAPhoto>>();
                    for (PAPhoto photo : photoResp.data) {
                        if (photo != null) {
                            if (map.containsKey(photo.pdid)) {
                                map.get(photo.pdid).add(photo);
                            } else {
                                List<PAPhoto> list = new ArrayList<PAPhoto>();
                                list.add(photo);
                                map.put(photo.pdid, list);
                            }
                        }
                    }
                    if (object != null && object.days != null) {
                        for (PADay day : object.days) {
                            if (!TextUtils.isEmpty(day.pdid)
                                    && map.containsKey(day.pdid)) {
                                day.setPhotos(map.get(day.pdid));
                            }
                        }
                    }
                }
            }
        }

        /**
         * The server's min_date is multiplied by 1000, turning seconds into milliseconds, e.g.
         * "1400000000" becomes "1400000000000"; a missing or unparsable value becomes "0".
         */
        private void processOnlineData(GetPictureAlbumResponse response) {
            if (response.data != null) {
                response.data.min_date = ""
                        + StringUtils
                                .toLong(response.data.min_date, 0) * 1000;
                reOrderOnlineDays(response.data);
            }
        }

        /**
         * Sorts days by their numeric date in ascending order, with undated days (date missing,
         * unparsable or 0) after dated ones.
         */
        private void reOrderOnlineDays(PictureAlbum object) {
            if (object.days != null && object.days.size() > 0) {
                Collections.sort(object.days, new Comparator<PADay>() {
                    @Override
                    public int compare(PADay lhs, PADay rhs) {
                        int l = StringUtils.toInt(lhs.date, 0);
                        int r = StringUtils.toInt(rhs.date, 0);
                        // Example: dates "3", "1" and "" give the order 1, 3, then the undated
                        // day.
                        if (l > 0 && r > 0) {
                            return l > r ? 1 : -1;
                        } else if (l != 0) {
                            return -1;
                        } else {
                            return 1;
                        }
                    }
                });
            }
        }

        /**
         * Three cases: with no local album the server data is used; with no server response the
         * local album is returned; with both, the server data is the base, local photos are merged
         * into it, and a non-empty local title and cover override the server's. Both non-null
         * cases set hasLocalChanges.
         */
        private PictureAlbum getResp(GetPictureAlbumResponse onLine, PictureAlbum local) {
            PictureAlbum result = local;
            if (local == null) {
                result = onLine.data;
            } else if (onLine == null) {
                result.hasLocalChanges = true;
            } else {
                result = onLine.data;
                // The server album is the destination here, so its day objects are kept and the
                // local days are shifted onto the common earliest date before same-date days are
                // joined.
                combinePhotos(result, local);
                if (!TextUtils.isEmpty(local.title)) {
                    result.title = local.title;
                }
                if (!TextUtils.isEmpty(local.cover_url)) {
                    result.cover_url = local.cover_url;
                }
                result.hasLocalChanges = true;
            }
            return result;
        }
    }



    /**
     * An instance without a Handler still works, but results from its tasks are only logged.
     */
    public PictureAlbumHelper() {
        this(null);
    }

    public PictureAlbumHelper(Handler handler) {
        mHandler = handler;
    }

    /**
     * An empty ptid is reported at once as ERROR_ILLEGAL_ARGUMENTS without starting a task.
     */
    public void asyncGet(String ptid) {
        if (TextUtils.isEmpty(ptid)) {
            postFailedResult(mHandler, ERROR_ILLEGAL_ARGUMENTS, REQ_CODE_ALBUM);
        } else {
            new GetPictureAlbumTask(mHandler).execute(ptid);
        }
    }

    public PictureAlbum get(String ptid) {
        // Runs the load on the calling thread, including any network and file work, and still
        // posts the result to the Handler; an empty ptid returns null without posting anything.
        return !TextUtils.isEmpty(ptid) ? new GetPictureAlbumTask(mHandler).doInBackground(ptid) : null;
    }

    /**
     * 判断游记编辑页面内容是否应该是用户自己的
     * 
     * @param pa
     * @return
     */
    public static boolean isUserPictureAlbum(PictureAlbum pa) {
        // A null album is never treated as the user's own; otherwise the decision rests on its
        // user_id.
        if (pa == null) {
            return false;
        } else {
            return isUserPictureAlbum(pa.user_id);
        }
    }
    
    /**
     * 如果删除文件时是否需要提示扣除悟空币 <br>
     * 已经发布并且已经共享到社区，需要提示<br>
     * @param pa
     * @return
     */
    public static boolean isNeedShowDeleteWealthDialog(PictureAlbum pa) {
        // True only for an album that is already published and whose has_ugc is exactly "1"; any
        // other value, or an unpublished album, gives false.
        if (pa == null || (!pa.isAlreadyPublished()))
            return false;
        if (!SafeUtils.safeStringEmpty(pa.has_ugc) && "1".equals(pa.has_ugc)) {
            return true;
        }
        return false;
    }
    
    /**
     * 上传文件的时候是否给与提示悟空币 <br>
     * 1、从未上传过文件 <br>
     * 2、如果之前上传过，但是没有共享到社区就需要再次提示<br>
     * @param pa
     * @return
     */
    public static boolean isNeedShowUploadWealthDialog(PictureAlbum pa) {
        // A null album gives false and an unpublished album gives true; a published album gives
        // true only when has_ugc is empty or "0".
        if (pa == null) return false;
        if (!pa.isAlreadyPublished()) {
            return true;
        }
        
        if (SafeUtils.safeStringEmpty(pa.has_ugc) || "0".equals(pa.has_ugc)) {
            return true;
        }
        
        return false;
    }

    /**
     * A null user id counts as the user's own album; otherwise it must equal the logged-in user
     * id, and with no logged-in id the answer is false.
     */
    public static boolean isUserPictureAlbum(String pa_user_id) {
        // 没有用户id的游记视为用户自己的
        if (pa_user_id == null) {
            return true;
        } else {
            String local_user_id = UserCenterManager.getUserId(BaiduTravelApp
                    .getContext());
            if (local_user_id != null
                    && local_user_id.contentEquals(pa_user_id)) {
                return true;
            } else
                return false;
        }
    }

    /**
     * 1、如果是本地图片，就删除具体的文件 2、如果是线上图片，
     * 则发送到服务器进行数据删除，完成后也要修改本地具体的数据
     * 
     * @param photo
     * @param ptid
     * @return
     */
    public boolean deletePhoto(PAPhoto photo, String ptid) {
        // A null photo or ptid means there is nothing to do and counts as success; local and
        // online photos take different deletion paths.
        if (photo == null || ptid == null)
            return true;
        if (photo.isLocalPhoto()) {
            return deleteLocalPhoto(photo.url, ptid);
        } else {
            return deleteOnlinePhoto(photo, ptid);
        }
    }

    /**
     * 删除线上图片
     * 
     * @param photo
     * @param ptid
     * @return
     */
    private boolean deleteOnlinePhoto(PAPhoto photo, String ptid) {
        // Missing puid or ptid returns true without a request. The server is asked first, and a
        // null parse or non-zero errno returns false before any local data changes, so the stored
        // album only changes after the server accepts the deletion.
        if (photo != null && photo.puid != null && ptid != null) {
            String url = RequestHelper.getUrl(60, null);
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("puid", photo.puid));
            PostTitleResponse resp = PostTitleResponse.fromJson(NetClient
                    .uploadString(BaiduTravelApp.getContext(), url, params));
            if (resp != null) {
                if (resp.errno != 0) {
                    return false;
                }
            } else {
                return false;
            }
            // 如果删除成功要修改本地数据
            PictureAlbum album = PictureAlbumFileManager.getInstance().read(
                    ptid);
            // In each day the first photo with this puid is removed and photo_count lowered; a day
            // left empty is removed and days_count lowered.
            String deletePuid = photo.puid;
            if (album != null && album.days != null) {
                for (int i = 0; i < album.days.size(); i++) {
                    PADay day = album.days.get(i);
                    if (day.photos != null) {
                        for (int j = 0; j < day.photos.size(); j++) {
                            PAPhoto p = day.photos.get(j);
                            if (SafeUtils.safeEquals(p.puid, deletePuid)) {
                                day.photos.remove(p);
                                day.photo_count--;
                                if (day.photos.size() < 1) {
                                    album.days.remove(day);
                                    album.days_count--;
                                }
                                break;
                            }
                        }
                    }
                }
                // 如果删完之后，线上的东西都删完了，那我就把整个游记给删了
                if (album.isOnline() && album.days.size() < 1) {
                    PictureAlbumFileManager.getInstance().delete(ptid);
                    PictureAlbumListHelper.deleteDraft(ptid);
                } else {
                    this.reAssortPhotos(album);
                    PictureAlbumFileManager.getInstance().save(ptid, album);
                }
            }
        }
        return true;
    }

    /**
     * 删除本地图片
     * 
     * @param url
     * @param ptid
     * @return
     */
    private boolean deleteLocalPhoto(String url, String ptid) {
        // Photos are matched by url here. Only an empty url or ptid returns false; a missing album
        // still returns true.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(ptid))
            return false;
        PictureAlbum album = PictureAlbumFileManager.getInstance().read(ptid);
        if (album != null && album.days != null) {
            // Whether the removed photo was the cover is decided before removal so a replacement
            // can be chosen afterwards.
            boolean isCover = SafeUtils.safeEquals(url, album.cover_url);
            if (isCover) {
                album.cover_url = null;
            }
            String deleteLocalfile = null;
            for (int i = 0; i < album.days.size(); i++) {
                PADay days = album.days.get(i);
                if (days.photos != null) {
                    for (int j = 0; j < days.photos.size(); j++) {
                        PAPhoto photo = days.photos.get(j);
                        if (SafeUtils.safeEquals(photo.url, url)) {
                            days.photos.remove(photo);
                            days.photo_count--;
                            if (days.photos.size() < 1) {
                                album.days.remove(days);
                                album.days_count--;
                            }
                            // 要先保存本地路径，在之后删除
                            deleteLocalfile = photo.url;
                            
                            // A non-local photo matched by url is not removed from the server
                            // here; its puid is recorded on the album with addDeletedOnlinePuid.
                            if(!photo.isLocalPhoto()) {
                                album.addDeletedOnlinePuid(photo.puid);
                            }
                            break;
                        }
                    }
                }
            }
            // 删除原始文件
            if (deleteLocalfile != null) {
                // The result of File.delete is not checked, so a file that cannot be removed does
                // not change the return value.
                File file = new File(deleteLocalfile);
                if (file.exists()) {
                    file.delete();
                }
            }

            // 如果删完之后，线上的东西都删完了，那我就把整个游记给删了
            if (album.isOnline() && album.days.size() < 1) {
                PictureAlbumFileManager.getInstance().delete(ptid);
                PictureAlbumListHelper.deleteDraft(ptid);
            } else {
                // When the cover was removed, a replacement is taken from a remaining photo with a
                // non-empty url; cover_url stays null if no such photo is left.
                if (isCover) {
                    for (PADay days : album.days) {
                        if (days.photos != null) {
                            for (PAPhoto photo : days.photos) {
                                if (!TextUtils.isEmpty(photo.url)) {
                                    album.cover_url = photo.url;
                                    break;
                                }
                            }
                        }
                    }

                }
                this.reAssortPhotos(album);
                PictureAlbumFileManager.getInstance().save(ptid, album);
            }
        }
        return true;
    }

    /**
     * 移除本地封面
     * @param ptid
     */
    public boolean removeLocalCover(String ptid) {
        // Clears only the cover url; returns false when no album is stored for ptid, and true
        // otherwise without checking the save result.
        boolean result = false;
        PictureAlbum album = PictureAlbumFileManager.getInstance().read(ptid);
        if (album != null) {
            album.cover_url = null;
            PictureAlbumFileManager.getInstance().save(ptid, album);
            result = true;
        }
        return result;
    }

    /**
     * Merges an edited or partial album into the stored copy and saves it under object.ptid; a
     * null album or empty ptid returns false without saving.
     */
    public boolean save(PictureAlbum object, boolean fromEditPage) {
        if (object == null || TextUtils.isEmpty(object.ptid))
            return false;

        PictureAlbumFileManager mgr = PictureAlbumFileManager.getInstance();

        PictureAlbum dest = null;

        // if not from editing page, leave it draft(not published)
        if(!fromEditPage) {
            object.published = false;
        }
        
        // From the edit page, newly added photos replace object.days with a single day holding
        // just those photos; this is how AddPhotoTask passes in a new photo.
        if(fromEditPage && object.photosAdded != null && object.photosAdded.size() > 0) {
            PADay newDay = new PADay();
            newDay.photos = object.photosAdded;
            newDay.photo_count = object.photosAdded.size();
            object.days = new ArrayList<PADay>();
            object.days.add(newDay);
        }

        // Photos are regrouped into days by capture time before merging, so day numbers are
        // relative to the earliest photo's date.
        if(object.days != null && object.days.size() > 0) {
            reAssortPhotos(object);
        }

        // With no stored copy, the incoming album is saved as it is. Otherwise the stored copy is
        // the base: cover and title are copied only when flagged as changed, and new days are
        // merged in with combinePhotos.
        if (!mgr.exist(object.ptid)) {
            dest = object;
        } else {
            dest = mgr.read(object.ptid);
            if(object.isCoverChanged) {
                dest.isCoverChanged = object.isCoverChanged;
                dest.cover_puid = object.cover_puid;
                dest.cover_url = object.cover_url;
            }
            if (object.isTitleChanged) {
                dest.isTitleChanged = object.isTitleChanged;
                dest.title = object.title;
            }
            
            if(object.days != null && object.days.size() > 0) {
                combinePhotos(dest, object);
            }
        }
        
        // Only offline albums get a default title and cover. The title uses the month of min_date
        // and, when a user name is known, that name.
        if(dest != null && !dest.isOnline()) {
            if(TextUtils.isEmpty(dest.title)) {
                Calendar now = Calendar.getInstance();
                // min_date is read as milliseconds; an empty or unparsable value falls back to the
                // current time. Calendar.MONTH runs 0 to 11 and indexes the month string array.
                now.setTime(new Date(StringUtils.toLong(dest.min_date,System.currentTimeMillis())));
                int s = now.get(Calendar.MONTH);
                String[] months = BaiduTravelApp.getContext().getResources()
                        .getStringArray(R.array.pa_title_default_format_month);
                String name = UserCenterManager.getUserName(BaiduTravelApp.getContext());
                if(TextUtils.isEmpty(name)) {
                    dest.title = BaiduTravelApp.getContext().getString(
                            R.string.pa_title_default_format_without_username, months[s]);
                } else {
                    dest.title = BaiduTravelApp.getContext().getString(
                            R.string.pa_title_default_format, name, months[s]);
                }
            }
            // 如果封面为空，默认选择第一张
            if(TextUtils.isEmpty(dest.cover_url)) {
                if(dest.days != null && dest.days.size() > 0) {
                    PADay firstDay = dest.days.get(0);
                    if(firstDay.photos != null && firstDay.photos.size() > 0) {
                        dest.cover_url = firstDay.photos.get(0).url;
                    }
                }
            }
        }
        return PictureAlbumFileManager.getInstance().save(object.ptid, dest);
    }

    /**
     * Use this only when you want to change the photo description.
     * 
     * @param ptid
     * @param photo
     * @return
     */
    public static boolean save(String ptid, PAPhoto photo) {
        // Copies only desc onto the stored photo that isSame matches, within each day. A missing
        // album counts as success without writing anything.
        PictureAlbumFileManager mgr = PictureAlbumFileManager.getInstance();
        PictureAlbum c = mgr.read(ptid);

        boolean isSaved = false;

        if (c != null) {
            if (c.days != null) {
                for (PADay day : c.days) {
                    if (day.photos != null) {
                        for (PAPhoto p : day.photos) {
                            if (p.isSame(photo)) {
                                p.desc = photo.desc;
                                break;
                            }
                        }
                    }
                }
            }
            isSaved = mgr.save(ptid, c);
        } else
            isSaved = true;

        return isSaved;
    }

    /**
     * use this only when you want to change the local photo url
     * 
     * @param ptid
     * @param photo
     * @return
     */
    public static boolean save(String ptid, PAPhoto photo, String url) {
        // Replaces the url of the stored photo that isSame matches; a missing album counts as
        // success without writing anything.
        PictureAlbumFileManager mgr = PictureAlbumFileManager.getInstance();
        PictureAlbum c = mgr.read(ptid);

        boolean isSaved = false;

        if (c != null) {
            if (c.days != null) {
                for (PADay day : c.days) {
                    if (day.photos != null) {
                        for (PAPhoto p : day.photos) {
                            if (p.isSame(photo)) {
                                // The cover is compared with the old url before p.url is
                                // overwritten; after the overwrite, the old value would be lost
                                // and the cover would keep pointing at the old file.
                                if (SafeUtils.safeEquals(c.cover_url, p.url))
                                    c.cover_url = url;
                                p.url = url;
                                break;
                            }
                        }
                    }
                }
            }
            isSaved = mgr.save(ptid, c);
        } else
            isSaved = true;

        return isSaved;
    }

    /**
     * Runs UpdatePhotoTask with this instance's Handler; the outcome arrives with
     * REQ_CODE_UPDATE_PHOTO.
     */
    public void updatePicture(PictureAlbum pa, PAPhoto photo, String filePath) {
        new UpdatePhotoTask(mHandler, pa, photo).execute(filePath);
    }

    /**
     * Replaces the image of one photo with the file at the given path. On success the path is
     * posted as obj; on failure ERROR_IO_EXCEPTION is posted.
     */
    private static class UpdatePhotoTask extends
            AsyncTask<String, String, Void> {
        private WeakReference<Handler> mHandler;
        private PAPhoto mPAPhoto;
        private PictureAlbum mPictureAlbum;

        public UpdatePhotoTask(Handler handler, PictureAlbum pa,
                PAPhoto photo) {
            this.mPictureAlbum = pa;
            this.mPAPhoto = photo;
            mHandler = new WeakReference<Handler>(handler);
        }

        @Override
        protected Void doInBackground(String... params) {
            String path = params[0];

            boolean isSuccess = false;

            // A local photo only needs its stored url changed; an online photo's file is uploaded
            // under the form key "upload_file", together with its puid and the album's ptid.
            if (mPAPhoto.isLocalPhoto()) {
                isSuccess = PictureAlbumHelper.save(mPictureAlbum.ptid, mPAPhoto,
                        path);
            } else {
                String url = RequestHelper.getUrl(
                        88,
                        new ArrayList<BasicNameValuePair>());
                List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();
                formparams.add(new BasicNameValuePair("puid", mPAPhoto.puid));
                formparams.add(new BasicNameValuePair("ptid", mPictureAlbum.ptid));
                String key = "upload_file";
                String resp = NetClient.uploadStringWithFile(
                        BaiduTravelApp.getContext(), url, formparams,
                        key, new File(path));
                isSuccess = NetClient.isGoodResponse(resp);
            }
            if (isSuccess)
                postSuccessResult(mHandler.get(), path, REQ_CODE_UPDATE_PHOTO,
                        MESSAGE_SUCCESS);
            else
                postFailedResult(mHandler.get(), ERROR_IO_EXCEPTION,
                        REQ_CODE_UPDATE_PHOTO);

            return null;
        }

    }

    /**
     * Asks the server to delete the album by ptid. A null parse or non-zero errno returns false.
     * On success the score and wealth in data are pushed to UserCenterManager; a JSON error there
     * is swallowed and true is still returned.
     */
    private boolean deleteOnline(PictureAlbum object) {
        String url = RequestHelper.getUrl(61, null);
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("ptid", object.ptid));
        String result = NetClient.uploadString(BaiduTravelApp.getContext(), url, params);
        PostTitleResponse resp = PostTitleResponse.fromJson(result);
        if (resp != null) {
            if (resp.errno != 0) {
                return false;
            } else {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject data = json.optJSONObject("data");
                    if(json.optInt("errno") == 0 && data != null) {
                        int score = data.optInt("score");
                        int wealth = data.optInt("wealth");
                        UserCenterManager.updateUserWealth(BaiduTravelApp.getContext(), score, wealth);
                        LogUtil.d(TAG, "upload pic album wealth : score = " + score + "  wealth" + wealth);
                    }
                }catch (Exception e) {
                }
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * For an online album a failed server deletion stops here and returns false, leaving the local
     * draft and file untouched. The final result is the file manager's delete result; a null album
     * or empty ptid returns false.
     */
    public boolean delete(PictureAlbum object) {
        boolean success = false;
        if (object != null && !TextUtils.isEmpty(object.ptid)) {
            if (object.isOnline()) {
                success = deleteOnline(object);
                if (!success)
                    return success;
            }
            // 删除草稿箱里面对应的信息和本地文件
            PictureAlbumListHelper.deleteDraft(object.ptid);
            success = PictureAlbumFileManager.getInstance().delete(object.ptid);
        }
        return success;

    }

    /**
     * Builds a Message with what = requestCode, arg1 = MESSAGE_SUCCESS, arg2 = arg and obj =
     * payload; it is delivered on the Handler's thread.
     */
    static void postSuccessResult(Handler handler, Object obj, int requestCode,
            int arg) {
        if (handler != null) {
            Message msg = Message.obtain(handler, requestCode,
                    PictureAlbumHelper.MESSAGE_SUCCESS, arg, obj);
            msg.sendToTarget();
        } else {
            LogUtil.w(TAG, "handler is null");
        }
    }

    /**
     * Builds a Message with what = requestCode, arg1 = MESSAGE_FAILED and arg2 = the error code,
     * with no obj.
     */
    static void postFailedResult(Handler handler, int error, int requestCode) {
        if (handler != null) {
            Message msg = Message.obtain(handler, requestCode,
                    MESSAGE_FAILED, error);
            msg.sendToTarget();
        } else {
            LogUtil.w(TAG, "handler is null");
        }
    }

    /**
     * 这里会有一部分的逻辑决定着最终融合后的图片的排序和内容问题，待后续修改
     * 
     * @param dest
     *            融合的主Object
     * @param source
     *            融合的次Object
     */
    static void combinePhotos(PictureAlbum dest, PictureAlbum source) {
        // Day numbers in each album count from that album's min_date, so both sets of days are
        // rebased onto the earlier min_date before days with equal numbers are joined. A source
        // without days leaves dest unchanged.
        if (source.days == null || source.days.size() < 1)
            return;
        // 首先找到最小的时间轴
        long dest_date = StringUtils.toLong(dest.min_date, 0);
        long source_date = StringUtils.toLong(source.min_date, 0);
        long min_date = 0;
        // A min_date of 0 means unknown, so the other album's value is used; if both are 0 the
        // common date stays 0.
        if (dest_date == 0) {
            min_date = source_date;
        } else if (source_date == 0) {
            min_date = dest_date;
        } else {
            min_date = Math.min(dest_date, source_date);
        }
        // 遍历pa，进行合并操作

        // 合并之后得到的天
        SparseArray<PADay> temp = new SparseArray<PictureAlbum.PADay>();

        List<Integer> dateList = new ArrayList<Integer>();

        // 进行天的合并
        int dest_adjust = 0;
        int source_adjust = 0;
        if (min_date != dest_date) {
            // Shift in days from the common start to this album's start. For example, if source's
            // min_date is two days after dest's, source_adjust is 2 and a source day "1" becomes
            // day "3".
            dest_adjust = (int) TimeUtils.getDayInterval(min_date, dest_date);
        }
        if (min_date != source_date) {
            source_adjust = (int) TimeUtils.getDayInterval(min_date, source_date);
        }
        dest.min_date = "" + min_date;
        if (dest.days != null) {
            for (PADay day : dest.days) {
                int date = StringUtils.toInt(day.date, 0);
                // Undated days (0) are never shifted, so every undated photo still ends up under
                // 0.
                if (date > 0)
                    date += dest_adjust;
                day.date = "" + date;
                // Dest days are inserted first, so when two days share a number the dest day
                // object is kept and the other day's photo count and list are added to it; the
                // lists are joined only if both are non-null.
                if (temp.get(date) != null) {
                    PADay tempDay = temp.get(date);
                    tempDay.photo_count += day.photo_count;
                    if (tempDay.photos != null && day.photos != null) {
                        tempDay.addPhotoList(day.photos);
                    }
                } else {
                    temp.append(date, day);
                    if (!dateList.contains(date)) {
                        dateList.add(date);
                    }
                }
            }
        }
        if (source.days != null) {
            for (PADay day : source.days) {
                int date = StringUtils.toInt(day.date, 0);
                if (date > 0)
                    date += source_adjust;
                day.date = "" + date;
                if (temp.get(date) != null) {
                    PADay tempDay = temp.get(date);
                    tempDay.photo_count += day.photo_count;
                    if (tempDay.photos != null && day.photos != null) {
                        tempDay.addPhotoList(day.photos);
                    }
                } else {
                    temp.append(date, day);
                    if (!dateList.contains(date)) {
                        dateList.add(date);
                    }
                }
            }
        }
        // Dates are sorted ascending with 0 last, and dest.days is rebuilt in that order from the
        // merged map.
        if (temp.size() > 0) {
            List<PictureAlbum.PADay> list = new ArrayList<PictureAlbum.PADay>();
            Collections.sort(dateList, new Comparator<Integer>() {
                @Override
                public int compare(Integer lhs, Integer rhs) {
                    if (lhs > 0 && rhs > 0) {
                        return lhs > rhs ? 1 : -1;
                    }
                    // 0 是没有时间的图片，放在最后
                    return lhs != 0 ? -1 : 1;
                }
            });
            for (Integer i : dateList) {
                list.add(temp.get(i));
            }
            dest.days = list;
            // days_count is taken from the last day's number, i.e. the span rather than the number
            // of entries; for example, days 1 and 3 give 3.
            dest.days_count = StringUtils.toInt(list.get(list.size() - 1).date, 1);
        }
    }

    /**
     * Uses the Handler passed here, not the instance's own.
     */
    public void addPhotoToAlbum(String ptid, String file, Handler handler) {
        new AddPhotoTask(ptid, file, handler).execute();
    }

    /**
     * Copies a picture into the album's gallery folder (compressed if possible), reads its EXIF
     * data and saves it as a newly added photo. The photo list is then posted with ADD_FINISHED,
     * or ERROR_OTHERS is posted if the copy fails.
     */
    private static class AddPhotoTask extends AsyncTask<String, String, Void> {
        WeakReference<Handler> mHandler;
        String mPtid;
        String mPhotoFile;

        public AddPhotoTask(String ptid, String file, Handler handler) {
            this.mHandler = new WeakReference<Handler>(handler);
            this.mPtid = ptid;
            this.mPhotoFile = file;
        }

        @Override
        protected Void doInBackground(String... params) {
            // The copy keeps the source file's name inside the folder named after the ptid.
            File sourceFile = new File(mPhotoFile);
            String fileName = sourceFile.getName();
            File rootFolder = new File(Config.FILE_PATH_GALLERY);
            if(!rootFolder.exists()) {
                rootFolder.mkdirs();
            }
            String folder = Config.FILE_PATH_GALLERY + mPtid;
            File destFolderFile = new File(folder);
            if (!destFolderFile.exists()) {
                destFolderFile.mkdirs();
            }
            // If the folder cannot be created, the task returns without posting any message.
            if(!destFolderFile.exists()) return null;
            
            String destFile = folder + File.separator + fileName;
            
            
            //压缩
            File bmpFile = ImageUtils.compressBitmapFile(sourceFile, destFile, 960, 80);
            boolean isResultSuccess = false;
            // A null result from compression means no compressed file was produced, so the
            // original is copied unchanged instead.
            if(bmpFile == null) {
                isResultSuccess = FileUtils.copy(sourceFile, new File(destFile));
            } else {
                isResultSuccess = true;
            }
            
            if(isResultSuccess) {
                List<PictureAlbum.PAPhoto> list = new ArrayList<PictureAlbum.PAPhoto>();
                PictureAlbum.PAPhoto photo = new PictureAlbum.PAPhoto();
                photo.url = destFile;
                //获取exif信息
                loadExifInfo(photo, mPhotoFile);
                list.add(photo);
                
                PictureAlbum object = new PictureAlbum();
                object.ptid = mPtid;
                object.photosAdded = list;
                // A helper without a Handler is enough here because save posts nothing; its return
                // value is ignored, so the success message is sent even if saving fails.
                new PictureAlbumHelper()
                    .save(object, true);
    
                postSuccessResult(mHandler.get(), list, REQ_CODE_ALBUM,
                        ADD_FINISHED);
            } else {
                postFailedResult(mHandler.get(),
                        ERROR_OTHERS, REQ_CODE_ALBUM);
            }
            
            return null;
        }
        
        @SuppressLint("InlinedApi")
        private void loadExifInfo(PAPhoto photo, String url) {
            try {
                
                ExifInterface exifInterface = new ExifInterface(url);
                photo.createTime = System.currentTimeMillis();
                String att_x = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                try {
                    // A missing attribute (null) or a string that does not parse as a whole number
                    // gives 0.
                    photo.x = Long.parseLong(att_x);
                } catch (Exception e){
                    photo.x = 0;
                }
                LogUtil.d(TAG, "TAG_GPS_LATITUDE : " + photo.y);
                String att_y = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                try {
                    photo.y = Long.parseLong(att_y);
                } catch (Exception e){
                    photo.y = 0;
                }
                LogUtil.d(TAG, "TAG_GPS_LONGITUDE : " + photo.y);
                
                ExifInfo info = new ExifInfo();
                info.date = photo.createTime;
                info.ext = new ExifInfo.Ext();
                // Width and height default to -1 when the tags are absent.
                info.ext.height = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, -1);
                LogUtil.d(TAG, "TAG_IMAGE_LENGTH : " + info.ext.height);
                info.ext.width = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, -1);
                LogUtil.d(TAG, "TAG_IMAGE_WIDTH : " + info.ext.width);

                info.exif = new ExifInfo.Exif();
                info.exif.ISOSpeedRatings = exifInterface.getAttribute(ExifInterface.TAG_ISO);
                LogUtil.d(TAG, "TAG_ISO : " + info.exif.ISOSpeedRatings);
                info.exif.Make = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
                LogUtil.d(TAG, "TAG_MAKE : " + info.exif.Make);
                info.exif.Model = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
                LogUtil.d(TAG, "TAG_MODEL : " + info.exif.Model);
                info.exif.FNumber = exifInterface.getAttribute(ExifInterface.TAG_APERTURE);
                LogUtil.d(TAG, "TAG_APERTURE : " + info.exif.FNumber);
                info.exif.ExposureTime = exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
                LogUtil.d(TAG, "TAG_EXPOSURE_TIME : " + info.exif.ExposureTime);
                info.exif.FocalLength = exifInterface.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
                LogUtil.d(TAG, "TAG_FOCAL_LENGTH : " + info.exif.FocalLength);

                photo.exif_info = info;
            } catch (IOException e) {
                e.printStackTrace();
            }
            
        }
    }

    /**
     * Rebuilds object.days from all of its photos: each photo is placed on day "n", where n is the
     * number of days between midnight of the earliest positive createTime and the photo's time,
     * plus 1. It also sets min_date and days_count.
     */
    private static void reAssortPhotos(PictureAlbum object) {
        if (object.days != null && object.days.size() > 0) {
            long min_time = Long.MAX_VALUE;
            for (PADay day : object.days) {
                if (day.photos != null && day.photos.size() > 0) {
                    for (PAPhoto photo : day.photos) {
                        if (min_time > photo.createTime
                                && photo.createTime > 0) {
                            min_time = photo.createTime;
                        }
                    }
                }
            }
            //如果所有的图片时间都不存在，默认都是一天  客户端自己成天
            if(min_time != Long.MAX_VALUE) {
                // min_date keeps the exact earliest time, while the interval is measured from that
                // day's midnight. For example, if the earliest photo is at 15:00 and another is at
                // 09:00 the next day, the interval is 1 and that photo goes to day 2.
                object.min_date = "" + min_time;
                min_time = TimeUtils.getZeroTimeMills(min_time);
                // 遍历所有图片，天数以拍摄时间距离最小时间天数+1， eg最小时间的为第一天，之后的时间按照天数来
                SparseArray<PADay> temp = new SparseArray<PictureAlbum.PADay>();

                List<Integer> dateList = new ArrayList<Integer>();

                for (PADay days : object.days) {
                    if (days.photos != null && days.photos.size() > 0) {
                        for (PAPhoto photo : days.photos) {
                            int date = (int) TimeUtils.getDayInterval(min_time,
                                    photo.createTime);
                            // Only non-negative intervals are shifted by 1; a negative interval
                            // keeps its value and sorts before day 1.
                            if (date >= 0)
                                date += 1;
                            if (!dateList.contains(date)) {
                                dateList.add(date);
                            }
                            // The first photo for a day number starts a new day; later photos are
                            // appended to that day's list.
                            PADay tempDay = temp.get(date);
                            if (tempDay == null) {
                                tempDay = new PADay();
                                tempDay.date = "" + date;
                                tempDay.addPhoto(photo);
                                temp.append(date, tempDay);
                            } else {
                                tempDay.photos.add(photo);
                            }
                        }
                    }
                }
                if (temp.size() > 0) {

                    List<PictureAlbum.PADay> list = new ArrayList<PictureAlbum.PADay>();
                    // dateList holds no duplicates, so a plain ascending order is enough.
                    Collections.sort(dateList, new Comparator<Integer>() {
                        @Override
                        public int compare(Integer lhs, Integer rhs) {
                            return lhs > rhs ? 1 : -1;
                        }
                    });
                    for (Integer i : dateList) {
                        list.add(temp.get(i));
                    }
                    object.days = list;
                    // days_count is the highest day number; for example, days 1 and 4 give 4.
                    object.days_count = StringUtils.toInt(
                            list.get(list.size() - 1).date, 1);
                }
            } else {
                // With no positive capture time at all, every photo is gathered into one day and
                // min_date is cleared. If there are no photos, days is left as it is and
                // days_count becomes 0.
                object.min_date = "";
                PADay tempDay = new PADay();
                tempDay.photos = new ArrayList<PictureAlbum.PAPhoto>();
                
                for(PADay days : object.days) {
                    if(days.photos != null && days.photos.size() > 0) {
                        tempDay.addPhotoList(days.photos);
                    }
                }
                
                tempDay.photo_count = tempDay.photos.size();
                if(tempDay.photo_count > 0) {
                    List<PictureAlbum.PADay> list = new ArrayList<PictureAlbum.PADay>();
                    list.add(tempDay);
                    object.days = list;
                    object.days_count = 1;
                } else {
                    object.days_count = 0;
                }
            }
    
        } else {
            // An album without days gets zero days and an empty min_date.
            object.days_count = 0;
            object.min_date = "";
        }
    }
}
