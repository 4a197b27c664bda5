/*
 * Renders one travel-note row (cover, avatar, title, author, start month, trip length, one flag
 * icon and a downloaded mark) and keeps the downloaded mark in step with the note's offline
 * package. setData stores the item and scene id, then setView fills the views and registers this
 * view as a status listener on the package the manager returns for that scene and note id. Status
 * callbacks recompute the mark on the UI thread. The listener is dropped when new data replaces
 * the old item and when the view leaves the window.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.data.NoteListData;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.NoteList.NotesListItem;
import com.baidu.travel.offline.NewOfflinePackage;
import com.baidu.travel.offline.NewOfflinePackage.OfflinePackageStatusChangedListener;
import com.baidu.travel.offline.NewOfflinePackageManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class NoteListItem extends RelativeLayout implements
		OfflinePackageStatusChangedListener {
	protected static final String TAG = "NoteListItem";

	private ImageView mNoteImage;
	private TextView mNoteDesc;
	private TextView mNoteAuthor;
	private TextView mNoteStartTime;
	private TextView mNoteDays;
	private ImageView mNoteTag;
	private ImageView mUserAlbum;
	private String mSceneId = null;
	/**
	 * Current note; null until the first non-null setData, and the key used to find the package to
	 * unregister from.
	 */
	NotesListItem mNoteItemData = null;
	/**
	 * Cover options: the default note drawable stands in while loading, images are scaled exactly
	 * and cached in memory and on disc.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.note_detail_default).imageScaleType(ImageScaleType.EXACTLY)
			.cacheInMemory(true).cacheOnDisc(true).build();
	/**
	 * Avatar options also fall back to the default user photo when the avatar URI is empty.
	 */
	private DisplayImageOptions mUserAlbumOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.user_photo_default).showImageForEmptyUri(R.drawable.user_photo_default)
			.imageScaleType(ImageScaleType.EXACTLY)
			.cacheInMemory(true).cacheOnDisc(true).build();
	ImageView mNoteDownloaded;

	public NoteListItem(Context context) {
		this(context, null);
	}

	public NoteListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeView();
	}

	public void setData(NotesListItem data) {
		setData(data, "");
	}

	/**
	 * A null item is ignored and leaves the current content and listener registration as they are.
	 */
	public void setData(NotesListItem data, String sceneId) {
		if (data != null) {

			// Unregistering happens before mSceneId changes because the lookup uses the stored
			// scene id; doing it afterwards could miss the package the old note registered on, and
			// that package would keep updating this view.
			if(mNoteItemData != null) {
				NewOfflinePackage offlineNote = getOfflinePackage(mNoteItemData.nid);
				if (offlineNote != null) {
					offlineNote.unregisterOfflinePackageStatusListener(this);
				}
			}
			
			mNoteItemData = data;
			mSceneId = sceneId;
			setView();
		}
	}

	private NewOfflinePackage getOfflinePackage(String nid) {
		NewOfflinePackageManager pkgManager = NewOfflinePackageManager.getInstance(BaiduTravelApp.getContext());
		// Returns null when the manager singleton is unavailable.
		return pkgManager != null ? pkgManager.getOfflineNote(mSceneId, nid) : null;
	}

	private void initializeView() {
		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with attachToRoot true, so the layout's views become children of this
		// RelativeLayout and the findViewById calls below can reach them.
		mInflater.inflate(R.layout.card_note_list_item, this, true);
		mNoteImage = (ImageView) findViewById(R.id.noteImage);
		mNoteDesc = (TextView) findViewById(R.id.noteDesc);
		mNoteAuthor = (TextView) findViewById(R.id.noteAuthor);
		mNoteStartTime = (TextView) findViewById(R.id.noteStartTime);
		mNoteDays = (TextView) findViewById(R.id.noteDays);
		mUserAlbum = (ImageView) findViewById(R.id.userAlbum);
		mNoteTag = (ImageView) findViewById(R.id.noteTag);
		mNoteDownloaded = (ImageView) findViewById(R.id.noteIsDownloaded);
	}

	private void setView() {
		if (mNoteItemData != null) {
			// A null or empty URL shows the default cover directly instead of going through the
			// loader.
			if (mNoteItemData.pic_url != null && mNoteItemData.pic_url.length() > 0) {
				ImageUtils.displayImageExactDp(mNoteItemData.pic_url,
						mNoteImage, mOptions, 120, 80);
			} else {
				mNoteImage.setImageResource(R.drawable.note_detail_default);
			}
			
			// Hidden first so a flag from a previous item does not linger when none is set; at
			// most one flag shows, praised before good before guide.
			mNoteTag.setVisibility(View.GONE);
			if (mNoteItemData.is_praised == 1) {
				mNoteTag.setImageResource(R.drawable.note_list_praised_flag);
				mNoteTag.setVisibility(View.VISIBLE);
			} else if (mNoteItemData.is_good == 1) {
				mNoteTag.setImageResource(R.drawable.note_list_good_flag);
				mNoteTag.setVisibility(View.VISIBLE);
			} else if (mNoteItemData.is_set_guide == 1) {
				mNoteTag.setImageResource(R.drawable.note_list_get_guide_flag);
				mNoteTag.setVisibility(View.VISIBLE);
			}
			
			if(isNoteDownloaded(mNoteItemData)) {
				mNoteDownloaded.setVisibility(View.VISIBLE);
			} else {
				mNoteDownloaded.setVisibility(View.GONE);
			}
			
			ImageUtils.displayImage(mNoteItemData.avatar_pic,
					mUserAlbum, mUserAlbumOptions, 2);
			mNoteDesc.setText(mNoteItemData.title);
			mNoteAuthor.setText(mNoteItemData.user_nickname);
			// Start time is in seconds; zero or negative hides the row.
			if (mNoteItemData.start_time <= 0) {
				mNoteStartTime.setVisibility(View.GONE);
			} else {
				mNoteStartTime.setText(getFormatTime(mNoteItemData.start_time));
				mNoteStartTime.setVisibility(View.VISIBLE);
			}
			if (mNoteItemData.time <= 0) {
				mNoteDays.setVisibility(View.GONE);
			} else {
				mNoteDays.setVisibility(View.VISIBLE);
				// For example, time 5 with unit "w" shows 5 followed by the week character.
				mNoteDays.setText(mNoteItemData.time + getTimeUnit(mNoteItemData.time_unit));
			}
			
			// Registration happens on every setView; the unregister in setData and
			// onDetachedFromWindow balances it.
			NewOfflinePackage offlineNote = getOfflineNote(mNoteItemData);
			if (offlineNote != null) {
				offlineNote.registerOfflinePackageStatusListener(this);
			}
		}
	}

	/**
	 * Reads stored download state for the current scene, not the live package status.
	 */
	final boolean isNoteDownloaded(NotesListItem data) {
		return NoteListData.isNoteDownloaded(mSceneId, data.nid);
	}

	private NewOfflinePackage getOfflineNote(NotesListItem data) {
		NewOfflinePackage offlineNote = null;
		NewOfflinePackageManager pkgManager = NewOfflinePackageManager.getInstance(BaiduTravelApp.getContext());
		if (pkgManager != null) {
			offlineNote = pkgManager.getOfflineNote(mSceneId, data.nid);
		}
		return offlineNote;
	}

	private String getFormatTime(long time) {
		Time fmtTime = new Time();
		// Seconds are scaled to milliseconds; Time.month is zero-based, hence the +1, and the
		// month is not zero-padded, so January prints as 1.
		fmtTime.set(time * 1000);
		return fmtTime.year + "-" + (fmtTime.month + 1);
	}

	/**
	 * Null or any unrecognised code falls back to the day unit; "d", "w" and "m" select the day,
	 * week and month characters.
	 */
	private String getTimeUnit(String time_unit) {
		String unit = "天";
		if (time_unit == null) {
			unit = "天";
		} else if (time_unit.contentEquals("d")) {
			unit = "天";
		} else if (time_unit.contentEquals("w")) {
			unit = "周";
		} else if (time_unit.contentEquals("m")) {
			unit = "月";
		}
		return unit;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops status callbacks from reaching a view that is no longer shown.
		NewOfflinePackage offlineNote = getOfflineNote(mNoteItemData);
		if (offlineNote != null) {
			offlineNote.unregisterOfflinePackageStatusListener(this);
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void OfflinePackageStatusChanged(final NewOfflinePackage nop, int status, Object extra) {
		// post runs the update on this view's UI thread; the status and extra arguments are not
		// used, and the mark is recomputed from stored download state.
		post(new Runnable() {
			@Override
			public void run() {
				if(nop != null && mNoteItemData != null) {
					if(isNoteDownloaded(mNoteItemData) && mNoteDownloaded != null) {
						mNoteDownloaded.setVisibility(View.VISIBLE);
					} else {
						mNoteDownloaded.setVisibility(View.GONE);
					}
				}
			}
		});
	}
}
