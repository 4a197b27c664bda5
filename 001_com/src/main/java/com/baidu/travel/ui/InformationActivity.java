/*
 * Shows travel information for a scene in one fragment container, choosing among an attention
 * page, a Q&A page and a necessary-items page. onCreate reads the scene ids and a tag array from
 * the intent, reorders and filters the tags with reRankInfoTags, and sets a title when exactly one
 * tag remains. It then shows the page for the first tag. Each page fragment is created on first
 * use and kept in its own field, and showTag logs a source name for the page through LvStatistics.
 */
package com.baidu.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.statistics.LvStatistics;
import com.baidu.travel.trace.PerformanceTest;

import java.util.ArrayList;

public class InformationActivity extends BaseActivity implements View.OnClickListener {
    
    private static final String TAG = "InformationActivity";
    
    /**
     * These keys are the tag values matched in the "intent_tag_list" array and are also passed to
     * the fragments as their type.
     */
    public static final String KEY_TIPS_ATTENTION = "attention";
    public static final String KEY_Q_A = "QandA";
    public static final String KEY_NECESSARY = "necessary_item";
    
    private View mBtnBack;
    private TextView mTitleView;
    private String mSid;
    private String mParentId;
    /**
     * Null when the intent carried no tags; otherwise holds at most three keys in display order.
     */
    ArrayList<String> mTipsTagList = null;
    
    private Fragment mAttentionFragment;
    private Fragment mQandAFragment;
    private Fragment mNecessaryFragment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //首屏性能统计
        PerformanceTest.start(TAG);
        
        // If setupContentView does not return true, no data is read and no page is shown.
        if (setupContentView(R.layout.activity_information)) {
            initializeData();
            initrializeView();
            initialTabs();
            showPage(0);
        }
    }

    private void initrializeView() {
        mBtnBack = findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(this);
        mTitleView = (TextView)findViewById(R.id.activity_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_button:
            finish();
            break;
        default:
            break;
        }
    }

    private void initializeData() {
        Intent intent = this.getIntent();
        mSid = intent.getStringExtra("keysceneid");
        mParentId = intent.getStringExtra("scene_parent_id");
        // The extra must be a String array; any other serializable type makes this cast throw
        // ClassCastException.
        String[] tipsTags = (String[])intent.getSerializableExtra("intent_tag_list");
        mTipsTagList = reRankInfoTags(tipsTags);
    }
    
    private void initialTabs(){
        if(mTipsTagList != null){
            // Only a single tag gets the visible title; with two or three tags the title view
            // keeps the visibility the layout gives it.
            if(mTipsTagList.size() == 1){
                //只有一个tab的处理
                mTitleView.setVisibility(View.VISIBLE);
                mTitleView.setText(getTagTitle(mTipsTagList.get(0)));
            }
        }
    }
    
    /**
     * Builds the order attention, Q&A, necessary items from whatever the input holds, so
     * ["necessary_item", "foo", "attention"] becomes ["attention", "necessary_item"]. Unknown tags
     * are dropped, and repeats collapse to one entry. Null or empty input returns null rather than
     * an empty list.
     */
    private ArrayList<String> reRankInfoTags(String[] tipsTags){
        if(tipsTags == null || tipsTags.length ==0){
            return null;
        }
        
        ArrayList<String> reRankedList = new ArrayList<String>();
        
        //先按注意事项，问答、必需品，来排序
        String attentionTag = getTag(tipsTags, KEY_TIPS_ATTENTION);
        if(attentionTag != null){
            reRankedList.add(attentionTag);
        }
        String QATag = getTag(tipsTags, KEY_Q_A);
        if(QATag != null){
            reRankedList.add(QATag);
        }
        String necessaryTag = getTag(tipsTags, KEY_NECESSARY);
        if(necessaryTag != null){
            reRankedList.add(necessaryTag);
        }
        return reRankedList;
    }
    
    /**
     * Returns the matching element, which equals tagKey itself, or null when absent; null elements
     * are skipped.
     */
    private String getTag(String[] tipsTags, String tagKey){
        String tag = null;
        for(String item:tipsTags){
            if(item != null && item.equals(tagKey)){
                tag = item;
                break;
            }
        }
        return tag;
    }
    
    private void showPage(int index){
        if(mTipsTagList == null){
            return;
        }
        int size = mTipsTagList.size();
        // Clamps index: a negative value becomes 0, and a value at or past size becomes size - 1.
        if(index < 0){
            index = 0;
        }
        if(index >= size){
            index = size - 1;
        }
        
        String type = mTipsTagList.get(index);
        showTag(type);
    }
    
    /**
     * Any type that matches none of the three keys falls back to the attention page and its log
     * source.
     */
    private void showTag(String type){
        if (KEY_TIPS_ATTENTION.equals(type)) {
            showAttention();
            LvStatistics.getInstance().logSrc(InformationActivity.this, "important_tips");
        } else if (KEY_NECESSARY.equals(type)) {
            showNecessary();
            LvStatistics.getInstance().logSrc(InformationActivity.this, "essential_goods");
        } else if (KEY_Q_A.equals(type)) {
            showQA();
            LvStatistics.getInstance().logSrc(InformationActivity.this, "question_and_answer");
        }else{
            showAttention();
            LvStatistics.getInstance().logSrc(InformationActivity.this, "important_tips");
        }
    }
    
    private void showAttention() {
        // Built once; later calls reuse the same fragment with replace.
        if (mAttentionFragment == null) {
            mAttentionFragment = MoreInformationFragment.getInstance(this, mSid, mParentId, KEY_TIPS_ATTENTION);
        }
        // If getInstance gave null, the container is left unchanged.
        if (mAttentionFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.information_fragment_container, mAttentionFragment);
            ft.commitAllowingStateLoss();
        }
    }

    private void showNecessary() {
        if (mNecessaryFragment == null) {
            // Necessary items and Q&A both use UsefulRaiderFragment, told apart by the key passed
            // in, while attention uses MoreInformationFragment.
            mNecessaryFragment = UsefulRaiderFragment.getInstance(this, mSid, mParentId, KEY_NECESSARY);
        }
        if (mNecessaryFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.information_fragment_container, mNecessaryFragment);
            ft.commitAllowingStateLoss();
        }
    }
    
    private void showQA() {
        if (mQandAFragment == null) {
            mQandAFragment = UsefulRaiderFragment.getInstance(this, mSid, mParentId, KEY_Q_A);
        }
        if (mQandAFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.information_fragment_container, mQandAFragment);
            ft.commitAllowingStateLoss();
        }
    }
    
    /**
     * Returns a string resource id rather than text; unmatched types get the generic information
     * title.
     */
    private int getTagTitle(String type){
        if (KEY_TIPS_ATTENTION.equals(type)) {
            return R.string.information_tag_attention;
        } else if (KEY_NECESSARY.equals(type)) {
            return R.string.information_tag_necessary;
        } else if (KEY_Q_A.equals(type)) {
            return R.string.information_tag_q_a;
        }else{
            return R.string.information_title;
        }
    }
}
