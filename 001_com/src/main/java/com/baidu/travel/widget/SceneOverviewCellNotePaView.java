/*
 * setNoteList and setAlbumList fill itemList with at most three rows and record the kind shown in
 * isNoteMode. onClick later uses that flag to read each row's tag as a SceneNote or a
 * ScenePicAlbum. Only note mode wraps rows in SceneCellHolder objects. registerListeners attaches
 * this view to each note's offline package and refreshes the downloaded icon, and the view also
 * listens to the package manager. Both kinds of callback post tasks to the main thread, and
 * onDetachedFromWindow undoes the registrations.
 */
package com.baidu.travel.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.data.NoteListData;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.offline.NewOfflinePackage;
import com.baidu.travel.offline.NewOfflinePackageManager;
import com.baidu.travel.statistics.PageStatistics;
import com.baidu.travel.util.DateUtils;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.util.TextFormatUtils;
import com.baidu.travel.util.ToastUtils;
import com.baidu.travel.model.SceneNew.RelateAlbum;
import com.baidu.travel.model.SceneNew.SceneNote;
import com.baidu.travel.model.SceneNew.SceneNoteList;
import com.baidu.travel.model.SceneNew.ScenePicAlbum;
import com.baidu.travel.model.SceneNew.ScenePicAlbumList;
import com.baidu.travel.ui.NoteDetailActivity;
import com.baidu.travel.ui.PictureAlbumDetailActivity;
import com.baidu.travel.ui.SceneNoteActivity;
import com.baidu.travel.ui.ScenePAListActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * Shows up to three notes or albums of a scene and keeps each note row's downloaded icon in step
 * with the offline package manager's callbacks.
 */
public class SceneOverviewCellNotePaView extends RelativeLayout implements View.OnClickListener, NewOfflinePackage.OfflinePackageStatusChangedListener,
		NewOfflinePackageManager.OfflinePackageChangedListener
{
	/**
	 * Set by whichever of setNoteList or setAlbumList succeeded last. onClick casts tags according
	 * to it, so it must match the objects those methods stored as tags.
	 */
	boolean isNoteMode;
	
	/**
	 * When false, openNoteList and openScenePicList go through a prompt callback instead of
	 * starting the list screen directly. When true, setAlbumList also hides the cell if there are
	 * no albums.
	 */
	private boolean showDetailDirectly;
	private String sceneType;
	private int sceneCategory;
	private View titleView;
	private View moreView;
	private TextView labelView;
	private LinearLayout itemList;
	
	/**
	 * Stays null until setNoteList runs; setAlbumList never touches it.
	 */
	ArrayList<SceneCellHolder> cellItems = null;
	
	/**
	 * Used by the offline package lookup, the downloaded check and the note detail intent, so it
	 * must be set before registerListeners runs.
	 */
	String sceneId;
	String sceneName;
	
	/**
	 * Field initialisers run right after the superclass constructor and before initViews, so this
	 * listener and authorClickListener exist before either set method is called.
	 */
	private OnClickListener titleClickListener = new TitleClickListener(this);	
	
	public SceneOverviewCellNotePaView(Context context) {
		this(context, null);
	}
	
	public SceneOverviewCellNotePaView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public SceneOverviewCellNotePaView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	/**
	 * Cover options shared by note and album rows: a stub image while loading, exact scaling, and
	 * caching in memory and on disc.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.raider_img_src)
			.imageScaleType(ImageScaleType.EXACTLY)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();
	
	/**
	 * Returns null when the note or its nid is missing or no package manager is available. The
	 * lookup uses sceneId, so sceneId must be assigned first.
	 */
	private NewOfflinePackage getNoteLoader(SceneNote note) {
		if (note == null || note.nid == null) {
			return null;
		}
		
		NewOfflinePackage scene = null;
		NewOfflinePackageManager manager = NewOfflinePackageManager.getInstance(BaiduTravelApp.getInstance());
		if (manager != null) {
			scene = manager.getOfflineNote(sceneId, note.nid);
		}
		return scene;
	}
	
	private void initViews() {
		Context context = getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.scene_overview_cell_note_pa, this, true);
		
		titleView = findViewById(R.id.cell_title);
		moreView = findViewById(R.id.more);
		labelView = (TextView)findViewById(R.id.label);
		itemList = (LinearLayout)findViewById(R.id.item_list);
		
	}
	
	/**
	 * Reads the downloaded state from NoteListData for sceneId and the holder's note, not from
	 * holder.scene, so holder.note must be non-null. A row whose layout lacks the icon is left
	 * alone.
	 */
	final void updateDownloadedIcon(SceneCellHolder holder) {
		View view = holder.view;
		if (view == null) {
			return;
		}
		
		ImageView downloadedIcon = (ImageView)view.findViewById(R.id.note_downloaded);
		if (downloadedIcon == null) {
			return;
		}
		
		if (isNoteDownloaded(sceneId, holder.note)) {
			downloadedIcon.setVisibility(View.VISIBLE);
		} else {
			downloadedIcon.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Dereferences note, so it needs a non-null note.
	 */
	private boolean isNoteDownloaded(String parentSID, SceneNote note) {
		return NoteListData.isNoteDownloaded(parentSID, note.nid);
	}
	
	/**
	 * Each holder is unregistered from its previous package and cleared before the new lookup, so
	 * the method can be called again. When the lookup returns null, the holder keeps null and only
	 * its icon is refreshed.
	 */
	final void registerListeners() {
		if (cellItems == null) {
			return;
		}
		
		for (int i = 0, len = cellItems.size(); i < len; i++) {
			SceneCellHolder holder = cellItems.get(i);
			if (holder == null) {
				continue;
			}
			
			if (holder.scene != null) {
				holder.scene.unregisterOfflinePackageStatusListener(this);
				holder.scene = null;
			}
			
			NewOfflinePackage scene = getNoteLoader(holder.note);
			if (scene != null) {
				scene.registerOfflinePackageStatusListener(this);
			}
			
			holder.scene = scene;
			
			updateDownloadedIcon(holder);
		}
	}
	
	/**
	 * Unregisters without clearing holder.scene. registerListeners copes with that because it
	 * unregisters the old package again before looking up a new one.
	 */
	private void unregisterItems() {
		if (cellItems == null) {
			return;
		}
		
		for (int i = 0, len = cellItems.size(); i < len; i++) {
			SceneCellHolder holder = cellItems.get(i);
			if (holder == null) {
				continue;
			}
			
			if (holder.scene != null) {
				holder.scene.unregisterOfflinePackageStatusListener(this);
			}
		}		
	}
	
	/**
	 * Returns quietly when there is no context or ToastUtils.checkNetwork reports false. Otherwise
	 * it shows a prompt with a callback holding this view, or starts the album list screen with
	 * sceneId and sceneName.
	 */
	final void openScenePicList() {
		Context context = getContext();
		if (context == null) {
			return;
		}
		
		if (!ToastUtils.checkNetwork()) {
			return;
		}
		
		if(!showDetailDirectly) {
			ToastUtils.showPrompt(getContext(), new OpenSceneListCallback(this));
		} else {
			ScenePAListActivity.startScenePAListActivity(getContext(), sceneId, sceneName);
		}
	}
	
	/**
	 * Uses the same gating as openScenePicList. The direct path starts SceneNoteActivity with only
	 * the scene id, under the "sid" extra.
	 */
	final void openNoteList() {
		Context context = getContext();
		if (context == null) {
			return;
		}
		
		if (!ToastUtils.checkNetwork()) {
			return;
		}
		
		if (!showDetailDirectly) {
			ToastUtils.showPrompt(getContext(), new OpenNoteListCallback(this));
		} else {
			context.startActivity(
					new Intent(context, SceneNoteActivity.class)
					.putExtra("sid", sceneId)
					);
		}		
	}
	
	@Override
	public void OPMStatusChanged(int type, NewOfflinePackage scene) {
		// Only a ready package is acted on. The task is posted to the main looper so it runs on the UI
		// thread, whichever thread delivers the callback.
		if(scene != null) {
			if(scene.getStatus() == NewOfflinePackage.PACKAGESTATUS_READY) {
				new Handler(Looper.getMainLooper()).post(new ItemUpdateTask(this, scene));
			}			
		}
	}

	/**
	 * Posts an ItemResultTask for every status change, whatever type and data carry. With no
	 * context, it instead unregisters itself from that package so it stops receiving that
	 * package's callbacks.
	 */
	@Override
	public void OfflinePackageStatusChanged(NewOfflinePackage scene, int type, Object data) {
		Context context = getContext();
		if (context == null) {
			if (scene != null) {
				scene.unregisterOfflinePackageStatusListener(this);
			}
		} else {
			new Handler(Looper.getMainLooper()).post(new ItemResultTask(this, scene));
		}
	}
	
	/**
	 * A null list or a null notes field hides the whole cell and returns before any field is set.
	 * Rows are appended to itemList without clearing it. An empty but non-null notes list yields
	 * no rows and no manager listener, yet the cell stays visible with its label.
	 */
	public void setNoteList(SceneNoteList list, int categoryID, String sceneDirect, String sceneId, boolean showScenePage) {
		
		if (list == null || list.notes == null) {
			this.setVisibility(View.GONE);
			return;
		}
		
		this.isNoteMode = true;
		this.showDetailDirectly = showScenePage;
		this.sceneId = sceneId;
		this.sceneType = sceneDirect;
		this.sceneCategory = categoryID;
		
		labelView.setText(R.string.scene_overview_note);
		
		int limited = 3;
		// For example, 5 notes give 3 rows and 2 notes give 2.
		int count = Math.min(limited, list.notes.size());
		
		cellItems = new ArrayList<SceneCellHolder>();
		
		Context context = getContext();
		
		for (int i = 0; i < count; i++) {
			SceneNote note = list.notes.get(i);
			
			LayoutInflater inflater = LayoutInflater.from(context);
			
			View noteView = 
					inflater.inflate(R.layout.scene_detail_note_cell, itemList, false);
			itemList.addView(noteView);
			
			noteView.setOnClickListener(this);
			noteView.setTag(note);
			
			TextView noteTitle = (TextView)noteView.findViewById(R.id.note_title);
			
			String title = note.title;
			if (StringUtils.isEmpty(title)) {
				title = "无标题";
			}
			
			noteTitle.setText(TextFormatUtils.format(title));
			
			TextView noteAuthor = (TextView)noteView.findViewById(R.id.note_author);
			if (!StringUtils.isEmpty(note.userNickName)) {
				noteAuthor.setText(note.userNickName);
				
				if (!StringUtils.isEmpty(note.uid)) {
					noteAuthor.setOnClickListener(authorClickListener);
					noteAuthor.setTag(note.uid);
				}
			} else {
				noteAuthor.setVisibility(View.GONE);
			}
			
			// startTime holds seconds as text. toLong falls back to 0 for missing or non-numeric
			// values, and 0 hides the time view. The product with 1000 is a long in milliseconds.
			long time = StringUtils.toLong(note.startTime, 0);
			if (time > 0) {
				((TextView)noteView.findViewById(R.id.note_time)).setText(
						DateUtils.formatTime(getContext(), time * 1000));
			} else {
				View timeText = noteView.findViewById(R.id.note_time);
				timeText.setVisibility(View.GONE);
			}
			
			// The label lets the block end early when the row layout has no downloaded icon. The
			// same check runs again through registerListeners and updateDownloadedIcon.
			not_downloaded_test: {
				ImageView downloadedView = (ImageView)noteView.findViewById(R.id.note_downloaded);
				if (downloadedView == null) {
					break not_downloaded_test;
				}
				
				if (isNoteDownloaded(sceneId, note)) {					
					downloadedView.setVisibility(View.VISIBLE);
				} else {
					downloadedView.setVisibility(View.GONE);
				}
			}
			
			ImageView tagView = (ImageView)noteView.findViewById(R.id.note_tag);
			
			// Only one tag icon shows, in priority order praised, then good, then set-as-guide;
			// when none applies, the tag view is hidden.
			if (note.is_praised == 1) {
				tagView.setImageResource(R.drawable.ic_note_praised);
			} else if (note.is_good == 1) {
				tagView.setImageResource(R.drawable.ic_note_good);
			} else if (note.is_set_guide == 1) {
				tagView.setImageResource(R.drawable.ic_note_set_guide);
			} else {
				tagView.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(note.picUrl)) {
				ImageUtils.displayImage(note.picUrl,
						(ImageView)noteView.findViewById(R.id.note_cover), imageOptions, 5);
			}
			
			// The last row drops its divider, so no line appears below the final item.
			if (i == count - 1) {
				noteView.findViewById(R.id.divider).setVisibility(View.GONE);
			}
			
			SceneCellHolder cell = new SceneCellHolder(this);
			cell.note = note;
			cell.view = noteView;
			
			cellItems.add(cell);
		}
		
		// Only a hasMore of "1" shows the more marker and makes the title clickable; otherwise
		// this call attaches no title listener.
		if (!StringUtils.isEqual(list.hasMore, "1")) {
			moreView.setVisibility(View.GONE);
		} else {
			moreView.setVisibility(View.VISIBLE);
			titleView.setOnClickListener(titleClickListener);
		}
		
		// The manager listener is added only when at least one row exists. registerListeners runs
		// after sceneId and cellItems are both set, as getNoteLoader needs.
		if (cellItems.size() > 0) {
			NewOfflinePackageManager.getInstance(BaiduTravelApp.getInstance()).addOfflinePackageChangedListener(this);
		}
		
		registerListeners();
	}

	/**
	 * Hides the cell only when there are no albums and no relate record. Unlike setNoteList, it
	 * creates no SceneCellHolder objects, so album rows get no offline tracking.
	 */
	public void setAlbumList(ScenePicAlbumList list, RelateAlbum relate, int categoryID, String sceneDirect, String sceneId, String sceneName, boolean showScenePage) {
		
		if ((list == null || list.albums == null || list.albums.size() == 0) && (relate == null)) {
			this.setVisibility(View.GONE);
			return;
		}
		
		this.isNoteMode = false;
		this.showDetailDirectly = showScenePage;
		this.sceneId = sceneId;
		this.sceneName = sceneName;
		this.sceneType = sceneDirect;
		this.sceneCategory = categoryID;
		
		labelView.setText(R.string.scene_overview_album);
		
		if(list != null && list.albums != null && list.albums.size() != 0){
		
			int limited = 3;
			int count = Math.min(limited, list.albums.size());
			
			Context context = getContext();
			
			for (int i = 0; i < count; i++) {
				ScenePicAlbum album = list.albums.get(i);
				
				LayoutInflater inflater = LayoutInflater.from(context);
				
				View noteView = 
						inflater.inflate(R.layout.scene_detail_note_cell, itemList, false);
				itemList.addView(noteView);
				
				noteView.setOnClickListener(this);
				noteView.setTag(album);
				
				TextView noteTitle = (TextView)noteView.findViewById(R.id.note_title);
				
				String title = album.title;
				if (StringUtils.isEmpty(title)) {
					title = "无标题";
				}
				
				noteTitle.setText(TextFormatUtils.format(title));
				
				if(!TextUtils.isEmpty(album.pic_url)) {
					ImageUtils.displayImage(album.pic_url, 
							(ImageView)noteView.findViewById(R.id.note_cover), imageOptions, 5);
				}
				
				TextView noteAuthor = (TextView)noteView.findViewById(R.id.note_author);
				if (!StringUtils.isEmpty(album.userNickName)) {
					noteAuthor.setText(album.userNickName);
					
					if (!StringUtils.isEmpty(album.uid)) {
						noteAuthor.setOnClickListener(authorClickListener);
						noteAuthor.setTag(album.uid);
					}
				} else {
					noteAuthor.setVisibility(View.GONE);
				}
				
				long time = StringUtils.toLong(album.start_time, 0);
				if (time > 0) {
					((TextView)noteView.findViewById(R.id.note_time)).setText(
							DateUtils.formatTime(getContext(), time * 1000));
				} else {
					View timeText = noteView.findViewById(R.id.note_time);
					timeText.setVisibility(GONE);
				}
				
				ImageView tagView = (ImageView)noteView.findViewById(R.id.note_tag);
				
				// Same priority order as for notes, but without the set-as-guide case.
				if (album.is_praise == 1) {
					tagView.setImageResource(R.drawable.ic_note_praised);
				} else if (album.is_good == 1) {
					tagView.setImageResource(R.drawable.ic_note_good);
				} else {
					tagView.setVisibility(View.GONE);
				}
				
				if (i == count - 1) {
					noteView.findViewById(R.id.divider).setVisibility(View.GONE);
				}
			}
			
			if(!StringUtils.isEqual(list.hasMore, "1")) {
				moreView.setVisibility(View.GONE);
			} else {
				moreView.setVisibility(View.VISIBLE);
				titleView.setOnClickListener(titleClickListener);
			}
		} else {
			// With no albums, the header alone is kept as a link to more albums, but only when the
			// list is not shown directly and relate.hasAlbum is "1". Every other case hides the
			// cell.
			if(!showDetailDirectly && relate != null) {
				if(StringUtils.isEqual(relate.hasAlbum, "1")) {
					moreView.setVisibility(View.VISIBLE);
					titleView.setOnClickListener(titleClickListener);
				} else {
					this.setVisibility(View.GONE);
				}
			} else {
				this.setVisibility(View.GONE);
			}
		}
	}
	private OnClickListener authorClickListener = new AuthorClickListener(this);
	
	/**
	 * Note rows open the note detail without a network check, passing nid, sceneId and the cover
	 * URL. Album rows first require ToastUtils.checkNetwork and then start the album detail with
	 * the album's fields. Each path logs a click event after starting the screen.
	 */
	@Override
	public void onClick(View v) {
		if (isNoteMode) {
			SceneNote note = (SceneNote)v.getTag();
			if (note == null) {
				return;
			}
			
			Context context = getContext();
			if (context == null) {
				return;
			}
			context.startActivity(
					new Intent(context, NoteDetailActivity.class)
					.putExtra("nid", note.nid)
					.putExtra("scene_parent_id", sceneId)
					.putExtra("cover_pic", note.picUrl)
					);
			PageStatistics.onEvent("destination_detail_page","游记内容点击量");
		} else {
			if (!ToastUtils.checkNetwork()) {
				return;
			}
			
			ScenePicAlbum album = (ScenePicAlbum)v.getTag();
			
			if(null == album) {
				return;
			}
			
			PictureAlbumDetailActivity.start(getContext(), album.ptid, album.title, album.pic_url, 
					album.uid, album.userNickName, album.avatar_pic, album.start_time, album.pic_day_count);
			
			PageStatistics.onEvent("destination_detail_page","画册内容点击量");
		}
	}
	
	/**
	 * Drops the per-package listeners and the manager listener before the superclass detach. The
	 * manager removal runs even when setNoteList never added the listener.
	 */
	@Override
	protected void onDetachedFromWindow() {
		unregisterItems();
		NewOfflinePackageManager.getInstance(BaiduTravelApp.getInstance()).removeOfflinePackageChangedListener(this);
		super.onDetachedFromWindow();
	}
	
}
