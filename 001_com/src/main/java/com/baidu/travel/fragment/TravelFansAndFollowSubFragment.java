/*
 * Shows a paged list of users for one account, either its fans or the accounts it follows, and
 * lets the viewer follow or unfollow each row. onActivityCreated starts the first request through
 * FansFollowRequestData. DataStatusChanged then appends each page to mListData and sets the
 * load-more footer from the returned total and offset. Scrolling to the end or tapping the footer
 * asks for the next offset, mPn + 20. Follow actions run their own UserRequestFollowData requests
 * and report the result to UserCenterManager.
 */
package com.baidu.travel.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.TravelMainActivity;
import com.baidu.travel.data.FansFollowRequestData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.UserRequestFollowData;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.FansFollow;
import com.baidu.travel.model.User;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.ui.adapter.ListBaseAdapter;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.SafeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class TravelFansAndFollowSubFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		LvyouData.DataChangedListener, FriendlyTipsLayout.ReLoadListener {

	/**
	 * Argument keys written by getPageArgument and read back in onCreate.
	 */
	private static final String KEY_IS_FANS = "key_is_fans";
	private static final String KEY_UID = "key_uid";
	private String mUid = "";

	private MyAdapter mAdapter;
	private ArrayList<User> mListData;
	View mListFooter;
	View mLoadingTip;
	View mLoadingOngonig;
	ListView mList;

	/**
	 * Count of new fans from the latest page. On the fans page, getView highlights the first rows
	 * up to this count.
	 */
	int mNewFansCount;

	UserCenterManager mUserCenterManager;

	private FansFollowRequestData mRequestData;
	/**
	 * Offset echoed by the last successful page. The next page is requested at mPn + 20.
	 */
	int mPn;
	boolean mIsFansPage = true;

	private FriendlyTipsLayout mFriendlyTipsLayout;

	private int mEmptyId;
	private int mErrorId;

	/**
	 * Each follow and unfollow request is kept here so onDestroy can cancel it and detach its
	 * listener.
	 */
	UserRequestFollowData mDoFollowData = null;
	UserRequestFollowData mUnFollowData = null;

	/**
	 * Builds the arguments bundle that onCreate reads.
	 */
	public static Bundle getPageArgument(String uid, boolean isFansPage) {
		Bundle args = new Bundle();
		args.putBoolean(KEY_IS_FANS, isFansPage);
		args.putString(KEY_UID, uid);
		return args;
	}

	/**
	 * Without arguments, mUid stays "" and the fragment acts as the fans page, since mIsFansPage
	 * defaults to true.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mUid = bundle.getString(KEY_UID);
			mIsFansPage = bundle.getBoolean(KEY_IS_FANS);
		}
		// Chooses the empty-list text once, by page type. showEmptyView uses it later.
		mEmptyId = mIsFansPage ? R.string.empty_fans_tips : R.string.empty_follow_tips;
		mErrorId = R.string.look_view;
	}

	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_travel_fans_follow, null);
		mList = (ListView) v.findViewById(R.id.listview);
		mFriendlyTipsLayout = (FriendlyTipsLayout) v
				.findViewById(R.id.friendlytips_view);
		mFriendlyTipsLayout.setReloadListener(this);
		// The footer is inflated only once and kept in a field, so a recreated view reuses the
		// same footer and its two child views.
		if(mListFooter == null) {
			mListFooter = inflater.inflate(
					R.layout.listview_loading_more_item, null);
			mLoadingTip = mListFooter.findViewById(R.id.load_more_tip);
			mLoadingOngonig = mListFooter.findViewById(R.id.loading_ongoing);
		}
		mList.addFooterView(mListFooter);
		mListFooter.setOnClickListener(this);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mUserCenterManager == null) {
			mUserCenterManager = UserCenterManager
					.getInstance(getActivity());
		}
		// Data is requested only when no list exists yet. On view recreation the kept rows are put
		// into a new adapter without a new request.
		if (mListData == null) {
			mListData = new ArrayList<User>();

			requestData(0);
		}
		mAdapter = new MyAdapter(getActivity(), mListData);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);
		mList.setOnScrollListener(mListScrollListener);
	}
	
	/**
	 * Toggles the footer between its spinner and its tap-to-load tip. The two are always set to
	 * opposite visibility here.
	 */
	private void showListLoading(boolean bolIsLoading) {
		if(mListFooter != null) {
			mLoadingOngonig.setVisibility(bolIsLoading ? View.VISIBLE
					: View.GONE);
			mLoadingTip.setVisibility(bolIsLoading ? View.GONE : View.VISIBLE);
		}
	}
	
	final void showLoading(boolean bolIsLoading, boolean bolIsFullScreen) {
		if (mFriendlyTipsLayout != null) {
			mFriendlyTipsLayout.showLoading(bolIsLoading, bolIsFullScreen);
		}
	}

	/**
	 * On the first call the request object is created and pn is ignored in favor of 0. Later calls
	 * reuse it with the given offset. Results arrive in DataStatusChanged.
	 */
	final void requestData(int pn) {
		if (getActivity() != null) {
			showListLoading(true);
			if (mRequestData == null) {
				mRequestData = new FansFollowRequestData(
						getActivity(), mUid, mIsFansPage);
				mRequestData.registerDataChangedListener(this);
				mRequestData.setPn(0);
			} else {
				mRequestData.setPn(pn);
			}
			mRequestData.requestData();
		}
	}
	
	/**
	 * Cancels any pending list or follow request and detaches its listener, so no callback reaches
	 * this fragment once it is destroyed.
	 */
	public void onDestroy() {

		if (mRequestData != null) {
			mRequestData.cancelCurrentTask();
			mRequestData.unregisterDataChangedListener(this);
		}
		
		if(mDoFollowData != null) {
			mDoFollowData.cancelCurrentTask();
			mDoFollowData.unregisterDataChangedListener(mDoFollowListener);
		}
		
		if(mUnFollowData != null) {
			mUnFollowData.cancelCurrentTask();
			mUnFollowData.unregisterDataChangedListener(mUnFollowListener);
		}

		super.onDestroy();
	}
	
	public void onDestroyView() {
		
		// Detaches the adapter from the list before the view is dropped.
		if(mList != null) {
			mList.setAdapter(null);
		}
		super.onDestroyView();
	}

	/**
	 * Footer tap. It requests the next page only when the tip is showing and the spinner is
	 * hidden, so a tap during a load or after the last page does nothing.
	 */
	@Override
	public void onClick(View v) {
		if (getActivity() == null) {
			return;
		}
		if (mLoadingOngonig.getVisibility() == View.VISIBLE
				|| mLoadingTip.getVisibility() != View.VISIBLE) {
			return;
		}
		requestData(mPn + 20);
	}

	private void onGetDataFail(int errCode) {
		if (getActivity() == null) {
			return;
		}
		// The failure toast is shown only when the network check passes. The full-page error
		// replaces the list only when no rows were loaded yet.
		if (DialogUtils.checkNetWorkWithToast()) {
			DialogUtils.showToast(R.string.get_data_failed);
		}
		if (mListData.size() == 0) {
			showErrorView();
		}
	}

	/**
	 * An empty or missing page with rows already shown means the end was reached. checkFooter(0,
	 * 0) then hides the footer, since 0 > 0 + 20 is false.
	 */
	private void onGetDataSuccess() {
		FansFollow fansFollow = mRequestData.getData();
		if (fansFollow == null || fansFollow.list == null
				|| fansFollow.list.size() == 0) {
			if (mListData.size() == 0) {
				showEmptyView();
			} else {
				DialogUtils.showToast(R.string.no_more_data);
				checkFooter(0, 0);
			}

			return;
		}

		mNewFansCount = fansFollow.added_count;

		mListData.addAll(fansFollow.list);
		mAdapter.notifyDataSetChanged();
		// mPn follows the server's offset rather than the requested one.
		mPn = fansFollow.pn;
		checkFooter(fansFollow.total, fansFollow.pn);
	}

	/**
	 * Keeps the tip only when rows remain past this page. For example, total 45 at pn 20 gives 45
	 * > 40, so the tip stays, while total 40 hides both footer views.
	 */
	private void checkFooter(int total, int pn) {
		if (mListFooter == null) {
			return;
		}
		if (total > (pn + 20)) {
			mLoadingTip.setVisibility(View.VISIBLE);
		} else {
			mLoadingTip.setVisibility(View.GONE);
			mLoadingOngonig.setVisibility(View.GONE);
		}
	}

	private void showEmptyView() {
		if (mFriendlyTipsLayout != null) {
			mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_EMPTY_PAGE, true);
			mFriendlyTipsLayout.setText(mEmptyId);
			mList.setVisibility(View.GONE);
		}
	}

	/**
	 * Chooses the no-network tip or the load-failed tip from the current connection, then hides
	 * the list behind it.
	 */
	private void showErrorView() {
		if (!NetworkUtils.isNetworkConnected(getActivity())) {
			mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_NETWORK_NOT_AVAILABLE, true);
		} else {
			mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_LOAD_DATA_FAILED, true);
		}
		mList.setVisibility(View.GONE);
	}
	
	/**
	 * The row id is used as the index into mListData. Any id outside its bounds returns early.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
		User user = null;
		
		if(mListData == null || mListData.size() == 0) {
			return;
		}
		int listIndex = (int) id;
		if (listIndex < 0 || listIndex >= mListData.size()) {
			return;
		}
			
		user = mListData.get(listIndex);
	
		if(user == null || getActivity() == null) {
			return;
		}
		// Opens the user's page through TravelMainActivity. The user id and navigateBack flag go
		// in the bundle under intent_bundle_params.
		final Intent intent = new Intent(getActivity(), TravelMainActivity.class);
		final Bundle params = new Bundle();
		params.putString("userid", user.id);
		params.putBoolean("navigateBack", true);
		intent.putExtra("intent_bundle_params", params);
		getActivity().startActivity(intent);
	}

	@Override
	public void DataStatusChanged(LvyouData.RequestTask task, int newStatus, int errCode) {
		showListLoading(false);
		if (newStatus == LvyouData.DATA_SUCCESS) {
			onGetDataSuccess();
		} else {
			onGetDataFail(errCode);
		}
	}

	/**
	 * Auto-loads the next page when the last item, including the footer, becomes visible. It uses
	 * the same tip and spinner guard as the footer tap, so repeated scroll events during a load
	 * send no second request.
	 */
	private AbsListView.OnScrollListener mListScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (totalItemCount <= 0) {
				return;
			}
			if (firstVisibleItem + visibleItemCount != totalItemCount) {
				return;
			}
			if (mLoadingTip == null || mLoadingOngonig == null
					|| mList == null || mList.getFooterViewsCount() == 0
					|| mListFooter == null) {
				return;
			}
			if (NetClient.isNetworkConnected() == false || getActivity() == null) {
				return;
			}
			if (mLoadingOngonig.getVisibility() == View.VISIBLE
					|| mLoadingTip.getVisibility() != View.VISIBLE) {
				return;
			}
			requestData(mPn + 20);
		}
	};
	
	/**
	 * Attached to every row's follow button. getView stores that row's User in the button tag. A
	 * logged-out viewer is sent to the login page first.
	 */
	View.OnClickListener mFollowClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (getActivity() == null || !DialogUtils.checkNetWorkWithToast()) {
				return;
			}
			if (!mUserCenterManager.isLogin()) {
				mUserCenterManager.gotoLoginPage(getActivity());
				return;
			}
			try {
				User user = (User) v.getTag();
				// relation true means the viewer already follows this user, so the tap unfollows.
				if (user.relation) {
					unFollow(user.id);
				} else {
					doFollow(user.id);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Asks for confirmation first. Nothing is sent unless the positive button is chosen, and the
	 * negative button only closes the dialog.
	 */
	final void unFollow(final String id) {
		if (getActivity() == null || !DialogUtils.checkNetWorkWithToast()) {
			return;
		}
		DialogUtils.getQueryDialog(getActivity(),
				getString(R.string.unfollow_text),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (getActivity() == null) {
							return;
						}
						// Only the listener of the previous unfollow request is detached here, and
						// a new request replaces it.
						if (mUnFollowData != null) {
							mUnFollowData
									.unregisterDataChangedListener(mUnFollowListener);
						}

						mUnFollowData = new UserRequestFollowData(
								getActivity(), id, false);
						mUnFollowData.registerDataChangedListener(mUnFollowListener);
						showLoading(true, true);
						mUnFollowData.postRequest();
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}
	
	final void doFollow(String id) {
		
		if (getActivity() == null) {
			return;
		}
		
		// Any earlier follow request is cancelled and detached, so only the latest one reports
		// back.
		if (mDoFollowData != null) {
			mDoFollowData.cancelCurrentTask();
			mDoFollowData
					.unregisterDataChangedListener(mDoFollowListener);
		}

		mDoFollowData = new UserRequestFollowData(
				getActivity(), id, true);
		mDoFollowData.registerDataChangedListener(mDoFollowListener);
		showLoading(true, true);
		mDoFollowData.postRequest();
	}
	
	/**
	 * Runs after a follow request. On success it sends a delta of +1 and the target uid to
	 * UserCenterManager.setUserInfoChange, and the row itself is not changed here.
	 */
	LvyouData.DataChangedListener mDoFollowListener = new LvyouData.DataChangedListener() {
		
		@Override
		public void DataStatusChanged(LvyouData.RequestTask task, int newStatus, int errCode) {

			if (getActivity() == null) {
				return;
			}
			showLoading(false, true);
			if (newStatus == LvyouData.DATA_SUCCESS) {
				Bundle bundle = new Bundle();
				bundle.putInt("delta", +1);
				bundle.putString("uid", mDoFollowData.getUserId());
				mUserCenterManager.setUserInfoChange(
						4,
						bundle);
			} else {
				DialogUtils.showToast(R.string.follow_fail);
			}
		}
	};
	
	/**
	 * Mirrors mDoFollowListener with a delta of -1 after an unfollow.
	 */
	LvyouData.DataChangedListener mUnFollowListener = new LvyouData.DataChangedListener() {

		@Override
		public void DataStatusChanged(LvyouData.RequestTask task, int newStatus,
				int errCode) {

			if (getActivity() == null) {
				return;
			}
			showLoading(false, true);
			if (newStatus == LvyouData.DATA_SUCCESS) {
				Bundle bundle = new Bundle();
				bundle.putInt("delta", -1);
				bundle.putString("uid", mUnFollowData
						.getUserId());
				mUserCenterManager.setUserInfoChange(
						4,
						bundle);
			} else {
				DialogUtils.showToast(R.string.unfollow_fail);
			}
		}
	};

	/**
	 * Sets the relation of the first row whose id matches and redraws the list. A null id or
	 * missing list only triggers the redraw.
	 */
	public void changeState(String id, boolean follow) {
		if (id != null && mListData != null) {
			for (User user : mListData) {
				if (id.equals(user.id)) {
					user.relation = follow;
					break;
				}
			}
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Clears the rows and redraws before restarting from offset 0, so the new first page is not
	 * appended to stale rows.
	 */
	public void refreshList(){
		if(getActivity() == null) {
			return;
		}
		mListData.clear();
		mAdapter.notifyDataSetChanged();
		mPn = 0;
		requestData(mPn);
	}

	/**
	 * View holder cached in each row view's tag, so recycled rows skip the findViewById calls.
	 */
	class ItemView {
		public View container;
		public ImageView imgAvatar;
		public ImageView verified;
		public Button followBtn;
		public TextView userName;
		public TextView location;
		public TextView notesAmount;
		public TextView picTravelAmount;
		
		public View padding;
		public View divider;
	}

	class MyAdapter extends ListBaseAdapter {
		
		/**
		 * Avatar loading options. A missing or empty URL shows the default avatar, and images are
		 * cached in memory and on disc.
		 */
		private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_avatar)
		.showImageForEmptyUri(R.drawable.default_avatar)
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheOnDisc(true).cacheInMemory(true).build();

		public MyAdapter(Context c, ArrayList list) {
			super(c, list);
			mResource = R.layout.fragment_travel_fans_follow_item;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// For a position outside the data, the recycled view, which may be null, is returned
			// unchanged.
			if (position < 0 || mData == null || mData.size() <= position) {
				return convertView;
			}
			Object obj = mData.get(position);
			ItemView item;
			User user;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(mResource, null);
				item = new ItemView();
				item.imgAvatar = (ImageView) convertView.findViewById(R.id.user_avatar1);
				item.verified = (ImageView) convertView.findViewById(R.id.avatar_verified1);
				item.followBtn = (Button) convertView.findViewById(R.id.follow_btn);
				item.followBtn.setOnClickListener(mFollowClickListener);
				item.userName = (TextView) convertView.findViewById(R.id.notes_user_name1);
				item.location = (TextView) convertView.findViewById(R.id.notes_user_location);
				item.notesAmount = (TextView) convertView.findViewById(R.id.notes_amount);
				item.picTravelAmount = (TextView) convertView.findViewById(R.id.picture_travel_amount);

				item.container = convertView.findViewById(R.id.container);
				item.padding = convertView.findViewById(R.id.padding_layout);
				item.divider = convertView.findViewById(R.id.divider);
				convertView.setTag(item);
			} else {
				item = (ItemView) convertView.getTag();
			}

			user = (User) obj;
			item.followBtn.setTag(user);
			if (!SafeUtils.safeStringEmpty(user.avatarUrl)) {
				ImageUtils.displayImage(user.avatarUrl, item.imgAvatar,
						mOptions, 2);
			} else {
				item.imgAvatar.setImageDrawable(mContext.getResources().
						getDrawable(R.drawable.default_avatar));
			}

			// The top padding shows only above the first row, and the divider is hidden under the
			// last one.
			if(position == 0){
				item.padding.setVisibility(View.VISIBLE);
			}else{
				item.padding.setVisibility(View.GONE);
			}
			
			if(position == getCount()-1){
				item.divider.setVisibility(View.GONE);
			}else{
				item.divider.setVisibility(View.VISIBLE);
			}
			
			
			// On the fans page the first mNewFansCount rows get the highlight background. With a
			// count of 3, rows 0 to 2 are highlighted, row 2 loses its divider and row 3 gets the
			// top padding that separates older fans.
			if(mIsFansPage){
				if(position < mNewFansCount){
					item.container.setBackgroundResource(R.drawable.selector_fansfollow_item_bg);
				}else{
					item.container.setBackgroundColor(Color.WHITE);
				}
				
				if (position == mNewFansCount-1) {
					item.divider.setVisibility(View.GONE);
				}
				
				if(position == mNewFansCount){
					item.padding.setVisibility(View.VISIBLE);
				}
			}
			
			item.verified.setVisibility(user.isDaren ? View.VISIBLE :
				View.GONE);
			
			item.userName.setText(user.nickname);
			
			item.location.setText(user.location);
			
			item.notesAmount.setText(String.format(mContext
					.getString(R.string.notes_amount_text),
					String.valueOf(user.notesCount)));
			
			item.picTravelAmount.setText(String.format(mContext
					.getString(R.string.picture_travel_amount_text),
					String.valueOf(user.pictureAlbumCount)));
			
			// For the viewer's own entry the button is INVISIBLE rather than GONE, so the row
			// keeps its layout. A blue background marks a user already followed.
			item.followBtn.setVisibility(user.isSelf ? View.INVISIBLE :
				View.VISIBLE);
			item.followBtn.setBackgroundResource(user.relation ?
					R.drawable.button_blue_selector : R.drawable.button_grey_selector);

			return convertView;
		}

	}

	@Override
	public void reLoad() {
		if (!HttpUtils.isNetworkConnected()) {
			mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_NETWORK_NOT_AVAILABLE, true);
			return;
		}
		mFriendlyTipsLayout.hideTip();
		mList.setVisibility(View.VISIBLE);
		requestData(0);
	}

}
