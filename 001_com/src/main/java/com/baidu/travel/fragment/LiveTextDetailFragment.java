/*
 * Shows one live-text post: the author, the scene name, an event line, the text with its time, and
 * counts of replies and likes. The fragment fetches nothing itself. onActivityCreated shows a
 * loading tip, and the host later calls initDataShow with a model and id, which fills the views
 * and switches to the content. onClick sends each tap to back, share, the reply list, like, the
 * scene overview or the author's page. A like sends an ImageRecommendSaveOrCancelData request and
 * updates isLiked and the count only when the request succeeds.
 */
package com.baidu.travel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.ReplyListActivity;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.activity.TravelMainActivity;
import com.baidu.travel.data.ImageRecommendSaveOrCancelData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.dialog.SNSShareDialog;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.manager.RecommendFavoriteReward;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.LiveDetailModel;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.FileUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.TimeUtils;
import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;

public class LiveTextDetailFragment extends Fragment implements View.OnClickListener {
    private ImageView mBtnBack;
    private ImageView mBtnShare;
    //content
    private FriendlyTipsLayout mFriendlyTipsLayout;
    private LinearLayout mContentLayout;
    private ImageView mAvatar;
    private TextView mUsername;
    private TextView mSidName;
    private TextView mSidQuestion;
    private TextView mTextDesc;
    private TextView mTimeView;
    //bottom
    private TextView mCommentCount;
    /**
     * Its text and selected state mirror mData.recommend_count and isLiked. Both bindingView and
     * the like callback update them.
     */
    TextView mLikeCount;

    LiveDetailModel mData;
    String mSid;
    /**
     * Starts from is_recommend == 1 and flips only after a like or unlike request succeeds.
     */
    boolean isLiked;
    /**
     * onActivityResult checks for this request code before it refreshes the comment count.
     */
    private static final int REQUEST_ADD_COMMENT = 3;
    private RelativeLayout mUserInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent passed to inflate, the root's layout params are not resolved against the
        // container.
        return inflater.inflate(R.layout.fragment_live_detail, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading tip stays until the host calls initDataShow.
        switchLayout(mFriendlyTipsLayout, TIP.TIP_LOADING);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_ADD_COMMENT) {
            // The count comes from the "total" extra and defaults to -1 when the extra is absent.
            int total = data.getIntExtra("total", -1);
            mCommentCount.setText("" + total);
        }
    }

    /**
     * Must be called after the views exist. A null model, an empty model sid or an empty sid
     * argument shows the load-failed tip. The sid argument is kept apart from the model: mSid is
     * used for like and reply requests, and mData.sid for the scene overview.
     */
    public void initDataShow(LiveDetailModel data, String sid) {
        if (data == null || SafeUtils.safeStringEmpty(data.sid) || SafeUtils.safeStringEmpty(sid)) {
            switchLayout(mFriendlyTipsLayout, TIP.TIP_LOAD_DATA_FAILED);
            return;
        }

        mData = data;
        mSid = sid;
        isLiked = (mData.is_recommend == 1);
        bindingView();
        switchLayout(mContentLayout, null);
    }

    /**
     * Passing mContentLayout shows the content, the share button and the user info, and tip is
     * then unused. Any other view shows the given tip and hides those three views.
     */
    private void switchLayout(View layout, TIP tip) {
        if (layout == mContentLayout) {
            mFriendlyTipsLayout.hideTip();
            mContentLayout.setVisibility(View.VISIBLE);
            mBtnShare.setVisibility(View.VISIBLE);
            mUserInfo.setVisibility(View.VISIBLE);
        } else {
            mFriendlyTipsLayout.showTip(tip);
            mContentLayout.setVisibility(View.GONE);
            mBtnShare.setVisibility(View.GONE);
            mUserInfo.setVisibility(View.GONE);
        }
    }

    /**
     * The stub, failure and empty-URI cases all show the same default drawable. The displayer
     * rounds corners by 6, and images are cached both in memory and on disc.
     */
    public final DisplayImageOptions mAvatarImageOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.ic_local_default)
            .showImageOnFail(R.drawable.ic_local_default)
            .showImageForEmptyUri(R.drawable.ic_local_default)
            .imageScaleType(ImageScaleType.EXACTLY)
            .displayer(new RoundedBitmapDisplayer(6))
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .build();

    /**
     * Copies the model into the views. It returns early only when the user block is null, which
     * leaves the name and avatar as they were laid out.
     */
    private void bindingView() {
        if (mData.user != null) {
            if (TextUtils.isEmpty(mData.user.name)) {
                mUsername.setText("");
            } else {
                mUsername.setText(mData.user.name);
            }
            ImageUtils.displayImage(mData.user.avatar, mAvatar, mAvatarImageOptions, 2);
        }

        if (TextUtils.isEmpty(mData.sname)) {
            // INVISIBLE keeps the view's space in the layout. An empty text instead hides both the
            // text and the time with GONE.
            mSidName.setVisibility(View.INVISIBLE);
        } else {
            mSidName.setText(mData.sname);
        }

        if (TextUtils.isEmpty(mData.words)) {
            mTextDesc.setVisibility(View.GONE);
            mTimeView.setVisibility(View.GONE);
        } else {
            mTextDesc.setText(mData.words);
            mTimeView.setText(TimeUtils.getFormattedDateString(mData.create_time));
        }

        if (mData.event == null
                || SafeUtils.safeStringEmpty(mData.event.name)) {
            mSidQuestion.setVisibility(View.INVISIBLE);
        } else {
            // The event name and status are joined with no separator.
            mSidQuestion.setText(mData.event.name + mData.event.status);
        }

        // Negative counts are clamped in the model itself, so later like changes start from 0 or
        // more.
        if (mData.reply_count < 0) {
            mData.reply_count = 0;
        }

        if (mData.recommend_count < 0) {
            mData.recommend_count = 0;
        }

        mCommentCount.setText(mData.reply_count + "");
        mLikeCount.setText(mData.recommend_count + "");
        mLikeCount.setSelected(isLiked);

    }

    private void initView(View v) {
        mBtnBack = (ImageView) v.findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(this);

        mBtnShare = (ImageView) v.findViewById(R.id.btn_share);
        mBtnShare.setOnClickListener(this);

        mAvatar = (ImageView) v.findViewById(R.id.avatar);
        mUsername = (TextView) v.findViewById(R.id.txt_username);
        mUserInfo = (RelativeLayout)v.findViewById(R.id.userinfo_container);

        mSidName = (TextView) v.findViewById(R.id.txt_sid_name);
        mSidName.setOnClickListener(this);
        mSidQuestion = (TextView) v.findViewById(R.id.txt_sid_question);
        mTextDesc = (TextView) v.findViewById(R.id.txt_text_desc);
        mTimeView = (TextView) v.findViewById(R.id.txt_time);

        mCommentCount = (TextView) v.findViewById(R.id.txt_commont_count);
        mCommentCount.setOnClickListener(this);
        mLikeCount = (TextView) v.findViewById(R.id.txt_like_count);
        mLikeCount.setOnClickListener(this);

        mContentLayout = (LinearLayout) v.findViewById(R.id.content_layout);
        mFriendlyTipsLayout = (FriendlyTipsLayout) v.findViewById(R.id.friendly_tip_layout);


        // This is the same view as mUserInfo. Tapping it opens the author's main page when a uid
        // is present.
        v.findViewById(R.id.userinfo_container).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Share and like first check the network and return after a toast when it is unavailable.
        // The other actions only need mData to be set.
        int viewId = v.getId();
        switch (viewId) {
            case R.id.btn_back:
                getActivity().finish();
                break;
            case R.id.btn_share:
                if (!NetworkUtils.isNetworkConnected(getActivity())) {
                    DialogUtils.showToast(R.string.bdtravel_net_unavailable_toast_msg);
                    return;
                }

                if (mData != null) {
                    shareRemark(mData);
                }
                break;
            case R.id.txt_commont_count:
                if (mData != null) {
                    startReplyListActivity();
                }
                break;
            case R.id.txt_like_count:
                if (!NetworkUtils.isNetworkConnected(getActivity())) {
                    DialogUtils.showToast(R.string.bdtravel_net_unavailable_toast_msg);
                    return;
                }

                if (mData != null) {
                    likeClick(v);
                }
                break;
            case R.id.txt_sid_name:
                if (mData != null) {
                    startSceneOverview();
                }
                break;
            case R.id.userinfo_container:
                if (mData != null && mData.user != null) {
                    String uid = mData.user.uid;
                    if (!SafeUtils.safeStringEmpty(uid)) {
                        TravelMainActivity.startTravelMainActivity(getActivity(), uid);
                    }
                }
                break;
            default:
                break;
        };
    };

    private void startSceneOverview() {
        Intent intent = new Intent(getActivity(), SceneOverviewActivity.class);
        intent.putExtra("sid", mData.sid);
        intent.putExtra("scene_parent_id", mData.parent_sid);
        intent.putExtra("sname", mData.sname);
        startActivity(intent);
    }

    /**
     * Type "11" opens the reply list with 4 and type "12" with 3, passing mSid twice. Any other
     * type opens nothing.
     */
    private void startReplyListActivity() {
        String uid = mData.user == null ? null : mData.user.uid;
        if ("11".equals(mData.type)) {
            ReplyListActivity.startActivity(getActivity(),
                    4,
                    mSid, mSid, uid);
        } else if ("12".equals(mData.type)) {
            ReplyListActivity.startActivity(getActivity(),
                    3,
                    mSid, mSid, uid);
        }
    }

    /**
     * Holds the last like animation. It is hidden before a new one starts, so only one plays at a
     * time.
     */
    private RecommendFavoriteReward mReward = null;

    /**
     * A user who is not logged in is sent to the login page and no request is made. Otherwise the
     * request asks for the opposite of isLiked. The animation plays at once, but the count changes
     * only in the callback.
     */
    private void likeClick(final View view) {
        final UserCenterManager instance = UserCenterManager.getInstance(getActivity());
        if (!instance.isLogin()) {
            instance.gotoLoginPage(getActivity());
        } else {
            ImageRecommendSaveOrCancelData data = new ImageRecommendSaveOrCancelData(getActivity(), mSid, mData.type, !isLiked);
            DataChangedListener listener = new DataChangedListener() {

                @Override
                public void DataStatusChanged(RequestTask task, int status, int code) {
                    if (getActivity() == null)
                        return;
                    // On success the state flips and the count moves by one. For example, an
                    // unliked post with 5 likes goes to liked with 6. An unlike that would drop
                    // below 0 is clamped to 0.
                    if (task != null && status == LvyouData.DATA_SUCCESS) {
                        isLiked = !isLiked;
                        if (isLiked) {
                            mData.recommend_count++;
                        } else {
                            mData.recommend_count--;
                        }

                        if (mData.recommend_count < 0) {
                            mData.recommend_count = 0;
                        }

                        mLikeCount.setText(mData.recommend_count + "");
                        mLikeCount.setSelected(isLiked);
                    }
                }
            };

            if (getActivity() != null && view != null) {
                if (mReward != null) {
                    mReward.hideAnimation();
                }
                mReward = new RecommendFavoriteReward(getActivity(), 1);
                mReward.showAnimation(view, !isLiked);
            }

            data.registerDataChangedListener(listener);
            data.postRequest();
        }
    }

    /**
     * Builds the share text and picture. A missing uid becomes "" so the comparison with the
     * current user cannot fail, and the user's own post names the author as "我". The picture is
     * the cached file of the first photo when there is one, and the default share picture
     * otherwise.
     */
    private void shareRemark(LiveDetailModel detail) {
        if (detail == null || detail.user == null)
            return;

        if (detail.user.uid == null)
            detail.user.uid = "";

        String self = UserCenterManager.getUserId(getActivity());
        String user = detail.user.uid.equals(self) ? "我" : detail.user.name;
        String imgUrl = getCurrentPhotoUrl(detail);
        String picPath = TextUtils.isEmpty(imgUrl) ? FileUtils.loadDefaultSharePicture(BaiduTravelApp.getContext()) : getCurrentPhotoFileUri(imgUrl);
        String content;
        if (!TextUtils.isEmpty(detail.words)) {
            // Text longer than 60 characters is cut to its first 60 plus "...". A 75-character
            // text becomes 63 characters.
            String modifiedStr = (detail.words.length() > 60) ? (detail.words.substring(0, 60) + "...") : detail.words;
            content = getActivity().getString(R.string.share_content_please_see_live_text_with_desc, user, detail.sname, modifiedStr);
        } else {
            content = getActivity().getString(R.string.share_content_please_see_live_text_without_desc, user, detail.sname);
        }
        SNSShareDialog.share(getActivity(), null,
                picPath, content);
    }

    /**
     * Returns the first photo URL, or "" when the list is null or empty or its first entry is null
     * or empty.
     */
    private String getCurrentPhotoUrl(LiveDetailModel model) {
        String urlString = "";
        if (model != null && model.pic_urls != null && model.pic_urls.size() > 0) {
            String imgUrl = model.pic_urls.get(0);
            if (imgUrl != null && imgUrl.length() > 0) {
                urlString = imgUrl;
            }
        }

        return urlString;
    }

    /**
     * For an http or https URI found in the ImageLoader disc cache, returns the cached file's
     * path. Any other URI, or one not in the cache, is returned unchanged.
     */
    private String getCurrentPhotoFileUri(String imageUri) {
        if (HttpUtils.isHttp(imageUri) || HttpUtils.isHttps(imageUri)) {
            DiscCacheAware discCache = ImageLoader.getInstance().getDiscCache();
            if (discCache != null) {
                File imageFile = discCache.get(imageUri);
                if (imageFile != null) {
                    imageUri = imageFile.toString();
                }
            }
        }
        return imageUri;
    }
}
