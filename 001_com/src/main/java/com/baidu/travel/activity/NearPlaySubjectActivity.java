/*
 * Shows a topic page of scenic spots that is picked by an id passed in the launching intent.
 * onCreate builds the data object for that id, gives it the current longitude and latitude,
 * registers the activity as its listener, shows a loading tip and starts the request.
 * DataStatusChanged fills the list header and sets an adapter that reads rows live from the loaded
 * model, or shows an error tip. Tapping a row opens that spot's overview, and the share button
 * opens a share dialog whose text also comes from the model. onDestroy unregisters the listener
 * and cancels any running task.
 */
package com.baidu.travel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.NearPlaySubjectData;
import com.baidu.travel.data.NearPlaySubjectData.ResultModel;
import com.baidu.travel.data.NearPlaySubjectData.ResultModel.ListItem;
import com.baidu.travel.dialog.SNSShareDialog;
import com.baidu.travel.dialog.SNSShareDialog.ShareEntity;
import com.baidu.travel.dialog.SNSShareDialog.ShareWriting;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.ui.widget.TwoLineTextView;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.LocationUtil;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.WindowControl;
import com.baidu.travel.widget.ShowLevelImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * One instance serves four roles: click listener for the share button, item-click listener for the
 * list, data-change listener for the data object, and reload listener for the tip layout.
 */
public class NearPlaySubjectActivity extends BaseActivity implements OnClickListener,
        OnItemClickListener, DataChangedListener, ReLoadListener {

    /**
     * Required id read from the "stid" extra; onCreate finishes the activity when it is null or
     * empty.
     */
    private String mStid;

    private boolean mIsLocal;

    private TextView mTextTitle;

    /**
     * Optional toolbar title from the "title" extra; the layout's default text stays when it is
     * empty or absent.
     */
    private String mTitle;

    private TextView mSubTitleTextView;

    private TextView mTopicNameTextView;

    private TextView mTopicDescription;

    private ImageView mTopicCoverIv;

    private ImageButton mBtnBack;

    private ImageButton mShareBtn;

    private ListView mListView;

    /**
     * Read from the "on_season" extra; only the value 1 shows the in-season label in the header,
     * and any other value (including the default 0 when the extra is absent) hides it.
     */
    private int on_season;

    private TextView on_seasonTextView;

    private FriendlyTipsLayout mFriendlyTipsLayout;

    /**
     * Created in onCreate and read by the header, the adapter and the share code through
     * getRequestData.
     */
    private NearPlaySubjectData mNearPlaySubjectData;

    private ImageView mHeaderImageView;

    /**
     * Header image options: stub drawable while loading, exact scaling, and both disk and memory
     * caching.
     */
    private DisplayImageOptions mOptionsCover = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.default_image_article)
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheOnDisc(true)
            .cacheInMemory(true).build();

    /**
     * Each startActivity overload does nothing when stid is null or empty, so the caller gets no
     * signal that no page was opened.
     */
    public static void startActivity(Activity activity, String stid, boolean islocal) {

        if (!TextUtils.isEmpty(stid)) {

            Intent intent = new Intent(activity, NearPlaySubjectActivity.class);

            intent.putExtra("stid", stid);

            intent.putExtra("islocal", islocal);

            activity.startActivity(intent);
        }
    }

    public static void startActivity(Context con, String stid, boolean islocal) {

        if (!TextUtils.isEmpty(stid)) {

            Intent intent = new Intent();

            intent.setClass(con, NearPlaySubjectActivity.class);

            intent.putExtra("stid", stid);

            intent.putExtra("islocal", islocal);

            con.startActivity(intent);
        }
    }

    /**
     * Unlike the first two overloads this one also passes a title; on_season is left out, so the
     * page reads it as 0.
     */
    public static void startActivity(Context con, String stid, String title, boolean islocal) {

        if (!TextUtils.isEmpty(stid)) {

            Intent intent = new Intent();

            intent.setClass(con, NearPlaySubjectActivity.class);

            intent.putExtra("stid", stid);

            intent.putExtra("islocal", islocal);

            intent.putExtra("title", title);

            con.startActivity(intent);
        }
    }

    /**
     * The only launcher that passes on_season, so it is the only way to show the in-season label.
     */
    public static void startActivity(Context con, String stid, boolean islocal, String title,
            int on_season) {
        if (!TextUtils.isEmpty(stid)) {
            Intent intent = new Intent();
            intent.setClass(con, NearPlaySubjectActivity.class);
            intent.putExtra("stid", stid);
            intent.putExtra("islocal", islocal);
            intent.putExtra("title", title);
            intent.putExtra("on_season", on_season);
            con.startActivity(intent);
        }
    }

    /**
     * Only the share button reaches this handler, because the back button has its own listener.
     * The network check runs first, and any dialog already showing is cancelled before share()
     * builds a new one.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tb_other:
                if (DialogUtils.checkNetWorkWithToast() == true) {
                    if (mSnsDialog != null && mSnsDialog.isShowing()) {
                        mSnsDialog.cancel();
                    }
                    share();
                }
                break;
        }
    }

    /**
     * Order matters: extras must be read before the data object is built from mStid, and initView
     * must run before requestData, because requestData uses mFriendlyTipsLayout.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!setupContentView(R.layout.activity_near_play_scene_topic)) {
            finish();
            return;
        }

        mStid = getIntent().getStringExtra("stid");
        mIsLocal = getIntent().getBooleanExtra("islocal", true);
        mTitle = getIntent().getStringExtra("title");
        on_season = getIntent().getIntExtra("on_season", 0);

        if (TextUtils.isEmpty(mStid)) {
            finish();
            return;
        }

        mNearPlaySubjectData = new NearPlaySubjectData(this, mStid);

        mNearPlaySubjectData.registerDataChangedListener(this);

        // Coordinates are copied onto the data object before requestData is called.
        mNearPlaySubjectData.x = LocationUtil.getInstance().getLongitude();

        mNearPlaySubjectData.y = LocationUtil.getInstance().getLatitude();

        initView();

        requestData();
    }

    protected void onResume() {
        // Logs a page-view event on every resume, not only on the first show.
        StatisticsHelper.onEvent("dynamic_topic_page", "专题页内容页展现量");
        super.onResume();
    }

    protected void onDestroy() {
        super.onDestroy();

        // The null check covers the case where onCreate finished early, before the data object was
        // created.
        if (mNearPlaySubjectData != null) {
            mNearPlaySubjectData.unregisterDataChangedListener(this);
            mNearPlaySubjectData.cancelCurrentTask();
        }
    }

    /**
     * Shows the loading tip and hides the list, then starts the request; reLoad reuses it for
     * retries.
     */
    private void requestData() {
        switchLayout(mFriendlyTipsLayout, TIP.TIP_LOADING);

        mNearPlaySubjectData.requestData();
    }

    private void initView() {

        mBtnBack = (ImageButton) findViewById(R.id.tb_back);
        mBtnBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTextTitle = (TextView) findViewById(R.id.tb_title);

        if (!SafeUtils.safeStringEmpty(mTitle)) {
            mTextTitle.setText(mTitle);
        }

        mListView = (ListView) findViewById(R.id.LvyouCommonListViewListView);

        mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.LvyouCommonTipLayout);

        mShareBtn = (ImageButton) findViewById(R.id.tb_other);
        // Inflated with the list as parent but not attached, so the root gets layout params suited
        // to the list; it is added later as a header.
        View headerlayout = getLayoutInflater().inflate(R.layout.near_play_scene_topic_header, mListView, false);

        mHeaderImageView = (ImageView) (headerlayout.findViewById(R.id.near_play_spot_topic_header));
        mTopicCoverIv = (ImageView) (headerlayout.findViewById(R.id.iv_topic_cover));
        on_seasonTextView = (TextView) headerlayout.findViewById(R.id.tv_topic_on_season);
        mSubTitleTextView = (TextView) (headerlayout.findViewById(R.id.topic_subname));
        mTopicNameTextView = (TextView) headerlayout.findViewById(R.id.topic_name);
        mTopicDescription = (TextView) headerlayout.findViewById(R.id.tv_topic_description);
        if (on_season == 1) {
            on_seasonTextView.setVisibility(View.VISIBLE);
        } else {
            on_seasonTextView.setVisibility(View.GONE);
        }

        // header height is 0.46875 of the screen width
        int imageHeight = (int) (0.46875f * WindowControl.getScreenWidth(this));
        // One params object is shared by both header images, so both get the same height; for
        // example, a 1080 px wide screen gives (int) 506.25 = 506 px.
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        param.height = imageHeight;
        mHeaderImageView.setLayoutParams(param);
        mTopicCoverIv.setLayoutParams(param);
        // The header is added as not selectable, yet it still takes adapter position 0 in item
        // clicks, which is why onItemClick subtracts one.
        mListView.addHeaderView(headerlayout, null, false);

        mListView.setOnItemClickListener(this);

        mShareBtn.setOnClickListener(this);

        mFriendlyTipsLayout.setReloadListener(this);
    }

    /**
     * Only the list and the tip layout are recognised; null or any other view changes nothing, and
     * tip is ignored when showing the list.
     */
    private void switchLayout(View view, TIP tip) {
        if (view != null) {
            if (view == mListView) {
                mListView.setVisibility(View.VISIBLE);
                mFriendlyTipsLayout.hideTip();
            } else if (view == mFriendlyTipsLayout) {
                mFriendlyTipsLayout.showTip(tip, true);
                mListView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void DataStatusChanged(RequestTask Task, int statusCode, int errorCode) {
        switch (statusCode) {
            case LvyouData.DATA_SUCCESS:
                // A new adapter is set on each success; it holds no copy of the rows and reads
                // them through getRequestData on every call.
                mListView.setAdapter(new MyAdapter(this));
                ResultModel requestData = getRequestData();
                if (requestData != null) {
                    ImageUtils.displayImage(
                            requestData.pic_url,
                            mHeaderImageView,
                            mOptionsCover,
                            0);

                    // Each header text is filled when non-empty and otherwise hidden; nothing here
                    // makes a hidden view visible again on a later success.
                    if (mSubTitleTextView != null) {
                        if (!SafeUtils.safeStringEmpty(requestData.subtitle)) {
                            mSubTitleTextView.setText(requestData.subtitle);
                        } else {
                            mSubTitleTextView.setVisibility(View.GONE);
                        }
                    }

                    if (mTopicNameTextView != null) {
                        if (!SafeUtils.safeStringEmpty(requestData.topname)) {
                            mTopicNameTextView.setText(requestData.topname);
                        } else {
                            mTopicNameTextView.setVisibility(View.GONE);
                        }
                    }

                    if (!SafeUtils.safeStringEmpty(requestData.description)) {
                        mTopicDescription.setText(requestData.description);
                    } else {
                        mTopicDescription.setVisibility(View.GONE);
                    }

                    // The cover overlay is hidden only when both the name and the subtitle are
                    // empty; one of them is enough to keep it.
                    if (SafeUtils.safeStringEmpty(requestData.topname) && SafeUtils.safeStringEmpty(requestData.subtitle)) {
                        mTopicCoverIv.setVisibility(View.GONE);
                    }

                }
                switchLayout(mListView, null);
                break;

            case LvyouData.DATA_NET_ERROR:
                // When offline the network tip is shown directly, without switchLayout, so list
                // visibility is not changed; when connected, an empty-page tip replaces the list.
                if (!NetworkUtils.isNetworkConnected(this)) {
                    mFriendlyTipsLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE, true);
                } else {
                    switchLayout(mFriendlyTipsLayout, TIP.TIP_EMPTY_PAGE);
                }
                break;
        }
    }

    /**
     * Returns null until the data object exists, or when it has no loaded model yet.
     */
    final ResultModel getRequestData() {

        return (mNearPlaySubjectData != null ? mNearPlaySubjectData.getData() : null);
    }

    /**
     * Returns null when there is no model, no scene list, or pos lies outside 0..size-1; for
     * example, -1 from a header click gives null.
     */
    final ListItem getListItem(int pos) {

        return (getRequestData() != null && getRequestData().scene_list != null && pos >= 0
                && pos < getRequestData().scene_list.size() ? getRequestData().scene_list.get(pos)
                : null);
    }

    /**
     * Row count and items are read from the model on each call, so the adapter shows whatever the
     * data object currently holds.
     */
    public class MyAdapter extends BaseAdapter {

        private Context mContext;

        private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_image_small)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisc(true)
                .cacheInMemory(true).build();

        public MyAdapter(Context con) {
            mContext = con;
        }

        @Override
        public int getCount() {
            // Zero when no model or no scene list is loaded, so the list shows only the header.
            return (getRequestData() != null && getRequestData().scene_list != null ? getRequestData().scene_list
                    .size()
                    : 0);
        }

        @Override
        public Object getItem(int pos) {
            return getListItem(pos);
        }

        @Override
        public long getItemId(int pos) {
            // The row position doubles as the id.
            return pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // a fresh row is inflated every time; convertView is not reused
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_near_play_around_view, parent, false);

            ViewHolder newHolder = new ViewHolder();
            newHolder.mName = (TextView) convertView.findViewById(R.id.tvName);
            newHolder.mCover = (ImageView) convertView.findViewById(R.id.sighticon);
            newHolder.mStar = (ShowLevelImage) convertView.findViewById(R.id.star);
            newHolder.mCount = (TextView) convertView.findViewById(R.id.sightRemarkCnt);
            newHolder.mDesc = (TwoLineTextView) convertView.findViewById(R.id.sightRemarks);
            newHolder.mDescEx = (TextView) convertView.findViewById(R.id.sightRemark2);
            newHolder.mDistance = (TextView) convertView.findViewById(R.id.sightDistance);
            newHolder.mOrder = convertView.findViewById(R.id.order_layout);
            convertView.setTag(newHolder);

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            setupView(position, viewHolder);

            return convertView;
        }

        /**
         * Fills one row; a null item returns early and leaves the freshly inflated defaults in
         * place.
         */
        private void setupView(int position, ViewHolder viewHolder) {
            ListItem item = (ListItem) getItem(position);

            if (item == null) {
                return;
            }

            viewHolder.mName.setText(item.sname);
            ImageUtils.displayImage(
                    item.pic_url,
                    viewHolder.mCover,
                    mOptions,
                    5);
            viewHolder.mStar.setImageLevel(item.star);
            // The count is cleared first and set only for positive values; for example, 12 shows
            // "(12)" and 0 shows nothing.
            viewHolder.mCount.setText("");
            if (item.remark_count > 0) {
                viewHolder.mCount.setText("(" + item.remark_count + ")");
            }

            // 描述
            viewHolder.mDesc.setSecondLine(null);
            // The second line is detached first and attached only when there is recommendation
            // text, so rows without it show no extra line.
            if (item.recommend_word != null && item.recommend_word.length() > 0) {
                viewHolder.mDesc.setSecondLine(viewHolder.mDescEx);
                viewHolder.mDesc.setText(item.recommend_word);
            }

            // 距离
            int dist = item.traffic_dist;
            // Distance is shown only when positive; zero or negative hides the view.
            if (dist > 0) {
                viewHolder.mDistance.setVisibility(View.VISIBLE);
                viewHolder.mDistance.setText(convertDistance(dist));
            } else {
                viewHolder.mDistance.setVisibility(View.GONE);
            }

            // The order badge is shown only when orderonline is exactly 1.
            if (item.orderonline == 1) {
                viewHolder.mOrder.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mOrder.setVisibility(View.GONE);
            }
        }

        /**
         * Switches to kilometres only strictly above 1000, with one decimal: 1500 gives "1.5km",
         * 1000 gives "1000m", 999 gives "999m". String.format uses the default locale, so the
         * decimal mark may be a comma.
         */
        private String convertDistance(int meter) {
            return meter > 1000 ? String.format("%.1fkm", (double) (meter / 1000f)) : meter + "m";
        }

        /**
         * Holds a row's views; getView builds a new one for every row it inflates.
         */
        public class ViewHolder {
            TextView mName;

            ImageView mCover;

            ShowLevelImage mStar;

            TextView mCount;

            TwoLineTextView mDesc;

            TextView mDescEx;

            TextView mDistance;

            View mOrder;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Subtracts one for the header at position 0; a header tap maps to -1, finds no item and
        // opens nothing.
        ListItem item = getListItem(position - 1);

        if (item != null) {
            SceneOverviewActivity.toNewActivity(
                    this,
                    item.sid,
                    item.parent_sid,
                    item.sname,
                    28,
                    item.scene_layer);
        }
        // Logged on every click, including header taps and positions without an item.
        StatisticsHelper.onEvent("dynamic_topic_page", "专题页内容点击量");
    }

    /**
     * Kept so that onClick and onPause can cancel a showing dialog; onStop drops the reference.
     */
    private AlertDialog mSnsDialog;

    /**
     * Supplies per-site share text: the title is always share_title, and the abstract comes from
     * getShareContent for the given site.
     */
    private ShareWriting mShareWriting = new ShareWriting() {

        @Override
        public String getTitle(int site, Context context, ShareEntity entity) {
            return getRequestData().share_title;
        }

        @Override
        public String getAbstract(int site, Context context, ShareEntity entity) {
            return getShareContent(site);
        }
    };

    /**
     * Does nothing before data has loaded; otherwise the entity carries the share picture, title,
     * url and the site-2 content, which is share_content without the url.
     */
    public void share() {

        ShareEntity entity = new ShareEntity();

        if (getRequestData() != null) {

            entity.bigPicUrl = getRequestData().share_pic_url;

            entity.content = getShareContent(2);

            entity.title = getRequestData().share_title;

            entity.url = getRequestData().share_url;

            mSnsDialog = new SNSShareDialog(entity, 0, this, null).setShareWriting(mShareWriting).show2();
        }
    }

    /**
     * Site 1 appends the share url directly to the content with no separator (content "A", url "B"
     * gives "AB"); sites 2 and 4 get the content alone; any other site gets an empty string.
     */
    final String getShareContent(int site) {
        String shareUrl = getShareUrl();
        String shareContent = "";
        switch (site) {
            case 1:
                shareContent = getRequestData().share_content + shareUrl;
                break;

            case 2:
            case 4:

                shareContent = getRequestData().share_content;
                break;
        }

        return shareContent;
    }

    private String getShareUrl() {

        return getRequestData().share_url;
    }

    @Override
    public void onPause() {
        // A dialog still showing is cancelled when the activity pauses.
        super.onPause();
        if (mSnsDialog != null && mSnsDialog.isShowing()) {
            mSnsDialog.cancel();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the reference is dropped here; the dialog was already cancelled in onPause if it
        // was showing.
        if (mSnsDialog != null) {
            mSnsDialog = null;
        }
    }

    @Override
    public void reLoad() {
        requestData();
    }
}
