/*
 * Shows a list of local recommendations for one scene, identified by the sid passed in the launch
 * intent. start() puts sid and sname into the intent; onCreate reads them, builds the views,
 * creates a KnowLocalRequestData, registers this activity as its listener and sends the request.
 * DataStatusChanged hides the loading tip and then either builds the header, footer and adapter
 * from the returned KnowLocal or shows an empty, failed or network-error tip. A tapped row opens
 * the detail page using the item its adapter stored in the row's ItemView tag. Tapping an avatar
 * or nickname opens that user's page. reLoad repeats the request with a new request object, and
 * onDestroy cancels the current one and detaches from it.
 */
package com.baidu.travel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.data.KnowLocalRequestData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.KnowLocal;
import com.baidu.travel.model.KnowLocal.KnowLocalItem;
import com.baidu.travel.model.ResUserInfo;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.adapter.ListBaseAdapter;
import com.baidu.travel.ui.widget.CircularImageView;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.widget.CenterSignExtendibleTextView;
import com.baidu.travel.widget.QuotesTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class KnowLocalListActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, LvyouData.DataChangedListener,
        ReLoadListener {
    /**
     * Required scene id; onCreate finishes the activity when it is empty, and reLoad reuses it to
     * rebuild the request.
     */
    private String mSid = null;
    /**
     * Starts as the name from the intent and is replaced by the server's sname after a successful
     * load, so the detail page gets the newer name.
     */
    private String mSceneName = null;
    private KnowLocalRequestData mRequestData;
    private TextView mTitle;
    private ListView mList;
    private FriendlyTipsLayout mFriendlyTipsLayout;

    /**
     * Launches nothing when context is null or sid is empty, so the activity is never opened
     * without an id; a null sname only leaves the layout's default title until data arrives.
     */
    public static void start(Context context, String sid, String sname) {
        if (context != null && !SafeUtils.safeStringEmpty(sid)) {
            Intent it = new Intent();
            it.putExtra("sid", sid);
            it.putExtra("sname", sname);
            it.setClass(context, KnowLocalListActivity.class);
            context.startActivity(it);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mSid = intent.getStringExtra("sid");
            mSceneName = intent.getStringExtra("sname");
        }
        // The sid check runs first, so the layout is not set up for an unusable intent; the return
        // keeps initView and the request from running on a finishing activity.
        if (SafeUtils.safeStringEmpty(mSid) || !setupContentView(R.layout.v4_activity_knowlocallist)) {
            finish();
            return;
        }

        initView();

        mRequestData = new KnowLocalRequestData(this, mSid);
        mRequestData.registerDataChangedListener(this);
        // The loading tip is shown before the request so it covers the screen until
        // DataStatusChanged hides it.
        mFriendlyTipsLayout.showLoading(true);
        mRequestData.requestData();

    }

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title);
        mList = (ListView) findViewById(R.id.list_view);
        mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.friendly_tips);
        mFriendlyTipsLayout.setReloadListener(this);
        if (!SafeUtils.safeStringEmpty(mSceneName)) {
            mTitle.setText(getString(R.string.knowlocallist_title, mSceneName));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logged on every resume, so coming back from the detail page counts as another display.
        StatisticsHelper.onEvent("v4_private_guide", "【了解当地列表页】页面展现量");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancelling and then unregistering keeps a late result from reaching views of a destroyed
        // activity.
        if (mRequestData != null) {
            mRequestData.cancelCurrentTask();
            mRequestData.unregisterDataChangedListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows built by the adapter carry an ItemView tag, so taps that land on any other
        // view are ignored here.
        if (view != null && view.getTag() != null && view.getTag() instanceof KnowLocalListAdapter.ItemView) {
            KnowLocalListAdapter.ItemView tag = (KnowLocalListAdapter.ItemView) view.getTag();
            if (tag != null && tag.data != null) {
                KnowLocalDetailActivity.startDetailActivity(this, mSceneName, tag.data);

                StatisticsHelper.onEvent("v4_private_guide", "【了解当地列表页】页面点击量");

            }
        }

    }

    /**
     * Builds the non-selectable header: an empty desc hides the whole description block, a null or
     * empty address is formatted as "" into the knowlocallist_desc string, and isEmpty hides the
     * bottom divider because no row follows it.
     */
    private View getHeaderView(String desc, String title, String address, boolean isEmpty) {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerView = mInflater.inflate(R.layout.v4_knowlocallist_head, mList, false);
        View descLayout = headerView.findViewById(R.id.desc_layout);
        if (SafeUtils.safeStringEmpty(desc)) {
            descLayout.setVisibility(View.GONE);
        } else {
            CenterSignExtendibleTextView descTv = (CenterSignExtendibleTextView) headerView
                    .findViewById(R.id.known_head_desc);
            descTv.setText(desc);
        }

        String addressDesc = (SafeUtils.safeStringEmpty(address)) ? "" : address;
        TextView titleTv = (TextView) headerView.findViewById(R.id.title);
        titleTv.setText(title);
        TextView user_name = (TextView) headerView.findViewById(R.id.known_head_desc_scene_name);
        user_name.setText(getString(R.string.knowlocallist_desc, addressDesc));
        if (isEmpty) {
            headerView.findViewById(R.id.diliver_line_bottom).setVisibility(View.GONE);
        }
        return headerView;

    }

    /**
     * The query and type arguments are ignored; any result other than DATA_SUCCESS is treated as a
     * load failure rather than as an empty page.
     */
    @Override
    public void DataStatusChanged(LvyouData.RequestTask query, int result, int type) {
        mFriendlyTipsLayout.showLoading(false);
        if (result == LvyouData.DATA_SUCCESS) {
            getDataSuccess(mRequestData.getData());
        } else {
            getDataFail(false);
        }
    }

    /**
     * isEmpty is true only when a successful load returned no data object. Otherwise the result of
     * checkNetWorkWithToast chooses between the load-failed tip and the network-error tip, and the
     * list is hidden in every case.
     */
    private void getDataFail(boolean isEmpty) {
        if (isEmpty) {
            mFriendlyTipsLayout.showEmptyPage(true);
        } else if (DialogUtils.checkNetWorkWithToast()) {
            mFriendlyTipsLayout.showLoadFailed(true);
        } else {
            mFriendlyTipsLayout.showNetworkError(true);
        }
        mList.setVisibility(View.GONE);

    }

    /**
     * Header and footer are added before setAdapter, because older Android versions reject
     * addHeaderView after an adapter is set. Passing false makes them non-selectable, so
     * onItemClick never fires for them.
     */
    private void getDataSuccess(KnowLocal data) {
        if (data != null) {
            View headerView = getHeaderView(data.desc, data.title, data.sname,
                            (data.list == null || data.list.size() == 0));
            mList.addHeaderView(headerView, null, false);
            View mFooterView = LayoutInflater.from(this)
                    .inflate(R.layout.v4_activity_lvyoujianshenfotter, mList, false);
            mList.addFooterView(mFooterView, null, false);

            // 填充list
            if (data.list == null) {
                // A null list is replaced with an empty one so the adapter always gets a list; the
                // header then shows with its divider hidden, e.g. list null gives isEmpty true.
                data.list = new ArrayList<KnowLocalItem>();
            }
            KnowLocalListAdapter mAdapter = new KnowLocalListAdapter(this, data.list);

            mList.setAdapter(mAdapter);
            mList.setOnItemClickListener(this);
            mList.setVisibility(View.VISIBLE);
            // The title is rewritten only when the server sent a non-empty name, keeping the
            // intent's name otherwise.
            if (!SafeUtils.safeStringEmpty(data.sname)) {
                mSceneName = data.sname;
                mTitle.setText(getString(R.string.knowlocallist_title, mSceneName));
            }
        } else {
            getDataFail(true);
        }
    }

    /**
     * Binds KnowLocalItem rows and reuses inflated views through the ItemView holder kept in each
     * row's tag.
     */
    public static class KnowLocalListAdapter extends ListBaseAdapter {
        /**
         * The default picture is shown both while loading and when the URL is empty, and loaded
         * pictures are cached on disk and in memory.
         */
        private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.bg_default_knowlocal).showImageForEmptyUri(R.drawable.bg_default_knowlocal)
                .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).cacheInMemory(true)
                .build();

        /**
         * Avatar options draw the loaded bitmap with a corner radius of 6 and show the circular
         * default avatar while loading.
         */
        private DisplayImageOptions mOptionsAvatar = new DisplayImageOptions.Builder().showStubImage(
                        R.drawable.default_avatar_circular).imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(6)).cacheOnDisc(true)
                .cacheInMemory(true).build();
        public Activity mActivity;

        public KnowLocalListAdapter(Activity activity, ArrayList<KnowLocalItem> list) {
            super(activity, list);
            mActivity = activity;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemView mItemView = null;
            // Positions outside mData yield null instead of throwing.
            if (position < 0 || mData == null || position >= mData.size()) {
                return null;
            }
            KnowLocalItem item = (KnowLocalItem) mData.get(position);
            if (item != null) {
                if (convertView == null) {
                    convertView = mLayoutInflater.inflate(R.layout.v4_activity_knowlocallist_item, parent, false);
                    mItemView = new ItemView();
                    mItemView.name = (TextView) convertView.findViewById(R.id.sname);
                    mItemView.user_name = (TextView) convertView.findViewById(R.id.user_name);
                    mItemView.avatar = (CircularImageView) convertView.findViewById(R.id.avatar);
                    mItemView.image = (ImageView) convertView.findViewById(R.id.image);
                    mItemView.words = (QuotesTextView) convertView.findViewById(R.id.words);
                    mItemView.line = convertView.findViewById(R.id.line);
                    convertView.setTag(mItemView);
                } else {
                    mItemView = (ItemView) convertView.getTag();
                }

                // INVISIBLE keeps the row height equal while hiding the divider on the last row
                // only; with 3 items, row 2 hides its line and rows 0 and 1 show it.
                if (position != mData.size() - 1) {
                    mItemView.line.setVisibility(View.VISIBLE);
                } else {
                    mItemView.line.setVisibility(View.INVISIBLE);
                }

                // Each field is set on both branches because rows are recycled; skipping the else
                // would leave the previous item's text or image on screen.
                if (!SafeUtils.safeStringEmpty(item.name)) {
                    mItemView.name.setText(item.name);
                } else {
                    mItemView.name.setText("");
                }

                if (!SafeUtils.safeStringEmpty(item.pic_url)) {
                    ImageUtils.displayImage(item.pic_url, mItemView.image, mOptions, 5);
                } else {
                    mItemView.image.setImageDrawable(mActivity.getResources().getDrawable(
                            R.drawable.bg_default_knowlocal));
                }

                if ((item.rec_info != null) && (!SafeUtils.safeStringEmpty(item.rec_info.avatar_pic))) {
                    ImageUtils.displayImage(item.rec_info.avatar_pic, mItemView.avatar, mOptionsAvatar, 2);
                } else {
                    mItemView.avatar.setImageDrawable(mActivity.getResources().getDrawable(
                            R.drawable.default_avatar_circular));
                }

                if ((item.rec_info != null) && (!SafeUtils.safeStringEmpty(item.rec_info.nickname))) {
                    mItemView.user_name.setText(item.rec_info.nickname);
                } else {
                    mItemView.user_name.setText("");
                }

                // Text preference is the recommender's words, then the item's desc, and the view
                // is removed from layout when neither exists.
                if ((item.rec_info != null) && (!SafeUtils.safeStringEmpty(item.rec_info.words))) {
                    mItemView.words.setText(item.rec_info.words);
                    mItemView.words.setVisibility(View.VISIBLE);
                } else if (!SafeUtils.safeStringEmpty(item.desc)) {
                    mItemView.words.setVisibility(View.VISIBLE);
                    mItemView.words.setText(item.desc);
                } else {
                    mItemView.words.setVisibility(View.GONE);
                }

                // Avatar and nickname become clickable only when the recommender has a uid;
                // otherwise their listeners are cleared so a recycled row cannot open the previous
                // row's user.
                if ((item.rec_info != null) && (!SafeUtils.safeStringEmpty(item.rec_info.uid))) {
                    mItemView.avatar.setTag(item.rec_info);
                    mItemView.user_name.setTag(item.rec_info);
                    mItemView.user_name.setOnClickListener(mAvatarClickListener);
                    mItemView.avatar.setOnClickListener(mAvatarClickListener);
                } else {
                    mItemView.user_name.setOnClickListener(null);
                    mItemView.avatar.setOnClickListener(null);
                }

                // The item is stored in the holder so onItemClick can read it from the tapped
                // row's tag.
                mItemView.data = item;
            }
            return convertView;
        }

        /**
         * One listener is shared by all rows; it reads the user from the ResUserInfo tag that
         * getView sets on the clicked view.
         */
        private View.OnClickListener mAvatarClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity == null || v == null || v.getTag() == null
                                || !(v.getTag() instanceof ResUserInfo)) {
                    return;
                }
                ResUserInfo user = (ResUserInfo) v.getTag();
                DarenActivity.start(mActivity, user.uid, null);
            }
        };

        /**
         * Holder for one row's views, plus the item currently bound to that row.
         */
        public static class ItemView {
            public TextView name;
            public TextView user_name;
            public CircularImageView avatar;
            public ImageView image;
            public QuotesTextView words;
            public View line;
            public KnowLocalItem data;
        }

    }

    /**
     * Does nothing when isNetworkConnected reports no connection, so the current tip stays;
     * otherwise it shows loading and sends the request again through a new KnowLocalRequestData
     * registered to this activity.
     */
    @Override
    public void reLoad() {
        if(NetworkUtils.isNetworkConnected(this, true)){
            mFriendlyTipsLayout.showLoading(true);
            
            mRequestData = new KnowLocalRequestData(this, mSid);
            mRequestData.registerDataChangedListener(this);
            mRequestData.requestData();
        }
    }

}
