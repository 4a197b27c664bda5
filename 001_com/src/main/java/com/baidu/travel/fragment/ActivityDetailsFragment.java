/*
 * Loads the details of one activity named by the "stid" argument, shows them in a scrolling page
 * with an image pager, and lets the user open a map, share, and add or remove a favorite.
 * onActivityCreated builds an ActivityDetailsData and requests it. The DataStatusChanged callback
 * then hides the loading state and calls showView, which fills each section and sets the favorite
 * button from the server flags. Favorite clicks post a DoFavoriteData or CancelFavoriteData
 * request, whose listeners update mFavoriteStatus and the button and notify UserCenterManager.
 * onDestroy cancels every pending task and unregisters each listener it added.
 */
package com.baidu.travel.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.CommonFragmentActivity;
import com.baidu.travel.data.ActivityDetailsData;
import com.baidu.travel.data.ActivityDetailsData.ActivityDetailsItem;
import com.baidu.travel.data.CancelFavoriteData;
import com.baidu.travel.data.DoFavoriteData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.dialog.SNSShareDialog;
import com.baidu.travel.dialog.SNSShareDialog.ShareEntity;
import com.baidu.travel.dialog.SNSShareDialog.ShareListener;
import com.baidu.travel.dialog.SNSShareDialog.ShareWriting;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.manager.UserCenterManager.IUserInfoChangedListener;
import com.baidu.travel.model.FavoriteStatus;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.map.MapUtils;
import com.baidu.travel.ui.widget.DocIndicator;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.ui.widget.ImagePager;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.SafeUtils;

/**
 * 活动详情 Fragment
 */
public class ActivityDetailsFragment extends Fragment implements OnPageChangeListener,
        DataChangedListener, ShareListener, IUserInfoChangedListener, ReLoadListener {
    /*data*/
    String mStid;
    /**
     * Created in onActivityCreated; its loaded item is read later by showView, gotoMap, the share
     * methods and the favorite listener.
     */
    ActivityDetailsData mData;
    /**
     * Status 1 means favorited, and favoriteId is the server id that cancelFavorite needs. It is
     * created only when null, so it survives a view being rebuilt.
     */
    FavoriteStatus mFavoriteStatus;
    UserCenterManager mUserCenterManager;
    /**
     * Set true only after a successful load with a non-null item; the share click is ignored until
     * then, because the share methods read the loaded item.
     */
    boolean canShare = false;
    /**
     * Each favorite click replaces these with a new request object, so onDestroy can cancel only
     * the latest one.
     */
    private DoFavoriteData mDoFavoriteData = null;
    private CancelFavoriteData mCancelFavoriteData = null;

    /* view */
    private FriendlyTipsLayout mFriendlyTipsLayout;
    private TextView picture_title;//标题
    private ImageView picture_goto_map;
    private TextView title_time;//时间
    private TextView time;
    private ImageView white_line1;
    private TextView title_home;
    private TextView home;
    private TextView text_goto_map;
    private TextView title_address;// 活动地址
    private TextView address;
    private ImageView white_line2;
    private TextView title_price;//参考价格
    private TextView average_price;
    private TextView title_detail;//活动详情
    private TextView detail;
    private ImageView white_line3;
    private TextView btn_save;
    RelativeLayout save_layout;
    private View mScrollView;
    private DocIndicator mIndicator;
    private ImagePager mImagePager;

    /**
     * Holds the dialog returned by show2 so that onPause can cancel it and onStop can drop it.
     */
    private AlertDialog mSnsDialog = null;

    /**
     * Gives the share dialog its per-channel text. The title is always the item title, and the
     * abstract comes from getShareContent, so channel 1 gets the formatted text with the link,
     * channel 2 the description, and any other channel an empty string.
     */
    private ShareWriting mShareWriting = new ShareWriting() {
        @Override
        public String getTitle(int which, Context mContext,
                               ShareEntity shareEntity) {
            return getShareTitle();
        }

        @Override
        public String getAbstract(int which, Context mContext,
                                  ShareEntity shareEntity) {
            return getShareContent(which);
        }
    };

    /**
     * Stores the id under "stid", the key that onCreate reads back; onCreate calls getArguments()
     * without a null check, so the argument bundle is required.
     */
    public static ActivityDetailsFragment newInstance(String stid) {
        ActivityDetailsFragment f = new ActivityDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("stid", stid);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Opens the fragment by class name inside CommonFragmentActivity, passing the same "stid"
     * bundle that newInstance builds.
     */
    public static void start(Context context, String stid) {
        Bundle bundle = new Bundle();
        bundle.putString("stid", stid);
        CommonFragmentActivity.startFragment(context, ActivityDetailsFragment.class.getName(),
                bundle, 2131361834);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so that it is set before onViewCreated builds the FavoriteStatus and
        // onActivityCreated builds the data request.
        mStid = getArguments().getString("stid");

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.activity_fragment, container, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendlyTips);
        // The tip layout's reload action calls reLoad.
        mFriendlyTipsLayout.setReloadListener(this);
        picture_title = (TextView) view.findViewById(R.id.picture_title);
        title_time = (TextView) view.findViewById(R.id.title_time);
        time = (TextView) view.findViewById(R.id.time);
        white_line1 = (ImageView) view.findViewById(R.id.white_line1);
        title_home = (TextView) view.findViewById(R.id.title_home);
        home = (TextView) view.findViewById(R.id.home);
        title_address = (TextView) view.findViewById(R.id.title_address);
        address = (TextView) view.findViewById(R.id.address);
        picture_goto_map = (ImageView) view.findViewById(R.id.picture_goto_map);
        text_goto_map = (TextView) view.findViewById(R.id.text_goto_map);
        white_line2 = (ImageView) view.findViewById(R.id.white_line2);
        title_price = (TextView) view.findViewById(R.id.title_price);
        average_price = (TextView) view.findViewById(R.id.average_price);
        title_detail = (TextView) view.findViewById(R.id.title_detail);
        detail = (TextView) view.findViewById(R.id.detail);
        white_line3 = (ImageView) view.findViewById(R.id.white_line3);
        btn_save = (TextView) view.findViewById(R.id.btn_save);
        save_layout = (RelativeLayout) view.findViewById(R.id.save_layout);
        mImagePager = (ImagePager) view.findViewById(R.id.image_pager);
        // Page changes reach onPageSelected, which moves the indicator dot.
        mImagePager.setOnPageChangeListener(this);
        mIndicator = (DocIndicator) view.findViewById(R.id.doc_indicator);

        mScrollView = view.findViewById(R.id.scroll_layout);

        mUserCenterManager = UserCenterManager.getInstance(getActivity());
        // Registered so that onUserInfoChanged can refresh the page after a login; onDestroy
        // removes it.
        mUserCenterManager.addUserChangedListener(this);
        // Keeps an existing status when the view is recreated, so a favorite state already set is
        // not reset.
        if (mFavoriteStatus == null) {
            mFavoriteStatus = new FavoriteStatus(mStid, 3, "");
        }
        //OnClick
        MyClickListener myClickListener = new MyClickListener(this);
        // One listener instance serves all five clickable views and dispatches on the view id.
        view.findViewById(R.id.btn_back).setOnClickListener(myClickListener);
        view.findViewById(R.id.btn_share).setOnClickListener(myClickListener);
        save_layout.setOnClickListener(myClickListener);//收藏按钮
        view.findViewById(R.id.picture_goto_map).setOnClickListener(myClickListener);
        view.findViewById(R.id.text_goto_map).setOnClickListener(myClickListener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is registered before any request, so the result always reaches
        // DataStatusChanged.
        mData = new ActivityDetailsData(getActivity(), mStid);
        mData.registerDataChangedListener(this);
        // When offline no request is made; the content is hidden and the network tip is shown with
        // its reload action, which leads to reLoad.
        if (NetClient.isNetworkConnected(getActivity())) { // if has network
            showLoading(true);
            mData.requestData();
        } else { // no network
            mScrollView.setVisibility(View.GONE);
            mFriendlyTipsLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE, true);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();
        // Cancels a visible share dialog when the fragment pauses.
        if (mSnsDialog != null && mSnsDialog.isShowing()) {
            mSnsDialog.cancel();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStop() {
        super.onStop();
        // Only drops the reference; shareScene and share build a new dialog next time.
        if (mSnsDialog != null) {
            mSnsDialog = null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each task is cancelled and its listener removed so no callback arrives after
        // destruction. The favorite objects exist only after a favorite click, hence the null
        // checks.
        if (mData != null) {
            mData.cancelCurrentTask();
            mData.unregisterDataChangedListener(this);
        }
        if (mDoFavoriteData != null) {
            mDoFavoriteData.cancelCurrentTask();
            mDoFavoriteData.unregisterDataChangedListener(mDoFavoriteDataChangelistener);
        }
        if (mCancelFavoriteData != null) {
            mCancelFavoriteData.cancelCurrentTask();
            mCancelFavoriteData.unregisterDataChangedListener(mCancelFavoriteDataChangeListener);
        }

        if (mUserCenterManager != null) {
            mUserCenterManager.removeUserChangedListener(this);
        }
    }

    /**
     * true hides the content and shows the tip layout's loading state; false shows the content.
     * DataStatusChanged calls it with false before choosing any tip.
     */
    private void showLoading(boolean loading) {
        mFriendlyTipsLayout.showLoading(loading);
        if (loading) {
            mScrollView.setVisibility(View.GONE);
        } else {
            mScrollView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void reLoad() {
        // Same branch as onActivityCreated, reusing the mData already created there.
        if (NetClient.isNetworkConnected(getActivity())) {
            showLoading(true);
            mData.requestData();
        } else {
            mScrollView.setVisibility(View.GONE);
            mFriendlyTipsLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE, true);
        }
    }

    @Override
    public void DataStatusChanged(RequestTask task, int status, int errno) {
        // The callback can arrive after the fragment is detached; getActivity() is then null and
        // no view or resource is touched.
        if (getActivity() == null) return;

        // Loading is turned off for every status before the status picks what to show.
        showLoading(false);

        switch (status) {
            case LvyouData.DATA_SUCCESS:
                // A successful request without an item shows the empty-page tip, and canShare
                // stays false.
                if (mData.getmActivityDetailsItems() == null) {
                    mFriendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE, true);

                } else {
                    if (mData.getmActivityDetailsItems() != null) {
                        showView(mData.getmActivityDetailsItems());
                    }
                    // The only place that enables sharing.
                    canShare = true;
                }
                break;
            case LvyouData.DATA_NET_ERROR:
                // On a network error the tip layout picks its message from errno; other statuses
                // only end the loading state.
                mFriendlyTipsLayout.showTipByResult(errno);
                break;
            default:
                break;
        }
    }

    //view
    private void showView(ActivityDetailsItem detailsItem) {
        // Each section either gets its text or has its label, value and separator hidden.
        // Separators are shared: white_line1 goes when either time or home is missing, and
        // white_line2 when either address or price is missing. Apart from average_price, views are
        // only ever hidden here, never shown again.
        if (!SafeUtils.safeStringEmpty(detailsItem.title)) {
            picture_title.setText(detailsItem.title);
        } else {
            picture_title.setVisibility(View.GONE);
        }

        if (!SafeUtils.safeStringEmpty(detailsItem.time)) {
            time.setText(detailsItem.time);
        } else {
            title_time.setVisibility(View.GONE);
            time.setVisibility(View.GONE);
            white_line1.setVisibility(View.GONE);
        }

        if (!SafeUtils.safeStringEmpty(detailsItem.dest_sname)) {
            home.setText(detailsItem.dest_sname);
        } else {
            white_line1.setVisibility(View.GONE);
            title_home.setVisibility(View.GONE);
            home.setVisibility(View.GONE);
        }

        // Both coordinates below 1e-8 count as no location, so for (0, 0) the map icon and map
        // text are hidden. A missing address hides them as well.
        if (detailsItem.map_x < 0.00000001 && detailsItem.map_y < 0.00000001) {
            picture_goto_map.setVisibility(View.GONE);
            text_goto_map.setVisibility(View.GONE);
        }

        if (!SafeUtils.safeStringEmpty(detailsItem.address)) {
            address.setText(detailsItem.address);
        } else {
            title_address.setVisibility(View.GONE);
            address.setVisibility(View.GONE);
            picture_goto_map.setVisibility(View.GONE);
            text_goto_map.setVisibility(View.GONE);
            white_line2.setVisibility(View.GONE);
        }

        if (!SafeUtils.safeStringEmpty(detailsItem.average_price)) {
            average_price.setText(detailsItem.average_price);
            average_price.setVisibility(View.VISIBLE);
        } else {
            white_line2.setVisibility(View.GONE);
            title_price.setVisibility(View.GONE);
            average_price.setVisibility(View.GONE);
        }

        if (!SafeUtils.safeStringEmpty(detailsItem.descrption)) {
            detail.setText(detailsItem.descrption);
        } else {
            title_detail.setVisibility(View.GONE);
            detail.setVisibility(View.GONE);
            white_line3.setVisibility(View.GONE);
        }

        //收藏状态
        if (detailsItem.is_favorite == 1) {
            mFavoriteStatus.status = 1;
            mFavoriteStatus.favoriteId = Integer.toString(detailsItem.favorite_id);
        } else {
            mFavoriteStatus.status = 0;
            mFavoriteStatus.favoriteId = "";
        }
        if (mFavoriteStatus.status == 1) {
            showFavorite();
        } else {
            showUnFavorite();
        }

        //图片pager
        int imagesCount = detailsItem.pic_urls.size();
        // With no pictures the pager shows a default drawable and the indicator is hidden.
        if (imagesCount == 0) {
            //设置默认图片
            mImagePager.setBackgroundResource(R.drawable.route_item_default);
            mIndicator.setVisibility(View.GONE);
        } else {
            // Copies the list into the array form that ImagePager.init takes.
            String[] urls = new String[imagesCount];
            for (int i = 0; i < imagesCount; i++) {
                urls[i] = detailsItem.pic_urls.get(i);
            }
            mImagePager.init(this, urls);
            mImagePager.setPageMargin(0);
            // One picture needs no indicator. Otherwise the dot count is capped at 4, so 7
            // pictures give 4 dots.
            if (imagesCount <= 1) {
                mIndicator.setVisibility(View.GONE);
            } else {
                int count = imagesCount > 4 ? 4 : imagesCount;
                mIndicator.setTotal(count);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int page) {
        // Reads the position from getCurrentItemEx rather than the page argument, then clamps it
        // to the dot total. With 4 dots and position 6, setCurrent gets 4.
        if (mImagePager != null && mIndicator != null) {
            int position = mImagePager.getCurrentItemEx();
            mIndicator.setCurrent(position >= mIndicator.getTotal() ? mIndicator.getTotal() : position);
        }
    }

    //goto map
    final void gotoMap() {
        // Without a network it shows a toast and opens no map.
        if (!NetClient.isNetworkConnected(getActivity())) {
            DialogUtils.showToast(getString(R.string.poi_map_toast_no_network));
            return;
        }
        ActivityDetailsItem item = mData.getmActivityDetailsItems();
        // Opens the map only when both coordinates are non-zero, passing map_y, then map_x, with
        // dest_sname as the marker label.
        if (item != null && item.map_x != 0 && item.map_y != 0) {
            MapUtils.showMarker(getActivity(), item.map_y, item.map_x, item.dest_sname, true);
        }
    }

    //share
    final void shareScene() {
        // Does nothing once detached, because share needs the activity for the dialog.
        if (getActivity() == null) {
            return;
        }
        // Closes any visible dialog before share opens a new one.
        if (mSnsDialog != null && mSnsDialog.isShowing()) {
            mSnsDialog.cancel();
        }
        share();
    }

    /**
     * Returns "" once detached. Otherwise which 1 formats a string resource with the title and the
     * share URL, which 2 returns the description, and any other value returns "".
     */
    final String getShareContent(int which) {
        if (getActivity() == null) {
            return "";
        }
        String result = "";
        switch (which) {
            case 1:
                result = getString(R.string.share_url_content_activity, mData.getmActivityDetailsItems().title, getShareUrl());
                break;
            case 2:
                result = mData.getmActivityDetailsItems().descrption;
                break;
            default:
                break;
        }
        return result;
    }

    private String getShareUrl() {
        // Returns "" once detached; otherwise it is a fixed page address with mStid appended as
        // the stid query value.
        if (getActivity() == null) {
            return "";
        }

        String url = "http://lvyou.baidu.com/event/s/webapp/na-activity/?stid=" + mStid;
        return url;
    }

    /**
     * Reads the loaded item without a check; callers reach it through the share paths, which
     * canShare gates.
     */
    final String getShareTitle() {
        return mData.getmActivityDetailsItems().title;
    }

    public void share() {
        // Uses the first picture as the big image only when one exists. Content is the description
        // (getShareContent(2)), and title and URL are set too. mShareWriting lets each channel
        // replace the text, and the dialog from show2 is kept for onPause and onStop.
        ShareEntity shareEntity = new ShareEntity();
        // 没有图片时不设置分享图片
        if (!mData.getmActivityDetailsItems().pic_urls.isEmpty()) {
            shareEntity.bigPicUrl = mData.getmActivityDetailsItems().pic_urls.get(0);
        }
        shareEntity.content = getShareContent(2);
        shareEntity.title = getShareTitle();
        shareEntity.url = getShareUrl();
        mSnsDialog = new SNSShareDialog(shareEntity, 0, getActivity(),
                null).setShareWriting(mShareWriting).show2();

    }

    final void clickFavorite() {
        // Proceeds only when checkNetWorkWithToast returns true. A logged-out user is sent to the
        // login page and nothing else happens. The login event then reaches onUserInfoChanged,
        // which reloads the item so is_favorite is current.
        if (DialogUtils.checkNetWorkWithToast()) {
            //判断是否登录
            if (!mUserCenterManager.isLogin()) {
                mUserCenterManager.gotoLoginPage(getActivity());
                return;
            }
            //如果已经收藏过了
            if (mFavoriteStatus.status == 1) {
                //取消收藏
                cancelFavorite();
            } else { //如果没有收藏过
                //收藏
                doFavorite();
            }
        }
    }

    //收藏
    private void doFavorite() {
        // Needs a non-empty mFavoriteStatus.id. The listener is registered before postRequest so
        // the result is not missed, and 12 is passed as the last argument.
        if (mFavoriteStatus != null && !SafeUtils.safeStringEmpty(mFavoriteStatus.id)) {
            mDoFavoriteData = new DoFavoriteData(getActivity(), mFavoriteStatus.id, 12);
            mDoFavoriteData.registerDataChangedListener(mDoFavoriteDataChangelistener);
            mDoFavoriteData.postRequest();
        }
    }

    //取消收藏
    private void cancelFavorite() {
        // Needs the favoriteId that showView took from the server; with an empty id no request is
        // sent.
        if (mFavoriteStatus != null && !SafeUtils.safeStringEmpty(mFavoriteStatus.favoriteId)) {
            mCancelFavoriteData = new CancelFavoriteData(getActivity(), mFavoriteStatus.favoriteId, null, 12);
            mCancelFavoriteData.registerDataChangedListener(mCancelFavoriteDataChangeListener);
            mCancelFavoriteData.postRequest();
        }
    }

    /**
     * On success it marks the button, reloads the details, sets status 1, takes favoriteId from
     * the item mData holds at that moment, logs a statistics event, and sends user-info change 74
     * with delta +1 and the stid. On failure the failure toast appears only if
     * checkNetWorkWithToast returns true.
     */
    private DataChangedListener mDoFavoriteDataChangelistener = new DataChangedListener() {
        @Override
        public void DataStatusChanged(RequestTask task, int status, int failReason) {
            //返回的status，如果是0,则是收藏成功
            if (status == LvyouData.DATA_SUCCESS) {
                showFavorite();
                mData.requestData();
                mFavoriteStatus.status = 1;
                mFavoriteStatus.favoriteId = Integer.toString(mData.getmActivityDetailsItems().favorite_id);
                Bundle bundle = new Bundle();
                bundle.putInt("delta", 1);
                bundle.putString("id", mStid);
                StatisticsV5Helper.onEvent("special_events_page", "活动收藏点击量");
                mUserCenterManager.setUserInfoChange(74, bundle);
                DialogUtils.showToast("收藏成功");
            } else {
                if (DialogUtils.checkNetWorkWithToast()) { //判断收藏失败后，提示加入收藏失败，如果此时网络不通，优先提示网络不通
                    DialogUtils.showToast(R.string.message_favorite_failed);
                }
            }
        }
    };

    /**
     * Re-enables save_layout for every result. On success it clears the status and favoriteId,
     * shows the plain button, and sends change 74 with delta -1 and the stid.
     */
    private DataChangedListener mCancelFavoriteDataChangeListener = new DataChangedListener() {
        @Override
        public void DataStatusChanged(RequestTask task, int status, int failReason) {
            save_layout.setEnabled(true);
            if (status == LvyouData.DATA_SUCCESS) {
                //取消收藏成功
                showUnFavorite();
                mFavoriteStatus.status = 0;
                mFavoriteStatus.favoriteId = "";
                Bundle bundle = new Bundle();
                bundle.putInt("delta", -1);
                bundle.putString("id", mStid);
                mUserCenterManager.setUserInfoChange(74, bundle);
                DialogUtils.showToast("取消收藏成功");
            } else {
                if (DialogUtils.checkNetWorkWithToast()) { //取消收藏失败后提示失败，如果此时网络不通，优先提示网络不通
                    DialogUtils.showToast(R.string.cancel_favorite_failed);
                }
            }
        }
    };

    /**
     * save_layout and btn_save are assigned together in onViewCreated, so the save_layout check
     * stands for both. The button becomes selected and reads "取消收藏".
     */
    final void showFavorite() {
        if (save_layout != null) {
            btn_save.setSelected(true);
            btn_save.setText("取消收藏");
        }
    }

    /**
     * Clears the selected state and sets the label to "收藏".
     */
    final void showUnFavorite() {
        if (save_layout != null) {
            btn_save.setSelected(false);
            btn_save.setText("收藏");
        }
    }

    @Override
    public void onUserInfoChanged(int type, Bundle data) {
        // After a login the details are reloaded when online, so the server's favorite flag is
        // shown. On logout only the button is reset, and mFavoriteStatus is left as it was.
        if (type == UserCenterManager.EVENT_LOGIN) {
            if (NetClient.isNetworkConnected(getActivity())) {
                showLoading(true);
                mData.requestData();
            }
        }
        else if (type == UserCenterManager.EVENT_LOGOUT) {
            showUnFavorite();
        }
    }

    @Override
    public void onShareStart(int channel) {
    }

    @Override
    public void onShareComplete(int channel) {
        // Logs a statistics event each time a share completes, whatever the channel.
        StatisticsV5Helper.onEvent("special_events_page", "活动分享点击量");
    }

    @Override
    public void onShareSuccess(int channel) {
    }

    @Override
    public void onShareError(int channel) {
    }

    /**
     * Static nested class that holds its own fragment reference and routes clicks by view id.
     */
    static class MyClickListener implements View.OnClickListener {
        final ActivityDetailsFragment fragment;

        MyClickListener(ActivityDetailsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:// 返回
                    // Back finishes the host activity, but only while the fragment is attached.
                    if (fragment.getActivity() != null) {
                        fragment.getActivity().finish();
                    }
                    break;
                case R.id.btn_share: {
                    // Sharing needs a network, with a toast otherwise, and a loaded item, through
                    // canShare.
                    if (!NetClient.isNetworkConnected(BaiduTravelApp.getContext())) {
                        DialogUtils.showToast("网络不通，无法分享");
                        break;
                    }

                    if (fragment.canShare) {
                        fragment.shareScene();
                    }
                }
                break;
                case R.id.picture_goto_map:
                case R.id.text_goto_map:
                    fragment.gotoMap();
                    break;
                case R.id.save_layout:// 收藏和取消收藏
                    // A favorite click either adds or removes the favorite, depending on
                    // mFavoriteStatus.status.
                    fragment.clickFavorite();
                    break;
                default:
                    break;
            }
        }
    }
}
