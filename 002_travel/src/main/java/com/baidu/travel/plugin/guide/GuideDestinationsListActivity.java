/*
 * Shows a paged list of guide destinations under one place id, passed in by start and read in
 * onCreate. Each page comes from a GuideDestinationListData request whose DataStatusChanged
 * callback either shows a load-failed tip or appends the page's items to mLists, which is the list
 * the adapter was built on. The first successful page also builds an optional header, the footers
 * and the adapter; later pages are requested by clicking the footer or by scrolling to the bottom.
 * Offline package state marks items as downloaded, both when a page arrives and when
 * OPMStatusChanged reports status 4.
 */
package com.baidu.travel.plugin.guide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.offline.NewOfflinePackage;
import com.baidu.travel.offline.NewOfflinePackageManager;
import com.baidu.travel.plugins.common.CommonUtil;
import com.baidu.travel.plugin.plan.common.FriendlyTipsLayout;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.WindowControl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.talvadex.dynamicload.DLBasePluginFragmentActivity;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;

import java.util.ArrayList;
import java.util.Iterator;

public class GuideDestinationsListActivity extends DLBasePluginFragmentActivity
        implements LvyouData.DataChangedListener, View.OnClickListener,
        NewOfflinePackageManager.OfflinePackageChangedListener {
    /**
     * Extra keys written by start and read back in onCreate; both sides must use the same
     * constants.
     */
    private static final String KEY_ID = "key_id";
    private static final String KEY_NAME = "key_name";
    private static final String KEY_IS_PROVINCE = "key_is_province";

    private GuideDestinationListAdapter mAdapter;
    private ListView mListView;
    private View mLoadingTip;
    private View mLoadingOnGoing;
    private View mListFooter;
    /**
     * Request for the page in flight or last completed; its pn and rn give the offset of the next
     * page.
     */
    private GuideDestinationListData mRequestData;
    /**
     * Parsed response of the last successful request; handleSuccess, checkFooter and the name_view
     * click read from it.
     */
    private GuideDestinationList mListData;
    private FriendlyTipsLayout mFriendlyTipsLayout;
    private String mId;
    private boolean mIsPro;
    private TextView mTitle;
    private View mHeaderDownloadSign;
    private ImageView mBgImage;
    private String mName;
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.raider_list_default).imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true)
            .cacheInMemory(true).build();
    private NewOfflinePackageManager mOfflinePackageManager;
    /**
     * Items from every page loaded so far; the adapter holds this same list, so addAll followed by
     * notifyDataSetChanged shows new rows.
     */
    private ArrayList<GuideDestinationListItem> mLists;

    /**
     * Builds a plugin intent carrying the id, name and province flag, then hands it to the plugin
     * manager to launch this activity.
     */
    public static void start(Activity activity, String id, String name, boolean isProvince) {
        DLIntent intent = new DLIntent("com.baidu.travel.plugin.guide", GuideDestinationsListActivity.class);
        intent.putExtra(KEY_ID, id);
        intent.putExtra(KEY_IS_PROVINCE, isProvince);
        intent.putExtra(KEY_NAME, name);
        DLPluginManager.getInstance(activity).startPluginActivity(activity, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_activity_destination_list);
        Intent intent = getIntent();
        if (intent != null) {
            mId = intent.getStringExtra(KEY_ID);
            // With an empty or absent id, no view is bound and no request starts; the null checks
            // in onDestroy cover this case.
            if (!SafeUtils.safeStringEmpty(mId)) {
                mName = intent.getStringExtra(KEY_NAME);
                mIsPro = intent.getBooleanExtra(KEY_IS_PROVINCE, false);
                mListView = (ListView) findViewById(R.id.list);
                mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.friendly_tips);
                mTitle = (TextView) findViewById(R.id.title);
                mTitle.setText(mName);
                mListFooter = View.inflate(that, R.layout.hot_scene_foot, null);
                mLoadingTip = mListFooter.findViewById(R.id.loading_tip);
                mLoadingOnGoing = mListFooter.findViewById(R.id.loading_ongoing);
                findViewById(R.id.btn_back).setOnClickListener(this);
                mListFooter.setOnClickListener(this);
                mLists = new ArrayList<GuideDestinationListItem>();
                mAdapter = new GuideDestinationListAdapter(that, mLists);
                mOfflinePackageManager = NewOfflinePackageManager.getInstance(that);
                // Registered here and removed in onDestroy, so package changes keep reaching
                // OPMStatusChanged for the whole life of the activity.
                mOfflinePackageManager.addOfflinePackageChangedListener(this);
                requestData(0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mIsPro) {
            StatisticsHelper.onEvent("v4_guide", "【全部攻略页】直辖市、国家攻略列表页展现量（以北京为模板）");
        }
    }

    private void requestData(int pn) {
        // Drops the call while either loading indicator is visible, so a footer click and a scroll
        // to the bottom can't start two requests at once.
        if (mFriendlyTipsLayout.isLoading() || mLoadingOnGoing.getVisibility() == View.VISIBLE) {
            return;
        }
        if (pn == 0) {
            mFriendlyTipsLayout.showLoading(true);
        } else {
            showFooterLoading(true);
        }
        // Detaches the previous request so its late callbacks no longer reach DataStatusChanged
        // once a new request replaces it.
        if (mRequestData != null) {
            mRequestData.unregisterDataChangedListener(this);
        }
        // The last argument is 29 only for the first page of a province list and 30 in every other
        // case.
        if (pn == 0 && mIsPro) {
            mRequestData = new GuideDestinationListData(that, mId, mIsPro, pn, 29);
        } else {
            mRequestData = new GuideDestinationListData(that, mId, mIsPro, pn, 30);
        }
        mRequestData.registerDataChangedListener(this);
        mRequestData.requestData();
    }

    /**
     * The footer shows either the spinner or the tap-to-load tip, never both; DataStatusChanged
     * calls this with false so the tip comes back after every response.
     */
    private void showFooterLoading(boolean show) {
        mLoadingOnGoing.setVisibility(show ? View.VISIBLE : View.GONE);
        mLoadingTip.setVisibility(!show ? View.VISIBLE : View.GONE);
    }

    private void handleSuccess() {
        // A success status with no parsed data is handled as a failure.
        if (mListData == null) {
            handleFail();
            return;
        }
        // Views are set up once: only on the first page and only while no adapter is set, because
        // ListView requires header and footer views to be added before setAdapter on older
        // platform versions.
        if (mRequestData.getPn() == 0 && mListView.getAdapter() == null) {
            if (!mIsPro) {
                View header = View.inflate(that, R.layout.guide_destination_list_header, null);
                mBgImage = (ImageView) header.findViewById(R.id.bgimage);
                ImageView image = (ImageView) header.findViewById(R.id.cover);
                // With no cover URL, the default cover and blurred background are set directly;
                // otherwise mCoverImageListener derives the background from the loaded cover.
                if (!SafeUtils.safeStringEmpty(mListData.picUrl)) {
                    ImageUtils.displayImage(mListData.picUrl, image, mOptions, mCoverImageListener);
                } else {
                    image.setImageResource(R.drawable.raider_list_default);
                    mBgImage.setImageResource(R.drawable.raider_blur_bg);
                }

                // Centres the name block by hand; for example a 1080 px wide screen at density 3
                // makes 239 dp equal 717 px, and (1080 - 717) / 4 gives a left margin of 90 px.
                int left = (WindowControl.getScreenWidth(that) - WindowControl.dip2px(that, 239)) / 4;
                View nameView = header.findViewById(R.id.name_view);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(left, WindowControl.dip2px(that, 25), WindowControl.dip2px(that, 20), 1);
                nameView.setLayoutParams(params);
                nameView.setOnClickListener(this);

                ((TextView) header.findViewById(R.id.ename)).setText(mListData.eName);
                if (!SafeUtils.safeStringEmpty(mListData.name)) {
                    ((TextView) header.findViewById(R.id.cname))
                            .setText(String.format(getString(R.string.guide_name), mListData.name));
                }
                ((TextView) header.findViewById(R.id.desc)).setText(mListData.abs);
                mHeaderDownloadSign = header.findViewById(R.id.download_sign);
                NewOfflinePackage op = mOfflinePackageManager.getOfflinePackage(mId);
                // Shows the header's downloaded sign only when this id's own offline package has
                // status 1.
                if (op != null && 1 == op.getStatus()) {
                    mHeaderDownloadSign.setVisibility(View.VISIBLE);
                }
                mListView.addHeaderView(header);
            }
            mListView.setOnScrollListener(mListScrollListener);
            View view = new View(that);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    WindowControl.dip2px(that, 15));
            view.setLayoutParams(params);
            // A 15 dp spacer goes in first, so it stays when checkFooter later removes only the
            // load-more footer.
            mListView.addFooterView(view);
            mListView.addFooterView(mListFooter);
            mListView.setAdapter(mAdapter);
        }
        // Runs before the new items are added; it only decides whether more pages exist.
        checkFooter();
        if (mListData.list != null) {
            // Items are marked before they join mLists, so the single notifyDataSetChanged below
            // shows both the new rows and their download flags.
            checkDownload(mListData.list);
            mLists.addAll(mListData.list);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void checkFooter() {
        // Removes the load-more footer once no page is left; for example total 65 with pn 30 and
        // rn 30 keeps it (60 < 65), while the next page with pn 60 removes it (90 >= 65).
        if (mListData == null || mListData.total == 0 || mListData.total <= mListData.pn + mListData.rn) {
            mLoadingOnGoing.setVisibility(View.GONE);
            mLoadingTip.setVisibility(View.GONE);
            mListView.removeFooterView(mListFooter);
        }
    }

    private void handleFail() {
        // Only a failed first page replaces the screen with the error tip; a failed later page
        // leaves the list and lets the footer tip be tapped again.
        if (mRequestData.getPn() == 0) {
            mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_LOAD_DATA_FAILED);
        }
    }

    /**
     * Marks every item in the new page whose id matches this id's package or one of its sub-scene
     * packages with status 1.
     */
    private void checkDownload(ArrayList<GuideDestinationListItem> list) {
        ArrayList<NewOfflinePackage> opList = mOfflinePackageManager.getSubSceneOfflinePackages(mId);
        NewOfflinePackage parentPackage = mOfflinePackageManager.getOfflinePackage(mId);
        if (parentPackage != null && 1 == parentPackage.getStatus()) {
            setDownloadReady(parentPackage.getId(), list);
        }
        if (opList != null && opList.size() > 0) {
            for (NewOfflinePackage op : opList) {
                if (1 == op.getStatus()) {
                    setDownloadReady(op.getId(), list);
                }
            }
        }
    }

    /**
     * Stops at the first item with a matching id, so with duplicate ids only the first one is
     * flagged.
     */
    private void setDownloadReady(String id, ArrayList<GuideDestinationListItem> list) {
        if (list == null || list.size() == 0 || SafeUtils.safeStringEmpty(id)) {
            return;
        }
        Iterator<GuideDestinationListItem> iterator = list.iterator();
        GuideDestinationListItem item;
        while (iterator.hasNext()) {
            item = iterator.next();
            if (id.equals(item.id)) {
                item.isDowloaded = true;
                break;
            }
        }
    }

    @Override
    public void DataStatusChanged(LvyouData.RequestTask requestTask, int status, int result) {
        // Both loading indicators are cleared before anything else, because requestData refuses to
        // run while either is shown.
        showFooterLoading(false);
        mFriendlyTipsLayout.showLoading(false);
        if (requestTask == null || status != LvyouData.DATA_SUCCESS) {
            // The toast appears only while the network is connected; the error tip from handleFail
            // can still appear offline.
            if (CommonUtil.isNetworkConnected(that)) {
                Toast.makeText(that, R.string.get_data_fail, Toast.LENGTH_SHORT).show();
            }
            handleFail();
        } else {
            mListData = mRequestData.getData();
            handleSuccess();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the pending request and detaches from it, so no callback touches views after the
        // activity is destroyed.
        if (mRequestData != null) {
            mRequestData.cancelCurrentTask();
            mRequestData.unregisterDataChangedListener(this);
        }
        if (mOfflinePackageManager != null) {
            mOfflinePackageManager.removeOfflinePackageChangedListener(this);
        }
        super.onDestroy();
    }

    private AbsListView.OnScrollListener mListScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mAdapter == null || mAdapter.getCount() == 0) {
                return;
            }
            // Fires when the last visible row is the last row of the list, footers included.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                // scroll to bottom
                if (mLoadingTip == null || mLoadingOnGoing == null || mListView.getFooterViewsCount() == 0
                        || mListFooter == null || !NetClient.isNetworkConnected()
                        || mLoadingOnGoing.getVisibility() == View.VISIBLE
                        || mLoadingTip.getVisibility() != View.VISIBLE) {
                    return;
                }
                // Goes through the footer's click, so scrolling and tapping share onClick and
                // requestData's guard.
                mListFooter.performClick();
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.load_more:
                // The next offset is the current request's pn plus rn.
                requestData(mRequestData.getPn() + mRequestData.getRn());
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.name_view:
                // Opens the overview for the id and name from the loaded data and logs two
                // statistics events; it does nothing until a page has loaded.
                if (mListData != null && !SafeUtils.safeStringEmpty(mListData.id)) {
                    SceneOverviewActivity.toNewActivity(that, mListData.id, "", mListData.name, 10);
                    StatisticsHelper.onEvent("v4_guide", "【全部攻略页】直辖市、国家级攻略本身点击量（以北京为模板）");
                    StatisticsHelper.onEvent("v4_guide", "【全部攻略页】全部攻略的攻略列表页中攻略的总点击量");
                }
                break;
            default:
                break;
        }
    }

    private ImageLoadingListener mCoverImageListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
            // The blur runs on a background thread so the main thread doesn't block, and it is
            // skipped once the activity is finishing.
            if (!isFinishing()) {
                new AsyncTask<Void, Void, Bitmap>() {

                    @Override
                    protected Bitmap doInBackground(Void... params) {
                        // Blurs the loaded cover with factor 0.8f to make the header background.
                        return ImageUtils.blur(loadedImage, 0.8f);
                    }

                    protected void onPostExecute(Bitmap result) {
                        // mBgImage is set only when the header was built, and a null blur result
                        // leaves the current background in place.
                        if (mBgImage != null && result != null) {
                            mBgImage.setImageBitmap(result);
                        }
                    }
                }.execute();
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

    @Override
    public void OPMStatusChanged(int status, NewOfflinePackage pkg) {
        // Reacts only to status 4 with a non-empty package id.
        if (4 == status && pkg != null && !SafeUtils.safeStringEmpty(pkg.getId())) {
            final String id = pkg.getId();
            // Views and mLists are changed only on the UI thread, so the update is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The header sign shows only when the package is this page's own id.
                    if (mHeaderDownloadSign != null && id.equals(mId)) {
                        mHeaderDownloadSign.setVisibility(View.VISIBLE);
                    }
                    // Flags only the first item with a matching id and refreshes the adapter only
                    // when a match is found.
                    if (mLists != null && mLists.size() > 0) {
                        Iterator<GuideDestinationListItem> iterator = mLists.iterator();
                        GuideDestinationListItem item;
                        while (iterator.hasNext()) {
                            item = iterator.next();
                            if (id.equals(item.id)) {
                                item.isDowloaded = true;
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                                break;
                            }
                        }
                    }
                }
            });
        }
    }
}
