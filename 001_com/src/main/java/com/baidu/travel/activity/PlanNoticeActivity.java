/*
 * Shows a plan's notice page: the plan id from the intent is fetched through PlanDataHelper, and
 * the screen finishes at once if that id is empty. When the fetch reports back, the page is built
 * in a scroll view: a leading divider, an optional header with word rows, then each notice
 * followed by a divider. If nothing beyond the leading divider is added, an empty-page tip
 * replaces the list, and a failed fetch shows a tip whose reload repeats the request. Tapping a
 * notice title opens an information screen for its scene or a full-text view. Pending requests are
 * cancelled on destroy.
 */
package com.baidu.travel.activity;

import static com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP.TIP_EMPTY_PAGE;
import static com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP.TIP_LOAD_DATA_FAILED;
import static com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP.TIP_NETWORK_NOT_AVAILABLE;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.PlanNoticeData;
import com.baidu.travel.manager.PlanDataHelper;
import com.baidu.travel.manager.PlanDataHelper.PlanDataChangedListener;
import com.baidu.travel.model.PlanNotice;
import com.baidu.travel.model.PlanNotice.PlanNoticeWord;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.ui.InformationActivity;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.TravelTextView;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.SafeUtils;

public class PlanNoticeActivity extends BaseActivity implements
        OnClickListener, PlanDataChangedListener, ReLoadListener {

    private static final String KEY_PLAN_ID = "plan_id";
    private LinearLayout mContainer;
    private LayoutInflater mInflater;
    private PlanDataHelper mPlanDataHelper = new PlanDataHelper(this);
    private ScrollView mScrollView;
    private String mPlanID;
    private FriendlyTipsLayout mFriendlyTipsLayout;
    /**
     * Holds the object returned by requestPlanNotice; the callback reads the result from here, not
     * from its data argument.
     */
    private PlanNoticeData mData;

    public static void startActivity(Context context, String planId, boolean needNewTask) {
        Intent intent = new Intent();
        if (needNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_PLAN_ID, planId);
        intent.setClass(context, PlanNoticeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plan_notice_activity);

        mPlanID = getIntent().getStringExtra(KEY_PLAN_ID);

        // With no plan id, no views are set up and no request is sent; onDestroy still runs
        // cancelAllData on the helper created with the field.
        if (SafeUtils.safeStringEmpty(mPlanID)) {
            finish();
        } else {
            mScrollView = (ScrollView) findViewById(R.id.scrollView);
            mContainer = (LinearLayout) findViewById(R.id.container_layout);
            mInflater = LayoutInflater.from(this);
            findViewById(R.id.back_button).setOnClickListener(this);
            mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.tipsLayout);
            mFriendlyTipsLayout.setReloadListener(this);
            mFriendlyTipsLayout.showLoading(true);
            mData = mPlanDataHelper.requestPlanNotice(mPlanID, this);
        }
    }

    @Override
    protected void onDestroy() {
        mPlanDataHelper.cancelAllData();
        super.onDestroy();
    }

    @Override
    public void onPlanDataChanged(final LvyouData data,
            final RequestTask requestTask, final int status, final int errorCode) {
        mFriendlyTipsLayout.showLoading(false);
        // \uFF10 :\u4EE3\u8868\u6570\u636E\u83B7\u53D6\u6B63\u5E38
        if (status == 0 && mData != null) {
            onGetDataSuccess(mData.getData());
        } else {
            onGetDataFail();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void reLoad() {
        if (mPlanDataHelper != null) {
            mFriendlyTipsLayout.showLoading(true);
            mData = mPlanDataHelper.requestPlanNotice(mPlanID, this);
        }
    }

    private void onGetDataFail() {
        mScrollView.setVisibility(View.GONE);
        // The failure tip is chosen by the network check's result: load-failed when it passes,
        // no-network otherwise.
        if (DialogUtils.checkNetWorkWithToast()) {
            mFriendlyTipsLayout.showTip(TIP_LOAD_DATA_FAILED, true);
        } else {
            mFriendlyTipsLayout.showTip(TIP_NETWORK_NOT_AVAILABLE, true);
        }
    }

    /**
     * Views are appended to mContainer without clearing it first, so each successful callback adds
     * to what is already there.
     */
    private void onGetDataSuccess(PlanNotice data) {
        boolean hasData = false;
        if (data != null) {
            // \u7B2C\u4E00\u90E8\u5206\uFF1A\u53E5\u5B50
            // \u6DFB\u52A0\u4E0A\u5206\u5272\u6761,\u6DFB\u52A0\u6807\u9898
            mContainer.addView(getDivider());
            if (data.words_list != null && data.words_list.size() > 0) {
                mContainer.addView(getWordsHeader());
                for (int i = 0; i < data.words_list.size(); i++) {
                    // The last word row is flagged so its bottom separator line is hidden; null or
                    // blank words give no row.
                    View v = getWordItem(data.words_list.get(i), i == data.words_list.size() - 1);
                    if (v != null) {
                        mContainer.addView(v);
                    }
                }
                mContainer.addView(getDivider());
            }
            // \u7B2C\u4E8C\u90E8\u5206\uFF1A\u63D0\u793A
            if (data.notice != null && data.notice.size() > 0) {
                for (int i = 0; i < data.notice.size(); i++) {
                    View v = getNoticeItem(data.notice.get(i));
                    if (v != null) {
                        mContainer.addView(v);
                        mContainer.addView(getDivider());
                    }
                }
            }
            // The leading divider alone gives a count of 1, so more than 1 means a header or
            // notice was added; e.g. no words and only blank notices leave 1 and show the empty
            // tip.
            if (mContainer.getChildCount() > 1) {
                mFriendlyTipsLayout.hideTip();
                mScrollView.setVisibility(View.VISIBLE);
                hasData = true;
            }
        }
        if (!hasData) {
            mScrollView.setVisibility(View.GONE);
            mFriendlyTipsLayout.showTip(TIP_EMPTY_PAGE, true);
            mFriendlyTipsLayout.setText(R.string.message_center_empty);
        }
    }

    private View getNoticeItem(final PlanNotice.PlanNoticeItem item) {
        // Items with no notice text are skipped, and so is the divider after them.
        if (item == null || SafeUtils.safeStringEmpty(item.notice)) {
            return null;
        }
        View v = mInflater.inflate(R.layout.plan_notice_item, mContainer, false);
        TextView title = (TextView) v.findViewById(R.id.notice_title);
        final String titleString = getString(R.string.plan_notice_title, item.sname);
        title.setText(titleString);
        TravelTextView content = (TravelTextView) v.findViewById(R.id.notice_content);
        content.setText(item.notice);
        title.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A scene id plus a network connection opens the information screen; otherwise the
                // title and full text open in TextDetailActivity.
                if (item != null && !SafeUtils.safeStringEmpty(item.sid) && NetClient.isNetworkConnected(PlanNoticeActivity.this)) {
                    startTipsActivity(item.sid);
                } else {
                    TextDetailActivity.start(PlanNoticeActivity.this, titleString, item.notice);
                }
            }
        });
        return v;
    }

    /**
     * The information screen receives the scene id as "keysceneid" and a one-element tag list
     * holding "attention".
     */
    final void startTipsActivity(String sid) {
        Intent homeIntent = new Intent();
        homeIntent.setClass(this, InformationActivity.class);
        homeIntent.putExtra("keysceneid", sid);
        String[] tag = new String[1];
        tag[0] = "attention";
        homeIntent.putExtra("intent_tag_list", tag);
        startActivity(homeIntent);
    }

    private View getDivider() {
        View divider = new View(this);
        // Full width, with the height read from the list_divider_height dimension and truncated to
        // whole pixels.
        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.list_divider_height)));
        return divider;
    }

    private View getWordsHeader() {
        return mInflater.inflate(R.layout.plan_notice_words_header, mContainer, false);
    }

    /**
     * Returns null for a null item or empty word_content, and the caller skips the row.
     */
    private View getWordItem(PlanNoticeWord item, boolean isLastItem) {
        if (item == null || SafeUtils.safeStringEmpty(item.word_content)) {
            return null;
        }
        View v = mInflater.inflate(R.layout.plan_notice_words_item, mContainer, false);
        TextView content = (TextView) v.findViewById(R.id.word_content);
        content.setText(item.word_content);
        if (isLastItem) {
            v.findViewById(R.id.word_content_line).setVisibility(View.GONE);
        }
        return v;
    }
}
