/*
 * Lists recommended users (ResUserInfo) that arrive as a serialized ArrayList in the "data" intent
 * extra, and falls back to a load-failed tip when the list is missing or empty. MyBaseAdapter
 * reads the activity's mData directly and binds each row into an ItemLayout. Each row shows
 * avatar, nickname, works summary and a quoted text that collapses to three lines, with an arrow
 * or a tap on the text to expand it. Tapping the user area goes to the activity's shared listener,
 * which opens DarenActivity for the uid stored in that view's tag.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.ResUserInfo;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.ui.widget.CircularImageView;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.CompatibilityUtils;
import com.baidu.travel.widget.QuotesTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class PlayerRecommendActivity extends BaseActivity {

    private ImageButton mBtnBack;
    private ListView mSceneList;
    private FriendlyTipsLayout mFriendlyTipsLayout;

    ArrayList<ResUserInfo> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are set up and data loaded only when setupContentView reports success;
        // otherwise the activity stays without content.
        if (setupContentView(R.layout.activity_player_recommend)) {
            initView();

            // The list is shown only when the extra is present and non-empty; mData stays in the
            // activity because the adapter reads it through its activity reference.
            mData = (ArrayList<ResUserInfo>) getIntent().getSerializableExtra("data");

            if (mData != null && mData.size() != 0) {
                mSceneList.setAdapter(new MyBaseAdapter(this));
                switchLayout(mSceneList, null);
            } else {
                switchLayout(mFriendlyTipsLayout,
                        FriendlyTipsLayout.TIP.TIP_LOAD_DATA_FAILED);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsV4Helper.onEvent("v4_private_guide",
                "【玩咖推荐详情页】页面展现量");
    }

    private void initView() {
        mBtnBack = (ImageButton) findViewById(R.id.title_back);
        mBtnBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mSceneList = (ListView) findViewById(R.id.scene_list);
        mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.friendly_tips_layout);

    }

    /**
     * Shows the list and hides the tip when v is the list; any other non-null view shows the given
     * tip and hides the list, and a null v does nothing.
     */
    private void switchLayout(View v, TIP tips) {
        if (v != null) {
            if (v == mSceneList) {
                mSceneList.setVisibility(View.VISIBLE);
                mFriendlyTipsLayout.hideTip();
            } else {
                mSceneList.setVisibility(View.GONE);
                mFriendlyTipsLayout.showTip(tips);
            }
        }
    }

    public static class MyBaseAdapter extends BaseAdapter {

        final PlayerRecommendActivity mActivity;

        public MyBaseAdapter(PlayerRecommendActivity context) {
            mActivity = context;
        }

        @Override
        public int getCount() {
            return mActivity.mData != null ? mActivity.mData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Positions outside 0..size-1 return null, which setResUserInfo then ignores.
            return mActivity.mData != null && position >= 0 && position < mActivity.mData.size() ?
                    mActivity.mData.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            if (convertView == null) {
                // A new row is built only when there is nothing to recycle; a recycled ItemLayout
                // is rebound in place by setResUserInfo.
                v = new ItemLayout(mActivity, mActivity);
            } else {
                v = convertView;
            }
            ((ItemLayout) v).setResUserInfo((ResUserInfo) getItem(position));
            return v;
        }
    }

    public static class ItemLayout extends RelativeLayout {

        private CircularImageView mFirstImgAvatar;
        private TextView mFirstTitle;
        private TextView mFirstTitleTips;
        private RelativeLayout mFirstUserLayout;
        QuotesTextView mExpandableTextView;
        ImageView mCommonIcArrowDownGray;
        final PlayerRecommendActivity mActivity;

        public ItemLayout(PlayerRecommendActivity activity, Context context, AttributeSet attrs,
                          int defStyle) {
            super(context, attrs, defStyle);
            mActivity = activity;
            init();
        }

        public ItemLayout(PlayerRecommendActivity activity, Context context, AttributeSet attrs) {
            super(context, attrs);
            mActivity = activity;
            init();
        }

        public ItemLayout(PlayerRecommendActivity activity, Context context) {
            super(context);
            mActivity = activity;
            init();
        }

        /**
         * Instance initializer; it runs before the constructor bodies call init(), so the options
         * exist before any image is displayed.
         */
        DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .showStubImage(R.drawable.ic_empty)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisc(true)
                .cacheInMemory(true)
                .build();

        private void init() {
            View v = LayoutInflater.from(mActivity).inflate(
                    R.layout.player_recommend_item, this, true);
            mFirstImgAvatar = (CircularImageView) v.findViewById(R.id.first_img_avatar);
            mFirstTitle = (TextView) v.findViewById(R.id.first_title);
            mFirstTitleTips = (TextView) v.findViewById(R.id.user_title);
            mFirstUserLayout = (RelativeLayout) v.findViewById(R.id.first_userlayout);
            // Shares one listener across all rows; it finds the user through the tag that
            // setResUserInfo sets on this layout.
            mFirstUserLayout.setOnClickListener(mActivity.mOnClickListener);

            mExpandableTextView = (QuotesTextView) v.findViewById(R.id.expandable_text);

            mCommonIcArrowDownGray = (ImageView) v.findViewById(R.id.common_ic_arrow_down_gray);
            // The arrow and the text both toggle between expanded and collapsed, based on
            // mIsExpand.
            mCommonIcArrowDownGray.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (mIsExpand) {
                        collapseOverviewText();
                    } else {
                        expandOverviewText();
                    }
                }
            });

            mExpandableTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (mIsExpand) {
                        collapseOverviewText();
                    } else {
                        expandOverviewText();
                    }
                }
            });
        }

        private static final int OVERVIEW_DEFAULT_LINE = 3;
        int mMaxLines = OVERVIEW_DEFAULT_LINE;

        /**
         * Removes the line limit so the whole text shows, and flips the arrow to its up image.
         */
        final void expandOverviewText() {
            mCommonIcArrowDownGray.setSelected(true);
            mCommonIcArrowDownGray.setImageResource(R.drawable.ic_arrow_up_gray);
            mExpandableTextView.setMaxLines(Integer.MAX_VALUE);
            mIsExpand = true;
        }

        /**
         * Limits the text back to mMaxLines (3) lines and restores the down arrow.
         */
        final void collapseOverviewText() {
            mCommonIcArrowDownGray.setSelected(false);
            mCommonIcArrowDownGray.setImageResource(R.drawable.ic_arrow_down_gray);
            mExpandableTextView.setMaxLines(mMaxLines);
            mIsExpand = false;
        }

        boolean mIsExpand;
        
        /**
         * An empty string hides the text view and returns early, so no layout listener is added
         * for that row.
         */
        public void setText(String string) {
            if (TextUtils.isEmpty(string)) {
                mExpandableTextView.setVisibility(View.GONE);
                return;
            }
            mExpandableTextView.setVisibility(View.VISIBLE);
            mExpandableTextView.setText(string);
            mIsExpand = false;
            ViewTreeObserver viewTreeObserver = mExpandableTextView.getViewTreeObserver();
            if (viewTreeObserver != null) {
                // Line count is only known after layout, so the check waits for the next global
                // layout and removes its own listener so it runs once per setText.
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        CompatibilityUtils.removeOnGlobalLayoutListener(
                                mExpandableTextView.getViewTreeObserver(),
                                this);
                        // For example, five wrapped lines against the limit of three show the
                        // arrow and clamp to three; two lines hide the arrow and drop the text's
                        // click listener, since there is nothing to expand.
                        if (mExpandableTextView.getLineCount() > mMaxLines) {
                            mCommonIcArrowDownGray.setVisibility(View.VISIBLE);
                            mExpandableTextView.setMaxLines(mMaxLines);
                            mIsExpand = false;
                        } else {
                            mCommonIcArrowDownGray.setVisibility(View.GONE);
                            mExpandableTextView.setOnClickListener(null);
                        }
                    }
                });
            }
        }

        /**
         * The ResUserInfo goes into the user layout's tag so the click listener can read the uid;
         * a null info leaves the recycled row unchanged.
         */
        public void setResUserInfo(ResUserInfo info) {
            if (info != null) {
                mFirstUserLayout.setTag(info);
                mFirstTitle.setText(info.nickname);
                mFirstTitleTips.setText(info.worksToString());
                ImageUtils.displayImage(info.avatar_pic, mFirstImgAvatar, mOptions, 2);
                setText(info.words);
            }
        }
    }

    /**
     * Opens DarenActivity for the uid of the tapped row, and does nothing when the tapped view has
     * no ResUserInfo tag.
     */
    OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            ResUserInfo userInfo = (ResUserInfo) v.getTag();
            if (userInfo != null) {
                DarenActivity.start(PlayerRecommendActivity.this, userInfo.uid, null);
            }
        }
    };
}
