/*
 * Hosts two pager tabs for one user id, follow at position 0 and fans at position 1, each a
 * TravelFansAndFollowSubFragment created by the nested TabsPagerAdapter. onCreate picks the first
 * tab from the arguments. onActivityCreated registers with UserCenterManager, decides whether the
 * page belongs to the signed-in user and selects that first tab. Follow-change notifications (type
 * 4) update both tabs through changeList. On the user's own page they can also mark the follow
 * list for a refresh, which runs on the next resume or when the follow tab is selected. Page-view
 * statistics are sent on resume and on tab switches after the first selection.
 */
package com.baidu.travel.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.manager.UserCenterManager.IUserInfoChangedListener;
import com.baidu.travel.model.Continents;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.util.ResUtils;

public class TravelFansAndFollowFragment extends TopTabNoTitleFragment
        implements UserCenterManager.IUserInfoChangedListener {

        public static final String TAG = TravelFansAndFollowFragment.class.getSimpleName();
        /**
         * An empty id, or the signed-in user's own id, makes this the user's own page in
         * onActivityCreated.
         */
        private String mUid = "";
        public static final int TAB_COUNT = 2;
        private static final String KEY_UID = "key_uid";
        private static final String KEY_SHOW_FOLLOW = "key_follow";

        private static final int TAB_FOLLOW = 0;

        private TabsPagerAdapter mAdapter;
        private static final int TAB_FANS = 1;
        private UserCenterManager mUserCenterManager;
        private boolean mIsSelfPage;
        /**
         * True between onResume and onPause. Together with the current tab, it decides whether a
         * follow refresh has to wait.
         */
        private boolean mPageShow = false;
        private boolean mNeedRefresh = false;
        private boolean mNeedRefreshFollow = false;

        /**
         * Holds the starting tab from onCreate until onActivityCreated uses it, then becomes -1 to
         * mark that the first selection is done. With no arguments it stays 0, which is the follow
         * tab.
         */
        private int mInitPage;
        public static TravelFansAndFollowFragment newInstance(Activity activity, String uid, boolean showFollow) {
                TravelFansAndFollowFragment f = new TravelFansAndFollowFragment();
                Bundle args = new Bundle();
                args.putString(KEY_UID, uid);
                args.putBoolean(KEY_SHOW_FOLLOW, showFollow);
                f.setArguments(args);
                return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                Bundle args = getArguments();
                if (args != null) {
                        mUid = args.getString(KEY_UID);
                        boolean isFollow = args.getBoolean(KEY_SHOW_FOLLOW);
                        if(isFollow){
                            mInitPage = TAB_FOLLOW;
                        } else {
                            mInitPage = TAB_FANS;
                        }
                }
                mAdapter = new TabsPagerAdapter(getChildFragmentManager(), TAB_COUNT, mUid);
                enableTabs(true);
        }

		@Override
		public void onResume() {
			super.onResume();
			mPageShow = true;
			if(mNeedRefresh){
				mNeedRefresh = false;
				// refreshList also refreshes the follow list, so the separate flag is cleared
				// first; otherwise the follow list would be refreshed twice.
				mNeedRefreshFollow = false;
				refreshList();
			}
			if(mNeedRefreshFollow){
				refreshFollowList();
			}

			// 1 is the fans tab and 0 is the follow tab, matching TAB_FANS and TAB_FOLLOW.
			if(mCurrentItem == 1){
				StatisticsHelper.onEvent("v4_travel_home", "粉丝列表浏览量");
			}else if( mCurrentItem == 0){
				StatisticsHelper.onEvent("v4_travel_home", "关注列表浏览量");
			}
		}

		private void refreshFollowList() {
			// The flag is cleared before the null checks. If the pager has not created the follow
			// page yet, the pending refresh is dropped, not kept.
			mNeedRefreshFollow = false;
			if(mAdapter != null){
				TravelFansAndFollowSubFragment fragment = mAdapter.getFollowFragment();
				if(fragment != null){
					fragment.refreshList();
				}
			}
		}

		private void refreshList(){
			if(mAdapter != null){
				TravelFansAndFollowSubFragment fragment = mAdapter.getFansFragment();
				if(fragment != null){
					fragment.refreshList();
				}
				refreshFollowList();
			}
		}


		@Override
		public void onPause() {
			super.onPause();
			mPageShow = false;
		}


		@Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
                super.onViewCreated(view, savedInstanceState);
                setAdapter(mAdapter);

                setTitle(R.string.user_center);
        }


        @Override
        public void onDestroy() {
        	// Still null if onActivityCreated never ran, in which case nothing was registered.
        	if(mUserCenterManager != null){
        		mUserCenterManager.removeUserChangedListener(this);
        	}
            super.onDestroy();
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
                super.onActivityCreated(savedInstanceState);
                mUserCenterManager = UserCenterManager.getInstance(getActivity());
                mUserCenterManager.addUserChangedListener(this);

                // For example, mUid "" or mUid equal to the signed-in id gives true; any other id
                // gives false.
                if(!TextUtils.isEmpty(mUid) && !mUid.equals(UserCenterManager.getUserId(getActivity()))){
                    mIsSelfPage = false;
                }else{
                    mIsSelfPage = true;
                }
                if(mInitPage == TAB_FOLLOW){
                	setCurrentItem(TAB_FOLLOW);
                }else{
                	setCurrentItem(TAB_FANS);
                }
				// While mInitPage is not -1, onPageSelected records the tab but sends no
				// statistics event. After this line, later tab switches are counted, and onResume
				// counts the tab shown on entry.
				mInitPage = -1;
        }

		private int mCurrentItem;
		
		@Override
		public void onPageSelected(int position) {
			super.onPageSelected(position);
			// A follow refresh that was put off runs as soon as the user switches to the follow
			// tab.
			if(position == TAB_FOLLOW && mNeedRefreshFollow){
                refreshFollowList();
            }
			mCurrentItem = position;
			if(mInitPage == -1){
				StatisticsHelper.onEvent("v4_travel_home", position == TAB_FANS?"粉丝列表浏览量" : "关注列表浏览量");
			}
		}

		@Override
        public void onUserInfoChanged(int type, Bundle userInfo) {
            if(getActivity() == null){
                return;
            }
            switch (type) {
            // The Bundle carries "delta" and "uid". A delta of 1 passes isFocused true, and any
            // other value passes false.
            case 4:
                int delta = userInfo.getInt("delta");
                String uid = userInfo.getString("uid");

                // 自己的关注页有操作，其他页
                if(mIsSelfPage && delta==1){
                    // The refresh is put off when the page is hidden or the follow tab is not on
                    // screen. If the follow tab is visible, the row is updated in place by
                    // changeList below.
                    if(!mPageShow || getCurrentItem()!= 0){
                        mNeedRefreshFollow = true;
                    }
                }

                // Both tabs are updated, since the same uid can appear in the fans list and the
                // follow list.
                changeList(true, uid, delta == 1);
                changeList(false, uid, delta == 1);
                break;
            default:
                break;
            }
        }

        private void changeList(boolean isFans, String uid, boolean isFocused){
            if(mAdapter == null){
                return;
            }
            TravelFansAndFollowSubFragment fragment;
            if(isFans){
                fragment = mAdapter.getFansFragment();
            }else{
                fragment = mAdapter.getFollowFragment();
            }
            if(fragment != null){
                fragment.changeState(uid, isFocused);
            }
        }

        public interface OnSelectListener {
            public void onSelected(Continents.CountryItem item);
        }

        /**
         * Creates the two sub-pages and keeps a reference to the last fragment built for each tab.
         * The references are set only inside getItem, so each stays null until the pager first
         * asks for that page.
         */
        public static class TabsPagerAdapter extends FragmentStatePagerAdapter {
            /**
             * getItem creates pages through the application context, so the adapter does not hold
             * an activity.
             */
            private Context mContext = BaiduTravelApp.getContext();
            private int mCount;
            private String mUid;
            private TravelFansAndFollowSubFragment fansFragment;
            private TravelFansAndFollowSubFragment followFragment;

            public TabsPagerAdapter(FragmentManager fm, int count, String uid) {
                super(fm);
                mCount = count;
                mUid = uid;
            }

            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;
                String className = TravelFansAndFollowSubFragment.class.getName();
                Bundle b = null;

                switch(position){
                    // The follow page gets false as the second argument of getPageArgument.
                    // Position 1 and any other position get true.
                    case 0: //关注
                        b = TravelFansAndFollowSubFragment.getPageArgument(mUid, false);
                        fragment = Fragment.instantiate(mContext, className, b);
                        followFragment = (TravelFansAndFollowSubFragment) fragment;
                        break;
                    case 1: //粉丝
                        b = TravelFansAndFollowSubFragment.getPageArgument(mUid, true);
                        fragment = Fragment.instantiate(mContext, className, b);
                        fansFragment = (TravelFansAndFollowSubFragment) fragment;
                        break;
                    default:
                        // A page at a position past 1 is built like the fans page but is not
                        // stored. With a count of 2, the pager only asks for positions 0 and 1.
                        b = TravelFansAndFollowSubFragment.getPageArgument(mUid, true);
                        fragment = Fragment.instantiate(mContext, className, b);
                        break;
                }
                return fragment;
            }

            public TravelFansAndFollowSubFragment getFansFragment() {
                return fansFragment;
            }

            public TravelFansAndFollowSubFragment getFollowFragment() {
                return followFragment;
            }

            @Override
            public Object instantiateItem (ViewGroup container, int position){
                return super.instantiateItem(container, position);
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Fallback title for any position other than 0 or 1.
                int resId = R.string.radar_attentions_collected;
                switch (position) {
                    case 0:
                        resId = R.string.attention;
                        break;
                    case 1:
                        resId = R.string.fans;
                        break;
                }
                return ResUtils.getString(resId);
            }

            @Override
            public int getCount() {
                return mCount;
            }
        }
}
