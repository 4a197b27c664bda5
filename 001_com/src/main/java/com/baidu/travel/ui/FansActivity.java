/*
 * Lists either the fans (page type 0) or the followed users (page type 1) of the uid passed in by
 * startFansList or startFollowList. loadData starts a FansLoadThread, and handleResponse merges
 * each page into peopleList, which the PeopleAdapter shows. It then sets offset to the start of
 * the next page and updates the footer AppendButton. In fans mode the activity listens to
 * UserManager and reloads on account changes. onActivityResult applies follow changes reported
 * back under request code 123.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.ListMerger;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.manager.FavoriteStateListener;
import com.baidu.travel.manager.UserManager;
import com.baidu.travel.model.Fans;
import com.baidu.travel.model.People;
import com.baidu.travel.net.RequestManager;
import com.baidu.travel.net.response.FansListResponse;
import com.baidu.travel.net.response.FollowListResponse;
import com.baidu.travel.net.response.ListResponse;
import com.baidu.travel.net.response.Response;
import com.baidu.travel.ui.adapter.PeopleAdapter;
import com.baidu.travel.ui.widget.AppendButton;

import java.util.ArrayList;

/** 粉丝
 */
public class FansActivity extends BaseActivity implements FavoriteStateListener {

	private ListView listView;

	PeopleAdapter adapter;
	ArrayList<People> peopleList;
	// 偏移量
	int offset;
	// 加载状态
	boolean loading;

	private String uid = "";
	private int pageType;

	/** 列表分页按钮 */
	private AppendButton appendButton;

	/** 列表项按钮的点击监听器 */
	private View.OnClickListener followClickListener = new FollowClickListener(this);
	UserManager userManager = null;
	RequestManager requestManager = RequestManager.getInstance(this);
	Handler handler = new FansHandler(this);

	public static void startFansList(Activity activity, String uid) {
		if (activity != null) {
			Intent it = new Intent();
			it.putExtra("uid", uid);
			it.putExtra("fanspagetype", 0);
			it.setClass(activity, FansActivity.class);
			activity.startActivity(it);
		}
	}

	public static void startFollowList(Activity activity, String uid) {
		if (activity != null) {
			Intent it = new Intent();
			it.putExtra("uid", uid);
			it.putExtra("fanspagetype", 1);
			it.setClass(activity, FansActivity.class);
			activity.startActivity(it);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the layout can't be set, onCreate stops before any field is filled.
		if(!setContentViewSafely(R.layout.fans)) return ;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			uid = bundle.getString("uid");
			// A missing page type reads as 0, the fans list.
			pageType = bundle.getInt("fanspagetype");
		}
		listView = (ListView) findViewById(R.id.fansList);
		View footView = View.inflate(this, R.layout.listfooter, null);
		appendButton = (AppendButton) footView.findViewById(R.id.appender);
		listView.addFooterView(footView);
		appendButton.setOnClickListener(new AppendClickListener(this));

		peopleList = new ArrayList<People>();
		adapter = new PeopleAdapter(this, peopleList);
		adapter.setFollowClickListener(followClickListener);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new FansItemClickListener(this));
		userManager = UserManager.getInstance(this);
		// 页面类型
		switch (pageType) {
		case 0:
			setTitleText(R.string.fans);
			adapter.setFansMode(true);
			// Only fans mode registers with UserManager, so onAccountStatusChanged never fires for
			// a follow list.
			userManager.addListener(this);
			break;
		case 1:
			setTitleText(R.string.follow);
			adapter.setFansMode(false);
			break;
		default:
			break;
		}
		updateAppendButton();
		offset = 0;
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (userManager != null) {
			userManager.removeListener(this);
		}
		clearList();
		ActivityStats.activityDestroyed(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/** 更新分页按钮状态 */
	private void updateAppendButton() {
		// Shows no more once 100 people are listed, whatever the server total.
		if (peopleList.size() >= 100) {
			appendButton.showNoMore();
		} else {
			appendButton.showMore();
		}
	}

	/** 设置分页按钮是否循环加载状态 */
	private void setAppendLoading(boolean loading) {
		appendButton.setLoading(loading);
	}

	/** 清理列表数据 */
	private void clearList() {
		if (peopleList != null)
			peopleList.clear();
	}

	/** 加载数据 */
	final void loadData() {
		// Offline, paging stops and the empty view is attached; loading stays false.
		if (!NetworkUtils.isAvailable()) {
			DialogUtils.showToast(R.string.networkerr_message);
			appendButton.showNoMore();
			listView.setEmptyView(findViewById(R.id.empty_text));
			return;
		}
		setAppendLoading(true);
		loading = true;
		String currentUid = this.uid;
		int pageType = this.pageType;
		FansLoadThread loadThread = new FansLoadThread(this, pageType, currentUid);
		loadThread.start();
	}

	/** 处理返回结果 */
	final void handleResponse(Response responseO) {
		TextView emptyText=null;
		ListResponse response=null;
		try {
			// A return here still runs the finally block, which clears the loading state and sets
			// the empty view while response is null, so offset and the footer stay as they were.
			if (checkResponseError(responseO)) {
				return;
			}
			// An offset of 0 means a first page or a reload, so the old list is cleared before
			// merging.
			boolean append = offset != 0;
			if (!append)
				peopleList.clear();
			if (responseO instanceof FansListResponse) {
				//粉丝列表请求
				FansListResponse fansResponse = (FansListResponse) responseO;
				response=fansResponse;
				People people[] = new People[fansResponse.fanses.size()];
				ListMerger.merge(fansResponse.fanses.toArray(people), peopleList, append);
				adapter.notifyDataSetChanged();
			} else if (responseO instanceof FollowListResponse) {
				//关注列表请求
				FollowListResponse followResponse = (FollowListResponse) responseO;
				response=followResponse;
				People people[] = new People[followResponse.follows.size()];
				ListMerger.merge(followResponse.follows.toArray(people), peopleList, append);
				adapter.notifyDataSetChanged();
			}
		} catch (NullPointerException e) {
			// A NullPointerException during the merge leaves response null, so the finally block
			// leaves offset unchanged.
			response = null;
		} finally{
			appendButton.setLoading(false);
			emptyText = (TextView) findViewById(R.id.empty_text);
			if(response!=null){
				// 根据返回内容改变分页按钮的状态
				if (response.pn + response.rn >= response.total) {
					appendButton.showNoMore();
				} else {
					updateAppendButton();
				}
				// 根据错误码设置空视图文字
				if (response.errno == 0) {
					// The empty text is chosen only when errno is 0; otherwise the view keeps the
					// text from its layout.
					emptyText.setText(pageType == 0 ? R.string.user_no_fans : R.string.user_no_follows);
				}
				// 设置下一个分页偏移量
				offset = response.pn + response.rn;
			}
			loading = false;
			listView.setEmptyView(emptyText);
		}
	}

	/** 跟随(取消跟随/跟随)用户按钮点击事件 */
	final void followUser(Fans people, View view, boolean follow) {
		// The tapped button is disabled before the FollowThread starts, blocking repeat taps on
		// it.
		view.setEnabled(false);
		FollowThread followThread = new FollowThread(this, follow, people, view);
		followThread.start();
	}

	@Override
	public void onAccountStatusChanged(int flag) {
		// Reloads from the first page when flag is 2 and the listed uid is not the current user.
		if (flag == 2 && (uid != null && !uid.equals(UserManager.getUserId(this)))) {
			offset=0;
			loadData();
		} 
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Changes are applied only to the current user's list or when uid is empty; this early
		// return also skips the super call.
		if (data == null || (!StringUtils.isEmpty(uid) && !uid.equals(UserManager.getUserId(this)))) {
			return;
		}
		if(123 == requestCode){
			String id=data.getStringExtra("intent_fans_id");
			boolean relation=data.getBooleanExtra("intent_fans_follow", true);
			if(StringUtils.isEmpty(id))return;
			if(peopleList!=null&&peopleList.size()>0){
				People other=null;
				// The loop keeps the last match if an id appears twice.
				for(People people:peopleList){
					if(id.equals(people.id)){
						other=people;
					}
				}
				if(other==null)return;
				// A Fans entry just takes the new relation; any other People entry, as on a follow
				// list, is removed once the relation is false.
				if(other instanceof Fans){
					((Fans) other).relation=relation;
					adapter.notifyDataSetChanged();
				}else {
					if(!relation){
						peopleList.remove(other);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityStats.activityStarted(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		ActivityStats.activityStopped(this);
	}
}
