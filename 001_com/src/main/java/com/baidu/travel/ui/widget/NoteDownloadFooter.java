/*
 * Footer for a travel note with two buttons whose icons, labels and click listeners change with
 * the download state: ready, downloading, paused, failed, unzipping, or not downloadable. The
 * caller hands over five listeners once, and each show method rewires the left download button to
 * download or cancel and the online button to online, pause or continue. A progress row and a
 * remind text share one area; the show methods switch them between VISIBLE, INVISIBLE and GONE.
 * setProgress turns a raw count into a percentage against the maximum from setProgressMaxLen.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.R;

public class NoteDownloadFooter extends RelativeLayout{
	
	private View mBtnDownload;
	
	private View mBtnOnline;
	
	private RelativeLayout mLayoutProgress;
	
	private ProgressBar mProgressBar;
	
	private TextView mProgressTxt;
	
	/**
	 * Matches the progress bar's maximum; setProgress divides by it, so it must be positive for
	 * progress to show.
	 */
	private int mMaxLen = 100;
	
	/**
	 * The five listeners are kept so each state method can rewire the same two buttons without the
	 * caller passing them again.
	 */
	private View.OnClickListener mDownloadClickListener;
	
	private View.OnClickListener mOnlineClickListener;
	
	private View.OnClickListener mPauseClickListener;
	
	private View.OnClickListener mCancelClicklListener;
	
	private View.OnClickListener mContinueClickListener;
	
	private TextView mRemindText;
	
	private ImageView mImgBtnOnline;
	
	private ImageView mImgBtnDownload;
	
	private TextView mTxtBtnDownload;
	
	private TextView mTxtBtnOnline;

	public NoteDownloadFooter(Context context) {
		super(context, null);
		initializeView();
	}
	
	public NoteDownloadFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeView();
	}
	
	private void initializeView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing true attaches the inflated layout directly under this RelativeLayout.
		inflater.inflate(R.layout.note_download_footer, this, true);
		
		mBtnDownload = findViewById(R.id.btn_download);
		mBtnOnline = findViewById(R.id.btn_online);
			
		mLayoutProgress = (RelativeLayout)findViewById(R.id.note_layout_progess);
		mProgressBar = (ProgressBar)findViewById(R.id.progressBar);
		mProgressTxt = (TextView)findViewById(R.id.note_progress_txt);
		
		mRemindText = (TextView)findViewById(R.id.note_download_remind_txt);
		// Starts with the remind text shown and the progress row hidden but still taking up space.
		mLayoutProgress.setVisibility(View.INVISIBLE);
		mRemindText.setVisibility(View.VISIBLE);
		
		mImgBtnOnline = (ImageView)findViewById(R.id.note_img_online);
		mImgBtnDownload = (ImageView)findViewById(R.id.note_img_download);
		
		mTxtBtnDownload = (TextView)findViewById(R.id.note_txt_download);
		mTxtBtnOnline = (TextView)findViewById(R.id.note_txt_online);
	}
	
    /**
     * Must be called before any show method; until then the stored listeners are null and the
     * state methods would attach null listeners.
     */
    public void SetBtnOnClickListener(View.OnClickListener onlineClickListener, 
    		View.OnClickListener downloadClickListener, View.OnClickListener pauseClickListener,
    		View.OnClickListener cancelClicklListener,View.OnClickListener continueClickListener) {
    	mOnlineClickListener = onlineClickListener;
    	mDownloadClickListener = downloadClickListener;
    	mPauseClickListener = pauseClickListener;
    	mCancelClicklListener = cancelClicklListener;	
    	mContinueClickListener = continueClickListener;
    	mBtnDownload.setOnClickListener(mDownloadClickListener);
    	mBtnOnline.setOnClickListener(mOnlineClickListener);
    }
    
    public void showRemindText() {
    	mRemindText.setVisibility(View.VISIBLE);
    	mLayoutProgress.setVisibility(View.INVISIBLE);
    }
    
    public void hideRemindText() {
    	mRemindText.setVisibility(View.INVISIBLE);
    	mLayoutProgress.setVisibility(View.INVISIBLE);
    }
    
    public void showRemindTextIncaseNormal() {
    	// Restores the text only after hideRemindTextInCaseNormal made both views GONE; the
    	// INVISIBLE state from hideRemindText is left alone.
    	if (mRemindText.getVisibility() == View.GONE && mLayoutProgress.getVisibility() == View.GONE) {
    		mRemindText.setVisibility(View.VISIBLE);
        	mLayoutProgress.setVisibility(View.INVISIBLE);
    	}
    }
    public void hideRemindTextInCaseNormal() {
    	// GONE frees the layout space, unlike INVISIBLE in hideRemindText.
    	mRemindText.setVisibility(View.GONE);
    	mLayoutProgress.setVisibility(View.GONE);
    }
    
    public void showRemindText(String str) {
    	mRemindText.setVisibility(View.VISIBLE);
    	mRemindText.setText(str);
    	mLayoutProgress.setVisibility(View.INVISIBLE);
    }
    
    public void setProgressMaxLen(int len) {
    	mMaxLen = len;
    	mProgressBar.setMax(mMaxLen);
    }
    
    public void setProgress(int progress) {
    	// Values below 0, equal to or above the maximum, or a non-positive maximum are dropped, so
    	// the bar never shows the full maximum.
    	if (progress < 0 || progress >= mMaxLen || mMaxLen <= 0) {
    		return;
    	}
    	
    	mProgressBar.setProgress(progress);
    	// With mMaxLen 250 and progress 125: 125 * 100 / 250 = 50, shown as "50 %".
    	int percent = progress * 100 / mMaxLen;
    	// The clamps keep the text within 0 to 100 even if progress * 100 overflows int for a very
    	// large count.
    	if (percent < 0) {
    		percent = 0;
    	} else if (percent > 100) {
    		percent = 100;
    	}
    	mProgressTxt.setText(String.valueOf(percent) + " %");
    }
    
    public void showUnzippingView() {
    	// Both buttons are disabled and the progress text is replaced, while visibility stays as
    	// the previous state left it.
    	mBtnDownload.setEnabled(false);
    	mBtnOnline.setEnabled(false);
    	mProgressTxt.setText(R.string.note_status_unzipping);
    }
    
    public void showCannotDownloadView() {
    	// Both text and progress are GONE, so the message set below shows only after
    	// showRemindTextIncaseNormal.
    	mRemindText.setVisibility(View.GONE);
    	mLayoutProgress.setVisibility(View.GONE);
    	mRemindText.setText(R.string.note_status_cannot_download);
    	mImgBtnDownload.setVisibility(View.VISIBLE);
    	mImgBtnOnline.setVisibility(View.VISIBLE);
    	
    	mTxtBtnDownload.setText(R.string.note_status_download);
    	mTxtBtnOnline.setText(R.string.note_status_online);
    	// Only the online button stays; it is rewired to the online listener.
    	mBtnDownload.setVisibility(View.GONE);
    	
    	mBtnOnline.setOnClickListener(mOnlineClickListener);
    	
    	mBtnDownload.setEnabled(true);
    	mBtnOnline.setEnabled(true);
    }
    
    public void showNormalView() {
    	mRemindText.setVisibility(View.VISIBLE);
    	mLayoutProgress.setVisibility(View.INVISIBLE);
    	mRemindText.setText(R.string.note_status_have_download);
    	mImgBtnDownload.setVisibility(View.VISIBLE);
    	mImgBtnOnline.setVisibility(View.VISIBLE);
    	
    	mTxtBtnDownload.setText(R.string.note_status_download);
    	mTxtBtnOnline.setText(R.string.note_status_online);
    	
    	mBtnDownload.setOnClickListener(mDownloadClickListener);
    	mBtnOnline.setOnClickListener(mOnlineClickListener);
    	
    	// Resets the bar so a later download starts from zero.
    	mProgressBar.setProgress(0);
    	mProgressTxt.setText(R.string.note_status_readonly);
    	
    	mBtnDownload.setEnabled(true);
    	mBtnOnline.setEnabled(true);
    }
    
    public void showDownloadingView() {
    	// The progress row replaces the remind text; the icons are hidden and the buttons become
    	// cancel and pause.
    	mRemindText.setVisibility(View.INVISIBLE);
    	mLayoutProgress.setVisibility(View.VISIBLE);
    	
    	mImgBtnOnline.setVisibility(View.GONE);
    	mTxtBtnOnline.setText(R.string.note_status_pause);
    	
    	mImgBtnDownload.setVisibility(View.GONE);
    	// This text stays until the first setProgress call replaces it with a percentage.
    	mProgressTxt.setText(R.string.note_status_readonly);
    	mTxtBtnDownload.setText(R.string.note_status_cancel);
    	mBtnDownload.setOnClickListener(mCancelClicklListener);
    	mBtnOnline.setOnClickListener(mPauseClickListener);
    	mBtnDownload.setEnabled(true);
    	mBtnOnline.setEnabled(true);
    }
    
    public void showDownloadPause() {
    	// Same layout as downloading, but the online button now resumes through the continue
    	// listener.
    	mRemindText.setVisibility(View.INVISIBLE);
    	mLayoutProgress.setVisibility(View.VISIBLE);
    	
    	mImgBtnOnline.setVisibility(View.GONE);
    	mImgBtnDownload.setVisibility(View.GONE);
		mTxtBtnOnline.setText(R.string.note_status_continue);
		mTxtBtnDownload.setText(R.string.note_status_cancel);
		
		mBtnDownload.setOnClickListener(mCancelClicklListener);
		mBtnOnline.setOnClickListener(mContinueClickListener);
		mBtnDownload.setEnabled(true);
		mBtnOnline.setEnabled(true);
    }
    
    public void showDownloadError() {
    	// Returns to the remind text with the error message and puts the download and online
    	// actions back on the buttons.
    	mRemindText.setVisibility(View.VISIBLE);
    	mLayoutProgress.setVisibility(View.INVISIBLE);
    	mRemindText.setText(R.string.note_status_download_error);
    	mImgBtnDownload.setVisibility(View.VISIBLE);
    	mImgBtnOnline.setVisibility(View.VISIBLE);
    	mTxtBtnDownload.setText(R.string.note_status_download);
    	mTxtBtnOnline.setText(R.string.note_status_online);
    	
    	mBtnDownload.setOnClickListener(mDownloadClickListener);
    	mBtnOnline.setOnClickListener(mOnlineClickListener);
    	mBtnDownload.setEnabled(true);
    	mBtnOnline.setEnabled(true);
    }
    
}
