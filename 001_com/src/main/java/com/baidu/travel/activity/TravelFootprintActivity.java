/*
 * Shows one user's travel footprint page: a header with a China image, a world image and a summary
 * line, above a list of visited provinces and countries. onCreate reads the uid extra, builds two
 * loaders keyed by it and listens to both. The footprint loader drives the list, header text,
 * share button and add button through DataStatusChanged. The image loader only fills the two
 * header images through footImgListener. On the signed-in user's own page, a province or country
 * returned from city selection is patched into the cached footprint so the list changes at once,
 * and both loaders fetch again 800 ms later.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.UserFootImgData;
import com.baidu.travel.data.UserFootprintData;
import com.baidu.travel.dialog.SNSShareDialog;
import com.baidu.travel.dialog.SNSShareDialog.ShareEntity;
import com.baidu.travel.dialog.SNSShareDialog.ShareWriting;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.User.TravelState;
import com.baidu.travel.model.UserFootprint;
import com.baidu.travel.model.UserFootprint.FootImg;
import com.baidu.travel.model.UserFootprint.FootPrint;
import com.baidu.travel.model.UserFootprint.ProvinceOrCountry;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.adapter.TravelFootprintAdapter;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class TravelFootprintActivity extends BaseActivity implements OnClickListener, DataChangedListener, ReLoadListener {

    /**
     * onActivityResult acts only on results that carry this request code together with RESULT_OK.
     */
    public static final int REQUEST_CODE = 101;

    private ImageButton shareButton;
    private View headerView;
    private View bottomView;
    private ListView mListView;
    private TextView headText;
    private TextView titleText;
    private View backButton;
    private ImageView headChangeIcon;

    ImageView headImageChina;
    ImageView headImageWorld;
    /**
     * True while headImageChina is visible. Each tap on headChangeIcon flips it and hides or shows
     * that one image; headImageWorld itself is never hidden.
     */
    private boolean showChina = true;
    /**
     * Used for both header images: the default background drawable appears when a load fails or
     * the URI is empty, and images are cached in memory and on disc.
     */
    DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.user_center_bg_default)
            .showImageForEmptyUri(R.drawable.user_center_bg_default)
            .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).cacheInMemory(true).build();

    private FriendlyTipsLayout friendlyTipsLayout;

    private TravelFootprintAdapter mAdapter;
    UserFootprintData mData;
    /**
     * The share dialog asks this for per-platform text when it needs it, so the text comes from
     * whatever footprint mData holds at that moment.
     */
    private ShareWriting mShareWriting = new ShareWriting() {

        @Override
        public String getTitle(int sharePlatform, Context context, ShareEntity share) {
            UserFootprint footprint = mData.getmUserFootprint();
            // An empty title is returned when the loaded footprint has no shareInfo.
            return footprint.shareInfo == null ? "" : footprint.shareInfo.title;
        }

        @Override
        public String getAbstract(int sharePlatform, Context context, ShareEntity share) {
            return getShareContent(sharePlatform);
        }
    };
    UserFootImgData mFootImgData;
    private String mUid;
    private boolean isMySelf;

    /**
     * Passing a null uid means the signed-in user, because onCreate treats a null uid as self.
     */
    public static void start(Context context, String uid) {
        Intent intent = new Intent(context, TravelFootprintActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When setupContentView returns false nothing below runs and both loaders stay null, which
        // is why reLoad and onDestroy check them for null.
        if (setupContentView(R.layout.travel_footprint_activity)) {
            initializeView();
            Intent intent = getIntent();
            if (intent != null) {
                mUid = intent.getStringExtra("uid");
            }

            // Both loaders use the same uid, and their listeners are registered before requestData
            // so the first responses have somewhere to go.
            mData = new UserFootprintData(this, mUid);
            mFootImgData = new UserFootImgData(this, mUid);
            mData.registerDataChangedListener(this);
            mFootImgData.registerDataChangedListener(footImgListener);

            // Self when no uid was passed or it equals the signed-in id; for example, uid "123"
            // while signed in as "123" gives true.
            isMySelf = mUid == null || mUid.equals(UserCenterManager.getUserId(this)) ? true : false;
            if (isMySelf) {
                titleText.setText("我的足迹");
                bottomView.setOnClickListener(this);
                // Shown for now only; DataStatusChanged hides it again if the loaded footprint has
                // no share URL.
                shareButton.setVisibility(View.VISIBLE);
            } else {
                // 如果是Ta的讯息，就把Ta加上
                titleText.setText("TA的足迹");
                bottomView.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
            }
            // One loading tip covers both requests. It is hidden by the first DataStatusChanged
            // from mData; the image loader never touches it.
            requestData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counted on every resume, including when the page shows another user.
        StatisticsV5Helper.onEvent("travel_footprint_page", "我的足迹页展现量");
    }

    private void initializeView() {

        mListView = (ListView) findViewById(R.id.listview);
        backButton = findViewById(R.id.btn_back);
        shareButton = (ImageButton) findViewById(R.id.btn_share);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title);

        // Inflated against the list for layout params but not attached, then added as a list
        // header so it scrolls with the rows.
        headerView = LayoutInflater.from(this).inflate(R.layout.travel_footprint_lisitem_header, mListView, false);
        headImageChina = (ImageView) headerView.findViewById(R.id.head_image_china);
        headImageWorld = (ImageView) headerView.findViewById(R.id.head_image_world);
        headText = (TextView) headerView.findViewById(R.id.head_text);
        headChangeIcon = (ImageView) headerView.findViewById(R.id.head_change_icon);
        headChangeIcon.setOnClickListener(this);
        mListView.addHeaderView(headerView);
        bottomView = findViewById(R.id.add_foodprint_bottom);
        friendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.friendly_tips);
        friendlyTipsLayout.setReloadListener(this);

        mAdapter = new TravelFootprintAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    private void requestData() {
        // The tip is shown before either request starts so it is on screen before any callback can
        // hide it.
        showLoading(true);
        mData.requestData();
        mFootImgData.requestData();
    }

    private void showLoading(boolean isShow) {
        if (isShow) {
            friendlyTipsLayout.showTip(TIP.TIP_LOADING);
        } else {
            friendlyTipsLayout.hideTip();
        }
    }

    private void showDataEmptyView() {
        if (friendlyTipsLayout != null) {
            friendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE);
            friendlyTipsLayout.setText("暂无数据");
        }
    }

    private void showFailedView() {
        if (friendlyTipsLayout != null) {
            // Offline and server failure get different tips, so the user can tell which one
            // happened.
            if (!NetworkUtils.isNetworkConnected(this)) {
                friendlyTipsLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE, true);
            } else {
                friendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED, true);
            }
        }
    }

    @Override
    public void DataStatusChanged(RequestTask requestTask, int status, int errorCode) {
        showLoading(false);
        switch (status) {
        case LvyouData.DATA_NET_ERROR:
            showFailedView();
            break;
        case LvyouData.DATA_SUCCESS:
            UserFootprint data = mData.getmUserFootprint();
            // The share button is hidden whenever there is no share URL, even on the user's own
            // page; on another user's page it stays hidden either way.
            if (data.shareInfo == null || SafeUtils.safeStringEmpty(data.shareInfo.url)) {
                shareButton.setVisibility(View.GONE);
            } else if (isMySelf) {
                shareButton.setVisibility(View.VISIBLE);
                shareButton.setOnClickListener(this);
            }
            if (isMySelf) {
                bottomView.setVisibility(View.VISIBLE);
                // The footprint is kept as the view's tag so the click handler can hand it to city
                // selection; no tag exists until the first successful load.
                bottomView.setTag(data);
                bottomView.setOnClickListener(this);
            }

            bindDataWithHeader(data);

            // The adapter is cleared, then given the China footprint and then the foreign list, in
            // that order; refreshPageWithData repeats this same sequence.
            mAdapter.resetData();
            mAdapter.setMySelf(isMySelf);
            if (data.in_china != null) {
                mAdapter.setInChina(data.in_china);
            }

            if (data.out_china != null && data.out_china.list != null) {
                mAdapter.appendDataToList(data.out_china.list);
            }

            mAdapter.notifyDataSetChanged();
            // The list header is added to the ListView, not to the adapter, so a count of zero
            // here means no footprint rows at all.
            if (mAdapter.getCount() == 0) {
                showDataEmptyView();
            }

            break;
        }
    }

    private void bindDataWithHeader(UserFootprint data) {
        TravelState state = data.travelState;
        FootPrint foot = data.in_china;
        if (state != null) {
            String distance = StringUtils.getDistance(state.travel_distance);
            // Rank is clamped to the range 0 to 100. For example, 250 becomes "100", 37 stays
            // "37", and 0 or a negative value becomes "0".
            String rank = state.travel_rank > 0 ? (state.travel_rank > 100 ? "100" : state.travel_rank + "") : "0";
            rank = getString(R.string.footprint_fullscreen_ranking, rank);
            String text = "";
            // With more than one country, the world template also takes the country count;
            // otherwise only city count, distance and rank are filled in.
            if (state.country_count > 1) {
                text = getString(isMySelf ? R.string.travel_footprint_tags_world : R.string.travel_footprint_Ta_tags_world,
                        state.country_count, state.city_count, distance, rank);
            } else {
                text = getString(isMySelf ? R.string.travel_footprint_tags : R.string.travel_footprint_Ta_tags, state.city_count, distance, rank);
            }
            // The formatted resource string carries HTML markup, which Html.fromHtml turns into
            // styled text.
            headText.setText(Html.fromHtml(text));
            if (isMySelf) {
                Bundle data1 = new Bundle();
                data1.putSerializable("travel_state", state);
                data1.putSerializable("in_china", foot);
                // On the user's own page, the latest travel state and China footprint are handed
                // to UserCenterManager in a Bundle under code 8.
                UserCenterManager.getInstance(this).setUserInfoChange(8, data1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        case R.id.add_foodprint_bottom:
            StatisticsV5Helper.onEvent("travel_footprint_page", "我的足迹页-添加足迹点击量");
            // A tap made before the first successful load does nothing, because the tag is only
            // set in DataStatusChanged.
            if (v.getTag() != null) {
                UserFootprint data = (UserFootprint) v.getTag();
                FootprintSelectCityActivity.start4Result(this, data);
            }
            break;
        case R.id.btn_share:
            StatisticsV5Helper.onEvent("travel_footprint_page", "我的足迹页-分享按钮点击量");
            share();
            break;
        case R.id.head_change_icon:
            // Only the China image is toggled; the icon switches between the two drawables to
            // match the new state.
            if (showChina) {
                // china image hide
                headImageChina.setVisibility(View.GONE);
                headChangeIcon.setImageResource(R.drawable.foot_btn);
            } else {
                headImageChina.setVisibility(View.VISIBLE);
                headChangeIcon.setImageResource(R.drawable.world_btn);

            }
            showChina = !showChina;
            break;
        }

    }

    @Override
    public void reLoad() {
        if (friendlyTipsLayout != null) {
            // The network is checked again before retrying; when there is still no connection the
            // offline tip is shown again.
            if (!NetworkUtils.isNetworkConnected(this, true)) {
                friendlyTipsLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE, true);
            } else {
                if (mData != null) {
                    requestData();
                }
            }
        }

    }

    /**
     * Fetches the footprint again without showing the loading tip, so the current list stays
     * visible; the result still goes through DataStatusChanged and is bound again there.
     */
    final void reloadWithOutShowLoading() {
        if (mData != null) {
            mData.requestData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mData != null) {
            // Pending tasks are cancelled and both listeners removed, so no callback reaches this
            // activity after it is destroyed.
            mData.cancelCurrentTask();
            mData.unregisterDataChangedListener(this);
        }

        if (mFootImgData != null) {
            mFootImgData.cancelCurrentTask();
            mFootImgData.unregisterDataChangedListener(footImgListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // The fetch waits 800 ms on the list's message queue. Meanwhile, the local patch below
            // makes the returned item appear at once.
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reloadWithOutShowLoading();
                    mFootImgData.requestData();
                }
            }, 800);
            ProvinceOrCountry return_result = (ProvinceOrCountry) data.getSerializableExtra("province_or_country");
            // With no returned item, or one whose sid matches no loaded entry, nothing is patched
            // and the page waits for the delayed fetch.
            if (return_result != null && processDataWithReturnValue(return_result)) {
                refreshPageWithData();
            }
        }
    }

    /**
     * Searches the China list by sid first, then the foreign list. The first match is removed and,
     * if the result has city_count above 0, put back at index 0. For example, [A,B,C] with B' (3
     * cities) gives [B',A,C], and with B' (0 cities) gives [A,C]. Entries with a null sid never
     * match.
     */
    private boolean processDataWithReturnValue(ProvinceOrCountry result) {
        boolean returnValue = false;
        UserFootprint footPrint = mData.getmUserFootprint();
        if (footPrint != null) {
            if (footPrint.in_china != null && footPrint.in_china.list != null) {
                boolean found = false;
                int i = 0;
                for (ProvinceOrCountry p : footPrint.in_china.list) {
                    if (p.sid != null && p.sid.equals(result.sid)) {
                        found = true;
                        break;
                    }
                    // i counts up only until the break, so after the loop it is the index of the
                    // match.
                    i++;
                }
                if (found) {
                    footPrint.in_china.list.remove(i);
                    if (result.city_count > 0) {
                        footPrint.in_china.list.add(0, result);
                    }
                    // Returns here so that a match in China skips the foreign search.
                    return true;
                }
            }
            // not found in china, look among the countries abroad
            if (footPrint.out_china != null && footPrint.out_china.list != null) {
                boolean found = false;
                int i = 0;
                for (ProvinceOrCountry p : footPrint.out_china.list) {
                    if (p.sid != null && p.sid.equals(result.sid)) {
                        found = true;
                        break;
                    }
                    i++;
                }
                if (found) {
                    footPrint.out_china.list.remove(i);
                    if (result.city_count > 0) {
                        footPrint.out_china.list.add(0, result);
                    }
                    returnValue = true;
                }
            }

        }
        return returnValue;
    }

    /**
     * Rebuilds the list from the patched footprint the same way DataStatusChanged does, but leaves
     * the header text and share button as they are until the delayed fetch returns.
     */
    private void refreshPageWithData() {
        UserFootprint data = mData.getmUserFootprint();
        if (isMySelf) {
            bottomView.setVisibility(View.VISIBLE);
            bottomView.setTag(data);
            bottomView.setOnClickListener(this);
        }
        mAdapter.resetData();
        mAdapter.setMySelf(isMySelf);
        if (data.in_china != null) {
            mAdapter.setInChina(data.in_china);
        }

        if (data.out_china != null && data.out_china.list != null) {
            mAdapter.appendDataToList(data.out_china.list);
        }

        mAdapter.notifyDataSetChanged();
        if (mAdapter.getCount() == 0) {
            showDataEmptyView();
        }
    }

    // 自定义文案
    final String getShareContent(int platform) {

        // Platform 1 gets the share content with the URL appended directly after it; platforms 2
        // and 4 get the content alone; any other platform gets an empty string.
        UserFootprint data = mData.getmUserFootprint();
        String default_share_url = data.shareInfo.url;
        String share_content = data.shareInfo == null ? "" : data.shareInfo.content;
        String content = "";
        switch (platform) {
        case 1:
            content = share_content + default_share_url;
            break;
        case 2:
        case 4:
            content = share_content;
            break;
        default:
            break;
        }
        return content;
    }

    private void share() {
        // The entity is filled from shareInfo. The button only stays visible after a load whose
        // shareInfo has a URL.
        if (mData != null && mData.getmUserFootprint() != null) {
            UserFootprint data = mData.getmUserFootprint();
            ShareEntity entity = new ShareEntity();
            entity.url = data.shareInfo.url;
            entity.title = data.shareInfo.title;
            entity.content = data.shareInfo.content;
            SNSShareDialog mSNSShareDialog = new SNSShareDialog(entity, 0, this, null);
            mSNSShareDialog.setShareWriting(mShareWriting);
            mSNSShareDialog.show2();
        }

    }

    /**
     * The last header image pair loaded by mFootImgData, set only on success.
     */
    FootImg mFootImg;

    /**
     * Only success is handled: any other status leaves the header images as they are and never
     * touches the loading tip.
     */
    private DataChangedListener footImgListener = new DataChangedListener() {

        @Override
        public void DataStatusChanged(RequestTask task, int status, int caller) {
            switch (status) {
            case LvyouData.DATA_SUCCESS:
                mFootImg = mFootImgData.getFootImg();
                if (mFootImg != null) {
                    ImageUtils.displayImage(mFootImg.pic_china, headImageChina, mOptions, 0);
                    ImageUtils.displayImage(mFootImg.pic_world, headImageWorld, mOptions, 0);
                }
                break;
            }

        }
    };

}
