/*
 * Shows the replies to one note, whose id comes from the "nid" extra, in a list with an append
 * footer, and posts new replies from a reply box at the bottom. ReplyLoader fetches replies and
 * ReplySender posts one. Both report to onLoadResult, where type 0 means success and 1 means
 * failure, and isResultOf tells which of the two produced a result. After a reply is posted, the
 * list and the loader's start are reset and loading restarts 800 ms later. selectedPosition, set
 * from the context menu, decides which reply a new post answers.
 */
package com.baidu.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.travel.R;
import com.baidu.travel.activity.TravelMainActivity;
import com.baidu.travel.loader.CategoryListener;
import com.baidu.travel.loader.LoadResult;
import com.baidu.travel.loader.ReplyLoader;
import com.baidu.travel.loader.ReplySender;
import com.baidu.travel.manager.UserManager;
import com.baidu.travel.model.People;
import com.baidu.travel.model.Reply;
import com.baidu.travel.ui.adapter.ReplyAdapter;
import com.baidu.travel.ui.adapter.ReplyViewHolder;
import com.baidu.travel.ui.widget.AppendButton;
import com.baidu.travel.ui.widget.ReplyBox;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.Logger;
import com.baidu.travel.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReplyActivity extends BaseActivity implements CategoryListener{
    private static final String TAG = "BaseActivity";

    /**
     * Stays empty when the extra is missing, and then startLoading never asks the loader for data.
     */
    private String noteId = "";

    ListView replyList;

    ReplyBox replyBox;
    private Button refreshButton;

    /**
     * Same list the adapter was built with, so it is changed in place and followed by
     * notifyDataSetChanged instead of being replaced.
     */
    private ArrayList<Reply> replies;
    /**
     * Index into replies of the reply a new post answers; -1 means the post goes to the note
     * itself.
     */
    int selectedPosition = -1;

    private ReplyAdapter replyAdapter;
    private AppendButton appendButton;

    ReplyLoader replyLoader;
    private ReplySender replySender;

    private int totalCount;

    /**
     * Set once a reply has been posted, and handed back to the caller as the "replied" result
     * extra when Back is pressed.
     */
    private boolean replied = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (setContentViewSafely(R.layout.notereply)) {
            Bundle data = this.getIntent().getExtras();
            if (data != null) {
                String id = data.getString("nid");
                if (id != null) 
                	noteId = id;	
            }
            refreshButton = (Button) findViewById(R.id.btnNoteReplyRefresh);
            if (refreshButton != null) {
                refreshButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startLoading();
                    }
                });
            }
            replyList = (ListView) findViewById(R.id.lstMainNoteReply);
            View footer = View.inflate(this, R.layout.listfooter, null);

            Logger.info("NoteReplyActivity", "mLstReply == null : " + (replyList == null ));
            Logger.info("NoteReplyActivity", "footer == null : " + (footer == null));
            if (replyList != null) {
                // The footer is added before setAdapter because older Android versions reject
                // addFooterView once an adapter is set.
                replyList.addFooterView(footer);
            }

            replies = new ArrayList<Reply>();
            replyAdapter = new ReplyAdapter(this, replies);
            replyAdapter.setOnItemClickListener(replyItemClickListener);
            replyList.setAdapter(replyAdapter);

            appendButton = (AppendButton) footer.findViewById(R.id.appender);
            appendButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Loading is shown before the sending check, so a tap during a send leaves the
                    // button in its loading state until the next load result.
                    appendButton.setLoading(true);

                    // 立即刷新
                    if (replySender != null && replySender.isSending()) {
                        return;
                    }
                    if(replyLoader!=null)
                    replyLoader.load();
                }
            });
            replyList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
                    menu.add(0, 1, 0, R.string.menu_notereply);
                    menu.add(0, 2, 0, R.string.menu_achor);
                    menu.setHeaderTitle("");
                    // 以下代码处理回复为空，且当前用户是自己，不创建菜单项（如果可行）
                    if (contextMenuInfo.position == replies.size()) {
                        boolean notanchent = true;
                        // With replies A, B and the last one posted by the current user,
                        // notanchent becomes false and the menu is closed; if the last one is from
                        // someone else, both items are cleared and only the header title shows.
                        if (replies.size() > 0) {
                            People poker = replies.get(replies.size() - 1).user;
                            boolean fromOurself = (poker != null && poker.isSelf);
                            if (fromOurself) {
                                notanchent = false;
                            }
                        }
                        // 处理第一批的状态异常，可能为空
                        if (replies.size() < 1) {
                            notanchent = false;
                        }
                        if (notanchent) {
                            menu.setHeaderTitle(R.string.menu_reply_more);
                            menu.clear();
                        } else {
                            menu.close();
                        }
                    }
                }
            });

            replyBox = (ReplyBox) findViewById(R.id.TravelReplyBox);
            replyBox.setOnReplyButtonClickedListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String content = replyBox.getText();
                    // A second tap while a post is in flight is ignored, so the same text is not
                    // sent twice.
                    boolean sent = replySender != null && replySender.isSending();
                    if (sent) {
                        return;
                    }

                    sendReply(content);
                }
            });
            // Loader and sender are created only if absent and then registered before the first
            // load, so their callbacks reach onLoadResult.
            if (replyLoader == null) {
                replyLoader = new ReplyLoader(this);
            }
            if (replySender == null) {
                replySender = new ReplySender(this);
            }
            replyLoader.registerListener((CategoryListener)this);
            replySender.registerListener(this);
            startLoading();
        }
    }

    /**
     * Tapping a reply's author opens the user's own tab when the author is the user (by flag or by
     * matching nickname), that author's page when logged in, and the login flow otherwise.
     */
    private View.OnClickListener replyItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Rows with no ReplyViewHolder tag, which is the case for the footer, are ignored.
            ReplyViewHolder holder = (ReplyViewHolder) v.getTag();
            if (holder == null) {
                return;
            }

            Reply reply = holder.reply;
            if (reply != null && reply.user != null) {
                People user = reply.user;
                if (user.isSelf || (!TextUtils.isEmpty(user.nickname) && user.nickname.equals(UserManager.getNickname(ReplyActivity.this)))) {
                    TabRouter.showMyTab();
                } else if (UserManager.getInstance(ReplyActivity.this).isLoggedIn()) {
                    TravelMainActivity.startTravelMainActivity(ReplyActivity.this, reply.user.id);
                } else { // not login
                    UserManager.getInstance(getApplicationContext()).login(ReplyActivity.this);
                }
            }
        }
    };

    /**
     * Keeps the first copy of each reply in order, judged by Reply's equals and hashCode. Each
     * item is added first and removed again if the set already held it. i - rmCount is its index,
     * because newList then holds i - rmCount + 1 items. Example [A,B,A,C]: at i=2 A is added at
     * index 2 and removed (2-0), rmCount becomes 1. C then lands at index 2, giving [A,B,C].
     */
    private static List<Reply> removeDuplicates(List<Reply> list) {
        Set<Reply> set = new HashSet<Reply>();
        List<Reply> newList = new ArrayList<Reply>();
        int rmCount = 0;
        for (int i = 0; i < list.size(); i++) {
            newList.add(list.get(i));
            boolean flag = set.add(list.get(i));
            if (!flag) {
                newList.remove(i - rmCount);
                rmCount++;
            }
        }
        return newList;
    }

    /**
     * The toast tells a missing connection apart from a server failure. Both buttons are then
     * freed, and the empty view is attached so an empty list shows the empty text.
     */
    private void onLoadFailed(LoadResult result, int type, int id) {
        if (!NetworkUtils.isNetworkAvailable()) {
            DialogUtils.showToast(getString(R.string.scene_network_failure), false);
        } else {
            DialogUtils.showToast(getString(R.string.get_data_fail), false);
        }
        appendButton.setLoading(false);
        refreshButton.setEnabled(true);
        replyList.setEmptyView(findViewById(R.id.empty_text));
    }

    /**
     * The list is emptied and the loader's start set back to 0 first, so the delayed startLoading
     * fetches from the beginning and the new reply shows up.
     */
    private void onReplySucceed() {
        replyBox.setReplyButtonEnabled(true);
        DialogUtils.showToast(getString(R.string.message_reply_done), false);
        replyBox.clearText();

        // 刷新回复列表
        resetReplies();
        appendButton.hide();
        replied = true;
        
        // The reload waits 800 ms and also takes focus off the edit box.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                replyBox.setEditTextFocused(false);
            	startLoading();
            }
        }, 800L);
        dismissProgressDialog();
    }

    Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                case 1:
                    onReplySucceed();
                    break;
                case 0:
                    onDataLoaded();
            }

        }
    };

    /**
     * Copies the loader's whole reply list, without duplicates, into replies instead of appending.
     * The append footer stays only while start + 10 < totalCount. For example, start 10 with total
     * 28 gives 20 < 28 and the footer is shown; start 20 gives 30 ≥ 28 and it is hidden.
     */
    private void onDataLoaded() {
        Logger.error(TAG, "onGetDataSucess");
        if (replyLoader != null) {
            totalCount = replyLoader.getTotalCount();

            replies.clear();
            replies.addAll(removeDuplicates(replyLoader.getReplies()));
            int start = replyLoader.getStart();

            if (start + 10 >= totalCount) {
                appendButton.hide();
            } else {
                appendButton.show();
            }
            appendButton.setLoading(false);
            refreshButton.setEnabled(true);
            
            replyAdapter.notifyDataSetChanged();
        } else {
            replyList.setEmptyView(findViewById(R.id.empty_text));
        }
    }

	@Override
	public void onLoadResult(LoadResult lr, int type, int id) {
	       // Both checks run for every result, and isResultOf decides whether it came from the
	       // loader or the sender.
	       switch (type) {
           case 0:
           	if (replyLoader!= null && replyLoader.isResultOf(lr)) {
	                   onDataLoaded();
	               }
	               if(replySender!=null&&replySender.isResultOf(lr)){
	                   onReplySucceed();
	               }
	               break;
           case 1:
               if (replyLoader!= null && replyLoader.isResultOf(lr)) {
                   onLoadFailed(lr, type, id);
               }
               // A failed send frees the reply button and closes the progress dialog opened by
               // sendReply, but keeps the typed text.
               if(replySender!=null&&replySender.isResultOf(lr)){
                   replyBox.setReplyButtonEnabled(true);
                   DialogUtils.showToast(getString(R.string.message_reply_fail), false);
                   dismissProgressDialog();
               }
               break;
           default:
               break;
       }
	}

    private void clearReplyViews() {
        if (replyList != null) {
            int childrenCount = replyList.getChildCount();
            for (int i =0 ;i<childrenCount;i++) {
                View child = replyList.getChildAt(i);
                if (child != null) {
                    ReplyViewHolder holder = (ReplyViewHolder) child.getTag();
                    if (holder != null && holder.reply != null){
                    }
                }
            }

        }

        // Empties the list shared with the adapter when the activity is destroyed.
        if(replies !=null){
            replies.clear();
        }

    }

    // 重置数据集
    protected void resetReplies() {
        if (replyLoader != null) {
            replyLoader.setStart(0);
            replyLoader.getReplies().clear();
        }
        replies.clear();
        replyAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info(TAG, "requestCode : " + requestCode + " resultCode : " + resultCode);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Item 1 is "reply to this" and item 2 opens the author's profile, matching the ids added
        // in onCreateContextMenu.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = menuInfo.position;
        switch (item.getItemId()) {
            case 1:
                if (!replyBox.isShown()) {
                    replyBox.setVisibility(View.VISIBLE);
                    replyBox.setEditTextFocused(true);
                }
                replyBox.clearText();
                replyList.setSelection(selectedPosition);
                replyBox.setEditTextFocused(true);

                // Recording the long-pressed position here makes the next sendReply answer this
                // reply.
                selectedPosition = position;
                break;
            case 2:
                // anchor to otherperson

                if (!UserManager.getInstance(this).isLoggedIn()) {
                    UserManager.getInstance(getApplicationContext()).login(this);
                    break;
                }

                // 查看用户资料
                if (position >= 0 && position < replies.size()) {
                    Reply reply = replies.get(position);
                    if (reply != null && reply.user != null) {
                        // 查看自己的信息的时候，切到自己的Tab
                        People user = reply.user;

                        if (user.isSelf || 
                                (!TextUtils.isEmpty(user.nickname) && user.nickname.equals(UserManager.getNickname(this)))) {
                            TabRouter.showMyTab();
                        } else {
                            TravelMainActivity.startTravelMainActivity(this, replies.get(position).user.id);
                        }
                    }
                } else {
                    return false;
                }
                break;
            default:
                break;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Loader and sender are cancelled and unregistered, so no load result reaches this
        // destroyed activity.
        clearReplyViews();

        if (replyLoader != null) {
            replyLoader.cancel();
            replyLoader.unregisterListener(this);
        }

        if (replySender != null) {
            replySender.cancel();
            replySender.unregisterListener(this);
        }

        ActivityStats.onDestroy(this);
    }

    /**
     * The selected reply's notesPostId becomes the reply target only when noteId is non-empty. The
     * selection is then reset, so the next post goes to the note unless a reply is picked again.
     * The progress dialog shown at the end is closed by either outcome in onLoadResult.
     */
    final void sendReply(String content){
        String replyToId = "";
        if (selectedPosition != -1 && selectedPosition >= 0 && selectedPosition < replies.size()) {
            Reply reply = replies.get(selectedPosition);

            replyToId = !TextUtils.isEmpty(noteId) ? reply.notesPostId : "";
            // 重置状态
            selectedPosition = -1;
        }

        if(replySender!=null){
            // With an empty noteId the sender's fields are not set, but send() is still called.
            if (!TextUtils.isEmpty(noteId)){
                replySender.setNoteId(noteId);
                replySender.setReplyToId(replyToId);
                replySender.setContent(content);
            }
            replySender.send();
        }
        showProgressDialog(getString(R.string.message_replying), null, this);
    };

    /**
     * Disables refresh and shows the footer as loading until onDataLoaded or onLoadFailed frees
     * them again.
     */
    final void startLoading(){
        refreshButton.setEnabled(false);
        appendButton.setLoading(true);
        appendButton.show();
        if(!TextUtils.isEmpty(noteId)){
            replyLoader.setNoteId(noteId);
            replyLoader.load();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The result is set before super handles Back, so the caller receives the
                // "replied" flag with RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("replied", replied);
                setResult(RESULT_OK, intent);
                break;
            case KeyEvent.KEYCODE_MENU:
                if (replyBox.isShown()) {
                    replyBox.setEditTextFocused(false);
                }
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityStats.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityStats.onStop(this);
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        // Closing the menu without opening the reply box drops the selection, so a later post is
        // not sent as an answer to it.
        if (!replyBox.isShown()) {
            selectedPosition = -1;
        }
        super.onContextMenuClosed(menu);
    }
}
