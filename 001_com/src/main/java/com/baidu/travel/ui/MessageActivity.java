/*
 * Runs the message center screen, with a replies tab and a notices tab that share one empty view,
 * one loading view and a reply box. onCreate builds both lists and starts loading both. Each load
 * comes from the network, or from a cache task when no network is available. The load tasks store
 * their responses in replyListResponse or serverMessage and then call applyReplyResult or
 * applyNoticeResult, which merge the data and redraw the list, tab labels and footer. sendReply
 * picks a send path from the selected reply's type. onResume reloads everything when the signed-in
 * user id changes.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.travel.R;
import com.baidu.travel.data.AddCommentData;
import com.baidu.travel.data.CommentListData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.ListMerger;
import com.baidu.travel.util.Logger;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.manager.ReplySendThread;
import com.baidu.travel.manager.UserManager;
import com.baidu.travel.model.Notice;
import com.baidu.travel.model.Reply;
import com.baidu.travel.net.response.MessageReplyListResponse;
import com.baidu.travel.net.response.Response;
import com.baidu.travel.receiver.ChannelMessageReceiver;
import com.baidu.travel.net.response.ServerMessageResponse;
import com.baidu.travel.ui.adapter.NoticeAdapter;
import com.baidu.travel.ui.adapter.ReplyAdapter2;
import com.baidu.travel.ui.widget.AppendButton;
import com.baidu.travel.ui.widget.ReplyBox;

import java.util.ArrayList;

/**
 * 消息中心页面（回复/通知）
 */
public class MessageActivity extends BaseActivity {
	/**
	 * Latest notice response; applyNoticeResult reads it after a notice load finishes.
	 */
	ServerMessageResponse serverMessage;
	/**
	 * Latest reply page response; applyReplyResult reads it and clearAllData empties its list on
	 * destroy.
	 */
	MessageReplyListResponse replyListResponse;
	/**
	 * 新的回复数量
	 */
	int newReplyCount;
	/**
	 * 回复总数
	 */
	int totalReplies;
	/**
	 * 当前选中回复
	 */
	int selectedReplyIndex;
	int replyPageIndex;
	/**
	 * Paging offset for loadMoreReplies: reset on a fresh load, grown by each appended page,
	 * zeroed when the lists are cleared.
	 */
	private int loadedReplyCount;
	private int newNoticeCount;
	private String currentUserId;
	/**
	 * 任务正在加载回复
	 */
	boolean replyLoading;
	/**
	 * 任务正在加载通知
	 */
	boolean noticeLoading;
	/**
	 * Read by showReplyTab, which calls refreshReplies while it is true; refreshReplies sets it
	 * back to false.
	 */
	private boolean reloadNotices;
	/**
	 * Read by showNoticeTab, which calls refreshNotices while it is true; refreshNotices sets it
	 * back to false.
	 */
	private boolean reloadReplies;
	/**
	 * 是否加载到最后
	 */
	boolean forceLoadEnd;
	AddCommentData replyTask;
	AddCommentData remarkReplyTask;
	private LinearLayout emptyLayout;
	ReplyBox replyBox;
	private Button replyTab;
	ListView replyListView;
	AppendButton appendButton;
	Button refreshReplyButton;
	Button refreshNoticeButton;
	private Button noticeTab;
	private ListView noticeListView;
	private RelativeLayout loadingLayout;
	private NoticeAdapter noticeAdapter;
	private ReplyAdapter2 replyAdapter;
	ArrayList<Notice> notices;
	ArrayList<Reply> replies;
	/**
	 * Only ever cleared here, together with the visible lists.
	 */
	private ArrayList<Notice> cachedNotices = new ArrayList<Notice>();
	/**
	 * 回复任务回调
	 */
	DataChangedListener replyTaskCallback = new ReplyTaskCallback(this);
	/**
	 * 评论任务回调
	 */
	DataChangedListener remarkTaskCallback = new RemarkTaskCallback(this);
	Handler handler = new MessageHandler(this);

	private View.OnClickListener tabClickListener = new TabClickListener(this);
	private AdapterView.OnItemClickListener replyItemClickListener = new ReplyItemClickListener(
			MessageActivity.this);
	private View.OnClickListener replyActionListener = new ReplyActionListener(this);
	/**
	 * Folds the reply response into replies; type 0 is a fresh load and type 2 is an appended
	 * page. A bad or empty response leaves the list as it is, but still sets the footer and
	 * visibility.
	 */
	final void applyReplyResult(int type) {
		if (!Response.isBadResponse(replyListResponse)) {
			if (replyListResponse.replies != null
					&& replyListResponse.replies.size() > 0) {
				if (type == 0) {
					// A fresh load resets the paging offset to the full merged size and scrolls
					// back to the top.
					ListMerger.merge(replyListResponse.replies,
							replies, false);
					loadedReplyCount = replies.size();
					replyAdapter.notifyDataSetChanged();
					this.replyListView.setSelection(0);
				} else if (type == 2) {
					// An appended page advances the offset by the page size, so ten new replies on
					// top of ten loaded give an offset of 20.
					ListMerger.merge(replyListResponse.replies,
							replies, true);
					loadedReplyCount += replyListResponse.replies.size();
					replyAdapter.notifyDataSetChanged();
				}
				updateTabTexts();
			}
		}
		if (loadedReplyCount > 0) {
			appendButton.setLoading(false);
		}
		updateLoadMoreButton();
		if (replyListView.isShown() && (type == 2 || type == 0)) {
			if (!Response.isBadResponse(replyListResponse)) {
				// The footer offers more only while the list is non-empty, below the server total
				// and below a hard cap of 100 items. For example, 100 loaded out of 250 shows the
				// end marker.
				if (replies.size() < replyListResponse.total
						&& replies.size() < 100
						&& replies.size() > 0) {
					appendButton.showMore();
				} else {
					appendButton.showEnd();
				}
			}
		}
		if (!Response.isBadResponse(replyListResponse) && replyListResponse.replies != null) {
			// An empty page from a good response always ends paging, overriding the check above.
			if (replyListResponse.replies.size() == 0) {
				appendButton.showEnd();
			}
		}
		if (replyTab.isSelected()) {
			updateListVisibility();
		}
	}

	/**
	 * A null context is ignored. CLEAR_TOP is always set, and NEW_TASK is added only on request,
	 * which is needed when the context is not an activity. The boolean picks the opening tab.
	 */
	public static void start(Context context, boolean isShowReply,
			boolean newTask) {
		if (context != null) {
			Intent intent = new Intent(context, MessageActivity.class);
			if (newTask) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("gotoreply", isShowReply);
			context.startActivity(intent);
		}
	}

	/**
	 * Out-of-range indexes and null entries send nothing. Types 0, 1, 2 and 6 go through a
	 * cancelable send thread. Types 7 to 12 go through a comment request after the text is
	 * prefixed with the addressee's nickname. Any other type sends nothing.
	 */
	final void sendReply(String content) {
		if (selectedReplyIndex >= 0 && selectedReplyIndex < replies.size()) {
			Reply reply = replies.get(selectedReplyIndex);
			if (reply != null) {
				if (reply.type == 0
						|| reply.type == 1
						|| reply.type == 2
						|| reply.type == 6) {
					ReplySendThread thread = new ReplySender(
							this, reply, content);
					showCancelableDialog(getString(R.string.message_replying),thread);
					thread.start();
					return;
				}
				content = getString(R.string.message_reply_to,
						reply.user.nickname, content);
				switch (reply.type) {
				case 7:
				case 8:
				case 9:
					if (replyTask != null) {
						// The old task's listener is removed first so a stale request cannot fire
						// the shared callback.
						replyTask.unregisterDataChangedListener(replyTaskCallback);
					}
					replyTask = new AddCommentData(
							MessageActivity.this, CommentListData.TYPE_IMAGE, reply.puid,
							reply.reply_id, content);
					replyTask.registerDataChangedListener(replyTaskCallback);
					showProgressDialog(getString(R.string.message_replying));
					replyTask.postRequest();
					break;
				case 10:
				case 11:
				case 12:
					if (remarkReplyTask != null) {
						remarkReplyTask.unregisterDataChangedListener(remarkTaskCallback);
					}
					remarkReplyTask = new AddCommentData(
							MessageActivity.this, CommentListData.TYPE_REMARK, reply.remark_id,
							reply.reply_id, content);
					remarkReplyTask.registerDataChangedListener(remarkTaskCallback);
					showProgressDialog(getString(R.string.message_replying));
					remarkReplyTask.postRequest();
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Only type 1 has an effect: it replaces the whole notice list, not merges it. The new-count
	 * badge becomes the list size, so five messages show five new.
	 */
	final void applyNoticeResult(int type) {
		if (!Response.isBadResponse(serverMessage)) {
			if (serverMessage.message_list != null
					&& serverMessage.message_list.size() > 0) {
				if (type == 1) {
					notices.clear();
					notices.addAll(0, serverMessage.message_list);
					noticeAdapter.notifyDataSetChanged();
					newNoticeCount = serverMessage.message_list.size();
					updateTabTexts();
					noticeListView.setSelection(0);
				}
			}
		}
		if (noticeTab.isSelected()) {
			updateListVisibility();
		}
	}

	/**
	 * forceLoadEnd is one-shot: it forces the end marker once and then resets. Otherwise more is
	 * offered while some replies are loaded and fewer than totalReplies are held.
	 */
	private void updateLoadMoreButton() {
		if (forceLoadEnd) {
			forceLoadEnd = false;
			appendButton.showEnd();
		} else if (loadedReplyCount > 0 && null != replies
				&& replies.size() < totalReplies) {
			appendButton.showMore();
		} else {
			appendButton.showEnd();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ChannelMessageReceiver.setUnreadCount(this, 0);
		// If the layout fails to load, no views or lists are set up, so later callbacks that touch
		// them depend on this succeeding.
		if (setContentViewSafely(R.layout.message)) {
			pageFlag = true;
			reloadReplies = true;
			reloadNotices = true;
			loadedReplyCount = 0;
			emptyLayout = (LinearLayout) findViewById(R.id.llMessageEmpty);
			replyBox = (ReplyBox) findViewById(R.id.messageReplyBox);
			replyBox.setVisibility(View.GONE);
			replyBox.setOnReplyButtonClickedListener(new ReplyBoxListener(this));
			replyTab = (Button) findViewById(R.id.btnMessageTabReply);
			replyTab.setOnClickListener(tabClickListener);
			noticeTab = (Button) findViewById(R.id.btnMessageTabNotify);
			noticeTab.setOnClickListener(tabClickListener);
			replyListView = (ListView) findViewById(R.id.lstMessageReply);
			// Each list gets a padding header, so ListView positions are one higher than the
			// adapter indexes.
			replyListView.addHeaderView(View.inflate(this,
					R.layout.user_header_padding, null));
			noticeListView = (ListView) findViewById(R.id.lstMessageNotify);
			noticeListView.addHeaderView(View.inflate(this,
					R.layout.user_header_padding, null));
			noticeListView.setVisibility(View.GONE);
			replyListView.setVisibility(View.GONE);
			loadingLayout = (RelativeLayout) findViewById(R.id.message_layout_loading);
			loadingLayout.setVisibility(View.INVISIBLE);
			replies = new ArrayList<Reply>();
			replyAdapter = new ReplyAdapter2(this, replies);
			replyAdapter.setReplyClickListener(replyActionListener);
			refreshReplyButton = (Button) findViewById(R.id.btnRefreshReply);
			refreshReplyButton.setOnClickListener(new RefreshReplyListener(this));
			refreshNoticeButton = (Button) findViewById(R.id.btnRefreshNotice);
			refreshNoticeButton
					.setOnClickListener(new RefreshNoticeListener(this));
			View appendView = View.inflate(this, R.layout.listfooter,
					null);
			appendButton = (AppendButton) appendView
					.findViewById(R.id.appender);
			// The footer starts inactive. updateLoadMoreButton and applyReplyResult later switch
			// it between more and end.
			appendButton.setActive(false);
			appendButton.setOnClickListener(new AppendListener(this));
			replyListView.addFooterView(appendView);
			replyListView.setAdapter(replyAdapter);
			replyListView.setOnItemClickListener(replyItemClickListener);
			notices = new ArrayList<Notice>();
			noticeAdapter = new NoticeAdapter(this, notices);
			noticeListView.setAdapter(noticeAdapter);
			noticeListView
					.setOnItemClickListener(new NoticeItemClickListener(this));
			// The opening tab defaults to replies when the extra is missing.
			boolean isShowReply = getIntent().getBooleanExtra(
					"gotoreply", true);
			if (isShowReply) {
				replyTab.setSelected(true);
				noticeTab.setSelected(false);
			} else {
				replyTab.setSelected(false);
				noticeTab.setSelected(true);
			}
			// Both tabs load at once, so switching tabs later shows data without waiting.
			refreshNotices();
			refreshReplies();
		}
	}

	/**
	 * A signed-out user sees only the empty view. Otherwise a network load starts from offset 0
	 * with 10, or cached replies load when offline.
	 */
	final void refreshReplies() {
		reloadNotices = false;
		if (!UserManager.getInstance(this).isLoggedIn()) {
			replyListView.setVisibility(View.GONE);
			noticeListView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			if (NetworkUtils.isNetworkAvailable()) {
				new ReplyLoadTask(this, 0, 10).execute();
			} else {
				new ReplyCacheLoadTask(this).execute();
			}
		}
	}

	/**
	 * Mirrors refreshReplies for notices, with the same sign-in and network branches.
	 */
	final void refreshNotices() {
		reloadReplies = false;
		if (!UserManager.getInstance(this).isLoggedIn()) {
			replyListView.setVisibility(View.GONE);
			noticeListView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			if (NetworkUtils.isNetworkAvailable()) {
				new NoticeLoadTask(this).execute();
			} else {
				new NoticeCacheLoadTask(this).execute();
			}
		}
	}

	/**
	 * Nothing happens when offline. The request starts at loadedReplyCount, for example 10 after a
	 * first page of ten.
	 */
	final void loadMoreReplies() {
		if (NetworkUtils.isNetworkAvailable()) {
			new ReplyLoadTask(this, loadedReplyCount, 10).execute();
		}
	}

	/**
	 * Only the selected tab's list can be visible. While loading, the list stays visible if it
	 * already has items, so old data remains under the spinner. When idle, an empty list is
	 * swapped for the empty view.
	 */
	final void updateListVisibility() {
		if (replyTab.isSelected()) {
			noticeListView.setVisibility(View.GONE);
			if (replyLoading) {
				loadingLayout.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
				if (replies == null || replies.size() == 0) {
					replyListView.setVisibility(View.GONE);
				} else {
					replyListView.setVisibility(View.VISIBLE);
				}
			} else {
				loadingLayout.setVisibility(View.INVISIBLE);
				if (replies == null || replies.size() == 0) {
					replyListView.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.VISIBLE);
				} else {
					emptyLayout.setVisibility(View.GONE);
					replyListView.setVisibility(View.VISIBLE);
				}
			}
		} else {
			replyListView.setVisibility(View.GONE);
			if (noticeLoading) {
				loadingLayout.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
				if (notices == null || notices.size() == 0) {
					noticeListView.setVisibility(View.GONE);
				} else {
					noticeListView.setVisibility(View.VISIBLE);
				}
			} else {
				loadingLayout.setVisibility(View.INVISIBLE);
				if (notices == null || notices.size() == 0) {
					noticeListView.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.VISIBLE);
				} else {
					emptyLayout.setVisibility(View.GONE);
					noticeListView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Each tab shows a count label while its counter is positive and the plain label at zero.
	 */
	final void updateTabTexts() {
		if (newReplyCount > 0) {
			replyTab.setText(String.format(
					getString(R.string.message_reply_new),
					newReplyCount));
		} else {
			replyTab.setText(R.string.message_reply);
		}
		if (newNoticeCount > 0) {
			noticeTab.setText(String.format(
					getString(R.string.message_notify_new),
					Integer.valueOf(newNoticeCount)));
		} else {
			noticeTab.setText(R.string.message_notify);
		}
	}

	/**
	 * The view switch runs only when the notice list is not already shown, and it clears the reply
	 * counter on leaving that tab. The reload check runs even if the tab was already shown.
	 */
	final void showNoticeTab() {
		if (!noticeListView.isShown()) {
			if (replyBox.isShown()) {
				replyBox.setVisibility(View.GONE);
				replyBox.setEditTextFocused(false);
			}
			refreshNoticeButton.setVisibility(View.VISIBLE);
			refreshReplyButton.setVisibility(View.INVISIBLE);
			replyTab.setSelected(false);
			noticeTab.setSelected(true);
			newReplyCount = 0;// 切换tab清空新回复计数
			updateTabTexts();
			updateListVisibility();
			hideKeyboard();
		}
		if (reloadReplies) {
			refreshNotices();
		}
	}

	/**
	 * Mirrors showNoticeTab: it clears the notice counter and reloads while reloadNotices is set.
	 */
	final void showReplyTab() {
		if (!replyListView.isShown()) {
			refreshNoticeButton.setVisibility(View.INVISIBLE);
			refreshReplyButton.setVisibility(View.VISIBLE);
			replyTab.setSelected(true);
			noticeTab.setSelected(false);
			newNoticeCount = 0;
			updateTabTexts();
			updateListVisibility();
			hideKeyboard();
		}
		if (reloadNotices) {
			refreshReplies();
		}
	}

	/**
	 * Used on a user change: it empties every list, refreshes both adapters and resets paging so
	 * the next load starts at 0.
	 */
	private void clearLists() {
		cachedNotices.clear();
		notices.clear();
		noticeAdapter.notifyDataSetChanged();
		replies.clear();
		replyAdapter.notifyDataSetChanged();
		loadedReplyCount = 0;
	}
	
	/**
	 * Null-checked teardown that empties the lists and the last response without redrawing the
	 * adapters.
	 */
	private void clearAllData() {
		if (replies != null) {
			replies.clear();
		}
		if (notices != null) {
			notices.clear();
		}
		if (cachedNotices != null) {
			cachedNotices.clear();
		}
		if (replyListResponse != null && replyListResponse.replies != null) {
			replyListResponse.replies.clear();
		}
	}

	@Override
	protected void onDestroy() {
		clearAllData();
		// Listeners are removed so request callbacks do not reach a destroyed activity.
		if (replyTask != null) {
			replyTask.unregisterDataChangedListener(replyTaskCallback);
		}
		if (remarkReplyTask != null) {
			remarkReplyTask.unregisterDataChangedListener(remarkTaskCallback);
		}
		super.onDestroy();
		Logger.debug("MessageActivity", "onDestroy");
		ActivityStats.onActivityDestroy(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open reply box and only finishes the screen when none is open. It
		// is always consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (replyBox.isShown()) {
				replyBox.setVisibility(View.GONE);
				replyBox.setEditTextFocused(false);
			} else {
				finish();
			}
		} else {
			// Menu also hides the reply box, but still passes the key on to the base class.
			if (keyCode == KeyEvent.KEYCODE_MENU && replyBox.isShown()) {
				replyBox.setEditTextFocused(false);
				replyBox.setVisibility(View.GONE);
			}
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if (intent != null) {
			// Both reload flags are set before switching, so the chosen tab refetches even when it
			// is already shown.
			if (intent.getBooleanExtra("gotoreply", true)) {
				reloadNotices = true;
				reloadReplies = true;
				showReplyTab();
			} else {
				reloadNotices = true;
				reloadReplies = true;
				showNoticeTab();
			}
			// 降低未读数
			ChannelMessageReceiver.setUnreadCount(this, 0);
		}
		super.onNewIntent(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.debug("MessageActivity", "onResume");
		// The first resume only records the user id. A different id later means another account
		// signed in, so both lists are cleared and reloaded.
		String userId = UserManager.getUserId(this);
		if (currentUserId == null) {
			currentUserId = userId;
		} else if (!currentUserId.equals(userId)) {
			currentUserId = userId;
			clearLists();
			refreshReplies();
			refreshNotices();
		}
		// Visibility is recomputed on every resume, so the panels match the current lists and
		// loading flags.
		updateListVisibility();
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityStats.onActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityStats.onActivityStop(this);
	}
}
