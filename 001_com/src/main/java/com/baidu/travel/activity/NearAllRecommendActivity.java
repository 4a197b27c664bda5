/*
 * Shows a NearAllRecommendFragment full screen for the sid passed to start(), and gives back
 * presses to that fragment first.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.travel.fragment.NearAllRecommendFragment;

public class NearAllRecommendActivity extends BaseActivity {

    public static final String INTENT_SID = "intent_sid";

    private NearAllRecommendFragment mFragment;

    /**
     * A null context is ignored; sid is passed through as given and may be null.
     */
    public static void start(Context context, String sid) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra(INTENT_SID, sid);
        intent.setClass(context, NearAllRecommendActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is only created on first launch; after recreation the FragmentManager
        // restores it, mFragment stays null, and back then simply finishes.
        if (savedInstanceState == null) {
            mFragment = NearAllRecommendFragment
                    .newInstance(getIntent().getStringExtra(INTENT_SID));
            // A newly built instance is not yet added, so this check passes on first creation.
            if (!mFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, mFragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (mFragment == null || !mFragment.onBackPressed()) {
            finish();
        }
    }

}
