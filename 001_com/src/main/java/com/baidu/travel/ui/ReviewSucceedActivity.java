/*
 * Result screen shown after a scene review is posted. start() packs the returned SceneRemarkAdded,
 * the scene name, the score and the text length into extras, and onCreate reads them back before
 * bindViews fills the views. bindViews shows the poster's clamped statistics, then either an entry
 * to a web page or one recommended review, or hides that area. Clicks on the OK button, the avatar
 * and the two entries are all routed through onClick by view id.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.LiveDetailModel;
import com.baidu.travel.model.SceneRemarkAdded;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.util.SwitchUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ReviewSucceedActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "data" extra; bindViews dereferences it, so the activity must be started with
     * it, as start() ensures.
     */
    private SceneRemarkAdded remark; // 发表点评后返回的数据
    private String sceneName; // 目的地名
    private int textLength; // 内容长度
    private int score;

    /**
     * Avatars show a default stub while loading, are scaled exactly and are cached on disc.
     */
    private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
    .showStubImage(R.drawable.user_default_avatar)
    .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc().build();

    /**
     * Same setup as avatarOptions, but with the cover stub for review pictures.
     */
    private DisplayImageOptions coverOptions = new DisplayImageOptions.Builder()
    .showStubImage(R.drawable.img_default_cover)
    .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc().build();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_succeed);
        remark = (SceneRemarkAdded) getIntent().getSerializableExtra("data");
        sceneName = getIntent().getStringExtra("sname");
        textLength = getIntent().getIntExtra("textlength", 0);
        score = getIntent().getIntExtra("score", 0);
        bindViews();
    }

    /**
     * Does nothing when the context or remark is null. The text argument is stored as the scene
     * name under "sname".
     */
    public static void start(Context c, SceneRemarkAdded rmk, String text, int score, int textLength) {
        if (c != null && rmk != null) {
            Intent intent = new Intent(c, ReviewSucceedActivity.class);
            intent.putExtra("data", rmk);
            intent.putExtra("sname", text);
            intent.putExtra("score", score);
            intent.putExtra("textlength", textLength);
            c.startActivity(intent);
        }
    }

    // 获得UI控件，显示数据
    private void bindViews() {
        if (remark.user != null) {
            TextView nameTV = (TextView) findViewById(R.id.text_user_name);
            nameTV.setText(remark.user.nickname);

            // Each count is clamped before display and written back into remark.user. Negative
            // ranks show 0, and anything above 99999 shows "99999+".
            int ur = remark.user.user_rank;
            ur = ur < 0 ? 0 : ur;
            remark.user.user_rank = ur;
            ((TextView) findViewById(R.id.text_no)).setText(ur > 99999 ? "99999+" : "" + ur);

            ((TextView) findViewById(R.id.text_city_name)).setText(sceneName);

            // The percentage has a floor of 1: 0 or less becomes 1, and above 100 shows "100%".
            int rr = remark.user.remart_rank;
            rr = rr <= 0 ? 1 : rr;
            remark.user.remart_rank = rr;
            ((TextView) findViewById(R.id.text_percent)).setText(rr > 100 ? "100%" : rr + "%");

            int lookcc = remark.user.city_count;
            lookcc = lookcc < 0 ? 0 : lookcc;
            remark.user.city_count = lookcc;
            ((TextView) findViewById(R.id.text_city_count)).setText(lookcc > 99999 ? "99999+" : ""
                    + lookcc);

            int scc = remark.user.place_count;
            scc = scc < 0 ? 0 : scc;
            remark.user.place_count = scc;
            ((TextView) findViewById(R.id.text_position_count)).setText(scc > 99999 ? "99999+" : ""
                    + scc);

            // Distance is in meters: 850 gives "850m", 12345 gives "12.3km" (one decimal below
            // 1,000,000), 2,500,000 gives "2500km" (whole km), and 100,000,000 or more gives
            // "99999+km". String.format uses the default locale, so the decimal mark can vary.
            long dt = remark.user.travel_distance;
            dt = dt < 0 ? 0 : dt;
            String txt;
            if (dt < 1000) {
                txt = dt + "m";
            } else if (dt < 1000000) {
                txt = String.format("%.1fkm", dt / 1000f);
            } else if (dt < 100000000) {
                txt = dt / 1000 + "km";
            } else {
                txt = "99999+km";
            }
            ((TextView) findViewById(R.id.text_distance_count)).setText(txt);

            ImageView iv = (ImageView) findViewById(R.id.img_user_avatar);
            String url = remark.user.avatar_pic;
            if (!TextUtils.isEmpty(url)) {
                ImageUtils.displayImage(url, iv, avatarOptions);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.user_default_avatar);
                iv.setImageDrawable(drawable);
            }
        }

        // A first review replaces the beat-percentage block with the first-review text.
        if (remark.is_first_remark == 1) {
            findViewById(R.id.layout_beat).setVisibility(View.GONE);
            findViewById(R.id.text_first).setVisibility(View.VISIBLE);
        }

        // 点评不少于10字且开关打开时显示点评达人入口，否则有推荐点评时显示推荐点评，都没有则隐藏
        if (textLength >= 10 && SwitchUtils.isEnabled(0)) {
            findViewById(R.id.layout_other).setVisibility(View.GONE);
            View v = findViewById(R.id.layout_polpuar);
            v.setOnClickListener(this);
            v.setVisibility(View.VISIBLE);
        } else if (remark.recommend_remark != null && remark.recommend_remark.user != null
                && !TextUtils.isEmpty(remark.recommend_remark.remark_id)) {
            TextView tv = (TextView) findViewById(R.id.text_name);
            tv.setText(remark.recommend_remark.user.nickname);

            // Blank review text is replaced with a default sentence chosen by this review's score.
            if(TextUtils.isEmpty(StringUtils.strip(remark.recommend_remark.words))){
                remark.recommend_remark.words = LiveDetailModel.getDefaultCommentContent(score);
            }
            tv = (TextView) findViewById(R.id.text_content);
            tv.setText(remark.recommend_remark.words);

            ImageView iv = (ImageView) findViewById(R.id.img_avatar);
            String url = remark.recommend_remark.user.avatar_pic;
            if (!TextUtils.isEmpty(url)) {
                ImageUtils.displayImage(url, iv, avatarOptions);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.user_default_avatar);
                iv.setImageDrawable(drawable);
            }

            iv = (ImageView) findViewById(R.id.img_picture);
            String pictureUrl = "";
            // Only the first picture URL is used; with none, both the picture and its background
            // are hidden.
            if (remark.recommend_remark.pic_urls != null && remark.recommend_remark.pic_urls.length != 0) {
                pictureUrl = remark.recommend_remark.pic_urls[0];
            }
            if (!TextUtils.isEmpty(pictureUrl)) {
                ImageUtils.displayImage(pictureUrl, iv, coverOptions);
            } else {
                findViewById(R.id.img_picture_bg).setVisibility(View.GONE);
                iv.setVisibility(View.GONE);
            }

            findViewById(R.id.layout_other).setOnClickListener(this);
        } else {
            findViewById(R.id.layout_other).setVisibility(View.GONE);
        }

        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.img_user_avatar).setOnClickListener(this);
    }

    // 调出点评达人回答页面
    private void openCommentPage() {
        Intent intent = new Intent();
        intent.putExtra("url", "http://travel.example/webapp/topic/nacomment");
        intent.setClass(this, WebViewActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                finish();
                break;
            case R.id.img_user_avatar:
                TabRouter.showMyTab();
                break;
            case R.id.layout_other:
                // The remark id is checked again, because this branch opens the review detail by
                // that id.
                if (remark != null && remark.recommend_remark != null &&
                        !TextUtils.isEmpty(remark.recommend_remark.remark_id)) {
                    SceneCommentDetailActivity.startByRemarkId(
                            this, remark.recommend_remark.remark_id);
                }
                break;

            case R.id.layout_polpuar:
                openCommentPage();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStats.onDestroy(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityStats.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityStats.onStop(this);
    }
}
