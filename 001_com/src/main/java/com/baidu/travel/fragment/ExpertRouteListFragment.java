/*
 * Shows the route list for one id passed in the fragment arguments, topped by either a profile
 * header or a blank spacer and ended by a blank footer. onCreate reads the id. onActivityCreated
 * builds the empty backing list, its adapter and the request object, registers this fragment as
 * listener and starts the request. DataStatusChanged then goes to the success path, which fills
 * the list and attaches the header, footer and adapter, or to the failure path, which shows a tip
 * whose reload action calls reLoad. Tapping a row opens the detail screen for that row's route,
 * and onDestroy cancels the request and unregisters the listener.
 */
package com.baidu.travel.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.DarenActivity;
import com.baidu.travel.activity.ExpertRouteDetailActivity;
import com.baidu.travel.data.ExpertRouteListRequestData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.ExpertRouteList;
import com.baidu.travel.model.ExpertRouteList.Route;
import com.baidu.travel.model.ResUserInfo;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.adapter.ListBaseAdapter;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.widget.QuotesTextView;
import com.baidu.travel.widget.UserRecommendLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 达人线路列表
 */
public class ExpertRouteListFragment extends Fragment implements OnClickListener, OnItemClickListener, DataChangedListener, ReLoadListener{
	private String mSid;
	/**
	 * Starts as "" so onItemClick passes an empty name rather than null when the response carried
	 * no expert info.
	 */
	private String mSname = "";

	private FriendlyTipsLayout mFriendlyTipsLayout;
	private ListView mListView;
	private View mHeadView;
	
	private MyAdapter mAdapter;
	/**
	 * Passed to the adapter's constructor; getDataSuccess adds the fetched routes to this list and
	 * then notifies the adapter.
	 */
	private ArrayList<Route> mListData;
	
	private ExpertRouteListRequestData mRequestData;

	/**
	 * Stores the id under "sid", the same key onCreate reads back.
	 */
	public static ExpertRouteListFragment newInstance(String sid) {
		Bundle bundle = new Bundle();
		bundle.putString("sid", sid);
		
		ExpertRouteListFragment fragment = new ExpertRouteListFragment();
		fragment.setArguments(bundle);
		
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle data = getArguments();
		if (data != null) {
			mSid = data.getString("sid");
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		StatisticsHelper.onEvent("v4_private_guide", "【线路】列表页展现量");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent so it can later go in through addHeaderView; it is used only
		// when the response has expert info.
		mHeadView  = inflater.inflate(R.layout.userinfo_layout, null);
		return inflater.inflate(R.layout.taste_list_comment_layout_y,container,false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.expert_list_loading_tips_fl);
		mFriendlyTipsLayout.setReloadListener(this);
		
		mListView = (ListView) view.findViewById(R.id.expert_list_lv);
		mListView.setSelector(android.R.color.transparent);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mListData = new ArrayList<ExpertRouteList.Route>();
		mAdapter = new MyAdapter(getActivity(), mListData);
		mRequestData = new ExpertRouteListRequestData(getActivity(), mSid);
		mRequestData.registerDataChangedListener(this);
		// The loading state shown here is cleared in DataStatusChanged, whichever way the request
		// ends.
		mFriendlyTipsLayout.showLoading(true);
		mRequestData.requestData();
	}
	
	/**
	 * Handles a successful request; a null result is treated as an empty page, not as a failure.
	 */
	private void getDataSuccess(ExpertRouteList data) {
		if (data != null) {
			UserRecommendLayout userRecommendLayout = null;
			// 添加头部
			if (data.expertInfo != null) {
				userRecommendLayout = (UserRecommendLayout) mHeadView.findViewById(R.id.taste_list_bottom);
				userRecommendLayout.bindExpert(getActivity(), data.expertInfo, this.mSid);
				// Null is replaced by "" so both mSname and the formatted title never hold null.
				if (data.expertInfo.name == null) {
					data.expertInfo.name = "";
				}
				this.mSname = data.expertInfo.name;
				// The format arguments are the expert count first, then the name.
				userRecommendLayout.setTitle(getString(R.string.expert_routelist_guider_note, 
						data.expertInfo.expertCount,data.expertInfo.name));
			}
			
			// 添加脚部
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
				      Context.LAYOUT_INFLATER_SERVICE);
			View footer = inflater.inflate(R.layout.footer_white_blank_view, null);
			// Without expert info, a blank view takes the header slot instead. onItemClick reads
			// the route from the row's tag, not from its position, so the header offset of one
			// never has to be subtracted.
			if (userRecommendLayout != null) {
				mListView.addHeaderView(mHeadView);
			} else {
				mListView.addHeaderView(inflater.inflate(R.layout.footer_white_blank_view, null));
			}
			
			mListView.addFooterView(footer);

			if (data.routes != null && data.routes.size() > 0) {
				mListData.addAll(data.routes);
			}
			
			mAdapter.notifyDataSetChanged();
			// The adapter is set after the header and footer views have been added.
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(this);
			mFriendlyTipsLayout.hideTip();
		} else {
			// 空
			DialogUtils.showToast(R.string.no_data);
			// Unlike getDataFail, this shows the empty-page tip.
			mFriendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE,true);
		}
	}
	
	private void getDataFail() {
		// The load-failed toast shows only when checkNetWorkWithToast returns true; the failure
		// tip is shown either way.
		if (DialogUtils.checkNetWorkWithToast()) {
			DialogUtils.showToast(getString(R.string.loading_data_fail));
		}
		mFriendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED,true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// mRequestData is still null if onActivityCreated never ran.
		if (mRequestData != null) {
			mRequestData.cancelCurrentTask();
			mRequestData.unregisterDataChangedListener(this);
		}
	}
	
	@Override
	public void DataStatusChanged(RequestTask task, int status, int msg) {
		// A callback that arrives after the fragment has left its activity is ignored.
		if (getActivity() != null) {
			mFriendlyTipsLayout.showLoading(false);
			if (status == LvyouData.DATA_SUCCESS) {
				// 拿到数据
				getDataSuccess(mRequestData.getData());
			} else {
				// 加载数据失败
				getDataFail();
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only item rows carry an ItemView tag, so taps on the header or footer are skipped here.
		if (view != null && getActivity() != null && view.getTag() != null) {
			MyAdapter.ItemView item = (MyAdapter.ItemView) view.getTag();
			if (item.route != null) {				
				ExpertRouteDetailActivity.start(getActivity(), item.route, mSname);
				StatisticsHelper.onEvent("v4_private_guide", "【线路】列表页点击量");
			}
		}
	}

	@Override
	public void reLoad() {
		if (getActivity() != null) {
			// The request object is created only if it is missing; otherwise the existing one is
			// reused and requested again.
			if (mRequestData == null) {
				mRequestData = new ExpertRouteListRequestData(getActivity(), mSid);
				mRequestData.registerDataChangedListener(this);
			}
			
			mFriendlyTipsLayout.showLoading(true);
			mRequestData.requestData();
		}
	}
	
	/**
	 * Binds each Route to a row view and caches that row's child views in an ItemView kept as the
	 * view's tag.
	 */
	public static class MyAdapter extends ListBaseAdapter {
		Activity mActivity;
		
		public MyAdapter(Activity activity, ArrayList<Route> list) {
			super(activity, list);
			
			mActivity = activity;
		}
		
		/**
		 * Reads the ResUserInfo that getView put on the avatar's tag and opens the user page with
		 * its uid.
		 */
		private OnClickListener mAvatarClickListener = new OnClickListener () {
			public void onClick(View v) {
				if (mActivity != null && v != null && v.getTag() != null && v.getTag() instanceof ResUserInfo) {
					ResUserInfo user = (ResUserInfo) v.getTag();
					DarenActivity.start(mActivity, user.uid, null);
				}
			}
		};
		
		/**
		 * Avatar images use a stub while loading, exact scaling, corners rounded with radius 6,
		 * and both memory and disc caching.
		 */
		private DisplayImageOptions mOptionsAvatar = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.map_user_defualt_headicon)
		.imageScaleType(ImageScaleType.EXACTLY)
		.displayer(new RoundedBitmapDisplayer(6))
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// For an out-of-range position or a null route, convertView is returned unbound, and
			// it may be null.
			if (position >= 0 && mData != null && position < mData.size()) {
				Route route = (Route) mData.get(position);
				if (route != null) {
					ItemView itemView = null;
					if (convertView == null) {
						convertView = mLayoutInflater.inflate(R.layout.expert_route_list_item, parent, false);
						
						itemView = new ItemView();
						itemView.divider = convertView.findViewById(R.id.expert_routes_list_item_divider_v);
						itemView.avatar = (ImageView) convertView.findViewById(R.id.expert_route_list_item_avatar_iv);
						itemView.desc = (QuotesTextView) convertView.findViewById(R.id.expert_route_list_item_status_qtv);
						itemView.numRec = (TextView) convertView.findViewById(R.id.expert_route_list_item_nums_tv);
						itemView.title = (TextView) convertView.findViewById(R.id.expert_route_list_item_title_tv);
						
						convertView.setTag(itemView);
					} else {
						itemView = (ItemView) convertView.getTag();
					}
					// Kept in the holder so that onItemClick can reach the route from the tapped
					// view.
					itemView.route = route;
					
					// The first data row hides its divider; every later row shows it.
					if (position == 0 ) {
						itemView.divider.setVisibility(View.GONE);
					} else {
						itemView.divider.setVisibility(View.VISIBLE);
					}
					
					if (!SafeUtils.safeStringEmpty(route.key)) {
						itemView.title.setText(route.key);
					} else {
						itemView.title.setText("");
					}
					
					// For example, a rec_count of 3 is formatted into the recommend-count string;
					// zero or less hides the view.
					if (route.rec_count > 0) {
						itemView.numRec.setVisibility(View.VISIBLE);
						itemView.numRec.setText(String.format(mContext.getString(R.string.expert_route_list_recommend_nums), route.rec_count));
					} else {
						itemView.numRec.setVisibility(View.GONE);
					}
					
					// Picks the first user who has both an avatar and words. If none qualifies,
					// userInfo ends as the last element in the list, which can be null. With users
					// [A without a picture, B with both], B is picked; with [A with a picture and
					// no words], A's avatar shows and the text is hidden.
					ResUserInfo userInfo = null;
					if (route.rec_user != null && route.rec_user.size() > 0) {
						Iterator<ResUserInfo> iterator = route.rec_user.iterator();
						while(iterator.hasNext()) {
							userInfo = iterator.next();
							if (userInfo != null && ! SafeUtils.safeStringEmpty(userInfo.avatar_pic) && !SafeUtils.safeStringEmpty(userInfo.words)) {
								break;
							}
						}
					}
					
					if (userInfo != null && !SafeUtils.safeStringEmpty(userInfo.avatar_pic)) {
						itemView.avatar.setVisibility(View.VISIBLE);
						ImageUtils.displayImage(userInfo.avatar_pic, itemView.avatar, mOptionsAvatar,2);
						itemView.avatar.setTag(userInfo);
						itemView.avatar.setOnClickListener(mAvatarClickListener);
					} else {
						// The listener is cleared because recycled rows may still carry one from
						// an earlier route.
						itemView.avatar.setOnClickListener(null);
						itemView.avatar.setVisibility(View.GONE);
					}
					
					if (userInfo != null &&  !SafeUtils.safeStringEmpty(userInfo.words)) {
						itemView.desc.setText(userInfo.words);
						itemView.desc.setVisibility(View.VISIBLE);
					} else {
						itemView.desc.setVisibility(View.GONE);
					}
					
				}
			}
			
			return convertView;
		}
		
		public static class ItemView {
			public ImageView avatar;
			public TextView title;
			public TextView numRec;
			public QuotesTextView desc;
			public View divider;
			public Route route;
		}
	}
	
}
