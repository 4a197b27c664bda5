/*
 * Hosts a four-tab pager of places near a given point: scenes, restaurants, hotels and
 * entertainment. onCreate builds the pager adapter and reads the sid, x/y coordinates, title and
 * china flag from the arguments. onActivityCreated adds the title-bar map button, sets the title
 * and attaches the adapter. The adapter creates each tab's fragment on first request, passing it
 * this fragment's fields through a back-reference, and keeps it in a field. That stored instance
 * is what lets a map-button click open the bubble map of the currently shown tab.
 */
package com.baidu.travel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.travel.R;
import com.baidu.travel.util.LogUtil;

/**
 * 景点附近榜
 *
 */
public class SceneNearbyFragment extends TopTabFragment implements View.OnClickListener {

    /**
     * Must equal the number of tab constants below. getCount returns it, and the offscreen limit
     * of TAB_COUNT - 1 = 3 keeps all four pages alive at once.
     */
    private static final int TAB_COUNT = 4;
    private static final int TAB_SCENE = 0;
    private static final int TAB_RESTAURANT = 1;
    private static final int TAB_HOTEL = 2;
    private static final int TAB_ENTERTAINMENT = 3;

    private TabsPagerAdapter mAdapter;
    /**
     * The default title, kept when the "title" argument is null or empty.
     */
    private String mTitle = "附近";

    String mSid;
    boolean mIsChina;
    /**
     * Forwarded unchanged to every child list fragment.
     */
    double mX, mY;

    public static SceneNearbyFragment newInstance(final String sid, final double x,
                                                final double y, final String name, final boolean isChina) {
        Bundle bundle = new Bundle();
        bundle.putString("sid", sid);
        bundle.putDouble("x", x);
        bundle.putDouble("y", y);
        bundle.putString("title", name);
        bundle.putBoolean("ischina", isChina);
        SceneNearbyFragment fragment = new SceneNearbyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created before the argument fields are read. This works because getItem
        // reads mSid, mX, mY and mIsChina through the back-reference only when a page is first
        // requested.
        mAdapter = new TabsPagerAdapter(this, getChildFragmentManager());

        Bundle bundle = getArguments();
        if(bundle != null){
            mSid = bundle.getString("sid");
            mX = bundle.getDouble("x");
            mY = bundle.getDouble("y");
            mTitle = TextUtils.isEmpty(bundle.getString("title"))?mTitle:bundle.getString("title");
            // Falls back to false when the argument is missing.
            mIsChina = bundle.getBoolean("ischina", false);
        }
    }

    /**
     * Lets the superclass build the tab view, then overwrites its width with a fixed dimension.
     * The tab view must therefore already have layout params.
     */
    @Override
    protected View getTab(ViewGroup root, CharSequence name, int pos) {
        View tab = super.getTab(root, name, pos);
        ViewGroup.LayoutParams mLayoutParams = tab.getLayoutParams();
        mLayoutParams.width = getResources().getDimensionPixelSize(2131231136);
        tab.setLayoutParams(mLayoutParams);
        return tab;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // addControlButton may return null, and in that case no click handling is attached.
        View mButton = addControlButton(R.id.title_map);
        if (mButton != null) {
            mButton.setOnClickListener(this);
        }
        setTitle(mTitle);

        // With a limit of 3 and four pages, no page is ever off-screen beyond the limit, so the
        // state adapter keeps every child page alive.
        mViewPager.setOffscreenPageLimit(TAB_COUNT - 1);
        setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_map:
                if(mAdapter!=null){
                    // The pager position lines up with the TAB_ constants, so it can be passed
                    // straight to gotoBubbleMap.
                    int pos = getCurrentItem();
                    LogUtil.i("TopTabFragment", "pos="+pos);
                    mAdapter.gotoBubbleMap(pos);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 景点附近页适配器
     */
    static class TabsPagerAdapter extends FragmentStatePagerAdapter {

    	/**
    	 * Each child fragment is cached on first creation so that gotoBubbleMap can reach it
    	 * later. A field stays null until getItem has been called for its position.
    	 */
    	private SceneNearbySceneListFragment mSceneListFragment = null;//景点列表
    	private CommonPoiListFragment mRestaurantFragment = null;
    	private CommonPoiListFragment mHotelFragment = null;
    	private CommonPoiListFragment mEntertainmentFragment = null;
    	/**
    	 * Back-reference used to read the host's argument fields at the moment each child is
    	 * created.
    	 */
    	final SceneNearbyFragment sceneNearbyFragment;

    	public TabsPagerAdapter(SceneNearbyFragment sceneNearbyFragment, FragmentManager fm) {
    		super(fm);
    		this.sceneNearbyFragment = sceneNearbyFragment;
     	}

    	/**
    	 * Returns the cached fragment for the position, creating it on the first call. Any
    	 * position not matching a restaurant, hotel or entertainment constant falls through to the
    	 * scene list.
    	 */
    	@Override
    	public Fragment getItem(int position) {
    		Fragment fragment = null;
    		switch (position) {
    		case SceneNearbyFragment.TAB_RESTAURANT:
    			if(mRestaurantFragment==null){
    				mRestaurantFragment = CommonPoiListFragment.newInstance(
    						1, 
    						sceneNearbyFragment.mSid, sceneNearbyFragment.mX, sceneNearbyFragment.mY, "", sceneNearbyFragment.mIsChina,
    						false, "distance", true);
    			}
    			fragment = mRestaurantFragment;
    			break;
    		case SceneNearbyFragment.TAB_HOTEL:
    			if(mHotelFragment==null){
    				mHotelFragment = CommonPoiListFragment.newInstance(
    						3, 
    						sceneNearbyFragment.mSid, sceneNearbyFragment.mX, sceneNearbyFragment.mY, "", sceneNearbyFragment.mIsChina,
    						false, "distance", true);
    			}
    			fragment = mHotelFragment;
    			break;
    		case SceneNearbyFragment.TAB_ENTERTAINMENT:
    			if(mEntertainmentFragment==null){
    				mEntertainmentFragment = CommonPoiListFragment.newInstance(
    						4, 
    						sceneNearbyFragment.mSid, sceneNearbyFragment.mX, sceneNearbyFragment.mY, "", sceneNearbyFragment.mIsChina,
    						false, "distance", true);
    			}
    			fragment = mEntertainmentFragment;
    			break;
    		case SceneNearbyFragment.TAB_SCENE:
    		default:
    			if(mSceneListFragment==null){
    				// The parent id is passed as "", so the scene list's mParentId is an empty
    				// string rather than null, and its showBubbleMap still adds the
    				// "scene_parent_id" extra.
    				mSceneListFragment = SceneNearbySceneListFragment.newInstance(
    						sceneNearbyFragment.mSid, sceneNearbyFragment.mX, sceneNearbyFragment.mY, "", sceneNearbyFragment.mIsChina);
    			}
    			fragment = mSceneListFragment;
    			break;
    		}
    		return fragment;
    	}

    	@Override
    	public int getCount() {
    		return SceneNearbyFragment.TAB_COUNT;
    	}

    	@Override
    	public CharSequence getPageTitle(int position) {
    		// Unknown positions get the scene tab's title, matching the fallback in getItem.
    		String ret = "";
    		switch (position) {
    		case SceneNearbyFragment.TAB_RESTAURANT:
    			ret = "餐馆";
    			break;
    		case SceneNearbyFragment.TAB_HOTEL:
    			ret = "酒店";
    			break;
    		case SceneNearbyFragment.TAB_ENTERTAINMENT:
    			ret = "娱乐";
    			break;
    		case SceneNearbyFragment.TAB_SCENE:
    		default:
    			ret = "景点";
    			break;
    		}
    		return ret;
    	}
    	
    	/**
    	 * Does nothing when the fragment for that tab has not been created yet.
    	 */
    	public void gotoBubbleMap(int tab){
    		switch (tab) {
    		case SceneNearbyFragment.TAB_RESTAURANT:
    			if(mRestaurantFragment!=null){
    				mRestaurantFragment.showBubbleMap();
    			}
    			break;
    		case SceneNearbyFragment.TAB_HOTEL:
    			if(mHotelFragment!=null){
    				mHotelFragment.showBubbleMap();
    			}
    			break;
    		case SceneNearbyFragment.TAB_ENTERTAINMENT:
    			if(mEntertainmentFragment!=null){
    				mEntertainmentFragment.showBubbleMap();
    			}
    			break;
    		case SceneNearbyFragment.TAB_SCENE:
    		default:
    			if(mSceneListFragment!=null){
    				mSceneListFragment.showBubbleMap();
    			}
    			break;
    		}
    	}

    }

}
