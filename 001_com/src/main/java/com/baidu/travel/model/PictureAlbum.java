/*
 * Serializable picture album, holding fields read from the server plus client-side editing state.
 * Photos live in PADay entries, and each day keeps both a photo list and a scene list. Adding
 * photos through addPhotoList, addPhoto or setPhotos runs connectScene: it links each photo to a
 * matching PAScene, recounts the photos per scene, appends scenes it cannot match, then sorts
 * valid scenes and connected photos first. PAScene.equals treats all invalid scenes as equal and
 * matches valid ones by xid, or, for user scenes (type 2), by name or psid.
 */
package com.baidu.travel.model;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.travel.activity.PoiDetailActivity;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.util.SafeUtils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PictureAlbum implements Serializable {

    public static final int GOOD = 2;
    public static final int PRAISED = 1;
    
    /**
     * Values of has_ugc; PictureAlbumAbstract compares against them to decide whether to show its
     * dialogs.
     */
    public static final String PIC_ALBUM_HAS_WEALTH = "1";
    public static final String PIC_ALBUM_HAS_NO_WEALTH = "0";
    
    private static final long serialVersionUID = 1372681933253073421L;

    /**
     * Values of status; isAlreadyPublished treats any positive parsed status as published.
     */
    public static final String PICTURE_ALBUM_NO_PUBLIC = "0";
    public static final String PICTURE_ALBUM_PUBLICED = "2";

    // 接口属性
    public String min_date; // 开始时间
    public String cover_url; // 封面图地址
    public String title; // 标题
    public String ptid; // 图集id
    public String update_time; // 更新时间戳
    public String user_id; // 用户id
    public String user_nickname; // 用户名
    public String avatar_pic; // 用户头像
    public int favorite_count; // 收藏数
    public int pic_count; // 图片数
    public int days_count; // 内容天数
    public int reply_count;
    public int recommend_count;//点赞数
    /**
     * 1 means the current user has liked the album, as checked by isRecommended.
     */
    public int is_recommend;//当前用户是否被点赞
    public int is_praise;
    public int is_famous; // 是否是旅友大咖
    public int is_daren; // 是否是玩家
    public int is_favorite; // 是否收藏
    public String cover_puid;
    public String status; // 已发表图集:2，未发表图集:0
    public String favorite_id;

    public String has_ugc; //1 表示有财富，0 表示无财富
    // 客户端属性
    public List<PADay> days;
    /**
     * Null until something assigns it.
     */
    public List<PAPhoto> photosAdded = null; // 图片集添加的图片，这里指发表编辑过程中提交上去的图片信息

    /**
     * Created lazily by addDeletedOnlinePuid.
     */
    public List<String> onlineDeletedPuids; // 在线的图集，在编辑过程中删除的puids
    /**
     * Returned by isOnline; it defaults to true.
     */
    public boolean published = true; // 图集是否在线
    /**
     * The only input to canBeUploaded.
     */
    public boolean hasLocalChanges;

    public boolean isTitleChanged = false;
    public boolean isCoverChanged = false;

    public boolean isOnline() {
        return published;
    }

    public boolean isAlreadyPublished() {
        // The string status is converted to an int, so "2" counts as published and "0" does not.
        return SafeUtils.safeString2int(status) > 0;
    }

    public boolean canBeUploaded() {
        return hasLocalChanges;
    }

    public boolean isRecommended() {
        return is_recommend == 1;
    }

    /** Whether the current user likes the album: 1 yes, 0 no. */
    public void setRecommend_status(int status) {
        is_recommend = status;
    }

    public boolean isFavorited() {
        return is_favorite == 1;
    }

    /**
     * True only when both albums are non-null and share both ptid and update_time, so the same
     * album with a newer update_time counts as different.
     */
    public static boolean isTheSame(PictureAlbum album1, PictureAlbum album2) {
        return album1 != null && album2 != null && SafeUtils.safeEquals(album1.ptid, album2.ptid)
                && SafeUtils.safeEquals(album1.update_time, album2.update_time);
    }

    /**
     * Sums the sizes of the days' photo lists and skips days whose list is null; each day's
     * photo_count field is not used here.
     */
    public int getPhotoCount() {
        int photoCount = 0;
        if (days != null) {
            for (PADay day : days) {
                photoCount += (null != day.photos) ? day.photos.size() : 0;
            }
        }
        return photoCount;
    }

    /**
     * Collects the non-empty pdid of each day in day order; the result is never null, and it is an
     * empty array when there are no days.
     */
    public String[] getDaysId() {
        List<String> daysId = new ArrayList<String>();
        if (days != null && days.size() > 0) {
            for (PADay day : days) {
                if (!TextUtils.isEmpty(day.pdid)) {
                    daysId.add(day.pdid);
                }
            }
        }
        return daysId.toArray(new String[0]);
    }

    /**
     * Flattens all days' photos in day order, but returns null instead of an empty list when there
     * are no days or no photos, so callers must check for null.
     */
    public List<PAPhoto> getPhotos() {
        if (days != null && days.size() > 0) {
            List<PAPhoto> photos = new ArrayList<PAPhoto>();
            for (PADay day : days) {
                if (null != day.photos && day.photos.size() > 0) {
                    photos.addAll(day.photos);
                }
            }
            if (photos.size() > 0) {
                return photos;
            }
        }
        return null;
    }

    /**
     * The list is created even when puid is null or empty, though such a puid is not added.
     */
    public void addDeletedOnlinePuid(String puid) {
        if (null == onlineDeletedPuids) {
            onlineDeletedPuids = new ArrayList<String>();
        }
        if (!TextUtils.isEmpty(puid))
            onlineDeletedPuids.add(puid);
    }

    /**
     * 图集 - 天
     * 
     */
    public static class PADay implements Serializable {

        private static final long serialVersionUID = 3795870024085246168L;

        // 接口属性
        public String pdid;
        public String date;
        public int photo_count;
        public int scene_count;

        // 客户端属性
        public List<PAScene> scene_list; // 景点
        public List<PAPhoto> photos; // 有景点联系的图片

        /**
         * Both lists are always created. Only a non-empty input appends photos, sets photo_count
         * to the new total and relinks scenes; empty or null input leaves photo_count unchanged.
         */
        public void addPhotoList(List<PAPhoto> photosAdd) {
            if (photos == null) {
                photos = new ArrayList<PAPhoto>();
            }
            if (scene_list == null) {
                scene_list = new ArrayList<PAScene>();
            }
            if (photosAdd != null && photosAdd.size() > 0) {
                photos.addAll(photosAdd);
                photo_count = photos.size();
                connectScene();
            }
        }

        /**
         * A null photo is ignored; otherwise the photo goes through addPhotoList so that scene
         * linking runs.
         */
        public void addPhoto(PAPhoto photo) {
            if (null != photo) {
                List<PAPhoto> photos = new ArrayList<PAPhoto>();
                photos.add(photo);
                addPhotoList(photos);
            }
        }

        /**
         * Clears the existing list in place and then adds the new photos; with null or empty input
         * the list ends up empty, and connectScene does not run.
         */
        public void setPhotos(List<PAPhoto> photos) {
            if (this.photos != null) {
                this.photos.clear();
            }
            addPhotoList(photos);
        }

        /**
         * Rebuilds every scene's photo_count from scratch, so counts always reflect the current
         * photo list.
         */
        private void connectScene() {
            for (final PAScene sceneItem : scene_list) {
                if (null != sceneItem) {
                    sceneItem.photo_count = 0;
                }
            }
            for (PAPhoto photo : photos) {
                // A photo without a scene gets a blank PAScene, which is invalid because its xid
                // is null and its type is -1.
                if (photo.scene == null) {
                    photo.scene = new PAScene();
                }
                boolean isFound = false;

                // First pass: matches only against valid scenes in the list, and replaces the
                // photo's scene with that shared instance.
                for (PAScene sceneItem : scene_list) {
                    if (sceneItem.isValidScene() && sceneItem.equals(photo.scene)) {
                        photo.scene = sceneItem;
                        sceneItem.photo_count++;
                        isFound = true;
                        break;
                    }
                }

                // Second pass: takes any scene that equals the photo's scene. Example: two photos
                // with no scene and an empty list. The first photo's blank scene is appended with
                // count 1. The second photo's blank scene equals that invalid scene, so it joins
                // it and the count becomes 2.
                if (!isFound) {
                    // 此处 isFound 表示需要新增景点
                    isFound = true;
                    for (PAScene sceneItem : scene_list) {
                        if (sceneItem.equals(photo.scene)) {
                            photo.scene = sceneItem;
                            sceneItem.photo_count++;
                            isFound = false;
                            break;
                        }
                    }
                    if (isFound) {
                        photo.scene.photo_count = 1;
                        scene_list.add(photo.scene);
                    }
                }
            }

            // 排列，有效景点在前，无效景点在后
            sortSceneList();
            sortPhotoList();
        }

        /**
         * 1.有效景点(关联状态)在最上方，直接关联在前面显示。 无效景点，放在后面显示
         */
        private void sortSceneList() {
            // Moves valid scenes ahead of invalid ones; Collections.sort is stable, so valid
            // scenes keep their relative order.
            Collections.sort(scene_list, new Comparator<PAScene>() {

                @Override
                public int compare(PAScene lhs, PAScene rhs) {
                    if (lhs.isValidScene() && rhs.isValidScene()) {
                        return 0;
                    } else if (!lhs.isValidScene()) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            });
        }

        /**
         * 2.有景点关联的图片排在前面
         */
        private void sortPhotoList() {
            // Photos linked to a valid scene come first; stable sorting keeps insertion order
            // within each group.
            Collections.sort(photos, new Comparator<PAPhoto>() {

                @Override
                public int compare(PAPhoto lhs, PAPhoto rhs) {
                    if (lhs.isSceneConnected() == rhs.isSceneConnected()) {
                        return 0;
                    } else if (!lhs.isSceneConnected()) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            });
        }
    }

    /**
     * 图片
     * 
     */
    public static class PAPhoto extends ImageModel implements Serializable {

        private static final long serialVersionUID = -6604623158305998399L;

        public String psid;
        public String pdid;
        public String puid;

        /**
         * After connectScene this points to an instance in the day's scene_list, so several photos
         * may share one PAScene object.
         */
        public PAScene scene;

        public String url;
        public String urlSmall;

        // 拍摄时间(用来排序)
        public long createTime;
        // 年月日
        public String dayIndex;

        public String desc;

        // 经纬度
        public double x;
        public double y;

        public int picWidth;
        public int picHeight;

        public ExifInfo exif_info;

        @Override
        public String getImageUrl() {
            // The image URL is the full-size url, not urlSmall.
            return url;
        }

        public boolean isSceneConnected() {
            return (scene != null) && scene.isValidScene();
        }

        /**
         * A photo counts as local whenever puid is empty.
         */
        public boolean isLocalPhoto() {
            return TextUtils.isEmpty(puid);
        }

        /**
         * Falls back to the full url when no small URL is set; getBigUrl falls back the other way.
         */
        public String getThumbnailUrl() {
            if (TextUtils.isEmpty(urlSmall)) {
                return url;
            }
            return urlSmall;
        }

        public String getBigUrl() {
            if (TextUtils.isEmpty(url)) {
                return urlSmall;
            }
            return url;
        }

        /**
         * Divides exif_info.date by 1000 in place, converting milliseconds to the seconds the
         * interface expects, then serializes it with Gson. The field keeps the seconds value
         * afterwards, and exif_info must not be null.
         */
        public String getExifInfoString() {
            exif_info.date = exif_info.date / 1000L; // 接口需要单位为秒的时间戳
            return new Gson().toJson(exif_info);
        }

        /**
         * Two photos match when both have the same non-null puid, or else both have the same
         * non-null url.
         */
        public boolean isSame(PAPhoto paPhoto) {
            return null != paPhoto
                    && ((null != paPhoto.puid && null != puid && paPhoto.puid.contentEquals(puid)) || ((null != paPhoto.url
                            && null != url && paPhoto.url.contentEquals(url))));
        }
    }

    /**
     * 景点
     * 
     */
    public static class PAScene implements Serializable {

        /**
         * Values of type: linked scene (0), POI (1) and user-defined (2); the default of -1
         * matches none of them.
         */
        public static final int TYPE_SCENE = 0;
        public static final int TYPE_POI = 1;
        public static final int TYPE_USER = 2;

        private static final long serialVersionUID = 4804175774272869849L;

        // 接口属性
        public String psid;
        public String sname; // 景点名
        public String arrImage; // 景点图片
        public String parent_sid;
        public String xid; // 景点id,如果关联景点后，存储为aUid(景点id)；如果关联poi后，则为poi的uid；如果无关联用户自定义景点，存储为"0"；
        public String scene_layer; // 景点级别
        public int type = -1;
        public RelatedRemark remark;
        public int remarked; // 是否有相关点评

        public int photo_count; // 属于该景点的图片数

        public boolean isRemarked() {
            return remarked == 1;
        }

        /**
         * Valid when xid is non-empty and not "0", or when type is 2 and sname is non-empty; for
         * example, xid "0" with type 2 and sname "A" is valid.
         */
        public boolean isValidScene() {
            return (!TextUtils.isEmpty(xid) && !"0".equals(xid)) || (type == 2 && !TextUtils.isEmpty(sname));
        }

        /**
         * The argument must be a PAScene or null, because it is cast before the null check. A null
         * argument equals this scene only when this scene is invalid, and any two invalid scenes
         * are equal. Valid non-user scenes match on xid, while user scenes match on sname or psid.
         */
        @Override
        public boolean equals(Object scene) {
            PAScene sceneNew = (PAScene) scene;
            if (null == scene) {
                return !isValidScene();
            } else if (this == scene || (!sceneNew.isValidScene() && !isValidScene())) {
                return true;
            } else if ((type != 2 && sceneNew.type != 2 && SafeUtils.safeEquals(xid, sceneNew.xid))
                    || (type == 2 && sceneNew.type == 2 && (SafeUtils.safeEquals(sname, sceneNew.sname) || SafeUtils.safeEquals(
                            psid, sceneNew.psid)))) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (isValidScene()) {
                return 0;
            } else {
                return xid.hashCode();
            }
        }

        /**
         * Does nothing for invalid scenes or for user-defined scenes. For TYPE_SCENE, the layer
         * falls back to 0 when scene_layer cannot be parsed, and TYPE_POI opens the POI detail
         * screen.
         */
        public void viewScene(Activity activity) {
            if (isValidScene()) {
                if (type == TYPE_SCENE) {
                    int layer = 0;
                    try {
                        layer = Integer.valueOf(scene_layer);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    SceneOverviewActivity.toNewActivity(activity, xid, parent_sid, sname, 0,
                            layer);
                } else if (TYPE_POI == type) {
                    PoiDetailActivity.startPoiActivity(activity, xid, null, parent_sid, true);
                }
            }
        }
    }

    /**
     * Remark data attached to a PAScene through its remark field.
     */
    public static class RelatedRemark implements Serializable {

        private static final long serialVersionUID = -3442267466616608497L;
        
        // 接口属性
        public String remark_id;
        public long create_time;
        public int score;
        public String words;
    }
}
