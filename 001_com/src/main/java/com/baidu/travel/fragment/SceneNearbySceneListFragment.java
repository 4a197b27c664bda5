/*
 * Lists scenes near a point, page by page, for one tab of the nearby pager. GetLocalSceneData
 * loads each page, and every successful result is appended to a CommonSceneListAdapter. The total
 * reported by the data object decides whether the load-more footer is shown. Further pages load
 * when the list is scrolled to its end or the footer button is clicked. The fragment also shows or
 * hides the host activity's map and share buttons, depending on whether it is visible and has
 * items. showBubbleMap opens the map screen with the loaded items as bubbles.
 */
package com.baidu.travel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.baidu.travel.R;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.data.GetLocalSceneData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.model.TopSceneList.SceneItem;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.ui.adapter.CommonSceneListAdapter;
import com.baidu.travel.ui.map.BubbleItem;
import com.baidu.travel.ui.map.BubbleParseUtils;
import com.baidu.travel.ui.map.CommonMapActivity;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.ui.widget.LoadMoreFooter;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;

import java.util.ArrayList;

/**
 * 景点附近榜
 *
 */
public class SceneNearbySceneListFragment extends Fragment implements View.OnClickListener,
														AbsListView.OnScrollListener,
														AdapterView.OnItemClickListener,
														DataChangedListener,
														ReLoadListener {
	
	private ListView mListView;
	private LoadMoreFooter mFooter;
	private FriendlyTipsLayout mFriendlyTipsLayout;

	private CommonSceneListAdapter mAdapter;
	/**
	 * Created lazily in loadData and reused for every later page.
	 */
	private GetLocalSceneData mData;
	
	private String mSid;
	private boolean mIsChina;
	private double mX, mY;
	private String mParentId;
	/**
	 * Set from the data object on each success. It stays 0 before the first success, so checkMore
	 * hides the footer until then.
	 */
	private int mTotal;

	
    public static SceneNearbySceneListFragment newInstance(final String sid, final double x,
                                                final double y, final String parentId, final boolean isChina) {
        Bundle bundle = new Bundle();
        bundle.putString("sid", sid);
        bundle.putDouble("x", x);
        bundle.putDouble("y", y);
        bundle.putString("parent_sid", parentId);
        bundle.putBoolean("is_china", isChina);
        SceneNearbySceneListFragment fragment = new SceneNearbySceneListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// Created in onCreate, so the adapter and its items outlive view recreation. onDestroyView
    	// only detaches it from the list.
    	mAdapter = new CommonSceneListAdapter();
		
		Bundle arguments = getArguments();
        if(arguments != null){
            mSid = arguments.getString("sid");
            mX = arguments.getDouble("x");
            mY = arguments.getDouble("y");
            mIsChina = arguments.getBoolean("is_china");
            mParentId = arguments.getString("parent_sid");
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(2130968709, container, false);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		mListView = (ListView)view.findViewById(2131624105);
		mFriendlyTipsLayout = (FriendlyTipsLayout)view.findViewById(R.id.friendlyTipsLayout);
		mFriendlyTipsLayout.setReloadListener(this);

		// Created once and reused, because onDestroyView removes the footer from the old list but
		// keeps the object.
		if(mFooter==null){
			mFooter = new LoadMoreFooter(getActivity());
			mFooter.showFooter(false);
		}
		mFooter.setOnClickListener(this);
		// The footer is added before setAdapter, which older platform versions require.
		mListView.addFooterView(mFooter);
		mListView.setAdapter(mAdapter);

		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		showLoading(true);
		loadData(false);
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops pending callbacks, since DataStatusChanged and onScroll touch views that are
		// released below.
		if(mData!=null){
			mData.unregisterDataChangedListener(this);
			mData.cancelCurrentTask();
		}
		mListView.setAdapter(null);
		mListView.removeFooterView(mFooter);
		mFooter.setLoading(false);
		mListView = null;
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			if(mAdapter!=null && mAdapter.getCount()>0){
		 		showButton(true);
		 	}else{
		 		showButton(false);
		 	}
		}
	}
	
	/**
	 * Acts only while this page is the visible one and attached. Hiding always hides the map
	 * button, but showing reveals it only when mIsChina is true. The share button simply follows
	 * show.
	 */
	private void showButton(boolean show){
		if(getUserVisibleHint() && getActivity()!=null){
			ImageButton mBubbleMap = (ImageButton)getActivity().findViewById(R.id.title_map);
			ImageButton mShare = (ImageButton)getActivity().findViewById(R.id.title_share);
			if(mBubbleMap!=null){
				if(!show){
					mBubbleMap.setVisibility(View.GONE);
				}else{
					if(mIsChina){
						mBubbleMap.setVisibility(View.VISIBLE);
					}
				}
			}
			if(mShare!=null){
				mShare.setVisibility(show?View.VISIBLE:View.GONE);
			}
		}
	}
	
	/**
	 * Example: 20 items with a total of 45 shows the footer and returns true. With 45 items, the
	 * footer is hidden and it returns false.
	 */
	private boolean checkMore(){
		boolean hasMore = mAdapter.getCount()<mTotal;
		if(hasMore){
			mFooter.showFooter(true);
		}else{
			mFooter.showFooter(false);
		}
		return hasMore;
	}
	
	/**
	 * With no network it only toasts. Otherwise it requests the next page only while checkMore
	 * reports more items.
	 */
	private void loadMore(){
		if(!HttpUtils.isNetworkConnected()){
			DialogUtils.showToast(getActivity(), 2131690713);
		}else if(checkMore()){
			mFooter.setLoading(true);
			loadData(true);
		}
	}
	
	private void loadData(boolean isLoadMore) {
		if(mData==null){
			mData = new GetLocalSceneData(getActivity(), mSid);
		}
		// Coordinates go on the request only when both magnitudes exceed 0.001. For example, (0,
		// 0) or x = 0.0005 sets neither. Note that mY is used as latitude and mX as longitude.
		if(Math.abs(mX)>0.001 && Math.abs(mY)>0.001){
			mData.setLatitude(mY);
			mData.setLongitude(mX);
		}
		mData.setArrount(false);
		mData.registerDataChangedListener(this);
		mData.loadData(isLoadMore);
		
		// Updates the footer from the current count and total while the request is still in
		// flight.
		checkMore();
	}
	
	private void showLoading(boolean show){
		mFriendlyTipsLayout.showLoading(show);
	}
	
	/**
	 * A strId of -1 keeps the tip's default text.
	 */
	private void showEmpty(boolean show, int strId){
    	if(show){
    		mFriendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE);
			if(strId != -1) {
				mFriendlyTipsLayout.setText(strId);
			}
    	}else{
    		mFriendlyTipsLayout.hideTip();
    	}
	}
	
	/**
	 * Records the new total, appends the returned page, then updates the host buttons. The empty
	 * tip appears only when nothing at all has been loaded.
	 */
	private void requestSuccess() {
		mTotal = mData.getTotal();
		mAdapter.addAll(mData.getLocalSceneList());
		mAdapter.notifyDataSetChanged();
		if(mAdapter.getCount()>0){
	 		showButton(true);
	 	}else{
	 		showButton(false);
	 	}
		if(mAdapter.getCount()<=0){
			showEmpty(true, 2131691801);
		}
	}
	
	private void requestFailed(int error) {
		mFooter.setLoading(false);
		// Once some items are shown, a failure leaves them in place and shows no full-page error.
		if(mAdapter.getCount() < 1){
			// 20485: network error code
			if (20485 == error) {
				mFriendlyTipsLayout.showNetworkError(true);
			} else {
				mFriendlyTipsLayout.showLoadFailed(true);
			}
		}
	}
	
	@Override
	public void DataStatusChanged(RequestTask task, int status, int errcode) {
		// Loading, the empty tip and the footer spinner are all cleared before the status is
		// examined. Only success and network errors are handled, and any other status just falls
		// through to checkMore.
		if (getActivity() != null) {
			showLoading(false);
			showEmpty(false, -1);
			mFooter.setLoading(false);
			switch (status) {
			case LvyouData.DATA_SUCCESS:
				requestSuccess();
				break;
			case LvyouData.DATA_NET_ERROR:
				requestFailed(errcode);
				break;
			default:
				break;
			}
			checkMore();
		}
	}
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id is used as the adapter index.
		SceneItem item = (SceneItem) mAdapter.getItem((int)id);
		if (item != null) {
			gotoSceneOverview(item);
		}
	}


	private void gotoSceneOverview(SceneItem item) {
		SceneOverviewActivity.toNewActivity(getActivity(), item.sid, item.parent_sid, item.sname, 0, item.scene_layer);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Loads more when the last visible row is the last row and the list holds more than its
		// footers. Example: 20 items plus 1 footer gives 21; first visible 15 plus 6 visible = 21,
		// so it loads. The isLoading check prevents a second request while one is running.
		if (totalItemCount > mListView.getFooterViewsCount() 
                && (firstVisibleItem + visibleItemCount) == totalItemCount 
        		&& NetClient.isNetworkConnected()){
            if (!mFooter.isLoading()){
            	loadMore();
            }
        }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Builds the bubbles with BubbleParseUtils from the adapter's data and opens the map screen
	 * only when that returns a non-null list.
	 */
	public void showBubbleMap() {
		ArrayList<BubbleItem> items = null;
		if(mAdapter!=null){
			items = BubbleParseUtils.toBubbleItems(mAdapter.getData());
		}
		if(items!=null){
			Intent intent = new Intent();
			intent.putExtra("bubbleitems", items);
			intent.putExtra("intent_marker_type", 2);
			intent.putExtra("activitytitle", getString(2131689509));
			intent.putExtra("target_intent_data_key", "sid");
			intent.putExtra("intent_target_online", 1);
			intent.putExtra("ischina", mIsChina);
			if(mParentId!=null){
				intent.putExtra("scene_parent_id", mParentId);
			}
			intent.putExtra("targetclass", SceneOverviewActivity.class);
			intent.setClass(getActivity(), CommonMapActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Returns null for an empty adapter. Items at exactly (0, 0) are skipped, so the result can be
	 * an empty list when no item has coordinates.
	 */
	protected ArrayList<BubbleItem> toBubbleItems() {
		ArrayList<BubbleItem> items;
		int size = mAdapter.getCount();
		if (size > 0) {
			items = new ArrayList<BubbleItem>();
			for (int i = 0; i < size; i++) {
				SceneItem item = (SceneItem) mAdapter.getItem(i);
				double lng = item.map_x;
				double lat = item.map_y;
				if (lng != 0 || lat != 0) {
					BubbleItem bubble = new BubbleItem();
					bubble.lat = lat;
					bubble.lng = lng;
					bubble.name = item.sname;
					bubble.pic_url = item.pic_url;
					bubble.desc = item.desc;
					bubble.overall_rating = item.avg_remark_score;
					bubble.price = null;
					bubble.data = item.sid;
					items.add(bubble);
				}
			}
		} else {
			items = null;
		}
		return items;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mLoadMoreBtn:
			loadMore();
			break;

		default:
			break;
		}
	}

	/**
	 * Reloads the first page with the loading indicator shown.
	 */
	@Override
	public void reLoad() {
		showLoading(true);
		loadData(false);
	}

}
