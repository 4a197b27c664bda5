/*
 * Binds a NewOfflinePackage to a guide row and mirrors its download state in the row's views.
 * setOfflinePackage fills the cover, names and size from the package unless they were set earlier,
 * draws the status view and registers this row as the package's status listener. Status callbacks
 * are posted to the view's thread, matched by package id and redrawn through showDownloadedView,
 * which switches on the package status and caches the last status it saw to skip repeats. In
 * normal mode the download control continues or pauses the package; in delete mode every status
 * view hides the download controls. clear, a package swap and detaching from the window unregister
 * the listener.
 */
package com.baidu.travel.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.offline.NewOfflinePackage;
import com.baidu.travel.offline.NewOfflinePackage.OfflinePackageStatusChangedListener;
import com.baidu.travel.offline.NewOfflinePackageManager;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class GuideListItem extends RelativeLayout implements OfflinePackageStatusChangedListener {
    protected static final String TAG = "RaiderListItem";
    /**
     * Sentinel meaning that no status has been drawn yet; assigning it to mOfflinePackageStatus
     * makes the next showDownloadedView redraw, because the cached value then differs from the
     * package's real status.
     */
    private static final int STATUS_NO_OFFLINE = -1000;
    public static final int SHOW_MODE_NORMAL = 0;
    public static final int SHOW_MODE_DELETE = 1;
    NewOfflinePackage mOfflinePackage = null;
    private String mChineseName = null;
    private String mEnglishName = null;
    /**
     * Raw byte count; 0 or less hides the size label in setPackageSize.
     */
    private long mPackageSize = 0;
    private String mCoverUrl = null;
    /**
     * Opaque caller tag, only stored and returned here and reset to null by clear.
     */
    private Object mPrivateObject = null;
    /**
     * Last package status seen by showDownloadedView, used to skip redraws when the status has not
     * changed.
     */
    private int mOfflinePackageStatus = STATUS_NO_OFFLINE;

    private ImageView mImage;
    private TextView mName;
    private CircleProgress mProgress;
    private View mDownloadControlView;
    private TextView mRemind;

    private TextView mRead;
    private TextView mChineseNameView, mPackageSizeView;
    private ImageView mClickCover, mSelectMark;

    /**
     * Read by every show*View method and every click listener; change it through setShowMode so
     * the status views are redrawn for the new mode.
     */
    int mShowMode = SHOW_MODE_NORMAL;
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.default_image_square).imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true)
            .cacheInMemory(true).build();

    public GuideListItem(Context context) {
        this(context, null);
    }

    public GuideListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView();
    }

    public void hideDownloadDesc() {
    }

    public void hideDownloadCount() {
    }

    public NewOfflinePackage getOfflinePackage() {
        return mOfflinePackage;
    }

    /**
     * Tag that decides which statistics events mDownloadListener fires; only two values fire any.
     */
    String mStatisticsString;

    /**
     * Removes the listener from the package and resets the stored fields. The views keep their
     * contents, and since the name and cover fields become null, the next resetView fills them from
     * the package again.
     */
    public void clear() {
        mStatisticsString = null;
        if (mOfflinePackage != null) {
            mOfflinePackage.unregisterOfflinePackageStatusListener(this);
        }
        mOfflinePackage = null;
        mChineseName = null;
        mEnglishName = null;
        mPackageSize = 0;
        mCoverUrl = null;
        mPrivateObject = null;
    }

    /**
     * A null argument is ignored and keeps the current package. The old package is unregistered
     * before the swap so its callbacks no longer reach this row, and the status cache is reset so
     * resetView redraws even if the new package has the same status.
     */
    public void setOfflinePackage(NewOfflinePackage offlinePackage) {
        if (offlinePackage != null) {
            if (mOfflinePackage != null) {
                mOfflinePackage.unregisterOfflinePackageStatusListener(this);
            }

            mOfflinePackage = offlinePackage;
            mOfflinePackageStatus = STATUS_NO_OFFLINE;
            resetView();
        }
    }

    /**
     * INVISIBLE rather than GONE, so an empty name keeps its space in the layout.
     */
    public void setChineseName(String chineseName) {
        mChineseName = chineseName;
        if (!TextUtils.isEmpty(mChineseName)) {
            mChineseNameView.setText(mChineseName);
            mChineseNameView.setVisibility(View.VISIBLE);
        } else {
            mChineseNameView.setVisibility(View.INVISIBLE);
        }
    }

    public void setEnglishName(String englishName) {
        mEnglishName = englishName;
        if (!TextUtils.isEmpty(mEnglishName)) {
            mName.setText(mEnglishName);
            mName.setVisibility(View.VISIBLE);
        } else {
            mName.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Formats bytes for display. For example, 2621440 becomes "2.5M"; 5000 becomes 5000/1024 = 4,
     * shown as "4K"; 500 becomes "1K". The "%.1f" format uses the default locale, so the decimal
     * separator can differ.
     */
    @SuppressLint("DefaultLocale")
    public void setPackageSize(long size) {
        mPackageSize = size;
        if (mPackageSize > 0) {
            String sizeValue = "";
            // Both thresholds are strict: 1048576 bytes takes the K branch (1048576/1024 = 1024,
            // "1024K") and 1024 bytes falls through to "1K".
            if (mPackageSize > 1048576) {
                float KSize = (float) mPackageSize / 1048576;
                sizeValue = String.format("%.1fM", KSize);
            } else if (mPackageSize > 1024) {
                long KSize = mPackageSize / 1024;
                sizeValue += KSize + "K";
            } else {
                // Every positive size up to 1024 bytes is rounded up to "1K" instead of showing
                // zero.
                long KSize = 1;
                sizeValue += KSize + "K";
            }
            mPackageSizeView.setText(sizeValue);
            mPackageSizeView.setVisibility(View.VISIBLE);
        } else {
            mPackageSizeView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * An empty or null URL sets the default drawable directly, replacing any cover from an earlier
     * package.
     */
    public void setCover(String cover) {
        mCoverUrl = cover;
        if (!TextUtils.isEmpty(mCoverUrl)) {
            ImageUtils.displayImage(mCoverUrl, mImage, mOptions, 5);
        } else {
            mImage.setImageDrawable(getResources().getDrawable(R.drawable.default_image_square));
        }

    }

    public void setStatisticsString(String statistics) {
        this.mStatisticsString = statistics;
    }

    public void setPrivateObject(Object privateObject) {
        this.mPrivateObject = privateObject;
    }

    public Object getPrivateObject() {
        return this.mPrivateObject;
    }

    /**
     * The layout is inflated into this view, and every status view method depends on these
     * lookups, so the constructor calls this before anything else can run.
     */
    private void initializeView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.guide_list_item, this, true);
        mImage = (ImageView) findViewById(R.id.image);
        mName = (TextView) findViewById(R.id.text_title);
        mProgress = (CircleProgress) findViewById(R.id.circle_progress);
        mDownloadControlView = findViewById(R.id.download_control);
        mRemind = (TextView) findViewById(R.id.text_remind);
        mRead = (TextView) findViewById(R.id.text_read);
        mChineseNameView = (TextView) findViewById(R.id.text_chinese_title);
        mPackageSizeView = (TextView) findViewById(R.id.text_size);
        mClickCover = (ImageView) findViewById(R.id.click_cover);
        mSelectMark = (ImageView) findViewById(R.id.select_mark);
        if (mShowMode == SHOW_MODE_DELETE) {
            mSelectMark.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The cover and the names are taken from the package only while their fields are null, so
     * values set before setOfflinePackage win. An empty string set by a caller counts as set. The
     * size is always overwritten with the package length.
     */
    private void resetView() {
        if (mOfflinePackage != null) {
            if (mCoverUrl == null) {
                setCover(mOfflinePackage.getCoverPic());
            }
            if (mChineseName == null) {
                setChineseName(mOfflinePackage.getSceneName());
            }
            if (mEnglishName == null) {
                setEnglishName(mOfflinePackage.getSceneEnglishName());
            }
            setPackageSize(mOfflinePackage.getPackageLength());

            setDownloadStatusView();

            // Registers only after the views are drawn, so the first callback updates a row that
            // already shows the package.
            mOfflinePackage.registerOfflinePackageStatusListener(this);
        }
    }

    /**
     * Does nothing while no package is bound, because showDownloadedView checks for null.
     */
    final void setDownloadStatusView() {
        showDownloadedView(mOfflinePackage);
    }

    private void showDownloadedView(NewOfflinePackage offlinePackage) {
        if (offlinePackage != null) {
            int status = offlinePackage.getStatus();
            // only refresh the view when the package status has changed
            if (mOfflinePackageStatus != status) {
                // Statuses -1, 0, 5 and 6 all show the paused view with the continue action.
                // Status 1 shows the ready view, 2 the downloading view, 3 unzipping and 4
                // waiting.
                switch (status) {
                    case -1:
                    case 5:
                    case 6:
                        showPauseView(offlinePackage);
                        break;
                    case 0:
                        showPauseView(offlinePackage);
                        break;
                    case 1:
                        showReadyView(offlinePackage);
                        break;
                    case 2:
                        showDownloadingView(offlinePackage);
                        break;
                    case 3:
                        showUnzipView(offlinePackage);
                        break;
                    case 4:
                        showWaitingView(offlinePackage);
                        break;
                    default:
                        break;
                }
            }
            // The status is cached even when no case matches, so an unmapped status leaves the
            // previous views in place until a mapped status differs from it.
            mOfflinePackageStatus = status;
        }
    }

    /**
     * In normal mode the control is shown but made not clickable, with the unzip text in place of
     * the progress circle, so the user cannot act during unzipping. The status callback also calls
     * this directly for status 3, bypassing the status cache.
     */
    final void showUnzipView(NewOfflinePackage offlinePackage) {
        if (mShowMode == SHOW_MODE_NORMAL) {
            mProgress.setVisibility(View.INVISIBLE);
            this.mDownloadControlView.setVisibility(View.VISIBLE);
            mRemind.setText(R.string.offline_package_unzip);
            mRemind.setVisibility(View.VISIBLE);
            mRead.setVisibility(View.GONE);
            mClickCover.setEnabled(false);

            this.mDownloadControlView.setOnClickListener(null);
            this.mDownloadControlView.setClickable(false);
        } else {
            mRemind.setVisibility(View.GONE);
            mProgress.setVisibility(View.GONE);
            mClickCover.setEnabled(true);
            mDownloadControlView.setVisibility(View.GONE);
        }
    }

    /**
     * The progress value is written before the mode check, so it is updated even in delete mode,
     * where the circle is hidden.
     */
    private void showDownloadingView(NewOfflinePackage offlinePackage) {
        int progress = offlinePackage.getDownloadingProgress();
        updateDownloadingProgress(progress);

        if (mShowMode == SHOW_MODE_NORMAL) {
            this.mProgress.setVisibility(View.VISIBLE);
            this.mProgress.setBackgroundResource(R.drawable.tt);
            this.mDownloadControlView.setVisibility(View.VISIBLE);
            mClickCover.setEnabled(false);

            // While downloading, tapping the control pauses the package.
            this.mDownloadControlView.setOnClickListener(mPauseListener);
            this.mDownloadControlView.setClickable(true);
            mRemind.setVisibility(View.GONE);
            mRead.setVisibility(View.GONE);
        } else {
            this.mProgress.setVisibility(View.GONE);
            mClickCover.setEnabled(true);
            mDownloadControlView.setVisibility(View.GONE);
            mRemind.setVisibility(View.GONE);
            mRead.setVisibility(View.GONE);
        }

    }

    final void updateDownloadingProgress(int progress) {
        mProgress.setMainProgress(progress);
    }

    /**
     * The progress circle keeps the downloaded share, shown over the stop icon background, and
     * tapping the control continues the download through startDownloadPackage with isContunue
     * true.
     */
    private void showPauseView(NewOfflinePackage offlinePackage) {
        if (mShowMode == SHOW_MODE_NORMAL) {
            this.mProgress.setBackgroundResource(R.drawable.download_stop_icon);
            int progress = offlinePackage.getDownloadingProgress();
            mProgress.setMainProgress(progress);
            this.mProgress.setVisibility(View.VISIBLE);
            this.mDownloadControlView.setVisibility(View.VISIBLE);
            mRemind.setVisibility(View.GONE);
            mRead.setVisibility(View.GONE);

            mClickCover.setEnabled(false);

            this.mDownloadControlView.setOnClickListener(mContinueListener);
            this.mDownloadControlView.setClickable(true);
        } else {
            this.mProgress.setVisibility(View.GONE);
            mClickCover.setEnabled(true);
            mDownloadControlView.setVisibility(View.GONE);
            mRemind.setVisibility(View.GONE);
            mRead.setVisibility(View.GONE);
        }
    }

    /**
     * The only state in which normal mode enables the click cover. It also shows the read label
     * and removes the download control's listener.
     */
    private void showReadyView(NewOfflinePackage offlinePackage) {
        if (mShowMode == SHOW_MODE_NORMAL) {
            this.mProgress.setVisibility(View.GONE);
            mClickCover.setEnabled(true);
            this.mDownloadControlView.setVisibility(View.GONE);

            this.mDownloadControlView.setOnClickListener(null);
            this.mDownloadControlView.setClickable(false);

            mRead.setVisibility(View.VISIBLE);
            mRemind.setVisibility(View.GONE);
        } else {
            this.mProgress.setVisibility(View.GONE);
            mClickCover.setEnabled(true);
            mDownloadControlView.setVisibility(View.GONE);
            mRemind.setVisibility(View.GONE);
            mRead.setVisibility(View.GONE);
        }
    }

    /**
     * Looks like the downloading state and also pauses on tap. downloadPackage calls it right
     * after a package is newly added to the manager, before any callback arrives.
     */
    private void showWaitingView(NewOfflinePackage offlinePackage) {
        if (mShowMode == SHOW_MODE_NORMAL) {
            int progress = offlinePackage.getDownloadingProgress();
            mProgress.setMainProgress(progress);
            this.mProgress.setBackgroundResource(R.drawable.tt);
            this.mProgress.setVisibility(View.VISIBLE);
            this.mDownloadControlView.setVisibility(View.VISIBLE);

            mClickCover.setEnabled(false);

            mRead.setVisibility(View.GONE);
            mRemind.setVisibility(View.GONE);

            this.mDownloadControlView.setOnClickListener(mPauseListener);
            this.mDownloadControlView.setClickable(true);
        } else {
            this.mProgress.setVisibility(View.GONE);
            mClickCover.setEnabled(true);

            this.mDownloadControlView.setVisibility(View.GONE);
            mRemind.setVisibility(View.GONE);
            mRead.setVisibility(View.GONE);
        }
    }

    /**
     * Unregisters so the package stops calling a detached row. The package reference is kept, and
     * only setOfflinePackage or a newly added download registers the row again.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (mOfflinePackage != null) {
            mOfflinePackage.unregisterOfflinePackageStatusListener(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Callbacks may come from any thread, so the work is posted to the view's message queue and
     * runs on the UI thread.
     */
    @Override
    public void OfflinePackageStatusChanged(final NewOfflinePackage offlinePackage, final int newStatus,
                                            final Object object) {
        post(new Runnable() {
            @Override
            public void run() {
                String id = offlinePackage.getId();
                // Ignores callbacks from a package that is no longer bound to this row, for
                // example after a recycled row has been given a new package.
                if (!TextUtils.isEmpty(id) && id.equals(mOfflinePackage.getId())) {
                    setDownloadStatusView();

                    // Repeated status-2 callbacks are skipped by the status cache, so progress
                    // carried as an Integer from 0 to 99 is applied here on each callback; values
                    // outside that range are dropped.
                    if (newStatus == 2) {
                        if (object instanceof Integer) {
                            int progress = (Integer) object;
                            if (progress >= 0 && progress <= 99) {
                                updateDownloadingProgress(progress);
                            }
                        }
                    } else if (newStatus == 3) {
                        showUnzipView(offlinePackage);
                    } else if (newStatus == 8) {
                    }
                }
            }
        });
    }

    /**
     * Fires statistics events for the two known tags and then starts a fresh download with
     * isContunue false; any other tag starts the download without events.
     */
    private OnClickListener mDownloadListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOfflinePackage != null && mShowMode == SHOW_MODE_NORMAL) {
                if (SafeUtils.safeEquals(mStatisticsString, "V2_raider_homepage")) {
                    StatisticsHelper.onEvent(mStatisticsString, "推荐攻略下载按钮点击量");
                    StatisticsHelper.onEvent(mStatisticsString, "推荐攻略（包含下载按钮）点击量");
                } else if (SafeUtils.safeEquals(mStatisticsString, "V2_more_raider_page")) {
                    StatisticsHelper.onEvent(mStatisticsString, "筛选结果攻略点击量（包括下载按钮）");
                    StatisticsHelper.onEvent(mStatisticsString, "默认攻略点击量（包括下载按钮）");
                }

                if (null != mOfflinePackage) {
                    startDownloadPackage(mOfflinePackage, false);
                }
            }
        }
    };

    /**
     * Resumes a paused package; the dialog prompt then uses the remaining bytes rather than the
     * full package length.
     */
    private OnClickListener mContinueListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mShowMode == SHOW_MODE_NORMAL && mOfflinePackage != null) {
                startDownloadPackage(mOfflinePackage, true);
            }
        }
    };

    /**
     * Pause only asks the package to stop; the view changes when the status callback arrives.
     */
    private OnClickListener mPauseListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mShowMode == SHOW_MODE_NORMAL && mOfflinePackage != null) {
                mOfflinePackage.pause();
            }
        }
    };

    /**
     * First tries the download with the Wi-Fi check. When the result is 20493, the traffic dialog
     * shows the remaining size (continue) or the full package length (new download). Its confirm
     * button retries without the check and reports the second result through checkDownloadStatus,
     * and its cancel button does nothing.
     */
    boolean startDownloadPackage(final NewOfflinePackage offlinePackage, final boolean isContunue) {
        int downloadResult = downloadPackage(offlinePackage, true);
        if (downloadResult == 20493) {// wifi警告
            String message = "";
            if (isContunue) {
                long remainderDownloaded = offlinePackage.getRemainderDownloaded();
                message = String.format(getResources().getString(R.string.offline_continue_prompt),
                        StringUtils.getPackageSize(remainderDownloaded));
            } else {
                long size = offlinePackage.getPackageLength();
                message = String.format(getResources().getString(R.string.offine_download_prompt),
                        StringUtils.getPackageSize(size));
            }
            DialogUtils.showNetWorkTrafficTipsForOfflineDownload(getContext(), message,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int downloadResult = downloadPackage(offlinePackage, false);
                            checkDownloadStatus(downloadResult);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        }
        // Reports the first result even when the dialog was shown: 20493 returns true, because
        // only 20483 and 20485 return false.
        return checkDownloadStatus(downloadResult);
    }

    /**
     * The package's download result is returned unchanged. Only result 0 does extra work here.
     */
    int downloadPackage(NewOfflinePackage offlinePackage, boolean checkWifi) {
        int result = offlinePackage.download(checkWifi);
        if (result == 0) {// 可以下载
            NewOfflinePackageManager offlinePackageManager = NewOfflinePackageManager.getInstance(getContext());
            // A package the manager already knows is left alone; a new one is added, drawn as
            // waiting, and this row is registered as its listener.
            if (offlinePackageManager.getOfflinePackage(offlinePackage.getId()) == null) {
                offlinePackageManager.addPackage(offlinePackage);
                showWaitingView(offlinePackage);
                offlinePackage.registerOfflinePackageStatusListener(GuideListItem.this);
            }
        }
        return result;
    }

    /**
     * Result 20483 shows the out-of-memory toast and 20485 the no-space toast, and both return
     * false. Every other code, including success and the Wi-Fi code, returns true without a toast.
     */
    final boolean checkDownloadStatus(int result) {
        boolean show = false;
        if (20483 == result) {
            DialogUtils.showToast(getResources().getString(R.string.offline_package_out_of_memory), false, true);
        } else if (20485 == result) {
            DialogUtils.showToast(getResources().getString(R.string.offline_package_memory_no_space), false, true);
        } else {
            show = true;
        }
        return show;
    }

    /**
     * The select mark is shown only in delete mode.
     */
    public void setShowMode(int showMode) {
        this.mShowMode = showMode;
        if (mSelectMark != null) {
            if (mShowMode == SHOW_MODE_DELETE) {
                mSelectMark.setVisibility(View.VISIBLE);
            } else {
                mSelectMark.setVisibility(View.GONE);
            }

            // Resetting the status cache forces showDownloadedView to redraw the current status in
            // the new mode; if no package is bound, nothing is redrawn.
            mOfflinePackageStatus = STATUS_NO_OFFLINE;
            setDownloadStatusView();
        }
    }

}
