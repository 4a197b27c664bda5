/*
 * Reads sid and type from the intent, requests LocalPlayData with both, and waits for
 * DataStatusChanged. On success with a non-empty list, it clears the list layout and adds one
 * container with a newly generated id per entry. In each container it places a deep or a classic
 * card fragment, built from LocalPlayBaseFragment.getArgs. A failure, null data or an empty list
 * only changes the tip.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baidu.travel.R;
import com.baidu.travel.data.LocalPlayData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.fragment.LocalClassicPlayFragment;
import com.baidu.travel.fragment.LocalDeepPlayFragment;
import com.baidu.travel.fragment.LocalPlayBaseFragment;
import com.baidu.travel.model.LocalPlay;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;

/**
 * The plays of a destination, one card under the other: type 1 shows the deep experiences
 * (LocalDeepPlayFragment), 2 the classic plays (LocalClassicPlayFragment). from tells where the
 * screen was opened (1 the destination, 2 an expert's page).
 */
public class LocalPlayActivity extends BaseActivity implements LvyouData.DataChangedListener {

    /**
     * Default when the type extra is missing; any other value selects classic cards.
     */
    public static final int TYPE_DEEP = 1;

    private String mSid;
    private int mType;
    private LocalPlayData mRequestData;
    private FriendlyTipsLayout mFriendlyTipsLayout;

    public static void gotoPlayActivity(Context context, String sid, int type, int from) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LocalPlayActivity.class);
        intent.putExtra("sid", sid);
        intent.putExtra("type", type);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The cards are rebuilt when the data arrives, so saved fragments are not restored.
        super.onCreate(null);
        // When the base class reports that the layout could not be set, creation stops before any
        // request is made.
        if (!setupContentView(R.layout.act_gap_local_play)) {
            return;
        }
        mSid = getIntent().getStringExtra("sid");
        mType = getIntent().getIntExtra("type", TYPE_DEEP);
        findViewById(R.id.title_bar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.friendly_tips_layout);
        mRequestData = new LocalPlayData(this, mSid, mType);
        // Registered before requestData so the answer is delivered to this activity.
        mRequestData.registerDataChangedListener(this);
        mRequestData.requestData();
        mFriendlyTipsLayout.showTip(TIP.TIP_LOADING);
    }

    @Override
    protected void onDestroy() {
        // Cancelling and unregistering before super.onDestroy keeps callbacks away from a
        // destroyed screen.
        if (mRequestData != null) {
            mRequestData.cancelCurrentTask();
            mRequestData.unregisterDataChangedListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void DataStatusChanged(RequestTask task, int status, int result) {
        // An answer that arrives while the activity is finishing is dropped.
        if (isFinishing()) {
            return;
        }
        LocalPlay data = mRequestData.getData();
        // Every non-success status and a null result share the load-failed tip.
        if (status != LvyouData.DATA_SUCCESS || data == null) {
            mFriendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED);
            return;
        }
        if (data.list == null || data.list.isEmpty()) {
            mFriendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE);
            return;
        }
        mFriendlyTipsLayout.hideTip();
        LinearLayout list = (LinearLayout) findViewById(R.id.local_play_list);
        list.removeAllViews();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < data.list.size(); i++) {
            FrameLayout container = new FrameLayout(this);
            // Each container needs a unique id so that FragmentTransaction.add can place its card;
            // generateViewId supplies it.
            container.setId(View.generateViewId());
            // The container joins the hierarchy before the commit, so the card finds it when the
            // transaction runs.
            list.addView(container);
            Fragment card = mType == TYPE_DEEP ? new LocalDeepPlayFragment() : new LocalClassicPlayFragment();
            // Every card gets the whole data plus its own index; for example, three entries make
            // cards with indices 0, 1 and 2.
            card.setArguments(LocalPlayBaseFragment.getArgs(data, i));
            ft.add(container.getId(), card);
        }
        // A state-loss commit still adds the cards when the callback arrives after the activity's
        // state was saved.
        ft.commitAllowingStateLoss();
    }
}
