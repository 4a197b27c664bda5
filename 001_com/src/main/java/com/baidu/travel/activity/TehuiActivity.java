/*
 * Hosts a TeHuiFragment for a sid passed in the INTENT_SID extra. start() builds the intent, and
 * onCreate adds the fragment only on first creation. Back presses go to the fragment first, and
 * the activity finishes only when the fragment does not consume them.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.travel.fragment.TeHuiFragment;

public class TehuiActivity extends BaseActivity {
    public static final String TAG = "TehuiActivity";

    public static final String INTENT_SID = "intent_sid";

    private TeHuiFragment mFragment;

    public static void start(Context context, String sid) {
        if (null != context) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.putExtra(INTENT_SID, sid);
            intent.setClass(context, TehuiActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is skipped when restoring state, because the fragment manager brings back the
        // earlier fragment. mFragment then stays null, so onBackPressed simply finishes.
        if (null == savedInstanceState) {
            Intent intent = getIntent();
            String sid = intent.getStringExtra(INTENT_SID);

            mFragment = TeHuiFragment.newInstance(sid);
            if (!mFragment.isAdded()) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(android.R.id.content, mFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment's onBackPressed returns true when it handled the press itself, for example
        // when it closes something inside the page.
        if (mFragment == null || !mFragment.onBackPressed()) {
            finish();
        }
    }

}
