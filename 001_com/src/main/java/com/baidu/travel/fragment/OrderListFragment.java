/*
 * Shows the order list page and chooses its content by login state. A logged-in user gets a
 * LocalOrderFragment placed straight into the OLList_fl container, and the sync bar is hidden.
 * Otherwise the sync bar is shown, a two-tab pager holds local orders and order query, and the
 * fragment listens for login. On login it replaces the container with a fresh LocalOrderFragment
 * and hides the bar. Results from child screens with request codes 1 and 9 refresh the matching
 * child list.
 */
package com.baidu.travel.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.travel.R;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.manager.UserCenterManager.IUserInfoChangedListener;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.ResUtils;
import com.baidu.travel.view.DepthPageTransformer;

/**
 * 订单列表入口页Fragment<br>
 * 
 */
public class OrderListFragment extends TopTabNoTitleFragment implements OnClickListener,IUserInfoChangedListener {
    private static final String TAG = "OrderListFragment";
	private static final int TAB_LOCAL_ORDER_LIST = 0;
    private static final int TAB_ORDER_QUERY = 1;

	private View mView;
	private View mBtnBack;
	private RelativeLayout mSyncRellayout;
	private GuidePagerAdapter mAdapter;
    /**
     * Shared with GuidePagerAdapter, which fills it lazily, and with onUserInfoChanged and
     * onActivityResult, which replace or refresh it.
     */
    LocalOrderFragment mlocalOrderFragment = null;
    /**
     * Set each time the pager creates the query tab's item; onActivityResult refreshes the latest
     * one.
     */
    NormalOrderFragment mNormalOrderFragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableTabs(true);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_local_order_list_layout, container, false);
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mBtnBack = view.findViewById(R.id.iv_title_back);
		mSyncRellayout = (RelativeLayout) view.findViewById(R.id.sync_rl);
		mBtnBack.setOnClickListener(this);
		mSyncRellayout.setOnClickListener(this);
		setTitle(R.string.order_list_title);
		// Login state is read once here; a later login is handled by onUserInfoChanged.
		if (UserCenterManager.getInstance(getActivity()).isLogin()) {
            mSyncRellayout.setVisibility(View.GONE);
            mlocalOrderFragment = LocalOrderFragment.newInstance(false);
            if (!mlocalOrderFragment.isAdded()) {
                // Added through the child fragment manager so the list lives inside this
                // fragment's lifecycle rather than the activity's.
                getChildFragmentManager().beginTransaction().add(R.id.OLList_fl,mlocalOrderFragment).commitAllowingStateLoss();
            }
        } else {
            mSyncRellayout.setVisibility(View.VISIBLE);
            mAdapter = new GuidePagerAdapter(getChildFragmentManager(), getActivity());
            setAdapter(mAdapter);
            mViewPager.setPageTransformer(true, new DepthPageTransformer());
            // Registered only in the logged-out branch; onDestroyView unregisters in both cases.
            UserCenterManager.getInstance(getActivity()).addUserChangedListener(this);
        }
	}
	
	@Override
	public void onDestroyView() {
	    // Unregistered here to match the registration made in onViewCreated, so no login event
	    // reaches a destroyed view.
	    UserCenterManager.getInstance(getActivity()).removeUserChangedListener(this);
	    super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		// Clicks that arrive after detachment are ignored.
		if (getActivity()!=null) {
			switch (v.getId()) {
			case R.id.iv_title_back:
				if (getActivity()!=null) {
					getActivity().finish();
				}
				break;
			case R.id.sync_rl:
				UserCenterManager.getInstance(getActivity()).gotoLoginPage(getActivity());
				break;
			default:
				break;
			}
		}
		
	}

	@Override
	public void onUserInfoChanged(int event, Bundle extras) {
		if (getActivity()!=null) {
			switch (event) {
			// The login replaces whatever the container holds with a new local list and drops the
			// sync bar; other events are ignored.
			case UserCenterManager.EVENT_LOGIN:
			    mlocalOrderFragment = LocalOrderFragment.newInstance(false);
			    getChildFragmentManager().beginTransaction().replace(R.id.OLList_fl,mlocalOrderFragment).commitAllowingStateLoss();
			    mSyncRellayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
		
	}

	/**
	 * Inner class so getItem can read and set the outer fragment's cached child fields.
	 */
	public class GuidePagerAdapter extends FragmentStatePagerAdapter {

		private static final int COUNT = 2;

        public GuidePagerAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Tab 0 reuses the cached local list or builds one with true; tab 1 logs a statistics
            // event and builds a new query list each time the pager asks; any other position falls
            // back to a plain LocalOrderFragment.
            switch(position){
                case TAB_LOCAL_ORDER_LIST:
                    if (mlocalOrderFragment==null) {
                        mlocalOrderFragment = LocalOrderFragment.newInstance(true);
                    }
                    return mlocalOrderFragment;
                case TAB_ORDER_QUERY:
                    StatisticsV5Helper.onEvent("order_list_page","订单查询tab点击量");
                    mNormalOrderFragment = NormalOrderFragment.newInstance();
                    return mNormalOrderFragment;
                default:
                    if (mlocalOrderFragment==null) {
                        mlocalOrderFragment = new LocalOrderFragment();
                    }
                    return mlocalOrderFragment;
            }

        }

        @Override

        public CharSequence getPageTitle(int position) {
            // Positions other than the two tabs keep this initial resource id.
            int type = 2131690346;
            switch(position){
                case TAB_LOCAL_ORDER_LIST:
                    type = R.string.orders;
                    break;
                case TAB_ORDER_QUERY:
                    type = R.string.order_query;
                    break;
                default:
                    break;
            }
            return ResUtils.getString(type);
        }

		@Override
		public int getCount() {
			// Fixed at two, matching the two tab constants.
			return COUNT;
		}
	}

    /**
     * 调用Activity的onActivityResult方法时，会调用Fragment（由于结构是Activity中嵌套Fragment）中相应的onActivityResult方法。
     * @param requestCode
     * @param resultCode
     * @param data
     **/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(TAG, "OrderListFragment--onActivityResult");
        // A null intent carries no result_op flag, so nothing is refreshed.
        if (data == null) {
            return;
        }
        if(resultCode == Activity.RESULT_OK){
            // A refresh happens only when the returned intent sets result_op to true.
            boolean resultOperation = data.getBooleanExtra("result_op", false);
            switch (requestCode){
                // Request code 1 goes to the local list and 9 to the query list; either is skipped
                // if that child was never created.
                case 1:
                    if(mlocalOrderFragment != null && resultOperation ) {
                        mlocalOrderFragment.refreshData();
                    }
                    break;
                case 9:
                    if (mNormalOrderFragment!=null && resultOperation) {
                        mNormalOrderFragment.refreshData();
                    }
                    break;
            }
        }
    }
}
