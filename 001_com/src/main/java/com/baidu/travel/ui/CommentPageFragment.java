/*
 * Turns one SceneCommentList.CommentItem into the LiveDetailModel that LiveTextDetailFragment
 * displays. newInstance copies the item into the model and stores it in the arguments with the
 * remark id; onActivityCreated reads both back and hands them to initDataShow.
 */
package com.baidu.travel.ui;

import android.os.Bundle;

import com.baidu.travel.fragment.LiveTextDetailFragment;
import com.baidu.travel.model.LiveDetailModel;
import com.baidu.travel.model.SceneCommentList;

import java.util.ArrayList;

/**
 * A page of the comment detail: the remark page showing one comment of the list.
 */
public class CommentPageFragment extends LiveTextDetailFragment {

	static CommentPageFragment newInstance(SceneCommentList.CommentItem item) {
		LiveDetailModel model = new LiveDetailModel();
		model.sid = item.sid;
		model.xid = item.xid;
		model.sname = item.sname;
		model.type = String.valueOf(item.type);
		model.words = item.content;
		model.score = item.score;
		model.create_time = item.create_time;
		// The counts arrive as strings and parse turns each into an int, so "12" gives 12 while
		// null, "" or "abc" give 0.
		model.reply_count = parse(item.comment_count);
		model.recommend_count = parse(item.recommend_count);
		model.is_recommend = parse(item.is_recommend);
		model.event = item.event;
		if (item.user != null) {
			model.user = new LiveDetailModel.User();
			model.user.uid = item.user.uid;
			model.user.name = item.user.nickname;
			model.user.avatar = item.user.avatar_pic;
		}
		// The picture list is always created, so it is empty rather than null when the item has no
		// pictures.
		model.pic_urls = new ArrayList<String>();
		if (item.pics != null) {
			for (SceneCommentList.PictureInfo pic : item.pics) {
				model.pic_urls.add(pic.pic_url);
			}
		}
		Bundle args = new Bundle();
		args.putSerializable("data", model);
		// The "sid" argument carries the remark id, not item.sid; item.sid travels inside the
		// model.
		args.putString("sid", item.remark_id);
		CommentPageFragment fragment = new CommentPageFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private static int parse(String count) {
		try {
			return Integer.parseInt(count);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initDataShow((LiveDetailModel) getArguments().getSerializable("data"), getArguments().getString("sid"));
	}
}
