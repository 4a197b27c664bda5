/*
 * Shows a recommendation card for the first user of a list, with nickname, works text, circular
 * avatar and a quoted description, and turns taps into navigation. Both click paths check that an
 * Activity is set, so no tap does anything until setData has supplied one. A tap on the card body
 * opens the recommendation list screen with the whole user list. A tap on the user row or the
 * description goes first to an optional PreOnClickListener and, unless that listener consumes it,
 * opens the tapped user's profile.
 */
package com.baidu.travel.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.DarenActivity;
import com.baidu.travel.activity.PlayerRecommendActivity;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.ResUserInfo;
import com.baidu.travel.ui.widget.CircularImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 周边玩法的推荐
 */
public class PlayerRecommendLayout extends RelativeLayout {
    /**
     * Avatar loading options: the default background image covers empty URIs, load failures and
     * the in-progress stub, the image is scaled exactly to the view, and results are cached in
     * memory and on disk.
     */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.image_default_bg)
            .showImageOnFail(R.drawable.image_default_bg)
            .showStubImage(R.drawable.image_default_bg)
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheOnDisc(true)
            .cacheInMemory(true).build();
    Activity activity;
    private TextView titleView;
    private CircularImageView avatarView;
    private TextView nicknameView;
    private TextView worksView;
    private QuotesTextView descView;
    private LinearLayout playerLayout;
    private RelativeLayout userInfoLayout;
    private LinearLayout innerLayout;
    /**
     * Set only by setData when the list is non-empty; the card-body tap forwards it as the "data"
     * extra.
     */
    ArrayList<ResUserInfo> userInfoList;
    public void setPreOnClickListener(PreOnClickListener preOnClickListener) {
        this.preOnClickListener = preOnClickListener;
    }

    /**
     * Optional hook that gets the first chance at user-row and description taps.
     */
    PreOnClickListener preOnClickListener;

    public PlayerRecommendLayout(Context context) {
        super(context);
        initViews();
    }

    public PlayerRecommendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PlayerRecommendLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }


    /**
     * Runs from every constructor. clickListener is already assigned here because field
     * initializers run after the superclass constructor and before the constructor body.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View content = inflater.inflate(R.layout.scene_detail_player_recommend_layout, this, true);
        titleView = (TextView) content.findViewById(R.id.player_recommend_title);
        avatarView = (CircularImageView) content.findViewById(R.id.player_avatar);
        nicknameView = (TextView) content.findViewById(R.id.player_nickname);
        worksView = (TextView) content.findViewById(R.id.player_works);
        userInfoLayout = (RelativeLayout) content.findViewById(R.id.player_userinfo_layout);
        innerLayout = (LinearLayout) content.findViewById(R.id.playrecommend_inner_layout);
        descView = (QuotesTextView) content.findViewById(R.id.player_desc);
        playerLayout = (LinearLayout) content.findViewById(R.id.player_recommend_layout);
        playerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until setData has supplied an Activity and a non-empty list.
                if (activity != null && userInfoList != null && userInfoList.size() > 0) {
                    Intent intent = new Intent(activity, PlayerRecommendActivity.class);
                    intent.putExtra("data", userInfoList);
                    activity.startActivity(intent);
                }
            }
        });
        descView.setOnClickListener(clickListener);
        userInfoLayout.setOnClickListener(clickListener);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // A PreOnClickListener that returns true consumes the tap, and no profile is opened.
            if (preOnClickListener == null || !preOnClickListener.onPreClick(view)) {
                // setResUserInfo tags only the user row, so a description tap opens a profile only
                // when that view also carries a ResUserInfo tag.
                ResUserInfo info = (ResUserInfo) view.getTag();
                if (activity != null && info != null) {
                    DarenActivity.start(activity, info.uid, null);
                }
            }
        }
    };

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Null or empty text hides the description rather than showing an empty quote.
     */
    public void setDesc(String desc) {
        if (TextUtils.isEmpty(desc)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setText(desc);
        }
    }

    /**
     * Fills the user row from one entry and makes it visible. The works line is hidden when
     * worksToString is empty, and the user's words become the description.
     */
    private void setResUserInfo(ResUserInfo info) {
        nicknameView.setText(info.nickname);
        if (TextUtils.isEmpty(info.worksToString())) {
            worksView.setVisibility(View.GONE);
        } else {
            worksView.setText(info.worksToString());
            worksView.setVisibility(View.VISIBLE);
        }
        ImageUtils.displayImage(info.avatar_pic, avatarView, displayOptions, 2);
        userInfoLayout.setVisibility(View.VISIBLE);
        userInfoLayout.setTag(info);
        setDesc(info.words);
    }

    /**
     * The activity is stored even for a null or empty list, but in that case the views and
     * userInfoList are left as they were.
     */
    public void setData(Activity activity, ArrayList<ResUserInfo> userInfoList) {
        this.activity = activity;
        if (userInfoList == null || userInfoList.size() == 0) {
            return;
        }
        // Only the first entry is rendered on the card; the rest travel with the list to the
        // detail screen.
        setResUserInfo(userInfoList.get(0));
        this.userInfoList = userInfoList;
    }

    /**
     * Lets the host intercept row and description taps; returning true suppresses the default
     * profile navigation.
     */
    public interface PreOnClickListener {
        boolean onPreClick(View view);
    }
}
