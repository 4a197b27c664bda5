/*
 * Receives the reply id and the nickname; the nickname is empty when the comment carries no user
 * info.
 */
package com.baidu.travel.ui.widget;

/**
 * Told by PhotoActionPopup when the user picks a comment to answer.
 */
public interface PopupActionCallback {
	void onReply(String replyId, String userName);
}
