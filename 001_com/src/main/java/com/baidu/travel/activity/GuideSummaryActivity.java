/*
 * Shows an introductory guide for one scene. start() packs the scene id and name into the intent,
 * and onCreate reads them back, builds the views and asks a SceneSchematicData object to load the
 * scene's summary. When that object reports back through mDataChangedListener, a success reveals
 * the scroll container and updateData fills the overview, best-time, recommended-time,
 * history-culture and map sections, hiding each one that has no content. A failure shows a tip
 * with a reload button whose reLoad call requests the same data again. initView must run before
 * the callback arrives, because the callback writes into the views it looks up.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.SceneSchematicData;
import com.baidu.travel.data.SceneSchematicData.CultureItem;
import com.baidu.travel.data.SceneSchematicData.SceneInfo;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.SceneNew.AlbumItem;
import com.baidu.travel.statistics.LvStatistics;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.ui.SceneAlbumActivity;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.TravelTextView;
import com.baidu.travel.util.UARecorderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/***
 * 初访指南
 *
 */
public class GuideSummaryActivity extends BaseActivity implements ReLoadListener {

    /**
     * Shows the loading state and error tips; initView registers this activity as its reload
     * listener.
     */
    FriendlyTipsLayout mFriendlyTipsLayout;
    /**
     * Made visible only after a successful load, in the data callback.
     */
    View mScrollViewContainer;

    private String mSid;
    private String mTitle;
    private TravelTextView mTvSchematicContent;

    private TravelTextView mTvBestTimeContent;

    private TravelTextView mTvAdviseTimeContent;

    private ImageView mIvSceneMap;
    private TextView mTvSchematicTitle;
    private TextView mTvBestTimeTitle;
    private TextView mTvAdviseTimeTitle;
    private TextView mTvHistoryCultureTitle;

    private TravelTextView mHistoryCultureView;

    /**
     * Image options for the map cover: bg_default is shown while loading and for an empty URL, the
     * image is scaled exactly to the view, and results are cached in memory and on disk.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.bg_default)
            .imageScaleType(ImageScaleType.EXACTLY)
            .showImageForEmptyUri(R.drawable.bg_default).cacheOnDisc(true)
            .cacheInMemory(true).build();

    /**
     * Created in initRequest and kept for the life of the activity; the map click handler and
     * reLoad both read it, so they rely on initRequest having run.
     */
    SceneSchematicData mSceneSchematicData;

    /**
     * Opens this screen for a scene; the extra keys written here must match the ones getExtraData
     * reads.
     */
    public static void start(Context context, String sid, String sname) {
        Intent intent = new Intent();
        intent.setClass(context, GuideSummaryActivity.class);
        intent.putExtra("keysceneid", sid);
        intent.putExtra("sname", sname);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rest of setup runs only when setupContentView returns true, so on false no views,
        // data object or request exist, which the null check in onDestroy allows for. The timer
        // started here is stopped in the data callback.
        if (setupContentView(R.layout.activity_guide_summary)) {
            PerformanceTest.start("scene_schematic");
            getExtraData();
            initView();
            initRequest();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LvStatistics.getInstance().logSrc(this, "understand_destination");
        StatisticsHelper.onEvent("V2_first_visit_page",
                "\u521d\u8bbf\u5fc5\u8bfb\u9875\u9762PV");
    }

    /**
     * Looks up the views, wires the click and reload handlers and builds both titles from mTitle;
     * with no name the header title is blank and the overview title is only the resource string.
     */
    private void initView() {
        mHistoryCultureView = (TravelTextView) findViewById(R.id.tv_scene_history_culture_content);
        mTvSchematicContent = (TravelTextView) findViewById(R.id.tv_scene_overview_content);
        mTvBestTimeContent = (TravelTextView) findViewById(R.id.tv_scene_besttime_content);
        mTvAdviseTimeContent = (TravelTextView) findViewById(R.id.tv_scene_recommendtime_content);
        mIvSceneMap = (ImageView) findViewById(R.id.iv_scene_map);
        mIvSceneMap.setOnClickListener(mOnClickListener);
        TextView titleTextView = (TextView) findViewById(R.id.title_text);
        TextView sceneTitle = (TextView) findViewById(R.id.tv_scene_overview_title);
        if (!TextUtils.isEmpty(mTitle)) {
            titleTextView.setText(getResources().getString(R.string.first_visit_must_see_title_word) + mTitle);
            sceneTitle.setText(mTitle + getResources().getString(R.string.yike_guide_scene_introduction));
        } else {
            titleTextView.setText("");
            sceneTitle.setText(getResources().getString(R.string.yike_guide_scene_introduction));
        }

        findViewById(R.id.back_button).setOnClickListener(mOnClickListener);
        mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.friendly_tips);
        mFriendlyTipsLayout.setReloadListener(this);
        mScrollViewContainer = findViewById(R.id.scrollview_container);

        mTvSchematicTitle = (TextView) findViewById(R.id.tv_scene_overview_title);
        mTvBestTimeTitle = (TextView) findViewById(R.id.tv_scene_besttime_title);
        mTvAdviseTimeTitle = (TextView) findViewById(R.id.tv_scene_recommendtime_title);
        mTvHistoryCultureTitle = (TextView) findViewById(R.id.tv_scene_history_culture_title);

        // Pairs each content view with its title view; tv_scene_overview_title is looked up twice,
        // so sceneTitle and mTvSchematicTitle are the same view.
        mTvSchematicContent.setTitle(mTvSchematicTitle);
        mTvBestTimeContent.setTitle(mTvBestTimeTitle);
        mTvAdviseTimeContent.setTitle(mTvAdviseTimeTitle);
        mHistoryCultureView.setTitle(mTvHistoryCultureTitle);
    }

    /**
     * With no extras mSid and mTitle stay null, and initRequest then passes a null id to the data
     * object.
     */
    private void getExtraData() {
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }

        Bundle data = getIntent().getExtras();
        mSid = data.getString("keysceneid");
        mTitle = data.getString("sname");
    }

    /**
     * Builds the data object for mSid, starts the request and registers mDataChangedListener, the
     * only path by which results reach the views.
     */
    private void initRequest() {
        mSceneSchematicData = new SceneSchematicData(BaiduTravelApp.getContext());
        mSceneSchematicData.setSid(mSid);
        mSceneSchematicData.requestData();
        mSceneSchematicData.registerDataChangedListener(mDataChangedListener);
    }

    private DataChangedListener mDataChangedListener = new DataChangedListener() {

        @Override
        public void DataStatusChanged(RequestTask requestTask, int status, int result) {
            PerformanceTest.stop("scene_schematic");
            showLoading(false);
            if (status == LvyouData.DATA_SUCCESS) {
                mScrollViewContainer.setVisibility(View.VISIBLE);
                updateData();
            } else {
                mFriendlyTipsLayout.showTipByResult(result);
                mFriendlyTipsLayout.setReloadButtonVisible(true);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Null when setupContentView returned false and initRequest never ran. Detaching the
        // listener keeps later results from updating this activity after it is destroyed.
        if (mSceneSchematicData != null) {
            mSceneSchematicData.unregisterDataChangedListener(mDataChangedListener);
        }
        super.onDestroy();
        UARecorderUtils.destroyUARecorder(this);
    }

    /**
     * Converts full-width characters (including the ideographic space) to their half-width forms.
     */
    public static String ToDBC(String input) {
        // Maps the full-width block U+FF01 to U+FF5E onto ASCII U+0021 to U+007E and turns the
        // ideographic space U+3000 into a plain space; every other char is kept. A null input
        // throws NullPointerException from toCharArray.
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] > '\uff00' && chars[i] < '\uff5f') {
                // 65248 is 0xFEE0, the gap between the two blocks: full-width 'A' is U+FF21 =
                // 65313, and 65313 - 65248 = 65 = 'A'.
                chars[i] = (char) (chars[i] - 65248);
            }
        }
        return new String(chars);
    }

    /**
     * Shared handler for the back button and the map image.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_button:
                    finish();
                    break;
                case R.id.iv_scene_map: {
                    // startMapAlbum does nothing for a null album or an empty map list.
                    startMapAlbum(mSceneSchematicData.getMapAlbum());
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Fills each text section from the loaded scene info; a section whose text is empty, or whose
     * culture list is null or empty, is hidden with its divider and title instead. A null scene
     * info leaves all text sections untouched. The map section is decided separately, from the map
     * album.
     */
    final void updateData() {
        SceneInfo info = mSceneSchematicData.getSceneInfo();
        if (info != null) {
            if (!TextUtils.isEmpty(info.abs)) {
                mTvSchematicContent.setText(info.abs);
            } else {
                hideSchematic();
            }
            if (!TextUtils.isEmpty(info.best_visit_time)) {
                mTvBestTimeContent.setText(info.best_visit_time);
            } else {
                hideBestTimeOfTrip();
            }
            if (!TextUtils.isEmpty(info.recommend_visit_time)) {
                mTvAdviseTimeContent.setText(info.recommend_visit_time);
            } else {
                hideAdviseTimeOfTrip();
            }
            if (info.history_culture_list != null && info.history_culture_list.size() > 0) {
                mHistoryCultureView.setText(getHistoryCulture(info.history_culture_list));
            } else {
                hideHistoryCulture();
            }
        }
        // The map section stays only when the album has at least one map; with 3 maps the title
        // reads the map resource string, two spaces and "(3)", and the cover loads from coverUrl.
        if (mSceneSchematicData.getMapAlbum() == null || mSceneSchematicData.getMapAlbum().maps == null
                || mSceneSchematicData.getMapAlbum().maps.size() <= 0) {
            hideSceneMap();
        } else {
            ((TextView) findViewById(R.id.tv_scene_map_title))
                    .setText(String.format("%s  (%d)", getResources().getString(R.string.yike_guide_scene_map),
                            mSceneSchematicData.getMapAlbum().maps.size()));//为地图添加图片个数
            ImageUtils.displayImage(mSceneSchematicData.getMapAlbum().coverUrl, mIvSceneMap, mOptions, 0);
        }
    }

    /**
     * Joins items as key, newline, description, newline; items (A, x) and (B, y) give
     * "A\nx\nB\ny\n". A null key or desc is appended as the text "null".
     */
    private String getHistoryCulture(List<CultureItem> cultureItems) {
        StringBuilder sb = new StringBuilder();
        for (CultureItem item : cultureItems) {
            sb.append(item.key);
            sb.append("\n");
            sb.append(item.desc);
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Each hide method sets one section's divider line, title and content to GONE, so they also
     * take no space in the layout.
     */
    private void hideSchematic() {
        findViewById(R.id.line_overview_content_top).setVisibility(View.GONE);
        findViewById(R.id.tv_scene_overview_title).setVisibility(View.GONE);
        findViewById(R.id.tv_scene_overview_content).setVisibility(View.GONE);
    }

    private void hideBestTimeOfTrip() {
        findViewById(R.id.line_besttime_content_top).setVisibility(View.GONE);
        findViewById(R.id.tv_scene_besttime_title).setVisibility(View.GONE);
        findViewById(R.id.tv_scene_besttime_content).setVisibility(View.GONE);
    }

    private void hideAdviseTimeOfTrip() {
        findViewById(R.id.line_recommendtime_top).setVisibility(View.GONE);
        findViewById(R.id.tv_scene_recommendtime_title).setVisibility(View.GONE);
        findViewById(R.id.tv_scene_recommendtime_content).setVisibility(View.GONE);
    }

    private void hideSceneMap() {
        findViewById(R.id.line_scene_map_content_top).setVisibility(View.GONE);
        findViewById(R.id.tv_scene_map_title).setVisibility(View.GONE);
        findViewById(R.id.fl_scene_map_container).setVisibility(View.GONE);
    }

    private void hideHistoryCulture() {
        findViewById(R.id.line_scene_history_culture_top).setVisibility(View.GONE);
        findViewById(R.id.tv_scene_history_culture_title).setVisibility(View.GONE);
        findViewById(R.id.tv_scene_history_culture_content).setVisibility(View.GONE);
    }

    /**
     * Only for a non-empty map list: each URL becomes an AlbumItem with only pic_url set, and the
     * album viewer opens at index 0, the first map, with the map image view passed along.
     */
    final void startMapAlbum(SceneSchematicData.MapAlbum mapAlbum) {
        if (mapAlbum != null && mapAlbum.maps != null && mapAlbum.maps.size() > 0) {
            ArrayList<AlbumItem> albumItems = new ArrayList<AlbumItem>();
            for (String url : mapAlbum.maps) {
                AlbumItem item = new AlbumItem();
                item.pic_url = url;
                albumItems.add(item);
            }
            Bundle bundle = new Bundle();
            bundle.putInt("img_index", 0);
            bundle.putSerializable("albums", albumItems);
            SceneAlbumActivity.start(GuideSummaryActivity.this, bundle, mIvSceneMap);
        }
    }

    /**
     * Shows the view with the text when it is non-empty; otherwise sets it GONE so it takes no
     * space.
     */
    public void setText(TextView view, String text) {
        if (!TextUtils.isEmpty(text)) {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The null check covers calls made before initView has found the tips layout.
     */
    final void showLoading(boolean isShow) {
        if (mFriendlyTipsLayout != null) {
            mFriendlyTipsLayout.showLoading(isShow);
        }
    }

    @Override
    public void reLoad() {
        showLoading(true);
        mSceneSchematicData.requestData();
    }
}
