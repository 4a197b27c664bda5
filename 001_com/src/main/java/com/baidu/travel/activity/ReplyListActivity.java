/*
 * Shows a paged list of comments and replies for one item, identified by a comment type and an
 * xid, and lets a signed-in user post a comment, reply to an entry, or delete an entry they may
 * remove. onCreate reads the intent extras and builds the views, then calls requestReplyList. That
 * call creates CommentListData once and asks it for pages; mDataChangedListener feeds each page
 * into the adapter and switches the footer and tip views. Posting goes through
 * mSubmitClickListener and AddCommentData. Deleting goes from a long press through canDelete, a
 * confirm dialog and deleteReply. The reply target fields are filled by addFriendUserName and
 * cleared after a successful post. mHasKeyboard and isShowEmotionPanel decide what
 * switchBottomLayout shows. Leaving by the back button or a key calls updateCommentCount, which
 * returns the total either as a broadcast or as the activity result.
 */
package com.baidu.travel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.data.AddCommentData;
import com.baidu.travel.data.CommentListData;
import com.baidu.travel.data.DeleteCommentData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.AddCommentResult;
import com.baidu.travel.model.CommentListModel;
import com.baidu.travel.model.CommentListModel.CommentInfo;
import com.baidu.travel.model.SceneNew;
import com.baidu.travel.model.CommentListModel.UserInfo;
import com.baidu.travel.statistics.LvStatistics;
import com.baidu.travel.ui.SceneAlbumActivity;
import com.baidu.travel.ui.anim.AnimationHelper;
import com.baidu.travel.ui.widget.EmotionPanel;
import com.baidu.travel.ui.widget.EmotionPanel.Listener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.SafeUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class ReplyListActivity extends BaseActivity {

	/**
	 * Extra keys shared by the start helpers and onCreate; INTENT_CALL_ID and INTENT_COMMENT_COUNT
	 * also key the data that updateCommentCount sends back.
	 */
	public static final String INTENT_COMMENT_TYPE = "comment_type";
	public static final String INTENT_XID = "xid";
	public static final String INTENT_CALL_ID = "call_id";
	public static final String INTENT_OWNER_USERID = "owner_userid";
	public static final String INTENT_COMMENT_COUNT = "comment_count";

	/**
	 * Action of the broadcast that updateCommentCount sends when a call id was supplied; it
	 * carries that call id so receivers can match the count to their own item.
	 */
	public static final String ACTION_UPDATE_COMMENT_COUNT = "action_update_comment_count";

	private ListView mListView;
	private ImageButton mBtnBack;
	TextView mCommentSubmit;
	EditText mCommentEdit;
	EmotionPanel mReplyEmoPnl;
	ImageView mBtnReplyBoxEmotion;
	private LinearLayout mBottomAllLayout;
	private RelativeLayout mBottomLayout;
	private FriendlyTipsLayout mFriendlyTipsLayout;
	View mRootView;
	private View mLoadingView;
	private View mLoadingTip;
	// comment list, reply and delete reply data

	CommentListData mCommentListData;
	AddCommentData mAddCommentData;
	DeleteCommentData mDeleteCommentData;
	/**
	 * True while a list page request is in flight; requestReplyList returns early while it is set,
	 * and mDataChangedListener clears it on every status.
	 */
	AtomicBoolean mIsLoading = new AtomicBoolean(false);
	UserCenterManager mUserCenter;
	ReplyListActivity$CommentListAdapter mCommentListAdapter;

	/**
	 * Kept current by the global layout listener from onCreate, which compares window and root
	 * heights on each layout pass.
	 */
	boolean mHasKeyboard = false;
	boolean isShowEmotionPanel = false;
	InputMethodManager mImm;

	/**
	 * Lets only one post run at a time: compareAndSet in the submit listener admits a single
	 * click, and the flag is cleared when there is no network or when the post reports back.
	 */
	final AtomicBoolean mSubmitButtonClicking = new AtomicBoolean(false);
	// whether the list is loaded for the first time
	boolean isFirstLoadingData = true;
	/**
	 * When true, a touch on the input bar drops the reply target and restores the default hint
	 * before toggling the keyboard.
	 */
	private boolean mForRemark = false;
	// id and xid of the reply that is being replied to
	String mReplyId = null;
	String mReplyXid = null;
	// type of the reply that is being replied to, -1 for none
	int mReplyType = -1;
	// intent parameters
	int mCommentType = CommentListData.TYPE_REMARK;
	/**
	 * Id of the commented item; used for the list request, for posts and as the album id in
	 * showImageDetials.
	 */
	String mXid = null;
	/**
	 * Null when started through either startActivityForResult helper, so updateCommentCount then
	 * uses setResult instead of a broadcast.
	 */
	private String mCallId = null;
	/**
	 * Compared with the signed-in user id in canDelete so the item owner may delete any entry, and
	 * passed along with every post.
	 */
	String mOwnerUserId = null;

	/**
	 * start the Activity: the list needs the data type (comments, live), the
	 * id of the data and the id of the data owner
	 * 
	 * callId is sent back in a broadcast so the caller can update the
	 * comment count
	 * 
	 * @param context
	 * @param commentType
	 *            评论数据类型
	 * @param xid
	 *            评论数据对应的id
	 * @param callId
	 *            评论数据对应的call id
	 * @param ownerUserId
	 *            评论数据拥有者的id
	 */
	public static void startActivity(Context context, int commentType,
			String xid, String callId, String ownerUserId) {
		if (context != null) {
			Intent intent = new Intent(context, ReplyListActivity.class);
			intent.putExtra(INTENT_COMMENT_TYPE, commentType);
			intent.putExtra(INTENT_XID, xid);
			intent.putExtra(INTENT_CALL_ID, callId);
			intent.putExtra(INTENT_OWNER_USERID, ownerUserId);
			// A plain start gives no result back, so the caller learns the new count only from the
			// ACTION_UPDATE_COMMENT_COUNT broadcast keyed by callId.
			context.startActivity(intent);
		}
	}

	/**
	 * activity通过startActivityForResut的方法启动评论列表 调用页面的onActivityResult方法可以通过
	 * #INTENT_COMMENT_COUNT 来获取评论数量
	 * 
	 * @param activity
	 *            调用的activity，必须 不能为空
	 * @param commentType
	 *            评论数据类型
	 * @param xid
	 *            评论数据对应的id
	 * @param ownerUserId
	 *            评论数据拥有者的id
	 * @param requestCode
	 *            标示id
	 */
	public static void startActivityForResult(Activity activity,
			int commentType, String xid, String ownerUserId, int requestCode) {
		if (activity != null) {
			Intent intent = new Intent(activity, ReplyListActivity.class);
			intent.putExtra(INTENT_COMMENT_TYPE, commentType);
			intent.putExtra(INTENT_XID, xid);
			intent.putExtra(INTENT_OWNER_USERID, ownerUserId);
			// No call id is put here, so mCallId stays null and the count comes back through
			// setResult and the caller's onActivityResult.
			activity.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Fragment variant: the request goes through the fragment, so the result reaches the
	 * fragment's own onActivityResult.
	 */
	public static void startActivityForResult(Fragment parent, int commentType,
			String xid, String ownerUserId, int requestCode) {
		if (parent != null) {
			Intent intent = new Intent(parent.getActivity(),
					ReplyListActivity.class);
			intent.putExtra(INTENT_COMMENT_TYPE, commentType);
			intent.putExtra(INTENT_XID, xid);
			intent.putExtra(INTENT_OWNER_USERID, ownerUserId);
			parent.startActivityForResult(intent, requestCode);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Page content page setting
		if (!setupContentView(R.layout.activity_reply_list)) {
			return;
		}
		// initialization control; the adapter comes first, since setting the list's scroll listener calls onScroll
		mCommentListAdapter = new ReplyListActivity$CommentListAdapter(this);
		initView();
		// corresponding data and resource data class initialization
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra falls back to TYPE_NOTE, replacing the field's TYPE_REMARK default
			// whenever an intent is present.
			mCommentType = intent.getIntExtra(INTENT_COMMENT_TYPE, CommentListData.TYPE_NOTE);
			mXid = intent.getStringExtra(INTENT_XID);
			mCallId = intent.getStringExtra(INTENT_CALL_ID);
			mOwnerUserId = intent.getStringExtra(INTENT_OWNER_USERID);
		}
		// The footer was added in initView before this call; on older platform versions ListView
		// accepts footers only before setAdapter.
		mListView.setAdapter(mCommentListAdapter);
		mUserCenter = UserCenterManager.getInstance(this);
		// open the keyboard (edit reply function) class initialization system
		// service
		mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// here is to solve the problem of judge whether to have the keyboard,
		// a postDelayed the time
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// From here on, every layout pass recomputes whether the keyboard is open and
				// refreshes the bottom bar through switchBottomLayout.
				getWindow().getDecorView().getViewTreeObserver()
						.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

							@Override
							public void onGlobalLayout() {
								// The soft keyboard shrinks this activity's root but not the
								// window root, so the gap shows whether it is open. For example,
								// heights of 1920 and 1200 give 720, which is at least 180 pixels
								// and counts as open; a gap of 75 counts as closed.
								int heightDiff = mRootView.getRootView()
										.getHeight() - mRootView.getHeight();
								if (heightDiff >= 180) {
									mHasKeyboard = true;
									switchBottomLayout();
								} else {
									mHasKeyboard = false;
									switchBottomLayout();
								}
							}
						});
			}
		}, 100);
		// start the list of requests
		requestReplyList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only these three types log a statistics source; any other type logs nothing.
		if (mCommentType == CommentListData.TYPE_ALBUM) {
			LvStatistics.getInstance().logSrc(this, "album_comment");
		} else if (mCommentType == CommentListData.TYPE_NOTE) {
			LvStatistics.getInstance().logSrc(this, "travels_comment_list");
		} else if (mCommentType == CommentListData.TYPE_IMAGE) {
			LvStatistics.getInstance().logSrc(this, "live_comment_list");
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels any post, delete or list request still running, each only if it was ever
		// created.
		if (mAddCommentData != null) {
			mAddCommentData.cancelCurrentTask();
		}
		if (mDeleteCommentData != null) {
			mDeleteCommentData.cancelCurrentTask();
		}
		if (mCommentListData != null) {
			mCommentListData.cancelCurrentTask();
		}
		super.onDestroy();
	}

	/**
	 * initialize control
	 */
	private void initView() {
		mRootView = findViewById(R.id.reply_list_root);

		mBtnBack = (ImageButton) findViewById(R.id.reply_list_back);
		mBtnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The count is recorded before finish so that setResult is in place when the
				// result is delivered.
				updateCommentCount();
				finish();
			}
		});

		mCommentEdit = (EditText) findViewById(R.id.edit_reply_input);
		mCommentEdit.addTextChangedListener(mTextWatcher);
		mCommentSubmit = (TextView) findViewById(R.id.bt_reply_send);
		// Stays disabled until mTextWatcher sees a non-empty text.
		mCommentSubmit.setEnabled(false);
		mCommentSubmit.setOnClickListener(mSubmitClickListener);

		mBottomLayout = (RelativeLayout) findViewById(R.id.rel_reply_to_input);
		// On finger up, the bar toggles the keyboard, first dropping any reply target when
		// mForRemark is set. It returns true for every event, so it takes the whole gesture.
		mBottomLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (mForRemark) {
						mCommentEdit.setHint(getString(R.string.reply_leavetouser));
						mCommentEdit.setText("");
						mCommentSubmit.setEnabled(false);
						mReplyId = null;
						mReplyXid = null;
						mReplyType = -1;
						mForRemark = false;
						mImm.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
					} else {
						mImm.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
				return true;
			}
		});

		mReplyEmoPnl = (EmotionPanel) findViewById(R.id.reply_emotion_pnl);
		mBottomAllLayout = (LinearLayout) findViewById(R.id.ll_reply_bottom_panel);
		mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.ft_layout);

		// A face picked in the panel is inserted at the cursor, and opening the panel updates the
		// bottom layout.
		mReplyEmoPnl.setListener(new EmotionPanel.Listener() {
			@Override
			public void onShowEmotionPanel() {
				isShowEmotionPanel = true;
				switchBottomLayout();
			}

			@Override
			public void onItemClick(String face) {
				insertText(face);
			}
		});

		mBtnReplyBoxEmotion = (ImageView) findViewById(R.id.btn_reply_box_emotion_panel_switch);
		mBtnReplyBoxEmotion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Three cases. If the panel is open, it closes and the keyboard is requested. If
				// the keyboard is open, only the keyboard is hidden; the next layout pass sees
				// mHasKeyboard false and, since the flag is already true, switchBottomLayout shows
				// the panel. If neither is shown, the panel opens at once.
				if (isShowEmotionPanel) {
					isShowEmotionPanel = false;
					mImm.showSoftInput(mCommentEdit, 0);
					switchBottomLayout();
				} else if (mHasKeyboard) {
					isShowEmotionPanel = true;
					mImm.hideSoftInputFromWindow(mCommentEdit.getWindowToken(),
							0);
				} else {
					isShowEmotionPanel = true;
					switchBottomLayout();
				}
			}
		});

		mListView = (ListView) findViewById(R.id.lv_reply);
		View loadingMoreView = getLayoutInflater().inflate(
				R.layout.notelist_loadingmore_footview, null);
		// Tapping the footer asks for the next page, which also serves as a retry after a failed
		// load.
		loadingMoreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestReplyList();
			}
		});
		if (loadingMoreView != null) {
			mLoadingTip = loadingMoreView.findViewById(R.id.tv_more_tip);
			mLoadingView = loadingMoreView.findViewById(R.id.footer_loading);
		}
		mListView.addFooterView(loadingMoreView);

		mListView
		.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, int position, long id) {
				// A row without a holder tag yields null, which canDelete rejects, so such a long
				// press is not consumed.
				ReplyListActivity$ViewHolder holder = (ReplyListActivity$ViewHolder) view.getTag();
				if (canDelete(holder)) {
					showDeleteReplyDialog(holder);
					return true;
				}
				return false;
			}
		});
		mListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				final int totalCount = mCommentListAdapter.getCount();
				// Fires when the last row, the footer, is visible and the loaded count is a whole
				// number of pages. If the page size were 20, 40 items would fetch the next page,
				// while 37 means a short last page and nothing is fetched. Repeated scroll
				// callbacks are held back by mIsLoading.
				if ((firstVisibleItem + visibleItemCount == totalItemCount)
						&& (totalCount % CommentListData.COMMENTS_PAGE_SIZE == 0)) {
					mListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							requestReplyList();
						}
					}, 100);
				}
			}
		});
	}

	/**
	 * judge whether the data can be deleted: only the owner of the data or
	 * the author of the comment or reply can delete it
	 */
	final boolean canDelete(ReplyListActivity$ViewHolder holder) {
		// Only a signed-in user can delete anything; an empty id ends the check.
		String userId = UserCenterManager.getUserId(ReplyListActivity.this);
		if (TextUtils.isEmpty(userId)) {
			return false;
		}

		if (holder == null || mCommentListAdapter == null) {
			return false;
		}

		CommentListModel.CommentInfo info = (CommentListModel.CommentInfo) mCommentListAdapter
				.getItem(holder.position);
		if (info == null || info.reply_info == null) {
			return false;
		}
		// Types 1 and 5 are identified by xid; every other type needs a reply_id other than "-1".
		// In both branches the item owner or the entry's author may delete.
		if (info.reply_info.type == 1
				|| info.reply_info.type == 5) {
			if (!SafeUtils.safeStringEmpty(info.reply_info.xid)
					&& info.reply_info.user_info != null) {
				if (userId.equals(mOwnerUserId)
						|| userId.equals(info.reply_info.user_info.uid))
					return true;
			}
		} else {
			if (!SafeUtils.safeStringEmpty(info.reply_info.reply_id)
					&& !info.reply_info.reply_id.equals("-1")
					&& info.reply_info.user_info != null) {
				if (userId.equals(mOwnerUserId)
						|| userId.equals(info.reply_info.user_info.uid))
					return true;
			}
		}
		return false;
	}

	/**
	 * judge whether the data can be replied to: not when reply_id is -1
	 */
	final boolean canReply(ReplyListActivity$ViewHolder holder) {
		if (holder == null || mCommentListAdapter == null) {
			return false;
		}

		CommentListModel.CommentInfo info = (CommentListModel.CommentInfo) mCommentListAdapter
				.getItem(holder.position);
		if (info == null || info.reply_info == null) {
			return false;
		}

		if (info.reply_info.type == 1
				|| info.reply_info.type == 5) {
			if (!SafeUtils.safeStringEmpty(info.reply_info.xid)) {
				return true;
			}
		} else {
			if (!SafeUtils.safeStringEmpty(info.reply_info.reply_id)
					&& !info.reply_info.reply_id.equals("-1")) {
				return true;
			}
		}

		return false;
	}

	final void showDeleteReplyDialog(final ReplyListActivity$ViewHolder holder) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.reply_question_delete);
		builder.setTitle(R.string.group_name_prompt);
		builder.setPositiveButton(R.string.dialog_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteReply(holder);
					}
				});
		builder.setNegativeButton(R.string.dialog_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		// With cancel turned off, the back key and outside touches do not dismiss the dialog, so
		// the user must choose OK or Cancel.
		builder.setCancelable(false);

		AlertDialog alter = builder.create();
		alter.show();
	}

	/**
	 * Sets the target for the next post and pre-fills the name prefix. setText and insertText each
	 * trigger mTextWatcher, which leaves the button enabled after the prefix is added; the
	 * explicit disable afterwards keeps it off until the user edits again.
	 */
	public void addFriendUserName(String replyId, String replyXid,
			int replyType, String userName) {
		mCommentEdit.setHint("回复  " + userName);
		mReplyId = replyId;
		mReplyXid = replyXid;
		mReplyType = replyType;
		mCommentEdit.setText("");
		insertText("回复  " + userName + ":");
		mCommentSubmit.setEnabled(false);
		mCommentEdit.requestFocus();
		// open the keyboard if it is not shown yet
		if (!mHasKeyboard) {
			mImm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	final void deleteReply(final ReplyListActivity$ViewHolder holder) {
		if (!HttpUtils.isNetworkConnected()) {
			showToast(R.string.network_error);
			return;
		}
		if (holder == null || mCommentListAdapter == null) {
			return;
		}

		final CommentListModel.CommentInfo info = (CommentListModel.CommentInfo) mCommentListAdapter
				.getItem(holder.position);
		if (info == null || info.reply_info == null) {
			return;
		}

		// The request is built from the entry's own type, xid and reply_id, not from the list's
		// type and xid.
		mDeleteCommentData = new DeleteCommentData(this, info.reply_info.type,
				info.reply_info.xid, info.reply_info.reply_id);
		mDeleteCommentData
		.registerDataChangedListener(new LvyouData.DataChangedListener() {
			@Override
			public void DataStatusChanged(LvyouData.RequestTask task,
					int newStatus, int oldStatus) {
				switchLayout(ReplyListActivity$ShowType.List);
				// Success needs a task, DATA_SUCCESS and an old status of 0. The entry is then
				// removed at the position recorded in the holder, from both the data store and the
				// adapter, so the two stay in step.
				if (task != null && newStatus == LvyouData.DATA_SUCCESS && oldStatus == 0) {
					mCommentListData.remove(holder.position);
					if (mCommentListAdapter != null) {
						mCommentListAdapter.remove(holder.position);
						mCommentListAdapter.notifyDataSetChanged();
					}
					// an item with a commenter is a reply, otherwise a comment
					ReplyListActivity$CommentResult result = info.from_info != null
							&& info.from_info.user_info != null
							&& info.from_info.user_info.uid != null
							? ReplyListActivity$CommentResult.delete_reply
							: ReplyListActivity$CommentResult.delete_comment;
					showResultDialog(result,
							mDeleteCommentData.getScoreChange(),
							mDeleteCommentData.getWealthChange());
					// Stores the user's new score and wealth totals from the response, while the
					// dialog shows only the change.
					UserCenterManager.updateUserWealth(
							ReplyListActivity.this,
							mDeleteCommentData.getScore(),
							mDeleteCommentData.getWealth());
				} else {
					DialogUtils.showToast(getString(R.string.reply_delete_failed));
				}
			}
		});
		mDeleteCommentData.postRequest();
	}

	private View.OnClickListener mSubmitClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			String strComment = mCommentEdit.getText().toString();
			if (TextUtils.isEmpty(strComment)) {
				showToast(R.string.comment_edit_warning);
				return;
			}

			// Placed after the empty check, so an empty text never sets the flag and leaves no
			// lock to clear.
			if (!mSubmitButtonClicking.compareAndSet(false, true)) {
				return;
			}

			if (!HttpUtils.isNetworkConnected()) {
				showToast(R.string.network_error);
				mSubmitButtonClicking.set(false);
				return;
			}

			// A null reply id and xid with type -1 make the post a top-level comment, not a reply.
			mAddCommentData = new AddCommentData(ReplyListActivity.this,
					mCommentType, mXid, mReplyId, strComment);
			mAddCommentData.setReplyXid(mReplyXid);
			mAddCommentData.setReplyType(mReplyType);
			mAddCommentData.setOwnerMemberId(mOwnerUserId);
			mAddCommentData
			.registerDataChangedListener(new LvyouData.DataChangedListener() {
				@Override
				public void DataStatusChanged(LvyouData.RequestTask task,
						int newStatus, int oldStatus) {
					mSubmitButtonClicking.set(false);
					switchLayout(ReplyListActivity$ShowType.List);

					// On failure the server's message is preferred; the generic text is shown only
					// when it is empty.
					if (task == null || newStatus != LvyouData.DATA_SUCCESS) {
						String errorMsg = mAddCommentData.getErrorMsg();
						if (!TextUtils.isEmpty(errorMsg)) {
							showToast(errorMsg);
						} else {
							showToast(R.string.call_later);
						}
						if (newStatus == LvyouData.DATA_NET_ERROR) {
							UserCenterManager
							.reportBLogin(ReplyListActivity.this);
						}
						return;
					}
					if (mAddCommentData != null) {
						CommentListModel model = mAddCommentData
								.getResult();
						if (model != null && model.result != null
								&& model.result.length > 0) {
							// If entries were already loaded, the data and adapter are cleared and
							// the first page is fetched again. An empty list instead takes the
							// returned model directly, with no new request.
							if (mCommentListAdapter != null
									&& mCommentListAdapter.getCount() > 0) {
								mCommentListData
								.reset(ReplyListActivity.this);
								mCommentListAdapter.clear();
								if (mCommentType == CommentListData.TYPE_IMAGE) {
									mListView.setSelection(0);
								} else {
									mListView
									.setSelection(ListView.FOCUS_DOWN);
								}
								requestReplyList();
							} else {
								mCommentListData.addResult(model);
								mCommentListAdapter.reloadData(
										mCommentListData.getCommentList(),
										mCommentListData.getOwnerId());
							}
							if (mCommentListAdapter != null) {
								mCommentListAdapter
								.notifyDataSetChanged();
							}
							// The reply target and the text are cleared only after a successful
							// post, so a failed post keeps them for another try.
							mReplyId = null;
							mReplyXid = null;
							mReplyType = -1;
							mCommentEdit.setText("");
							AddCommentResult info = mAddCommentData
									.getCommentInfo();
							ReplyListActivity$CommentResult result = ReplyListActivity$CommentResult.add_reply;
							// The kind of post decides the dialog title. No info, a pid of 0 or
							// less, or a pid equal to the id counts as a comment. For example, pid
							// 12 with id 12 is a comment, while pid 7 with id 12 is a reply.
							if (info == null) {
								result = ReplyListActivity$CommentResult.add_comment;
							} else if ((info.pid <= 0)
									|| (info.pid == info.id)) {
								result = ReplyListActivity$CommentResult.add_comment;
							}
							showResultDialog(result,
									mAddCommentData.getScoreChange(),
									mAddCommentData.getWealthChange());
							UserCenterManager.updateUserWealth(
									ReplyListActivity.this,
									mAddCommentData.getScore(),
									mAddCommentData.getWealth());

						}
					}
				}
			});
			mAddCommentData.postRequest();
		}
	};

	private LvyouData.DataChangedListener mDataChangedListener = new LvyouData.DataChangedListener() {
		@Override
		public void DataStatusChanged(LvyouData.RequestTask task, int newStatus,
				int oldSatus) {
			// Cleared before the status is handled, so a failed page can be requested again from
			// the footer or by scrolling.
			synchronized (mIsLoading) {
				mIsLoading.set(false);
			}
			if (newStatus == LvyouData.DATA_SUCCESS) {
				isFirstLoadingData = false;
				if (mCommentListAdapter != null) {
					mCommentListAdapter.reloadData(
							mCommentListData.getCommentList(),
							mCommentListData.getOwnerId());
				}
				// The footer offers more only while the data reports further pages; after the last
				// page it is hidden.
				if (!mCommentListData.hasMore()) {
					showListFootView(ReplyListActivity$ShowListFootType.None);
				} else {
					showListFootView(ReplyListActivity$ShowListFootType.More);
				}
				if (mCommentListAdapter.getCount() > 0) {
					switchLayout(ReplyListActivity$ShowType.List);
				} else {
					switchLayout(ReplyListActivity$ShowType.Empty);
				}

			} else {
				// After any failure the footer falls back to its tap-to-retry tip; on the first
				// load the data is also reset and the failed page is shown.
				showListFootView(ReplyListActivity$ShowListFootType.More);
				if (newStatus == LvyouData.DATA_NET_ERROR) {
					showToast(R.string.network_error);
				}
				if (isFirstLoadingData) {
					mCommentListData.reset(ReplyListActivity.this);
					switchLayout(ReplyListActivity$ShowType.Failed);
				}
			}
		}
	};

	/**
	 * Keyboard open: input bar shown, panel hidden. Panel wanted: bar and panel shown. Neither:
	 * bar hidden. The keyboard case comes first, so an open keyboard always hides the panel.
	 */
	final void switchBottomLayout() {
		if (mHasKeyboard) {
			mBottomAllLayout.setVisibility(View.VISIBLE);
			mBottomLayout.setVisibility(View.VISIBLE);
			mReplyEmoPnl.setVisibility(View.GONE);

			mBtnReplyBoxEmotion.setSelected(false);
		} else {
			if (isShowEmotionPanel) {
				mBottomAllLayout.setVisibility(View.VISIBLE);
				mBottomLayout.setVisibility(View.VISIBLE);
				mReplyEmoPnl.setVisibility(View.VISIBLE);

				mBtnReplyBoxEmotion.setSelected(true);
			} else {
				mBottomAllLayout.setVisibility(View.VISIBLE);
				mBottomLayout.setVisibility(View.GONE);
				mReplyEmoPnl.setVisibility(View.GONE);

				mBtnReplyBoxEmotion.setSelected(false);
			}
		}
	}

	/**
	 * List and Loading or tip states switch the friendly tips layout; any other type hides both
	 * the tips and the list.
	 */
	final void switchLayout(ReplyListActivity$ShowType type) {
		if (type == ReplyListActivity$ShowType.List) {
			mListView.setVisibility(View.VISIBLE);
			mFriendlyTipsLayout.hideTip();
		} else if (type == ReplyListActivity$ShowType.Loading) {
			mFriendlyTipsLayout.setBackgroundColor(getResources().getColor(
					R.color.common_page_bgcolor));
			mFriendlyTipsLayout.showLoading(true);
		} else if (type == ReplyListActivity$ShowType.Empty) {
			mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_EMPTY_PAGE);
			mFriendlyTipsLayout.setBackgroundColor(getResources().getColor(
					R.color.white));
			mFriendlyTipsLayout.setImage(R.drawable.ic_image_nothing);
			mFriendlyTipsLayout.setText("");
		} else if (type == ReplyListActivity$ShowType.Failed) {
			mFriendlyTipsLayout.setBackgroundColor(getResources().getColor(
					R.color.common_page_bgcolor));
			mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_LOAD_DATA_FAILED);
			mFriendlyTipsLayout.setText("评论列表加载错误");
		} else {
			mFriendlyTipsLayout.hideTip();
			mListView.setVisibility(View.GONE);
		}
	}

	/**
	 * More shows the tap tip, Loading shows the spinner, and any other type hides both.
	 */
	protected synchronized void showListFootView(ReplyListActivity$ShowListFootType type) {
		if (type == ReplyListActivity$ShowListFootType.More) {
			mLoadingTip.setVisibility(View.VISIBLE);
			mLoadingView.setVisibility(View.GONE);
		} else if (type == ReplyListActivity$ShowListFootType.Loading) {
			mLoadingTip.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.VISIBLE);
		} else {
			mLoadingTip.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the flag under the same lock the listener uses to clear it, so a finished request and
	 * a new one do not overlap.
	 */
	final void requestReplyList() {
		synchronized (mIsLoading) {
			if (mIsLoading.get()) {
				return;
			}
		}

		// The data object is created and its listener registered once; later calls reuse it, so
		// pages build up.
		if (mCommentListData == null) {
			mCommentListData = new CommentListData(this, mCommentType, mXid);
			mCommentListData.registerDataChangedListener(mDataChangedListener);
		}
		// When offline the flag stays false, so the next scroll or footer tap can try again.
		if (!HttpUtils.isNetworkConnected()) {
			showToast(R.string.network_error);
		} else {
			mCommentListData.requestData();
			synchronized (mIsLoading) {
				mIsLoading.set(true);
			}
			// The first load covers the page with the loading tip; later loads show only the
			// footer spinner, keeping the list visible.
			if (isFirstLoadingData) {
				switchLayout(ReplyListActivity$ShowType.Loading);
			} else {
				showListFootView(ReplyListActivity$ShowListFootType.Loading);
			}
		}
	}

	/**
	 * Inserts at the cursor rather than appending. If the field has no cursor, getSelectionStart
	 * gives -1, the insert throws, and the text is silently dropped.
	 */
	final void insertText(String text) {
		try {
			Editable et = mCommentEdit.getText();
			int start = mCommentEdit.getSelectionStart();
			et.insert(start, text);
		} catch (Exception e) {
		}
	}

	/**
	 * 根据输入内容启用或禁用发送按钮
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// Any non-empty text, even spaces only, enables the button.
		@Override
		public void afterTextChanged(Editable s) {

			if (s.length() == 0) {
				mCommentSubmit.setEnabled(false);
			}else 
				mCommentSubmit.setEnabled(true);

		}
	};

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back with the panel open only closes the panel and consumes the key; any other key event
    // first records the count and then goes to the default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK && isShowEmotionPanel) {
        isShowEmotionPanel = false;
        switchBottomLayout();
        return true;
    }
    updateCommentCount();
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Reads the total from the list data. With a call id the total is broadcast; otherwise it
   * becomes this activity's result with RESULT_OK.
   */
  void updateCommentCount() {
    int commentCount = mCommentListData.getTotalComment();
    if (mCallId != null) {
      Intent data = new Intent();
      data.setAction(ACTION_UPDATE_COMMENT_COUNT);
      data.putExtra(INTENT_CALL_ID, mCallId);
      data.putExtra(INTENT_COMMENT_COUNT, commentCount);
      sendBroadcast(data);
    } else {
      Intent data = new Intent();
      data.putExtra(INTENT_COMMENT_COUNT, commentCount);
      setResult(RESULT_OK, data);
    }
  }

	void showResultDialog(ReplyListActivity$CommentResult result, int scoreChange,
			int wealthChange) {
		int nTitleId;
		String strSign = null;
		// Each result gets a title and a sign: additions use "+", deletions "-"; any other value
		// shows nothing.
		switch (result) {
		case add_comment:
			nTitleId = R.string.comment_result;
			strSign = "+";
			break;
		case delete_comment:
			nTitleId = R.string.comment_result_delete;
			strSign = "-";
			break;
		case add_reply:
			nTitleId = R.string.comment_result_reply;
			strSign = "+";
			break;
		case delete_reply:
			nTitleId = R.string.comment_result_reply_delete;
			strSign = "-";
			break;
		default:
			return;
		}
		// The sign comes from strSign, so only magnitudes are kept. For example, a deletion that
		// reports -5 is shown as "-" and 5.
		scoreChange = Math.abs(scoreChange);
		wealthChange = Math.abs(wealthChange);
		View resultLayout = findViewById(R.id.comment_result_layout);
		View diffLayout = findViewById(R.id.comment_diff_layout);
		TextView tvTitle = (TextView) findViewById(R.id.comment_title);
		TextView tvScoreSign = (TextView) findViewById(R.id.comment_score_sign);
		TextView tvScore = (TextView) findViewById(R.id.comment_score);
		TextView tvWealthSign = (TextView) findViewById(R.id.comment_money_sign);
		TextView tvWealth = (TextView) findViewById(R.id.comment_money);
		tvTitle.setText(nTitleId);
		// If either change is zero, only the title is shown. For example, score 3 with wealth 0
		// hides the number row.
		if (scoreChange == 0 || wealthChange == 0) {
			diffLayout.setVisibility(View.GONE);
		} else {
			tvScoreSign.setText(strSign);
			tvWealthSign.setText(strSign);
			if ("+".equals(strSign)) {
				AnimationHelper.animateFlipNumber(tvScore, scoreChange, 0, 500);
				AnimationHelper.animateFlipNumber(tvWealth, wealthChange, 0,
						500);
			} else {
				tvScore.setText(Integer.toString(scoreChange));
				tvWealth.setText(Integer.toString(wealthChange));
			}
			diffLayout.setVisibility(View.VISIBLE);
		}
		resultLayout.setVisibility(View.VISIBLE);

		Handler handler = new Handler();
		// The overlay stays for 2000 ms and is then hidden by hideResultDialog.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideResultDialog();
			}
		}, 2000);
	}

	void hideResultDialog() {
		View resultLayout = findViewById(R.id.comment_result_layout);
		resultLayout.setVisibility(View.GONE);
	}

	void showImageDetials(ReplyListActivity$ViewHolder holder) {
		if (holder == null || mCommentListAdapter == null) {
			return;
		}

		CommentListModel.CommentInfo info = (CommentListModel.CommentInfo) mCommentListAdapter
				.getItem(holder.position);
		if (info == null || info.from_info == null) {
			return;
		}

		// Album lists open the album image screen for entries with from_type 4. Every other entry
		// opens a one-image album built from its picture, starting at index 0 and anchored on the
		// row's image view.
		if (mCommentType == CommentListData.TYPE_ALBUM
				&& info.from_info.from_type == 4) {

			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.putExtra("ptid", mXid);
			intent.putExtra("puid", info.from_info.from_xid);
			intent.putExtra("url", info.from_info.pic_url);
			intent.setClass(this, PictureAlbumImageDetailActivity.class);
			startActivityForResult(intent, 100);

		} else {
			ArrayList<SceneNew.AlbumItem> albums = new ArrayList<SceneNew.AlbumItem>();
			SceneNew.AlbumItem letmefloatitem = new SceneNew.AlbumItem();
			letmefloatitem.pic_url = info.from_info.pic_url;
			letmefloatitem.is_cover = 0;
			letmefloatitem.ext = null;
			albums.add(letmefloatitem);
			Bundle bundle = new Bundle();
			bundle.putInt("img_index", 0);
			bundle.putSerializable("albums", albums);
			bundle.putBoolean("city", true);
			SceneAlbumActivity.start(this, bundle, holder.from_image);
		}

	}

	/**
	 * Opens the main page of the user stored as the clicked view's tag; views without a tag are
	 * ignored.
	 */
	View.OnClickListener mUserOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getTag() == null) {
				return;
			}

			UserInfo info = (UserInfo) v.getTag();
			TravelMainActivity.startTravelMainActivity(ReplyListActivity.this,
					info.uid);

		}
	};

}
