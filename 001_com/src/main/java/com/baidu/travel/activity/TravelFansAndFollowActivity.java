/*
 * start packs the user id and the tab choice into the intent. On first creation, onCreate reads
 * them back and passes them, with the activity, to TravelFansAndFollowFragment.newInstance. The
 * fragment then replaces whatever is in the content view, under the fragment's TAG.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.baidu.travel.fragment.TravelFansAndFollowFragment;

/**
 * A user's follows and fans: hosts TravelFansAndFollowFragment directly in android.R.id.content,
 * opened on the follow tab or on the fans tab.
 */
public class TravelFansAndFollowActivity extends BaseActivity {
    /**
     * Extra keys shared by start and onCreate; changing one side alone breaks the hand-off.
     */
    private static final String EXTRA_UID = "uid";
    private static final String EXTRA_SHOW_FOLLOW = "show_follow";

    /**
     * showFollow true opens the follow tab, false the fans tab.
     */
    public static void start(Context context, String uid, boolean showFollow) {
        if (context != null) {
            Intent intent = new Intent(context, TravelFansAndFollowActivity.class);
            intent.putExtra(EXTRA_UID, uid);
            intent.putExtra(EXTRA_SHOW_FOLLOW, showFollow);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Added only on first creation; after recreation the restored fragment is reused.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // A missing show_follow extra defaults to true, which opens the follow tab.
            final Fragment f = TravelFansAndFollowFragment.newInstance(this,
                    intent.getStringExtra(EXTRA_UID), intent.getBooleanExtra(EXTRA_SHOW_FOLLOW, true));
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, f, TravelFansAndFollowFragment.TAG).commit();
        }
    }
}
