/*
 * Shows a paged list of replies sent to the logged-in user, and lets the user answer one inline or
 * open the content it belongs to. onViewCreated wires the reply box, the list with its header and
 * load-more hook, and the adapter, then calls refreshReplies; getReply feeds requests into a
 * lazily created MessageReplyData whose listener stores the total and rebuilds the list. A row's
 * reply button records its index in mReplyingToPos and opens the box; submitting runs doReply,
 * which posts an AddCommentData handled by a second listener. Both listeners write the shared
 * mReplyError field, and onDestroy unregisters and cancels both data objects.
 */
package com.baidu.travel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.activity.DiscoverWebViewActivity;
import com.baidu.travel.activity.LiveImageDetailActivity;
import com.baidu.travel.activity.LiveTextDetailActivity;
import com.baidu.travel.activity.PictureAlbumImageDetailActivity;
import com.baidu.travel.activity.ReplyListActivity;
import com.baidu.travel.data.AddCommentData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.MessageReplyData;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.ReplyItem;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.net.response.MessageReplyListResponse;
import com.baidu.travel.receiver.ServerMessageReceiver;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.NoteDetailActivity;
import com.baidu.travel.ui.PictureAlbumDetailActivity;
import com.baidu.travel.ui.adapter.MessageReplyAdapter;
import com.baidu.travel.ui.widget.AutoLoadMoreListView;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.ui.widget.ReplyBox;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.SafeUtils;

import java.util.ArrayList;

public class MessageReplyFragment extends Fragment implements IMessageFragment {

    public static final String TAG = MessageReplyFragment.class.getSimpleName();

    FriendlyTipsLayout mFriendlyTipsLayout;
    ReplyBox mReplyBox;
    AutoLoadMoreListView mListReply;
    private int mReplyPn;
    /**
     * Replaced wholesale by the data object's list in refreshReplyList; its indices are what
     * showReplyList, showReplyDetails and doReply bounds-check against.
     */
    private ArrayList<ReplyItem> mReplies;
    private MessageReplyAdapter mReplyAdapter;
    /**
     * Index into mReplies taken from the clicked row button's tag; showReply adds the header count
     * to it for scrolling, and doReply reads the item at it.
     */
    int mReplyingToPos;
    /**
     * Total reported by the last successful list load; refreshReplyList compares the loaded count
     * against it to decide whether more pages remain.
     */
    int mReplyTotal;

    /**
     * One instance per reply attempt; doReply replaces it and unregisters the previous one first.
     */
    AddCommentData mAddCommentData;
    /**
     * Shared by both listeners: 0 means success, ERR_REPLY_FAIL a generic failure, and any other
     * value is a code from the error mapping in the listeners.
     */
    int mReplyError;
    public static final int ERR_REPLY_FAIL = -1;
    private MessageReplyListResponse mReplyResponse;
    /**
     * Created on the first getReply call and kept for the fragment's lifetime; refreshReplies
     * clears it before reloading page 0.
     */
    MessageReplyData mMessageReplyData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_message_reply, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Logged on every view creation, so returning to the fragment after its view is destroyed
        // counts again.
        StatisticsHelper.onEvent("MessageCenter", "【消息中心】回复消息列表PV");

        mReplyPn = 0;
        mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.layout_friendly_tip);
        mReplyBox = (ReplyBox) view.findViewById(R.id.layout_reply_box);
        // Kept hidden until a row's reply button calls showReply.
        mReplyBox.setVisibility(View.GONE);
        mReplyBox.setOnReplyButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mReplyBox.getText();
                // Empty text is ignored without feedback; text that is only whitespace shows a
                // toast instead of being sent.
                if (!TextUtils.isEmpty(text)) {
                    if (!TextUtils.isEmpty(text.trim())) {
                        doReply(text);
                    } else {
                        DialogUtils.showToast(getString(R.string.ugc_invaild_jm_content), false);
                    }
                }
            }
        });

        mListReply = (AutoLoadMoreListView) view.findViewById(R.id.lazylistview_reply);
        View topView = View.inflate(getActivity(), R.layout.item_message_top, null);
        // The header is added before setAdapter, as older ListView versions reject headers added
        // afterwards; it shifts every row's list position by the header count.
        mListReply.addHeaderView(topView);
        mListReply.setOnLoadMoreListener(new AutoLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadmore() {
                // Paging is skipped while offline, so the list only asks for more once a
                // connection exists.
                if (!HttpUtils.isNetworkConnected()) {
                    DialogUtils.showNetworkErrorInfo(getActivity(), true);
                } else {
                    requestOldReplies();
                }
            }
        });

        mReplies = new ArrayList<ReplyItem>();
        mReplyAdapter = new MessageReplyAdapter(getActivity());
        mReplyAdapter.setReplyButtonListener(mReplyButtonListener);
        mListReply.setAdapter(mReplyAdapter);
        // Initial load; this is also the path the error page's reload button and onRefresh take.
        refreshReplies();
    }

    @Override
    public void onDestroyView() {
        // Dropping the view references keeps the fragment from holding the destroyed hierarchy;
        // showLoading checks mFriendlyTipsLayout for null because of this.
        mFriendlyTipsLayout = null;
        mListReply = null;
        mReplyBox = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops results from reaching this fragment once it is gone, and cancelling
        // drops any request still in flight.
        if (mAddCommentData != null) {
            mAddCommentData.unregisterDataChangedListener(mAddCommentChangedListener);
            mAddCommentData.cancelCurrentTask();
        }
        if (mMessageReplyData != null) {
            mMessageReplyData.unregisterDataChangedListener(mReplyListDataChangedListener);
            mMessageReplyData.cancelCurrentTask();
        }
    }

    private void showEmpty(boolean empty) {
        if (empty) {
            mListReply.setVisibility(View.GONE);
            // Hides the list and shows the empty-page tip; passing false reverses both.
            mFriendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE, "暂无消息");
        } else {
            mFriendlyTipsLayout.hideTip();
            mListReply.setVisibility(View.VISIBLE);
        }
    }

    final void showErrorPage(boolean error) {
        if (error) {
            mListReply.setVisibility(View.GONE);
            // The reload listener is set on every error, so tapping reload reruns refreshReplies
            // with its login and network checks.
            mFriendlyTipsLayout.setReloadListener(new ReLoadListener() {
                @Override
                public void reLoad() {
                    refreshReplies();
                }
            });
            mFriendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED, true);
        } else {
            mFriendlyTipsLayout.hideTip();
            mListReply.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        refreshReplies();
    }

    public boolean onBackPressed() {
        boolean handled;
        // Returns true only when back was consumed by closing an open reply box, so the caller
        // should finish only on false.
        if (mReplyBox.isShown()) {
            mReplyBox.setEditTextFocused(false);
            mReplyBox.setVisibility(View.GONE);
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    void showReply() {
        if (!mReplyBox.isShown()) {
            mReplyBox.setVisibility(View.VISIBLE);
        }
        mReplyBox.setEditTextFocused(true);

        // The scroll runs 300 ms later on a Handler bound to the calling thread's looper, after
        // the box has been shown and focused. With one header and mReplyingToPos 4, it scrolls to
        // list position 5.
        new Handler().postDelayed(new Runnable() {
            @SuppressLint("NewApi") @Override
            public void run() {
                int HeaderViewsCount = mListReply.getHeaderViewsCount();
                // API 11 and above animate the scroll; older versions jump there with
                // setSelection.
                if (DeviceInfo.getSDKVersionNumber() >= 11) {
                    mListReply.smoothScrollToPosition(HeaderViewsCount + mReplyingToPos);
                } else {
                    mListReply.setSelection(HeaderViewsCount + mReplyingToPos);
                }
            }
        }, 300);
    }

    final void refreshReplies() {
        // Without a login no request is made and the error page with its reload button is shown.
        if (!UserCenterManager.getInstance(getActivity()).isLogin()) {
            showErrorPage(true);
        } else {
            // The error page is hidden first and shown again only if the network check fails.
            showErrorPage(false);
            if (!NetClient.isNetworkConnected()) {
                showErrorPage(true);
            } else {
                if (mMessageReplyData != null) {
                    mMessageReplyData.clear();
                }
                // Jumps to the top so the reloaded first page is visible.
                mListReply.setSelection(0);
                getReply(0);
            }
        }
    }

    final void requestOldReplies() {
        // Uses the loaded count only to tell a first load from a later one, since getReply treats
        // 0 as a full reload and any other value as requestMore. An empty list therefore reloads
        // page 0.
        final int pn = (mReplies == null) ? 0 : mReplies.size();
        getReply(pn);
    }

    /**
     * Rebuilds the adapter from the data object's full list, then decides paging. With a total of
     * 45 and 40 items loaded, load-more stays enabled; at 45 items, or with getPN at or above the
     * total, the list reports its end. An empty list also shows the empty page, while a null list
     * only reaches the end.
     */
    final void refreshReplyList(boolean reset) {
        mReplies = mMessageReplyData.getMyReplyList();
        mReplyAdapter.setData(mReplies);
        mReplyAdapter.notifyDataSetChanged();
        int resultPn = mMessageReplyData.getPN();
        if (mReplies != null && mReplies.size() > 0 && resultPn < mReplyTotal && mReplies.size() < mReplyTotal) {
            mListReply.loadMoreComplete(true);
        } else {
            if (mReplies != null && mReplies.size() == 0) {
                showEmpty(true);
            }
            mListReply.reachDataEnd();
        }
    }

    private View.OnClickListener mReplyButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Relies on the adapter tagging each reply button with an Integer row index; any other
            // tag type makes this cast throw.
            mReplyingToPos = (Integer) v.getTag();
            showReply();
            StatisticsHelper.onEvent("V4_message", "【消息中心】回复消息点击量");
        }
    };

    /**
     * Opens the reply thread for the item at index id, mapping each group of item types to a
     * ReplyListActivity category and the matching id field. Out-of-range indices and unlisted
     * types do nothing.
     */
    void showReplyList(long id) {
        if (!HttpUtils.isNetworkConnected()) {
            DialogUtils.showNetworkErrorInfo(getActivity(), true);
        } else if (id >= 0 && id < mReplies.size()) {
            // Closes an open reply box before leaving, so it isn't still showing on return.
            if (mReplyBox.isShown()) {
                mReplyBox.setVisibility(View.GONE);
                mReplyBox.setEditTextFocused(false);
            }

            ReplyItem item = mReplies.get((int) id);
            if (item != null) {
                switch (item.type) {
                    case 0:
                    case 1:
                    case 2:
                    case 6:
                        ReplyListActivity.startActivity(getActivity(),
                                1, item.note_info.nid, null, null);
                        break;

                    case 7:
                    case 8:
                    case 9:
                        ReplyListActivity.startActivity(getActivity(),
                                4, item.album_info.puid, null, null);
                        break;

                    case 10:
                    case 11:
                    case 12:
                        ReplyListActivity.startActivity(getActivity(),
                                3, item.remark_info.remark_id, null, null);
                        break;

                    case 13:
                    case 14:
                    case 15:
                        ReplyListActivity.startActivity(getActivity(),
                                2, item.album_info.ptid, null, null);
                        break;

                    case 16:
                        ReplyListActivity.startActivity(getActivity(),
                                6, item.card_info.card_id, null, null);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Opens the content a reply belongs to, using the same bounds check and type groups as
     * showReplyList.
     */
    void showReplyDetails(long id) {
        if (!HttpUtils.isNetworkConnected()) {
            DialogUtils.showNetworkErrorInfo(getActivity(), true);
        } else if (id >= 0 && id < mReplies.size()) {
            if (mReplyBox.isShown()) {
                mReplyBox.setVisibility(View.GONE);
                mReplyBox.setEditTextFocused(false);
            }

            ReplyItem item = mReplies.get((int) id);
            if (item != null) {
                switch (item.type) {
                    case 10:
                    case 11:
                    case 12:
                        // 如果是有图片的点评，进入左右滑动的查看界面
                        if (!SafeUtils.safeStringEmpty(item.remark_info.pic_url)) {
                            LiveImageDetailActivity.start(getActivity(), item.remark_info.remark_id, 1);
                        } else {
                            LiveTextDetailActivity.startActivity(getActivity(), item.remark_info.remark_id, 1);
                        }
                        break;

                    case 0:
                    case 1:
                    case 2:
                    case 6:
                        // Notes open through NoteDetailActivity with the note id and a "message"
                        // source marker in the extras.
                        Bundle bundle = new Bundle();
                        bundle.putString("nid", item.note_info.nid);
                        bundle.putString("nsource", "message");
                        Intent intent = new Intent(getActivity(), NoteDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;

                    case 7:
                    case 8:
                    case 9:
                        // Album items pass both the album's ptid and the item's puid, so the image
                        // detail screen gets both identifiers.
                        startActivity(new Intent(getActivity(), PictureAlbumImageDetailActivity.class)
                        .putExtra("ptid",
                                item.album_info.ptid).putExtra(
                                "puid", item.album_info.puid));
                        break;

                    case 13:
                    case 14:
                    case 15:
                        PictureAlbumDetailActivity.start(getActivity(), item.album_info.ptid,
                                item.album_info.title, item.album_info.cover_url, item.album_info.user.uid,
                                item.album_info.user.nickname, item.album_info.user.avatar_pic,
                                item.album_info.min_date, item.album_info.pic_day_count);
                        break;

                    case 16:
                        DiscoverWebViewActivity.start(getActivity(), item.card_info.card_id, item.card_info.title, false);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Builds a comment for the item at mReplyingToPos and posts it. Each type group chooses a
     * source code plus target and reply ids: note types send reply_info.pid with an empty
     * reply_id, and types 13 to 15 keep the default source 2. Unknown types return before any
     * request.
     */
    final void doReply(String replyContent) {
        final int REPLY_PLACE_DEFAULT = 2;
        if (mReplyingToPos >= 0 && mReplyingToPos < mReplies.size()) {
            ReplyItem item = mReplies.get(mReplyingToPos);
            if (item != null) {
                int replyingFrom = REPLY_PLACE_DEFAULT;
                String nid = "";
                String reply_id = "";
                // The sent text is the comment_reply_tip resource filled with the replied-to
                // user's nickname and the typed text.
                String content = getString(R.string.comment_reply_tip, item.reply_info.user.nickname, replyContent);
                switch (item.type) {
                    case 0:
                    case 1:
                    case 2:
                    case 6:
                        replyingFrom = 5;
                        nid = item.reply_info.pid;
                        reply_id = "";
                        break;

                    case 7:
                    case 8:
                    case 9:
                        replyingFrom = 4;
                        nid = item.album_info.puid;
                        reply_id = item.reply_info.reply_id;
                        break;

                    case 10:
                    case 11:
                    case 12:
                        replyingFrom = 3;
                        nid = item.remark_info.remark_id;
                        reply_id = item.reply_info.reply_id;
                        break;

                    case 13:
                    case 14:
                    case 15:
                        nid = item.album_info.ptid;
                        reply_id = item.reply_info.reply_id;
                        break;

                    case 16:
                        replyingFrom = 6;
                        nid = item.card_info.card_id;
                        reply_id = item.reply_info.reply_id;
                        break;

                    default:
                        return;
                }

                // Only the newest request stays registered, so a result from an earlier attempt
                // can't close or clear the box.
                if (mAddCommentData != null) {
                    mAddCommentData.unregisterDataChangedListener(mAddCommentChangedListener);
                }
                mAddCommentData = new AddCommentData(getActivity(), replyingFrom, nid, reply_id, content);
                mAddCommentData.registerDataChangedListener(mAddCommentChangedListener);
                // The loading overlay stays up until mAddCommentChangedListener hides it.
                mFriendlyTipsLayout.showLoading(true, true, getString(R.string.doing_replying));
                mAddCommentData.postRequest();
            }
        }
    }

    LvyouData.DataChangedListener mAddCommentChangedListener = new LvyouData.DataChangedListener() {
        @Override
        public void DataStatusChanged(RequestTask task, int status, int errCode) {
            if (status == LvyouData.DATA_SUCCESS) {
                mReplyError = 0;
            } else {
                // Maps failure codes: 20484 and 20485 become 233, 20490 takes the server
                // response's own error, and any other code becomes ERR_REPLY_FAIL.
                if (errCode == 20485 || errCode == 20484) {
                    mReplyError = 233;
                } else if (errCode == 20490) {
                    mReplyError = task.getResponseError();
                } else {
                    mReplyError = ERR_REPLY_FAIL;
                }
            }

            mFriendlyTipsLayout.hideTip();
            mReplyBox.setReplyButtonEnabled(true);

            // On success the box is cleared and closed. A generic failure shows a toast, and any
            // other code is shown through the host activity's showTip, keeping the typed text for
            // a retry.
            if (mReplyError == 0) {
                DialogUtils.showToast(getString(R.string.comment_success), false);
                mReplyBox.clearText();
                mReplyBox.setVisibility(View.GONE);
                mReplyBox.setEditTextFocused(false);
            } else if (mReplyError == ERR_REPLY_FAIL) {
                DialogUtils.showToast(getString(R.string.send_failed), false);
            } else {
                showTip(mReplyError);
            }
        }
    };

    /**
     * Casts the host activity, so this fragment must live inside a BaseActivity.
     */
    final void showTip(int error) {
        ((BaseActivity) getActivity()).showTip(error);
    }

    final void showLoading(boolean isLoading) {
        if (mFriendlyTipsLayout != null) {
            mFriendlyTipsLayout.showLoading(isLoading);
        }
    }

    private void getReply(int pn) {
        // Registration happens only on creation, so the listener is attached once however many
        // pages are requested.
        if (mMessageReplyData == null) {
            mMessageReplyData = new MessageReplyData(getActivity());
            mMessageReplyData.registerDataChangedListener(mReplyListDataChangedListener);
        }
        if (mMessageReplyData != null) {
            // Only a first-page load shows the full loading overlay; later pages go through
            // requestMore without it.
            if (pn == 0) {
                showLoading(true);
                mMessageReplyData.requestData();
            } else {
                mMessageReplyData.requestMore();
            }
        }
    }

    LvyouData.DataChangedListener mReplyListDataChangedListener = new LvyouData.DataChangedListener() {
        @Override
        public void DataStatusChanged(RequestTask task, int status, int errCode) {
            // Hides the loading overlay on every result, successful or not.
            showLoading(false);
            if (status == LvyouData.DATA_SUCCESS) {
                mReplyError = 0;
            } else {
                if (errCode == 20485 || errCode == 20484) {
                    mReplyError = 233;
                } else if (errCode == 20490) {
                    mReplyError = task.getResponseError();
                } else {
                    mReplyError = ERR_REPLY_FAIL;
                }
            }

            if (mReplyError == 0) {
                mReplyTotal = mMessageReplyData.getTotal();
                // A successful load also clears notification 2 through ServerMessageReceiver,
                // since the replies are now on screen.
                ServerMessageReceiver.cancelNotification(getActivity(), 2);
                refreshReplyList(true);
            } else if (mReplyError == ERR_REPLY_FAIL) {
                // Both failure branches show the error page with reload; unlike the reply path,
                // list errors never reach showTip.
                showErrorPage(true);
            } else {
                showErrorPage(true);
            }
        }
    };
}
