/*
 * Plain holder whose package-visible view fields only ReplyAdapter fills. reply is public so that
 * click handlers can read it from a tag.
 */
package com.baidu.travel.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.model.Reply;

/**
 * The views of a reply row and the reply it shows; the row and its avatar carry it as their tag.
 */
public class ReplyViewHolder {
	public Reply reply;
	ImageView avatar;
	TextView name;
	TextView content;
	TextView time;
}
