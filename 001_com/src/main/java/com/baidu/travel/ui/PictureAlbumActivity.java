/*
 * Screen for one note, identified by the "nid" intent extra, with a pinned-header list, a sliding
 * menu and a favorite toggle. The favorite button reflects favoriteStatus. Once the network check
 * passes and the user is signed in, a click shows the loading overlay and posts either a
 * CancelFavoriteData or a DoFavoriteData request. A CheckFavoriteData request is posted at
 * start-up, after sign-in, and when a cancel finds no favorite id. Each request reports to its own
 * listener object, and sign-in changes arrive from UserManager through onAccountStatusChanged.
 */
package com.baidu.travel.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.data.CancelFavoriteData;
import com.baidu.travel.data.CheckFavoriteData;
import com.baidu.travel.data.DoFavoriteData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.NoteDetailData;
import com.baidu.travel.manager.FavoriteStateListener;
import com.baidu.travel.manager.PreferenceUtil;
import com.baidu.travel.manager.UserManager;
import com.baidu.travel.model.Album;
import com.baidu.travel.model.FavoriteStatus;
import com.baidu.travel.model.Note;
import com.baidu.travel.model.NotesPost;
import com.baidu.travel.statistics.PageStatistics;
import com.baidu.travel.ui.adapter.NoteDetailAdapter;
import com.baidu.travel.ui.widget.PinnedHeaderListView;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureAlbumActivity extends BaseSlidingFragmentActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, DataChangedListener,
		FavoriteStateListener {
	private View loadingView;

	private ImageView backButton;

	/**
	 * Its selected state shows whether the note is favorited, and it is disabled when a favorite
	 * request starts.
	 */
	ImageView favoriteButton;

	private ImageView menuButton;

	private View menuReminderView;

	private String noteId;

	private List<Note.Catalogue> catalogues = new ArrayList<Note.Catalogue>();

	private List<NotesPost.PostCell> postCells = new ArrayList<NotesPost.PostCell>();

	private ArrayList<Album> albums = new ArrayList<Album>();

	private Map<String, Note.Catalogue> catalogueMap = new HashMap<String, Note.Catalogue>();

	private ListView listView;

	private View loadFailedView;

	private NoteMenuFragment menuFragment;

	private DoFavoriteData notesLoader = null;

	private NoteDetailData catalogueLoader;

	private DataChangedListener notesLoadListener = new NotesLoadListener(this);

	private CancelFavoriteData favoriteLoader = null;

	private DataChangedListener favoriteActionListener = new FavoriteActionListener(
			this);

	private NoteDetailAdapter adapter;

	CheckFavoriteData postsLoader = null;

	private DataChangedListener postsLoadListener = new PostsLoadListener(this);

	private UserManager loginManager;

	/**
	 * Status 1 with a non-empty favoriteId means favorited, and 0 or 3 means not favorited;
	 * onCreate starts it at 3 with an empty favoriteId and then posts a check request.
	 */
	FavoriteStatus favoriteStatus;

	/**
	 * Both arguments are ignored; any note result only hides the loading overlay.
	 */
	private void onNoteResult(Note note, int resultCode) {
		setLoadingVisible(false);
	}

	void setLoadingVisible(boolean b) {
		int i;
		if (b) {
			i = View.VISIBLE;
		} else {
			i = View.GONE;
		}
		loadingView.setVisibility(i);
	}

	/**
	 * The preference defaults to false, so the reminder shows until it is tapped once, which
	 * stores true under the same key.
	 */
	private void showMenuReminder() {
		boolean b = PreferenceUtil.getBoolean(BaiduTravelApp.getInstance(),
				"picture_album_menu_reminder", false);
		if (!b) {
			menuReminderView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * If the user is not signed in, login starts and no favorite request is sent on this tap.
	 * Status 1 cancels and status 0 adds; any other status, such as the initial 3, hides the
	 * overlay again and re-enables the button without a request.
	 */
	private void onFavoriteClick() {
		if (DialogUtils.checkNetWorkWithToast()) {
			if (!loginManager.isLoggedIn()) {
				loginManager.login(this);
				return;
			}
			favoriteButton.setEnabled(false);
			setLoadingVisible(true);
			if (favoriteStatus.status == 1) {
				removeFavorite();
			} else if (favoriteStatus.status == 0) {
				loadNotesPage();
			} else {
				setLoadingVisible(false);
				favoriteButton.setEnabled(true);
			}
		}
	}

	/**
	 * Posts a CheckFavoriteData request for the status id with the given request id: 2 at
	 * start-up, 1 after a cancel with no favorite id, 0 after sign-in. Nothing is sent when the id
	 * is empty.
	 */
	private void fetchPosts(int reqId) {
		if ((this.favoriteStatus != null)
				&& (!StringUtils.isEmpty(this.favoriteStatus.id))) {
			this.postsLoader = new CheckFavoriteData(this, this.favoriteStatus.id, 1,
					reqId);
			this.postsLoader.registerDataChangedListener(this.postsLoadListener);
			this.postsLoader.requestData();
		}
	}

	final void setFavoriteUnselected() {
		if (this.favoriteButton != null)
			this.favoriteButton.setSelected(false);
	}

	final void setFavoriteSelected() {
		if (this.favoriteButton != null)
			this.favoriteButton.setSelected(true);
	}

	/**
	 * Posts a DoFavoriteData request for the status id; nothing is sent when the id is empty.
	 */
	private void loadNotesPage() {
		if ((this.favoriteStatus != null)
				&& (!StringUtils.isEmpty(this.favoriteStatus.id))) {
			this.notesLoader = new DoFavoriteData(this, this.favoriteStatus.id, 1);
			this.notesLoader.registerDataChangedListener(this.notesLoadListener);
			this.notesLoader.postRequest();
		}
	}

	/**
	 * With a favorite id, posts a cancel request; without one, re-checks the status through
	 * fetchPosts(1) instead. A null status does nothing.
	 */
	final void removeFavorite() {
		if (this.favoriteStatus != null) {
			if (!StringUtils.isEmpty(this.favoriteStatus.favoriteId)) {
				this.favoriteLoader = new CancelFavoriteData(this,
						this.favoriteStatus.favoriteId, null, 1);
				this.favoriteLoader.registerDataChangedListener(this.favoriteActionListener);
				this.favoriteLoader.postRequest();
				return;
			}
			fetchPosts(1);
			return;
		}
	}

	/**
	 * Sign-in state 1 disables favorite and shows loading. State 2 fetches posts with 0. State 0
	 * restores the button as unselected.
	 */
	@Override
	public void onAccountStatusChanged(int state) {
		if (state == 1) {
			this.favoriteButton.setEnabled(false);
			setLoadingVisible(true);
		} else if (state == 2) {
			this.fetchPosts(0);
		} else if (state == 0) {
			setLoadingVisible(false);
			this.favoriteButton.setEnabled(true);
			setFavoriteUnselected();
		}
	}

	/**
	 * Any result hides the loading overlay. On success the note from catalogueLoader is passed
	 * when that loader exists; on failure the error code is passed.
	 */
	@Override
	public void DataStatusChanged(RequestTask task, int rs, int errorCode) {
		if (rs == LvyouData.DATA_SUCCESS) {
			if (catalogueLoader != null) {
				onNoteResult(catalogueLoader.getNote(), 0);
			} else {
				onNoteResult(null, 0);
			}
		} else {
			onNoteResult(null, errorCode);
		}
	}

	/**
	 * A null status is ignored; any other status is stored. The button changes only for 1 with a
	 * favorite id (selected) or for 0 and 3 (unselected), so status 1 with an empty favoriteId
	 * leaves the button as it was.
	 */
	public void updateFavoriteStatus(FavoriteStatus status) {
		if (status != null) {
			this.favoriteStatus = status;
			if (status.status == 1
					&& !StringUtils.isEmpty(status.favoriteId)) {
				setFavoriteSelected();
			} else if (status.status == 0
					|| status.status == 3) {
				setFavoriteUnselected();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_menu:
			a().a();
			break;
		case R.id.btn_favorite:
			onFavoriteClick();
			break;
		// Dismisses the reminder and stores true so that showMenuReminder never shows it again.
		case R.id.menu_reminder:
			menuReminderView.setVisibility(View.GONE);
			PreferenceUtil.putBoolean(BaiduTravelApp.getInstance(),
					"picture_album_menu_reminder", true);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PageStatistics.record("PictureAlbumActivity");
		try {
			// If the layout cannot be set, the activity finishes before any view is looked up.
			setContentView(R.layout.activity_picture_album);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}
		menuFragment = new NoteMenuFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, menuFragment).commit();
		listView = (ListView) findViewById(R.id.list);
		// The pinned header is inflated for the list without being attached to it, and onScroll
		// repositions it as items move.
		if ((listView instanceof PinnedHeaderListView)) {
			PinnedHeaderListView pinnedHeaderListView = (PinnedHeaderListView) listView;
			View headerView = getLayoutInflater().inflate(
					R.layout.note_detail_pinned_title, pinnedHeaderListView,
					false);
			pinnedHeaderListView.setPinnedHeaderView(headerView);
		}
		loginManager = UserManager.getInstance(this);
		loginManager.addListener(this);
		menuReminderView = findViewById(R.id.menu_reminder);
		favoriteButton = ((ImageView) findViewById(R.id.btn_favorite));
		menuButton = ((ImageView) findViewById(R.id.btn_menu));
		backButton = ((ImageView) findViewById(R.id.btn_back));
		loadingView = findViewById(R.id.layout_loading);
		loadFailedView = findViewById(R.id.text_load_failed);
		listView.setAdapter(this.adapter);
		listView.setOnScrollListener(this);
		backButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		menuReminderView.setOnClickListener(this);
		loadingView.setOnClickListener(this);
		a().g(1);
		this.noteId = getIntent().getStringExtra("nid");
		// A fresh status of 3 with an empty favoriteId leaves the button unselected and makes
		// favorite taps do nothing until updateFavoriteStatus stores another status.
		if (this.favoriteStatus == null) {
			this.favoriteStatus = new FavoriteStatus(this.noteId, 3, "");
			fetchPosts(2);
		}
		showMenuReminder();
	}

	@Override
	protected void onDestroy() {
		// Unregisters from UserManager, which was given this activity in onCreate.
		if (loginManager != null) {
			loginManager.removeListener(this);
		}
		super.onDestroy();
		ActivityStats.onDestroy(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = true;
		// While the overlay is visible, back only hides it and is consumed instead of closing the
		// screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.loadingView.getVisibility() == View.VISIBLE)) {
			setLoadingVisible(false);
			if (this.loadFailedView.getVisibility() != View.VISIBLE) {
				a().g(1);
			}
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if ((view instanceof PinnedHeaderListView))
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view,
			int scrollState) {
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityStats.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityStats.onStop(this);
	}

}
