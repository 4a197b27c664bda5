/*
 * Hosts MoreInformationFragment for one scene tab described by the launching intent. The scene id
 * comes from the "keysceneid" extra, and the tab key and title come from a SceneTabData extra.
 * Without an id or key the activity closes before any view is set up. The fragment is added only
 * when there is no saved state, because on recreation the fragment manager restores it.
 */
package com.baidu.travel.ui;

import com.baidu.travel.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.model.SceneTabData;

public class MoreInformationActivity extends BaseActivity implements View.OnClickListener {

    private String mSid;

    private String mParentId;

    private String mKey;

    private String mTitle;

    private View mBtnBack;

    private TextView mTxtTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setupContentView reports whether the layout was set; when it returns false nothing else
        // is done.
        if (setupContentView(R.layout.activity_more_information)) {
            initializeData();
            if (TextUtils.isEmpty(mSid) || TextUtils.isEmpty(mKey)) {
                finish();
                return;
            }
            initializeView();
            setView();
            if (savedInstanceState == null) {
                MoreInformationFragment infoFragment = MoreInformationFragment.getInstance(this, mSid, mParentId, mKey);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_info, infoFragment).commit();
            }
        }

    }

    private void setView() {
        mBtnBack.setOnClickListener(this);

        mTxtTitle.setText(mTitle);
    }

    private void initializeData() {
        Intent intent = getIntent();
        mSid = intent.getStringExtra("keysceneid");
        mParentId = intent.getStringExtra("scene_parent_id");

        // A missing tab extra leaves mKey null, so the empty check in onCreate also closes the
        // screen.
        SceneTabData tabData = (SceneTabData) intent.getSerializableExtra("intent_tabdata");
        if (tabData != null) {
            mKey = tabData.key;
            mTitle = tabData.name;
        } else {
            finish();
        }
    }

    private void initializeView() {
        mBtnBack = findViewById(R.id.title_left_round);
        mTxtTitle = (TextView) findViewById(R.id.title_name);
    }

    /**
     * Only the title back button has this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_round:
                finish();
                break;
        }

    }

}
