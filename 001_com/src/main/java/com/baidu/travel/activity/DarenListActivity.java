/*
 * Shows a list of user profiles (ExpertUserInfo) for one place, given by sid and sname, and opens
 * DarenActivity with the uid of the tapped row. Rows come from one of two sources. Either a list
 * is passed in the start intent and shown at once with paging turned off, or DarenListData loads
 * pages asynchronously and reports back through DataStatusChanged. In the second case the list
 * view's load-more hook asks for each further page. The adapter and the activity share the one
 * mDarenList instance, so changing it and then calling notifyDataSetChanged is how the screen is
 * updated. FriendlyTipsLayout covers the list with loading, empty and error states.
 */
package com.baidu.travel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.data.DarenListData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.ExpertInfo.ExpertUserInfo;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.ui.widget.AutoLoadMoreListView;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.ArrayUtil;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.widget.QuotesTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 玩咖列表
 *
 */
public class DarenListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        DataChangedListener,
        AutoLoadMoreListView.OnLoadMoreListener {

    // Views
    private FriendlyTipsLayout mFriendlyTipsLayout;

    /**
     * ArrayAdapter keeps the list it is given rather than a copy, so this adapter reads mDarenList
     * directly.
     */
    private DarenListAdapter mDataAdapter;
    private AutoLoadMoreListView mListView;

    /**
     * Created in setupViews with the sid; it is the remote source for the first load and for every
     * later page.
     */
    private DarenListData mDarenListData;
    /**
     * Backing list shared with mDataAdapter; after setupViews only its contents change, never the
     * reference.
     */
    private List<ExpertUserInfo> mDarenList;

    /**
     * Opens the screen for loading by sid; if the sid is empty and no list is passed, onCreate
     * takes the suicide() branch.
     */
    public static void start(Activity context, String sid, String sname) {
        context.startActivity(
                new Intent(context, DarenListActivity.class)
                .putExtra("sid", sid)
                .putExtra("sname", sname));
    }

    /**
     * Passes rows already in hand; onCreate shows them without any request and marks the list as
     * complete.
     */
    public static void start(Activity context, String sid, String sname,
            ArrayList<ExpertUserInfo> list) {
        context.startActivity(
                new Intent(context, DarenListActivity.class)
                .putExtra("sid", sid)
                .putExtra("sname", sname)
                .putExtra("list", list));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daren_list);

        String sid = getIntent().getStringExtra("sid");
        String sname = getIntent().getStringExtra("sname");
        ArrayList<ExpertUserInfo> list =
                (ArrayList<ExpertUserInfo>) getIntent().getSerializableExtra("list");

        // Must run before the branches below, because it creates mDarenList, mDataAdapter and
        // mDarenListData, which they use.
        setupViews(sid, sname);

        if (list != null && list.size() > 0) {
            // 数据在start的时候放进来了。
            mDarenList.addAll(list);
            mDataAdapter.notifyDataSetChanged();
            // Marks the data as complete so the load-more hook never fires for preloaded rows.
            mListView.reachDataEnd();

        } else if (!TextUtils.isEmpty(sid)) {
            toggleLoading(true);
            // The listener is registered before requestData so the first result is not missed.
            mDarenListData.registerDataChangedListener(this);
            mDarenListData.requestData();

        } else {
            // Neither a list nor a sid was given, so there is nothing to show.
            suicide();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        StatisticsV4Helper.onEvent("v4_private_guide",
                "【玩咖列表页】页面展现量");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the pending request and unregistering stops DataStatusChanged from touching
        // views after the activity is destroyed; the null check covers an onCreate that never
        // reached setupViews.
        if (mDarenListData != null) {
            mDarenListData.cancelCurrentTask();
            mDarenListData.unregisterDataChangedListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void DataStatusChanged(RequestTask task, int status, int errorcode) {
        // Runs for the first load and for every load-more, on success and on failure alike.
        toggleLoading(false);

        if (status == LvyouData.DATA_SUCCESS) {
            // The title is taken from mDarenListData's name here, not from the intent extra.
            setTitle(mDarenListData.getSname());
            // 接口返回成功。
            mDarenList.clear();
            // Replaces the whole shown list with mDarenListData's current list instead of
            // appending, so after a load-more the data object's list is exactly what is displayed.
            mDarenList.addAll(mDarenListData.getDarenList());
            mDataAdapter.notifyDataSetChanged();

            // The empty tip appears only when no rows arrived at all.
            if (mDataAdapter.getCount() <= 0) {
                // no data. show empty.
                mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_EMPTY_PAGE);
            }
        } else {
            // errorcode 20485 takes the no-network toast path, and any other failure shows the
            // weak-network toast. In both cases the tip page appears only if the list is still
            // empty, so rows already shown stay visible after a failed load-more.
            if (20485 == errorcode) {
                // 无网络
                DialogUtils.showToast(getString(R.string.no_network_txt));

                if (mDataAdapter.getCount() <= 0) {
                    mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_NETWORK_NOT_AVAILABLE);
                }
            } else {
                // request fail
                DialogUtils.showToast(getString(R.string.no_network_weak));

                if (mDataAdapter.getCount() <= 0) {
                    mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_LOAD_DATA_FAILED);
                }
            }
        }

        // Ends the list view's loading state and tells it whether the request succeeded.
        mListView.loadMoreComplete(status == LvyouData.DATA_SUCCESS);

        // Once mDarenListData reports that no pages are left, paging on the list view is switched
        // off.
        if (mDarenListData.reachDataEnd()) {
            mListView.reachDataEnd();
        }
    }

    @Override
    public void loadmore() {
        // Requests the next page; the result arrives in DataStatusChanged.
        mDarenListData.requestData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StatisticsV4Helper.onEvent("v4_private_guide",
                "【玩咖列表页】页面点击量");
        // id comes from the adapter's getItemId, which for ArrayAdapter is the row position; the
        // range check ignores ids outside mDarenList, such as -1.
        if (id >= 0 && id < mDarenList.size()) {
            DarenActivity.start(this, mDarenList.get((int) id).uid);
        }

    }

    /**
     * Builds the views, the shared list, the adapter and the data source, and attaches the adapter
     * only once it exists.
     */
    private void setupViews(String sid, String sname) {

        // title
        setTitle(sname);

        // title back
        findViewById(R.id.back).setOnClickListener(this);

        mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.friendly_tips);

        mListView = (AutoLoadMoreListView) findViewById(android.R.id.list);
        mListView.setOnLoadMoreListener(this);
        mListView.setOnItemClickListener(this);

        mDarenListData = new DarenListData(this, sid);
        mDarenList = new ArrayList<ExpertUserInfo>();
        mDataAdapter = new DarenListAdapter(this, mDarenList);

        mListView.setAdapter(mDataAdapter);

    }

    private void toggleLoading(boolean isLoading) {
        mFriendlyTipsLayout.showLoading(isLoading);
    }
    /**
     * A private overload taking a String that writes into the layout's R.id.title view; a null or
     * empty sname clears the title instead of formatting daren_list_title.
     */
    private void setTitle(String sname) {
        TextView titleView = (TextView) findViewById(R.id.title);
        if (!TextUtils.isEmpty(sname)) {
            titleView.setText(getString(R.string.daren_list_title, sname));

        } else {
            titleView.setText("");
        }
    }

    /**
     * Caches a row's child views in the row's tag so that a recycled row skips findViewById.
     */
    static class ViewHolder {
        final DarenListActivity activity;
        ImageView mAvatarView;
        TextView mNameView;
        TextView mLabelView;
        QuotesTextView mQuoteView;
        TextView mTopicView;
        TextView mReplyView;

        ViewHolder(DarenListActivity act) {
            activity = act;
        }
    }

    static class DarenListAdapter extends ArrayAdapter<ExpertUserInfo> {
        final DarenListActivity activity;
        /**
         * The default_9 image is shown while loading, on failure and for an empty URL; images are
         * scaled exactly and cached both in memory and on disk.
         */
        private DisplayImageOptions mOptions =
                new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_9)
                .showImageOnFail(R.drawable.default_9)
                .showStubImage(R.drawable.default_9)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisc(true).cacheInMemory(true)
                .build();

        public DarenListAdapter(DarenListActivity act, List<ExpertUserInfo> list) {
            // The layout resource -1 is never used, because getView inflates item_daren itself.
            super(act, -1, list);
            activity = act;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Only a new row is inflated and given a holder; recycled rows reuse the holder stored
            // in their tag.
            if (view == null) {
                view = LayoutInflater.from(getContext())
                        .inflate(R.layout.item_daren, parent, false);

                ViewHolder viewHolder = new ViewHolder(activity);
                viewHolder.mAvatarView = (ImageView) view.findViewById(R.id.avatar);
                viewHolder.mNameView = (TextView) view.findViewById(R.id.name);
                viewHolder.mLabelView = (TextView) view.findViewById(R.id.label);
                viewHolder.mQuoteView = (QuotesTextView) view.findViewById(R.id.quote);
                viewHolder.mTopicView = (TextView) view.findViewById(R.id.topic_btn);
                viewHolder.mReplyView = (TextView) view.findViewById(R.id.reply_btn);

                view.setTag(viewHolder);
            }

            ViewHolder viewHolder = (ViewHolder) view.getTag();
            ExpertUserInfo expertUserInfo = getItem(position);

            if (expertUserInfo != null) {
                ImageUtils.displayImage(expertUserInfo.avatar_pic,
                        viewHolder.mAvatarView, mOptions, 2);

                viewHolder.mNameView.setText(expertUserInfo.nickname);
                // The work entries are joined with two spaces into one label.
                viewHolder.mLabelView.setText(ArrayUtil.join(expertUserInfo.work, "  "));
                viewHolder.mQuoteView.setText(expertUserInfo.words);
                // The contribution and answer counts are formatted into string resources.
                viewHolder.mTopicView.setText(activity.getString(
                                R.string.contribution_count_format_str,
                                expertUserInfo.contribute_count));
                viewHolder.mReplyView.setText(activity.getString(
                                R.string.answer_count_format_str,
                                expertUserInfo.answer_count));
            }

            return view;
        }
    }
}
