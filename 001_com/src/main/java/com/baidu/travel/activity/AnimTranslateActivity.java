/*
 * Base activity that plays the push-right-in and push-left-out transition both when it opens and
 * when it finishes.
 */
package com.baidu.travel.activity;

import android.os.Bundle;

import com.baidu.travel.R;

public class AnimTranslateActivity extends BaseActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        overridePendingTransition( R.anim.push_right_in, R.anim.push_left_out );
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition( R.anim.push_right_in, R.anim.push_left_out );
    }
}
