/*
 * Renders one row of an offline-note list in two modes: selection mode (mode 1) shows a radio mark
 * and the package size, and any other mode shows a circular download button driven by the note's
 * offline package. setData moves the listener from the old package to the one the manager returns
 * for the note id, then setView fills the views. In download mode the row registers as a status
 * listener and its button starts or pauses the package. Status callbacks are posted to the UI
 * thread and mapped by setOfflinePackageStatus to a paused, downloading, unzipping or finished
 * look. Finishing, detaching and new data drop the listener.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.NoteList.NotesListItem;
import com.baidu.travel.offline.NewOfflinePackage;
import com.baidu.travel.offline.NewOfflinePackage.OfflinePackageStatusChangedListener;
import com.baidu.travel.offline.NewOfflinePackageManager;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class NoteOfflineListItem extends RelativeLayout implements
		OfflinePackageStatusChangedListener {
	protected static final String TAG = "NoteListItem";

	private ImageView mNoteImage;
	private TextView mNoteDesc;
	private TextView mNoteAuthor;
	private TextView mPkgSize;
	private ImageView mNoteTag;
	private ImageView mUserAlbum;
	private ImageView mSelect;
	private CircleProgress mDownloadButton;
	/**
	 * 1 means selection mode; any other value is download mode.
	 */
	private int mMode;
	private NotesListItem mNoteItemData = null;
	/**
	 * Package for the current note, looked up in setData; while it is null, setView leaves the
	 * download button without a status or click handler.
	 */
	NewOfflinePackage mOfflinePackage = null;
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.note_detail_default).imageScaleType(ImageScaleType.EXACTLY)
			.cacheInMemory(true).cacheOnDisc(true).build();
	private DisplayImageOptions mUserAlbumOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.user_photo_default).showImageForEmptyUri(R.drawable.user_photo_default)
			.imageScaleType(ImageScaleType.EXACTLY)
			.cacheInMemory(true).cacheOnDisc(true).build();
	private Context mContext;

	public NoteOfflineListItem(Context context) {
		this(context, null);
	}

	public NoteOfflineListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initializeView();
	}
	
	/**
	 * Null data is ignored. The old package is unregistered before being replaced so it stops
	 * updating this row.
	 */
	public void setData(NotesListItem data, int mode) {
		if (data != null) {
			NewOfflinePackageManager pkgManager = NewOfflinePackageManager.getInstance(mContext);
			if (mOfflinePackage != null) {
				mOfflinePackage.unregisterOfflinePackageStatusListener(this);
			}
			if(pkgManager != null) {
				mOfflinePackage = pkgManager.getOfflineNote(null, data.nid);
			}
			mNoteItemData = data;
			mMode = mode;
			setView();
		}
	}

	private void initializeView() {
		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.card_note_offline_list_item, this, true);
		mNoteImage = (ImageView) findViewById(R.id.noteImage);
		mNoteDesc = (TextView) findViewById(R.id.noteDesc);
		mNoteAuthor = (TextView) findViewById(R.id.noteAuthor);
		mUserAlbum = (ImageView) findViewById(R.id.userAlbum);
		mNoteTag = (ImageView) findViewById(R.id.noteTag);
		mPkgSize = (TextView) findViewById(R.id.packageSize);
		mNoteTag = (ImageView) findViewById(R.id.noteTag);
		mSelect = (ImageView) findViewById(R.id.select);
		mDownloadButton = (CircleProgress) findViewById(R.id.btn_download);
	}

	private void setView() {
		if (mNoteItemData != null) {
			if (mNoteItemData.pic_url != null && mNoteItemData.pic_url.length() > 0) {
				ImageUtils.displayImageExactDp(mNoteItemData.pic_url,
						mNoteImage, mOptions, 120, 80);
			} else {
				mNoteImage.setImageResource(R.drawable.note_detail_default);
			}
			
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
			ImageUtils.displayImage(mNoteItemData.avatar_pic,
					mUserAlbum, mUserAlbumOptions, 2);
			mNoteDesc.setText(mNoteItemData.title);
			mNoteAuthor.setText(mNoteItemData.user_nickname);
			// Size text is set in both modes; in download mode the status views later replace it
			// or hide it.
			mPkgSize.setText(mNoteItemData.pkg_size);

			// mode 1: selection mode
			if(mMode == 1) {
				mPkgSize.setVisibility(View.VISIBLE);
				mSelect.setVisibility(View.VISIBLE);
				mDownloadButton.setVisibility(View.GONE);
				// The item's isChoose flag decides which radio drawable shows.
				if(mNoteItemData.isChoose) {
					mSelect.setBackgroundResource(R.drawable.popup_list_ic_radio_yellow);
				} else {
					mSelect.setBackgroundResource(R.drawable.popup_list_ic_radio_normal);
				}
			} else {
				// The white background replaces any radio drawable left from selection mode, and
				// INVISIBLE keeps the space the mark takes in the layout.
				mSelect.setBackgroundColor(getResources().getColor(android.R.color.white));
				mSelect.setVisibility(View.INVISIBLE);
				if(mOfflinePackage != null) {
					// The current status sets the look before registration, so the row is right
					// before the first callback arrives.
					showStatus(mOfflinePackage.getStatus());
					
					mOfflinePackage.registerOfflinePackageStatusListener(this);
					
					// A new handler is set on each setView; it reads mOfflinePackage at click
					// time, so it acts on whatever package is current then.
					mDownloadButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int status = -1;
							if (mOfflinePackage != null) {
								status = mOfflinePackage.getStatus();
							} else {
								return;
							}
							
							// Statuses 1 and 3 ignore clicks; 2 and 4 pause; any other, e.g. -1, 0
							// or 5, starts the download without the auto-resume wording.
							if (status != 1 && status != 3) {
								if (status == 2 || status == 4) { // 暂停
									pauseDownload(mOfflinePackage);
									// After pausing, the row is redrawn for the status read before
									// the pause and the listener is registered again, so later
									// callbacks can update the look.
									setDownloadStatus(status,mOfflinePackage);
								} else { // 开始下载
									startDownloadPackage(mOfflinePackage, false);
								}
							}

						}
					});
				}
			}
			
		}
	}

	/**
	 * Callbacks are posted so the view changes run on this view's UI thread.
	 */
	@Override
	public void OfflinePackageStatusChanged(final NewOfflinePackage nop, final int status, final Object extra) {
		post(new Runnable() {
			@Override
			public void run() {
				updateOfflineStatus(status, extra);
			}
		});
	}

	/**
	 * Used for the initial look; status 1 goes straight to the finished look, which also
	 * unregisters the listener.
	 */
	private void showStatus(int status) {
		switch (status) {
		case 1:
			setDownloadfinish();
			break;
		default:
			setOfflinePackageStatus(status);
			break;
		}
	}

	final void updateOfflineStatus(int status, Object extra) {
		// Selection mode ignores status changes so download views do not replace the radio layout.
		if(mMode == 1) {
			return;
		}
		switch (status) {
		case -1:
			setOfflinePackagePaused();
			break;
		case 0:
		case 4:
		case 5:
			setOfflinePackageStatus(status);
			break;
		case 1:
			setOfflinePackageStatus(status);
			break;
		case 2:
		    // The percent from extra is applied after setOfflinePackageStatus and overrides the
		    // package's own progress; an extra that is not an Integer gives 0.
		    int percent = 0;
	        if ((extra instanceof Integer)) {
	        	percent = (Integer) extra;
	        }
	        setOfflinePackageStatus(status);
			mDownloadButton.setMainProgress(percent);
			break;
		case 3:
			setOfflinePackageUnzipping();
			break;
		// 6 reaches the default branch of setOfflinePackageStatus, which hides both the button and
		// the size.
		case 6:
			setOfflinePackageStatus(status);
			break;
		default:
			break;
		}
	}

	private void setOfflinePackageDownloading(Object extra) {
		mDownloadButton.setBackgroundResource(R.drawable.btn_pause_light);
		int percent = 0;
        if ((extra instanceof Integer)) {
            percent = (Integer) extra;
        }
		mDownloadButton.setMainProgress(percent);
	}

	/**
	 * Shows the pause icon with progress read from the package, or 0 when there is no package.
	 */
	private void setOfflinePackageDownloading() {
		mPkgSize.setVisibility(View.GONE);
		mDownloadButton.setVisibility(View.VISIBLE);
		mDownloadButton.setBackgroundResource(R.drawable.btn_pause_light);
		int percent = 0;
		if(mOfflinePackage != null) {
			percent = mOfflinePackage.getDownloadingProgress();
		}
		mDownloadButton.setMainProgress(percent);
	}

	private void setOfflinePackageUnzipping() {
		mDownloadButton.setVisibility(View.GONE);
		mPkgSize.setVisibility(View.VISIBLE);
		mPkgSize.setText(R.string.note_offline_tips_unziping);
	}

	/**
	 * Same as the downloading look but with the start icon, so a tap resumes.
	 */
	private void setOfflinePackagePaused() {
		mPkgSize.setVisibility(View.GONE);
		mDownloadButton.setVisibility(View.VISIBLE);
		mDownloadButton.setBackgroundResource(R.drawable.btn_start_light);
		int percent = 0;
		if(mOfflinePackage != null) {
			percent = mOfflinePackage.getDownloadingProgress();
		}
		mDownloadButton.setMainProgress(percent);
	}

	/**
	 * Statuses 0 and 1 both land here; the listener is dropped, so later callbacks for this
	 * package no longer reach the row until setView registers again.
	 */
	private void setDownloadfinish() {
		mDownloadButton.setVisibility(View.GONE);
		mPkgSize.setVisibility(View.VISIBLE);
		mPkgSize.setText(mNoteItemData.pkg_size);

		if(mOfflinePackage != null) {
			mOfflinePackage.unregisterOfflinePackageStatusListener(this);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		if (mOfflinePackage != null) {
			mOfflinePackage.unregisterOfflinePackageStatusListener(this);
		}
		super.onDetachedFromWindow();
	}
	
	 /**
	  * Tries the download with the storage check on; returns false only for the not-mounted or
	  * low-space codes and true otherwise, including while the mobile-network dialog is open.
	  */
	 boolean startDownloadPackage(final NewOfflinePackage nop,boolean doAnyway) {
	    	int result = downloadPackage(nop, true);
	    	// 20493: ask the user before downloading over the mobile network
	    	if(result == 20493) {
				String tips = null;
	    		// doAnyway selects the auto-resume wording with the remaining bytes; otherwise the
	    		// full package length is shown.
	    		if(doAnyway) {
	    			long bytesToDownload = nop.getRemainderDownloaded();
	    			tips = String.format(getResources().getString(R.string.packagedetail_download_on_2g_auto_resume_tiptext), 
	    					StringUtils.getPackageSize(bytesToDownload));
	    		} else {
	    			long packageLength = nop.getPackageLength();
					tips = String.format(getResources().getString(R.string.packagedetail_download_on_2g_tiptext), 
							StringUtils.getPackageSize(packageLength));
	    		}
	    		DialogUtils.showNetWorkTrafficTipsForOfflineDownload(getContext(), tips, 
	    				new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Confirming retries without the storage check and reports a
								// storage failure by toast; cancelling does nothing.
								int result = downloadPackage(nop, false);
								checkDownloadStatus(result);
							}
						},
	    				new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
	    	}
			// In the dialog case this returns true before the user answers.
			return checkDownloadStatus(result);
	    }
	 
	 /**
	  * On result 0 the package is added to the manager if the manager does not yet know its id,
	  * and the row switches to the downloading look; every result is returned unchanged for
	  * checkDownloadStatus.
	  */
	 int downloadPackage(NewOfflinePackage nop,boolean checkSDcard) {
	    	int result = nop.download(checkSDcard);
			if (result == 0) {
				NewOfflinePackageManager packageManger = NewOfflinePackageManager
						.getInstance(getContext());
				NewOfflinePackage pkg = packageManger.getOfflinePackage(nop.getId());
				if (pkg == null) {
					packageManger.addPackage(nop);
				}
				setOfflinePackageStatus(4);
			}
			return result;
	 }

	 /**
	  * Only 20483 and 20485 count as failures, each shown as a toast with its storage message; any
	  * other code returns true.
	  */
	 final boolean checkDownloadStatus(int status) {
		 boolean success = true;
		 if (20483 == status) {
				DialogUtils.showToast(getResources().getString(R.string.packagedetail_download_sdcard_not_mounted), false, true);	
				success = false;
			} else if(20485 ==status) {
				DialogUtils.showToast(getResources().getString(R.string.packagedetail_download_sdcard_space_not_enough_tip), false, true);	
				success = false;
			}
		 return success;
	 }

	final void pauseDownload(NewOfflinePackage nop) {
		if (nop != null) {
			nop.pause();
		}
	}
	
	/**
	 * A null package falls back to status 0, the finished look.
	 */
	final void setDownloadStatus(int status,NewOfflinePackage nop) {
		if(nop != null) {
			setOfflinePackageStatus(status);
			
			nop.registerOfflinePackageStatusListener(this);
		} else {
			setOfflinePackageStatus(0);
		}
	}
	
	/**
	 * Maps status codes to looks: -1 and 5 paused, 0 and 1 finished, 2 and 4 downloading, 3
	 * unzipping; any other code hides both the button and the size.
	 */
	private void setOfflinePackageStatus(int status) {
		switch (status) {
		case -1:
			setOfflinePackagePaused();
			break;
		case 0:
		case 1:
			setDownloadfinish();
			break;
		case 2:
			setOfflinePackageDownloading();
			break;
		case 3:
			setOfflinePackageUnzipping();
			break;
		case 4:
			setOfflinePackageDownloading();
			break;
		case 5:
			setOfflinePackagePaused();
			break;
		default:
			mDownloadButton.setVisibility(View.GONE);
			mPkgSize.setVisibility(View.GONE);
		}
	}

}
