/*
 * Loads a place's shopping data through a ShoppingData request and shows it in up to two tabs,
 * goods and business places. onCreate reads the sid, parent id, china flag and online flag from
 * the intent and starts the request in initRequest. DataStatusChanged receives the result and
 * either passes the loaded SceneShopping to onLoadFinish or shows a failure tip. onLoadFinish
 * hides tabs that have no entries, picks the tab to show, and calls selectTab and showFragment,
 * which builds each tab's fragment once and swaps it into the content area. mSelectedTab is the
 * state shared by clicks, state saving and loading.
 */
package com.baidu.travel.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.ShoppingData;
import com.baidu.travel.model.SceneShopping;
import com.baidu.travel.statistics.LvStatistics;
import com.baidu.travel.statistics.RaiderTracer;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.UARecorderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 买买买
 */
public class ShoppingActivity extends BaseActivity implements OnClickListener,
        DataChangedListener, ReLoadListener {

    /**
     * Tab ids held in mSelectedTab; onLoadFinish also uses -1 to mean that no tab has data.
     */
    private final static int TAB_GOOD = 1;
    private final static int TAB_BUSINESS = 2;

    private boolean mIsChina;
    private SceneShopping mSceneShopping;

    private TextView mTitleView;
    private Button mGoodButton;
    private Button mBusinessButton;
    private View mButtonLayout;
    private FriendlyTipsLayout mFriendlyTipsLayout;
    /**
     * Defaults to true and is overwritten from the "loadonline" extra; both tab fragments receive
     * it.
     */
    private boolean mIsOnline = true;

    private Fragment mGoodFragment;
    private Fragment mBusinessFragment;
    private ShoppingData mShoppingData;
    private String mSid;
    /**
     * Saved under "tab" in onSaveInstanceState and read back in onCreate before the first
     * selectTab call.
     */
    private int mSelectedTab = TAB_GOOD;

    private View mLocateView;

	private String mParendId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PerformanceTest.start("shopping activity");
        setContentView(R.layout.shopping_activity);
        mGoodButton = (Button) findViewById(R.id.good_shopping);
        mBusinessButton = (Button) findViewById(R.id.business_shopping);
        mButtonLayout = findViewById(R.id.button_layout);

        mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.tips_layout);
        mFriendlyTipsLayout.setReloadListener(this);

        mLocateView = findViewById(R.id.locate_text);
        mTitleView = (TextView) findViewById(R.id.city_name);

        // Restoring the tab before selectTab makes the highlighted button match the tab the user
        // left on.
        if (savedInstanceState != null) {
            mSelectedTab = savedInstanceState.getInt("tab", TAB_GOOD);
        }

        // selectTab reads mSelectedTab, not its argument, so the field must already hold the
        // wanted tab.
        selectTab(mSelectedTab);

        mGoodButton.setOnClickListener(this);
        mBusinessButton.setOnClickListener(this);
        findViewById(R.id.back_button).setOnClickListener(this);

        mSid = getIntent().getStringExtra("sid");
		mParendId = getIntent().getStringExtra("scene_parent_id");
        // True only when the extra is exactly the string "1"; a missing extra gives false.
        mIsChina = "1".equals(getIntent().getStringExtra("ischina"));
        mIsOnline = getIntent().getBooleanExtra("loadonline",
                true);

        if (mSceneShopping == null) {
            // On a fresh launch the tab bar stays hidden until onLoadFinish knows how many tabs
            // have data; after recreation it is shown at once.
            if (savedInstanceState == null) {
                mButtonLayout.setVisibility(View.GONE);
            } else {
                mButtonLayout.setVisibility(View.VISIBLE);
            }
            
            initRequest();
            
        } else {
            onLoadFinish(mSceneShopping);
        }
    }

    /**
     * Reuses the existing ShoppingData if there is one, registers this activity for its callbacks
     * and shows the loading state before setting paging (0 and 100) and requesting.
     */
    private void initRequest() {
    	if (mShoppingData == null) {
    		mShoppingData = new ShoppingData(getApplicationContext(), mSid, mParendId);
    	}
    	mShoppingData.registerDataChangedListener(this);
    	showLoading(true);
    	mShoppingData.setPn(0);
    	mShoppingData.setRn(100);
    	mShoppingData.requestData();
    }
    
    /**
     * Called by ShoppingData when a request ends; loading is hidden in every case. Success needs
     * both a non-null task and DATA_SUCCESS; any other outcome shows the load-failed tip when the
     * network is up, and otherwise the network tip, whose retry reaches reLoad.
     */
    @Override
    public void DataStatusChanged(RequestTask task, int status, int bstatus) {
        showLoading(false);
        if (task != null && status == LvyouData.DATA_SUCCESS) {
            mSceneShopping = mShoppingData.getData();
            onLoadFinish(mSceneShopping);
        } else {
            // 20485: business status for which the network tip is shown
            if (20485 != bstatus
                    && HttpUtils.isNetworkConnected()) {
                mFriendlyTipsLayout.showTip(
                        FriendlyTipsLayout.TIP.TIP_LOAD_DATA_FAILED, true);
            } else {
                mFriendlyTipsLayout.showTip(
                        FriendlyTipsLayout.TIP.TIP_NETWORK_NOT_AVAILABLE, true);
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.good_shopping:
                // Clicking the tab that is already selected does nothing, so the fragment is not
                // replaced again and no trace step is added.
                if (mSelectedTab != TAB_GOOD) {
                    mSelectedTab = TAB_GOOD;
                    selectTab(mSelectedTab);
                    showFragment(mSelectedTab);
                    RaiderTracer.addStepIfOnTrace();
                }
                break;
            case R.id.business_shopping:
                if (mSelectedTab != TAB_BUSINESS) {
                    mSelectedTab = TAB_BUSINESS;
                    selectTab(mSelectedTab);
                    showFragment(mSelectedTab);
                    RaiderTracer.addStepIfOnTrace();
                }
                break;
            case R.id.back_button:
                finish();
                break;
        }
    }

    /**
     * Logs the statistics source and toggles the two buttons for TAB_GOOD or TAB_BUSINESS; any
     * other value, such as -1, changes nothing.
     */
    private void selectTab(int type) {
        if (mSelectedTab == TAB_GOOD) {
            LvStatistics.getInstance().logSrc(this,
                    "shopping_specialty");
            mGoodButton.setSelected(true);
            mBusinessButton.setSelected(false);
        } else if (mSelectedTab == TAB_BUSINESS) {
            LvStatistics.getInstance().logSrc(this,
                    "shopping_site");
            mGoodButton.setSelected(false);
            mBusinessButton.setSelected(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        UARecorderUtils.startUARecorder(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UARecorderUtils.stopUARecorder(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the pending request and drops the listener so DataStatusChanged does not reach a
        // destroyed activity.
        if (mShoppingData != null) {
        	mShoppingData.cancelCurrentTask();
        	mShoppingData.unregisterDataChangedListener(this);
        }

        UARecorderUtils.destroyUARecorder(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("tab", mSelectedTab);
        super.onSaveInstanceState(outState);
    }

    /**
     * Decides which tabs exist and which is shown. Example: goods empty and three business entries
     * give mSelectedTab TAB_BUSINESS, one button in viewList, a hidden tab bar and the title set
     * to the business button's text. With both lists filled, TAB_GOOD wins and the bar is shown;
     * with neither, the empty-page tip appears.
     */
    private void onLoadFinish(SceneShopping sceneShopping) {
        if (sceneShopping != null) {
            mSceneShopping = sceneShopping;
            mSceneShopping.sid = mSid;
            // Resetting to -1 means a tab restored from saved state is replaced by the first tab
            // that has data.
            mSelectedTab = -1;

            List<View> viewList = new ArrayList<View>();
            if (mSceneShopping.goods == null || mSceneShopping.goods.length < 1) {
                mGoodButton.setVisibility(View.GONE);
            } else {
                viewList.add(mGoodButton);
                mSelectedTab = TAB_GOOD;
            }
            if (mSceneShopping.business == null
                    || mSceneShopping.business.length < 1) {
                mBusinessButton.setVisibility(View.GONE);
            } else {
                viewList.add(mBusinessButton);
                // Business becomes selected only if goods had no entries.
                mSelectedTab = (mSelectedTab == -1 ? TAB_BUSINESS
                        : mSelectedTab);
            }
            // With fewer than two tabs the bar is hidden and the title shows the remaining tab's
            // label, if any.
            if (viewList.size() < 2) {
                mButtonLayout.setVisibility(View.GONE);
                mTitleView.setVisibility(View.VISIBLE);
                if (viewList.size() > 0) {
                    Button button = (Button) viewList.get(0);
                    if (button != null) {
                        mTitleView.setText(button.getText());
                    }
                }
            } else {
                mButtonLayout.setVisibility(View.VISIBLE);
            }
            if (mSelectedTab != -1) {
                 selectTab(mSelectedTab);
                 showFragment(mSelectedTab);
            } else {
                mFriendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE);
            }

            // Paired with PerformanceTest.start in onCreate; reached only when data is non-null.
            PerformanceTest.stop("shopping activity");
        } else {
            // Null data shows the title and the empty-page tip.
            mTitleView.setVisibility(View.VISIBLE);
            mFriendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE);
        }
    }

    /**
     * Each fragment is created on first use with mSceneShopping as it is at that moment and kept,
     * so switching back reuses the same instance.
     */
    private void showFragment(int index) {
        Fragment fragment = null;
        if (index == TAB_GOOD) {
            if (mGoodFragment == null)
                mGoodFragment = GoodListFragment.getInstance(mSceneShopping,
                        mIsOnline);
            fragment = mGoodFragment;
        } else if (index == TAB_BUSINESS) {
            if (mBusinessFragment == null)
                mBusinessFragment = BusinessPlaceListFragment.getInstance(
                        mSceneShopping, mIsChina, mIsOnline);
            fragment = mBusinessFragment;
        }
        if (fragment != null) {
        	// commitAllowingStateLoss lets the swap go through even after the activity state has
        	// been saved, where commit() would throw.
        	getSupportFragmentManager()
        		.beginTransaction()
        		.replace(R.id.shopping_content, fragment)
        		.commitAllowingStateLoss(); 
        }
    }

    private void showLoading(boolean isLoading) {
        if (mFriendlyTipsLayout != null) {
            mFriendlyTipsLayout.showLoading(isLoading);
        }
    }

	@Override
	public void reLoad() {
		showLoading(true);
		mShoppingData.requestData();
	}

}
