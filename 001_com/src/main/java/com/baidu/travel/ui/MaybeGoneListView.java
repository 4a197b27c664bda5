/*
 * A horizontal row built in code from a picture, a name and a comment-count view. setScene binds a
 * SceneMaybeGone and keeps it for clicks and later updates. updateCommentTagView lets the screen
 * show one more comment for a matching scene without changing the model.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.SceneMaybeGone;

/**
 * A row of the "places you may have been" list: the scene's picture, name and number of comments.
 * A tap opens the comment page of the scene.
 */
public class MaybeGoneListView extends LinearLayout implements View.OnClickListener {

	private final ImageView pictureView;
	private final TextView nameView;
	private final TextView commentCountView;
	/**
	 * Null until setScene runs; before then, taps and updates do nothing.
	 */
	private SceneMaybeGone scene;

	public MaybeGoneListView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		pictureView = new ImageView(context);
		addView(pictureView);
		nameView = new TextView(context);
		addView(nameView);
		commentCountView = new TextView(context);
		addView(commentCountView);
		setOnClickListener(this);
	}

	public void setScene(SceneMaybeGone scene) {
		this.scene = scene;
		ImageUtils.displayImage(scene.getPicUrl(), pictureView, null);
		nameView.setText(scene.getName());
		showCommentCount(scene.comment_count);
	}

	/**
	 * A comment was added to scene sceneId: where this row shows that scene, its count shows the
	 * new comment (the list's data is raised by the screen afterwards).
	 */
	public void updateCommentTagView(long sceneId, long commentId) {
		// sid is a string, so the numeric id is compared as its decimal text: 1024 matches sid
		// "1024".
		if (scene != null && String.valueOf(sceneId).equals(scene.sid)) {
			// Shows the stored count plus one without changing scene.comment_count, so a second
			// call still shows one more, not two.
			showCommentCount(scene.comment_count + 1);
		}
	}

	private void showCommentCount(int count) {
		commentCountView.setText(getContext().getString(R.string.total_comment_count, String.valueOf(count)));
	}

	@Override
	public void onClick(View v) {
		if (scene != null) {
			SceneRemarkActivity.toNewActivity(getContext(), scene.sid, scene.getName(), scene.getLayer(), true);
		}
	}
}
