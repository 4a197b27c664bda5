/*
 * Converts the LiveDetailModel from the detail loader into a SceneCommentList.CommentItem, so the
 * pager, which is built for comment lists, can show a single remark. On success the activity's
 * comments become a one-item list, the adapter is set again, and page 0's user is shown.
 */
package com.baidu.travel.ui;

import com.baidu.travel.data.LvyouData;
import com.baidu.travel.model.LiveDetailModel;
import com.baidu.travel.model.SceneCommentList;
import com.baidu.travel.statistics.PageStatistics;

import java.util.ArrayList;

/**
 * The end of the comment detail's load by remark id: the loaded remark becomes the only page, or
 * the failure view shows.
 */
class RemarkLoadCallback implements LvyouData.DataChangedListener {
	final SceneCommentDetailActivity activity;

	RemarkLoadCallback(SceneCommentDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void DataStatusChanged(LvyouData.RequestTask task, int status, int result) {
		if (activity.isFinishing()) {
			return;
		}
		// Page timing ends whether the load worked or not.
		PageStatistics.onPageEnd("BaseActivity");
		activity.setLoadingVisible(false);
		LiveDetailModel model = activity.detailLoader.getData();
		// A missing task, a failed status or a missing model all lead to the same failure view.
		if (task == null || status != LvyouData.DATA_SUCCESS || model == null) {
			activity.showLoadFailed();
			return;
		}
		SceneCommentList.CommentItem item = new SceneCommentList.CommentItem();
		item.remark_id = activity.remarkId;
		item.sid = model.sid;
		item.xid = model.xid;
		item.sname = model.sname;
		item.content = model.words;
		// The cast drops the fraction: a score of 4.5 becomes 4.
		item.score = (int) model.score;
		// create_time may be null, and unboxing null would throw, so 0 is used in that case.
		item.create_time = model.create_time == null ? 0 : model.create_time;
		// The counts are stored as strings; for example, 12 replies become "12".
		item.comment_count = String.valueOf(model.reply_count);
		item.recommend_count = String.valueOf(model.recommend_count);
		item.is_recommend = String.valueOf(model.is_recommend);
		item.event = model.event;
		if (model.user != null) {
			item.user = new SceneCommentList.CommentUser();
			item.user.uid = model.user.uid;
			// The model's name and avatar map onto nickname and avatar_pic.
			item.user.nickname = model.user.name;
			item.user.avatar_pic = model.user.avatar;
		}
		if (model.pic_urls != null) {
			item.pics = new SceneCommentList.PictureInfo[model.pic_urls.size()];
			for (int i = 0; i < item.pics.length; i++) {
				item.pics[i] = new SceneCommentList.PictureInfo();
				item.pics[i].pic_url = model.pic_urls.get(i);
			}
		}
		ArrayList<SceneCommentList.CommentItem> comments = new ArrayList<SceneCommentList.CommentItem>();
		comments.add(item);
		activity.comments = comments;
		// Setting the adapter after comments is replaced makes the pager read the new one-item
		// list.
		activity.viewPager.setAdapter(activity.pagerAdapter);
		activity.showUserAt(0);
		activity.updateShareVisibility();
	}
}
