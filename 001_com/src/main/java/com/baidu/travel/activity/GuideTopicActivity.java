/*
 * Shows a guide topic: a header with a cover image and introduction above a list of scenes, each
 * of which opens a scene overview when tapped. startGuideTopicActivity passes the topic id, an
 * optional fallback introduction and a title. onCreate reads them, registers the activity as
 * listener on a GuideTopicData object and calls reLoad to request the topic. DataStatusChanged
 * stores the returned model and calls loadData, which sets the title, adds the header and binds
 * GuideTopicListAdapter; on failure a tip chosen by network state is shown instead. onDestroy
 * cancels any running request and detaches the listener.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.data.GuideTopicData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.GuideTopicModel;
import com.baidu.travel.model.GuideTopicModel.Scene;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.ui.adapter.ListBaseAdapter;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.HttpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class GuideTopicActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, DataChangedListener,
        ReLoadListener {
    public static final String Id = "GuideTopicActivity";

    private String mStid;
    /**
     * Introduction from the intent, used in the header only when the loaded model has no abs of
     * its own.
     */
    private String mABS;
    public static void startGuideTopicActivity(Context context, String stid, String abs,
                                               boolean needNewTask) {
        startGuideTopicActivity(context, stid, abs, null, needNewTask);
    }

    /**
     * Does nothing when context is null or stid is empty. abs is added only when non-empty, while
     * topname is always added, even when null. FLAG_ACTIVITY_NEW_TASK is added on request; Android
     * requires it when the context is not an activity.
     */
    public static void startGuideTopicActivity(Context context, String stid, String abs,
                                               String topicName, boolean needNewTask) {
        if (context == null || TextUtils.isEmpty(stid)) {
            return;
        }
        Intent intent = new Intent(context, GuideTopicActivity.class);
        intent.putExtra("stid", stid);
        if (!TextUtils.isEmpty(abs)) {
            intent.putExtra("abs", abs);
        }
        intent.putExtra("topname", topicName);
        if (needNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Created in onCreate before the first reLoad; each request and its callback go through this
     * one object.
     */
    private GuideTopicData mData;

    /**
     * Model from the last successful response; null until one arrives.
     */
    private GuideTopicModel mModel;

    private ListView mListView;

    private TextView mTitleText;
    /**
     * bg_default is shown while loading; no empty-URI image is set, so getView handles an empty
     * URL itself.
     */
    DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.bg_default)
            .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true)
            .cacheInMemory(true).build();

    private GuideTopicListAdapter mAdapter;

    /**
     * The same list the adapter shows; onItemClick indexes into it, so it must stay in step with
     * the adapter.
     */
    private ArrayList<Scene> mList;
    private FriendlyTipsLayout mFriendlyTipsLayout;

    private View mHeaderView;

    /**
     * The listener, tips layout and list are wired before reLoad sends the first request, because
     * the callback uses all of them. The intent title is shown until a loaded topname replaces it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_topic);
        mStid = getIntent().getStringExtra("stid");
        mABS = getIntent().getStringExtra("abs");
        mData = new GuideTopicData(this);
        mData.registerDataChangedListener(this);
        mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.friendly_tips);
        mFriendlyTipsLayout.setReloadListener(this);
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);

        mTitleText = (TextView) findViewById(R.id.tv_title_text);
        mTitleText.setText(getIntent().getStringExtra("topname"));
        findViewById(R.id.back_button).setOnClickListener(this);
        reLoad();

    }

    @Override
    public void reLoad() {
        showLoading(true);
        mData.setStidd(mStid);
        mData.requestData();
    }

    @Override
    protected void onResume() {
        StatisticsV4Helper.onEvent("v4_guide", "【推荐详情页】页面总展现量");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the running task and detaching the listener keep a late response from
        // updating this destroyed activity.
        if (mData != null) {
            mData.cancelCurrentTask();
            mData.unregisterDataChangedListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * Returns false only when no model is set; otherwise applies what the model has and returns
     * true, even with no scenes. Only a non-empty topname replaces the title.
     */
    private boolean loadData() {
        if (mModel == null) {
            return false;
        }
        if (!TextUtils.isEmpty(mModel.topname)) {
            mTitleText.setText(mModel.topname);
        }
        // A header is built only when there is a cover URL. Its introduction falls back from the
        // model's abs to the intent's abs, then to an empty string. Inflating with the list as
        // parent without attaching gives it the list's layout params; addHeaderView attaches it.
        if (!TextUtils.isEmpty(mModel.pic_url)) {
            mHeaderView = LayoutInflater.from(this).inflate(
                    R.layout.activity_guide_topic_header, mListView, false);
            if (!TextUtils.isEmpty(mModel.abs)) {
                ((TextView) mHeaderView.findViewById(R.id.tv_Introduction)).setText(mModel.abs);
            } else if(!TextUtils.isEmpty(mABS)) {
                ((TextView) mHeaderView.findViewById(R.id.tv_Introduction)).setText(mABS);
            } else{
                ((TextView) mHeaderView.findViewById(R.id.tv_Introduction)).setText("");
            }
            ImageUtils.displayImage(mModel.pic_url,
                    (ImageView) mHeaderView.findViewById(R.id.header_cover), mOptions, 0);
            mListView.addHeaderView(mHeaderView);
        }

        // A null scene list leaves mList and the adapter unchanged.
        if (mModel.scene_list != null) {
            mList = mModel.scene_list;
            mAdapter = new GuideTopicListAdapter(this, mList);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row id, not the position, is used as the index; any id outside 0 to size-1 is
        // ignored, as is a null entry. The scene's sid, parent sid, name and scene_layer are
        // passed, with 0 as the fourth argument.
        int index = (int) id;
        if (mList != null && index < mList.size()
                && index >= 0) {
            if (mList.get(index) != null) {
                StatisticsV4Helper.onEvent("v4_guide", "【推荐详情页】页面攻略总点击量");
                SceneOverviewActivity.toNewActivity(this, mList.get(index).sid,
                        mList.get(index).parent_sid, mList.get(index).sname, 0,
                        mList.get(index).scene_layer);
            }
        }
    }

    @Override
    public void DataStatusChanged(RequestTask requestTask, int status, int result) {
        showLoading(false);
        if (status == LvyouData.DATA_SUCCESS && mData != null && mData.getModel() != null) {
            mModel = mData.getModel();
            if (loadData()) {
                showEmptyView(false);
            } else {
                showEmptyView(true);
            }
        } else {
            showEmptyView(true);

        }
    }

    /**
     * Binds Scene rows through a ViewHolder kept as the row view's tag, so reused rows skip the
     * view lookups.
     */
    class GuideTopicListAdapter extends ListBaseAdapter {

        public GuideTopicListAdapter(Context context, ArrayList list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // When the item is null nothing is bound and convertView is returned as passed in.
            ViewHolder mHolder = null;
            Scene poi = (Scene) getItem(position);
            if (poi != null) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.row_guide_topic, parent, false);
                    mHolder = new ViewHolder();
                    mHolder.mCover = (ImageView) convertView
                            .findViewById(R.id.cover);
                    mHolder.mName = (TextView) convertView
                            .findViewById(R.id.title);
                    mHolder.mNameEn = (TextView) convertView
                            .findViewById(R.id.title_en);
                    mHolder.mReason = (TextView) convertView
                            .findViewById(R.id.tv_reason);
                    mHolder.mLabelTextViews = new TextView[3];
                    mHolder.mLabelTextViews[0] = (TextView) convertView
                            .findViewById(R.id.tv_label1);
                    mHolder.mLabelTextViews[1] = (TextView) convertView
                            .findViewById(R.id.tv_label2);
                    mHolder.mLabelTextViews[2] = (TextView) convertView
                            .findViewById(R.id.tv_label3);
                    convertView.setTag(mHolder);
                }
                // Read from the tag for both new and recycled rows; each field below is set or
                // reset on every call, because a recycled row still shows the previous scene.
                mHolder = (ViewHolder) convertView.getTag();
                if (!TextUtils.isEmpty(poi.enname)) {
                    mHolder.mNameEn.setVisibility(View.VISIBLE);
                    mHolder.mNameEn.setText(poi.enname);
                } else {
                    mHolder.mNameEn.setVisibility(View.GONE);
                }
                // With no URL, any pending load for this reused image view is cancelled, so an
                // older image cannot replace the default drawable.
                if (!TextUtils.isEmpty(poi.pic_url)) {
                    ImageUtils.displayImage(poi.pic_url, mHolder.mCover,
                            mOptions, 5);
                } else {
                    ImageLoader.getInstance().cancelDisplayTask(mHolder.mCover);
                    mHolder.mCover.setImageResource(R.drawable.bg_default);
                }
                // Appends " @" and covers the final "@" with the icon; "Great view" (10 chars)
                // becomes 12 chars, and the span covers 11 to 12.
                if (!TextUtils.isEmpty(poi.recommend_word)) {
                    mHolder.mReason.setLineSpacing(4, 1);
                    SpannableString spannableString = new SpannableString(
                            poi.recommend_word + " @");
                    Drawable drawable = getResources().getDrawable(
                            R.drawable.icon_recommend_reason);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight());
                    spannableString
                            .setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE),
                                    spannableString.length() - 1,
                                    spannableString.length(),
                                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    mHolder.mReason.setText(spannableString);
                } else {
                    mHolder.mReason.setText("");
                }
                // tagPosition is shared by the three labels, so each label takes the next
                // non-empty tag. For tags {"a", "", "b"}, label 1 gets "a", label 2 skips index 1
                // and gets "b", and label 3 is hidden. Tags after the third shown are ignored, and
                // a null array hides every label.
                int tagPosition = 0;
                for (int labelPosition = 0; labelPosition < mHolder.mLabelTextViews.length; labelPosition++) {
                    boolean hasFindValidTag = false;
                    if (poi.tags != null) {
                        while (tagPosition < poi.tags.length) {
                            if (!TextUtils.isEmpty(poi.tags[tagPosition])) {
                                mHolder.mLabelTextViews[labelPosition].setVisibility(View.VISIBLE);
                                mHolder.mLabelTextViews[labelPosition].setText(poi.tags[tagPosition]);
                                tagPosition++;
                                hasFindValidTag = true;
                                break;
                            }
                            tagPosition++;
                        }
                    }
                    if (!hasFindValidTag) {
                        mHolder.mLabelTextViews[labelPosition].setVisibility(View.GONE);
                    }
                }
                if (!TextUtils.isEmpty(poi.sname)) {
                    mHolder.mName.setText(poi.sname);
                } else {
                    mHolder.mName.setText("");
                }
            }
            return convertView;
        }

        class ViewHolder {
            public ImageView mCover;
            public TextView mName;
            public TextView mNameEn;
            public TextView mReason;
            public TextView[] mLabelTextViews;
        }

    }

    private void showLoading(boolean isShow) {
        if (mFriendlyTipsLayout != null) {
            mFriendlyTipsLayout.showLoading(isShow);
        }
    }

    /**
     * When shown, the tip is the failed-load one if the network is connected and the
     * network-unavailable one otherwise; false hides any tip.
     */
    private void showEmptyView(boolean isShow) {
        if (mFriendlyTipsLayout != null) {
            if (isShow) {
                if (HttpUtils.isNetworkConnected()) {
                    mFriendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED);
                } else {
                    mFriendlyTipsLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE);
                }
            } else {
                mFriendlyTipsLayout.hideTip();
            }
        }
    }
}
