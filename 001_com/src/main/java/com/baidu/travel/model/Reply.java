/*
 * Represents a reply, or the item being replied to, across several kinds of content. The int type
 * field, compared against the constants below, tells the kinds apart. Separate groups of fields
 * serve the notes, picture, remark and card kinds. legal() accepts only type codes that fall in
 * the defined ranges.
 */
package com.baidu.travel.model;

import java.io.Serializable;

public class Reply implements Serializable {
	private static final long serialVersionUID = 3025243592601499363L;
	
	//攻略
	public static final int TYPE_NOTES = 0;
	public static final int TYPE_NOTES_POST = 1;
	public static final int TYPE_NOTES_REPLY = 2;
	
	//攻略的回复
	public static final int TYPE_NOTESREPLY_REPLY = 6;
	
	//位面照片
	public static final int TYPE_PICTURE = 7;
	public static final int TYPE_PICTURE_REPLY = 8;
	//位面照片的回复
	public static final int TYPE_PICTURE_OTHER_REPLY = 9;
	
	//点评
	public static final int TYPE_REMARK = 10;
	public static final int TYPE_REMARK_REPLY = 11;
	//点评的回复
	public static final int TYPE_REMARK_OTHER_REPLY = 12;
	
	//PA
	public static final int TYPE_PA = 13;
	public static final int TYPE_PA_REPLY = 14;
	
	//PA的回复
	public static final int TYPE_PA_OTHER_REPLY = 15;
	
	
	//名片的回复
	public static final int TYPE_CARD_REPLY = 16;
	
    
    public long createTime;
    public String content;
    public String puid;
    //这个是回复
    public String replyNickName;
    public String replyUid;
    public String notesId;
    public String notesPostId;
    public People user;
    public String ptid;
    
    
    //位面存储
    public String reply_to;
    public String owner_name;
    public String pic_url;
    public String pic_userid;
    public String pic_username;
    public String pic_avarterpic;
    public String pic_day_count;
    public String title;
    public String cover_url;
    public String min_date;
    
    //点评回复相关
    public String remark_id;
    public String remark_sname;
    
    //名片回复相关
    public String reply_id;
    public String card_id;
    
    public String travelPostId;
    
    public boolean isSelf;
    public boolean isSelfThread;
    
    /**
     * True for types 0 to 2 and 6 to 16. Codes 3 to 5 and anything outside 0 to 16 give false, so
     * type 4 returns false and type 12 returns true.
     */
    public boolean legal() {
    	return (type >= TYPE_NOTES && type <= TYPE_NOTES_REPLY) || (type >= TYPE_NOTESREPLY_REPLY && type <= TYPE_CARD_REPLY);
    }

	@Override
	public boolean equals(Object o) {
		if (o instanceof Reply) {
		    Reply reply = (Reply)o;
		    return createTime == reply.createTime;
		} else {
			return super.equals(o);
		}
	}

	@Override
	public int hashCode() {
		return notesPostId != null ? notesPostId.hashCode() : super.hashCode();
	}
    
	/**
	 * Defaults to 0, which is TYPE_NOTES and which legal() accepts.
	 */
	public int type;
}
