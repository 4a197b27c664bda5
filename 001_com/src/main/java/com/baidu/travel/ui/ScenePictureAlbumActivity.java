/*
 * Shows a pull-to-refresh list of picture albums for one scenic spot, whose id arrives as the
 * "sid" extra that start puts on the intent. onCreate builds a ScenePictureAlbumData loader,
 * registers this activity as its listener and posts the first load 200 ms later. onRefresh picks
 * an offset, passes it to the loader through setPn and requests data. The loader answers through
 * DataStatusChanged, which passes either the model or null to showAlbumResult. That method merges
 * the items into the albums list behind AlbumAdapter2, toggles the empty view and stops the
 * refresh indicator 500 ms later.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.ScenePictureAlbumData;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.manager.AlbumMerger;
import com.baidu.travel.model.PictureAlbumAbstract;
import com.baidu.travel.model.ScenePictureAlbumModel;
import com.baidu.travel.ui.adapter.AlbumAdapter2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 景点相册列表
 * 
 */
public class ScenePictureAlbumActivity extends BaseActivity implements
		android.view.View.OnClickListener, OnItemClickListener,
		LvyouData.DataChangedListener, OnRefreshListener<ListView> {

	/**
	 * Does nothing when the context is null or the id is empty, so the activity is only opened
	 * with an id.
	 */
	public static void start(Context context, String scenicId) {
		if(context != null && !TextUtils.isEmpty(scenicId)) {
			Intent intent = new Intent(context, ScenePictureAlbumActivity.class);
			intent.putExtra("sid", scenicId);
			context.startActivity(intent);
		}
	}

	// 模型
	ArrayList<PictureAlbumAbstract> albums;
	/**
	 * True when the next result should replace the list rather than be appended; onRefresh sets it
	 * before each request.
	 */
	boolean refreshFromStart = true;
	/**
	 * Starts at Integer.MAX_VALUE so no load is refused until a response supplies a usable total.
	 */
	int totalCount = Integer.MAX_VALUE;

	// 列表
	PullToRefreshListView refreshListView;
	AlbumAdapter2 adapter;
	/**
	 * Index of the first album to request: 0 for a refresh from the top, otherwise the number of
	 * albums already held.
	 */
	int currentOffset = 0;

	// 载入模块
	ScenePictureAlbumData albumLoader;

	// 空列表提示
	private View emptyView;
	private Button tryAgainButton;

	/**
	 * Runs delayed work on the main thread: the first load, retries without network and stopping
	 * the refresh indicator.
	 */
	private Handler handler = new Handler();

	/**
	 * Called with null when a load fails; the list is then left as it is and only the empty view
	 * and the refresh indicator are updated.
	 */
	final void showAlbumResult(ScenePictureAlbumModel model) {
		System.out.println("ScenePictureAlbumActivity.onTaskFinish()");

		ArrayList<PictureAlbumAbstract> items = null;
		if (model != null) {
			items = model.pictravel_list;
			// A non-numeric or negative total is ignored and the previous totalCount is kept; for
			// example "37" sets it to 37, while "-1" or "abc" leave it unchanged.
			if (!TextUtils.isEmpty(model.total)) {
				try {
					int count = Integer.parseInt(model.total);
					if (count >= 0)
						totalCount = count;
				}
				catch (NumberFormatException e) {
				}
			}
		}
		
		// Warns "no more" only for an append request that returned nothing once the offset has
		// reached the known total.
		if (items == null && !refreshFromStart && currentOffset >= totalCount) {
			showToastResource(R.string.picture_album_list_no_more);
		}

		if (albums != null && adapter != null && items != null) {
			// A refresh from the top clears first, so the merged result replaces the old albums
			// instead of adding to them.
			if (refreshFromStart) {
				albums.clear();
			}

			AlbumMerger.merge(albums, items);

			adapter.notifyDataSetChanged();
		}
		
		// The empty view shows whenever no albums are held, including after a failed first load,
		// and that view carries the try-again button.
		if(emptyView != null) {
			if(albums != null && albums.size() > 0) {
				emptyView.setVisibility(View.GONE);
			}
			else {
				emptyView.setVisibility(View.VISIBLE);
			}
		}

		stopRefreshDelayed();
	}

	private void stopRefreshDelayed() {
		// The half-second delay keeps the refresh animation on screen briefly even when the data
		// comes back at once.
		handler.postDelayed(new StopRefreshTask(this), 500);
	}

	// 回调接口，刷新完成
	@Override
	public void DataStatusChanged(RequestTask reason, int status, int options) {
		System.out.println("ScenePictureAlbumActivity.DataStatusChanged()");

		// Any status other than success is handled as a failed load.
		if (status == LvyouData.DATA_SUCCESS) {
			showAlbumResult(albumLoader.getData());
		} else {
			showAlbumResult(null);
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;

		case R.id.btn_try_again:
			// Hides the empty view and starts the list's refresh, which leads back into onRefresh
			// to reload.
			if (NetworkUtils.isNetworkAvailable()) {
				emptyView.setVisibility(View.GONE);
				refreshListView.setRefreshing();
			} else {
				showToastResource(R.string.network_fail);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_scene_picture_album);

		String sid = getIntent().getStringExtra("sid");
		albumLoader = new ScenePictureAlbumData(this, sid);
		albumLoader.registerDataChangedListener(this);

		findViewById(R.id.btn_back).setOnClickListener(this);
		
		emptyView = findViewById(R.id.empty_view);
		emptyView.setVisibility(View.GONE);
		emptyView.setOnTouchListener(new EmptyViewTouchListener(this));

		tryAgainButton = (Button) findViewById(R.id.btn_try_again);
		tryAgainButton.setOnClickListener(this);
		
		refreshListView = (PullToRefreshListView) findViewById(R.id.list);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setMode(Mode.PULL_FROM_START);
		refreshListView.setOnItemClickListener(this);
		refreshListView.setOnLastItemVisibleListener(new LastItemVisibleListener(this));
		
		// 绑定列表
		if (albums == null) {
			albums = new ArrayList<PictureAlbumAbstract>();
		}
		if (refreshListView != null) {
			if (adapter == null) {
				adapter = new AlbumAdapter2(this, albums);
				refreshListView.setAdapter(adapter);

				// 初次加载，加点延迟
				handler.postDelayed(new InitialLoadTask(this), 200);

			} else {
				refreshListView.setAdapter(adapter);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters first so the loader stops calling back into an activity that is being
		// destroyed.
		if (albumLoader != null) {
			albumLoader.unregisterDataChangedListener(this);
		}

		super.onDestroy();

		ActivityStats.onActivityDestroy(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position runs one ahead of the albums index, so position 1 opens albums[0];
		// position 0 and positions past the end are ignored.
		if (albums != null && position - 1 >= 0 && position - 1 < albums.size()) {
			PictureAlbumAbstract abst = albums.get(position - 1);
			if (abst != null) {
				PictureAlbumDetailActivity.start(this, abst);
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull from the top restarts at offset 0; any other mode appends after the albums
		// already held, so with 20 held the request uses offset 20.
		if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
			refreshFromStart = true;
			currentOffset = 0;
		} else {
			refreshFromStart = false;
			currentOffset = (albums != null ? albums.size() : 0);
		}

		// With a known total of 20 and 20 albums held, no request is made; the indicator is
		// stopped and the user is told there is no more.
		if (currentOffset >= totalCount) {
			stopRefreshDelayed();
			showToastResource(R.string.picture_album_list_no_more);
		}
		else if (NetworkUtils.isNetworkAvailable()) {
			albumLoader.setPn(currentOffset);
			albumLoader.requestData();
		} else {
			// With no network, no request is made here; RetryLoadTask is posted to run 200 ms
			// later.
			handler.postDelayed(new RetryLoadTask(this), 200);
		}
	}

	/**
	 * 当onCreate方法返回的时候，界面仍然不可见，在程序start的时候会调用此方法，使得界面可见
	 */
	@Override
	protected void onStart() {
		super.onStart();

		ActivityStats.onActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		ActivityStats.onActivityStop(this);
	}
}
