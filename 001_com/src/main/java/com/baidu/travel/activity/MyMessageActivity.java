/*
 * Shows a MessageFragment full screen, opening on the reply tab or the notify tab according to the
 * "gotoreply" extra; back presses go to the fragment first.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.travel.fragment.MessageFragment;

public class MyMessageActivity extends BaseActivity {
    private MessageFragment mFragment = null;

    /**
     * Does nothing for a null context; FLAG_ACTIVITY_CLEAR_TOP closes any activities above an
     * existing instance of this activity in the task.
     */
    public static void start(Context context, boolean anwser, boolean isNewTask) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MyMessageActivity.class);
        if (isNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("gotoreply", anwser);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = new Bundle();
        // 0: reply tab, 1: notify tab
        bundle.putInt("message_tab",
                getIntent().getBooleanExtra("gotoreply", true) ? 0 : 1);
        mFragment = new MessageFragment();
        mFragment.setArguments(bundle);
        // This runs on every creation, including recreation, so a new fragment always replaces
        // whatever is in the content view.
        getSupportFragmentManager().beginTransaction()
        .replace(android.R.id.content, mFragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Finishes only when the fragment does not handle back itself.
        if (mFragment == null || !mFragment.onBackPressed()) {
            finish();
        }
    }
}
