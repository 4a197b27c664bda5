/*
 * Serializable summary of a picture album for list display. Most of its values are strings,
 * alongside local edit and upload flags. clone builds a field-by-field copy. Two checks decide
 * whether the wealth dialogs appear: one before deleting, based on has_ugc, and one before
 * uploading, based on has_ugc and the shared upload-status provider.
 */
package com.baidu.travel.model;

import com.baidu.travel.service.PictureAlbumPublishService;
import com.baidu.travel.util.SafeUtils;

import java.io.Serializable;

/**
 * 图集缩略信息
 *
 *
 */
public class PictureAlbumAbstract implements Serializable {

    private static final long serialVersionUID = 8206118641023691260L;

    public String avatar_pic; //头像图片地址
    public String cover_url; // 封面图地址
    public String favorite_count; //收藏次数
    public String is_praise; //是否已经点赞过，0-否，1-是
    /**
     * Starts at 0, meaning no modification time has been recorded.
     */
    public long last_modified_time = 0L; //上一个修改图集的时间
    public String min_date; // 开始时间
    public String modified_cover_url; // 修改后的封面图片地址
    public String modified_min_date; // 修改后的开始时间
    public String modified_pic_count; //修改后的图片总数
    public String pic_count; // 图片数
    public String pic_day_count; //修改后的 图集覆盖天数
    public String ptid; // 图集id
    public String recommend_count;//点赞数
    public String reply_count;
    public boolean state_modified = false; //图集是否处于正在编辑过程中
    public boolean state_online = true; //图集是否已经触发上传过程，并完成上传
    /**
     * Stored here as an int, unlike PictureAlbum, which keeps status as a string.
     */
    public int status; // 已发表图集:2，未发表图集:0
    public String title; // 标题
    public String uid; //作者ID
    public String uname;
    public String user_nickname;//用户昵称
    public String view_count;
    public String has_ugc;
    public String is_good;
    public String pic_url;

    @Override
    public PictureAlbumAbstract clone() {
        PictureAlbumAbstract paa = new PictureAlbumAbstract();
        paa.avatar_pic = cloneString(this.avatar_pic);
        paa.cover_url = cloneString(this.cover_url);
        paa.favorite_count = cloneString(this.favorite_count);
        paa.is_praise = cloneString(this.is_praise);
        paa.last_modified_time = this.last_modified_time;
        paa.min_date = cloneString(this.min_date);
        paa.modified_cover_url = cloneString(this.modified_cover_url);
        paa.modified_min_date = cloneString(this.modified_min_date);
        paa.modified_pic_count = cloneString(this.modified_pic_count);
        paa.pic_count = cloneString(this.pic_count);
        paa.pic_day_count = cloneString(this.pic_day_count);
        paa.ptid = cloneString(this.ptid);
        paa.recommend_count = cloneString(this.recommend_count);
        paa.reply_count = cloneString(this.reply_count);
        paa.state_modified = this.state_modified;
        paa.state_online = this.state_online;
        paa.status = this.status;
        paa.title = cloneString(this.title);
        paa.uid = cloneString(this.uid);
        paa.uname = cloneString(this.uname);
        paa.user_nickname = cloneString(this.user_nickname);
        paa.view_count = cloneString(this.view_count);
        paa.has_ugc = cloneString(this.has_ugc);
        paa.is_good = cloneString(this.is_good);
        paa.pic_url = cloneString(this.pic_url);
        return paa;
    }

    /**
     * new String returns a distinct String object with equal content, while null stays null.
     */
    private static String cloneString(String text) {
        return text == null ? null : new String(text);
    }

    /**
     * True only when has_ugc equals PIC_ALBUM_HAS_WEALTH ("1").
     */
    public boolean isNeedShowDeleteWealthDialog() {
        return !SafeUtils.safeStringEmpty(has_ugc) && PictureAlbum.PIC_ALBUM_HAS_WEALTH.equals(has_ugc);
    }

    /**
     * True only when the shared upload-status provider returns null for this ptid and has_ugc is
     * empty or equals PIC_ALBUM_HAS_NO_WEALTH ("0").
     */
    public boolean isNeedShowUploadWealthDialog() {
        return PictureAlbumPublishService.PictureAlbumUploadStatusProvider.getInstance().getUploadProgress(ptid) == null
                && (SafeUtils.safeStringEmpty(has_ugc) || PictureAlbum.PIC_ALBUM_HAS_NO_WEALTH.equals(has_ugc));
    }
}
