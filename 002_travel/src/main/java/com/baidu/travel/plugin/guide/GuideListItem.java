/*
 * Renders one offline guide package as a list row and lets the user start, pause or resume its
 * download from that row. setOfflinePackage binds a NewOfflinePackage, fills any name, cover and
 * size fields not already set, draws the control for the package's current status and registers
 * the row as a status listener. clear and onDetachedFromWindow unregister that listener. Status
 * callbacks are posted to the view's queue and cause a redraw only when the status code changes,
 * tracked in mOfflinePackageStatus. In delete mode the download controls are hidden and the three
 * click listeners do nothing.
 */
package com.baidu.travel.plugin.guide;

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

import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.offline.NewOfflinePackage;
import com.baidu.travel.offline.NewOfflinePackageManager;
import com.baidu.travel.ui.widget.CircleProgress;
import com.baidu.travel.plugins.common.CommonUtil;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class GuideListItem extends RelativeLayout implements
        NewOfflinePackage.OfflinePackageStatusChangedListener {
    protected static final String TAG = "RaiderListItem";

    /**
     * Sentinel for "no status drawn yet". It matches none of the codes handled in
     * showDownloadedView, so storing it forces the next redraw.
     */
    private static final int STATUS_NO_OFFLINE = -1000;

    private NewOfflinePackage mOfflinePackage = null;

    private String mChineseName = null;

    private String mEnglishName = null;

    private long mPackageSize = 0;

    private String mCoverUrl = null;

    /**
     * Caller-owned object carried with the row and returned by getPrivateObject. The row never
     * reads it, and clear resets it to null.
     */
    private Object mPrivateObject = null;

    // UI

    private TextView mName;

    private TextView mChineseNameView;

    private TextView mRemind;

    private TextView mRead;

    private TextView mPackageSizeView;

    private ImageView mImage;

    private View mDownloadControlView;

    private CircleProgress mProgress;

    private ImageView mSelectMark;

    /**
     * Last status code drawn by showDownloadedView, kept so that repeated reports of the same
     * status skip the redraw.
     */
    private int mOfflinePackageStatus = STATUS_NO_OFFLINE;

    /**
     * Shared image options for the cover: the default drawable shows while loading, and the image
     * is cached both in memory and on disk.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.raider_list_default)
            .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true)
            .cacheInMemory(true).build();

    /**
     * Cover overlay. It is disabled while a download control is active, and enabled in the ready
     * state or in delete mode.
     */
    private ImageView mClickCover;

    public static final int SHOW_MODE_NORMAL = 0;
    public static final int SHOW_MODE_DELETE = 1;
    /**
     * Either SHOW_MODE_NORMAL or SHOW_MODE_DELETE. Delete mode hides the download controls and
     * shows mSelectMark.
     */
    private int mShowMode = SHOW_MODE_NORMAL;

    public GuideListItem(Context context) {
        this(context, null);
    }

    public GuideListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView();
    }

    /**
     * Stores the name and shows it. An empty or null name leaves the view INVISIBLE, so the row
     * keeps its layout space. resetView fills this from the package only while the field is still
     * null.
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

    /**
     * Same rule as setChineseName, applied to the mName view.
     */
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
     * Formats a byte count with 1024-based units: above 1 MiB it shows one decimal in M, above 1
     * KiB it shows whole K by integer division, and 1 to 1024 bytes shows as 1K. For example,
     * 1572864 gives "1.5M" and 3000 gives "2K". Exactly 1048576 is not above the first bound, so
     * it gives "1024K". Zero or a negative size hides the view.
     */
    @SuppressLint("DefaultLocale")
    public void setPackageSize(long size) {
        mPackageSize = size;
        if (mPackageSize > 0) {
            String strSize = "";
            if (mPackageSize > 1024 * 1024) {
                // Float division keeps the fraction for the one-decimal format.
                double doubleSize = mPackageSize / (1024.f * 1024.f);
                strSize = String.format("%.1fM", doubleSize);
            } else if (mPackageSize > 1024) {
                strSize += (mPackageSize / 1024) + "K";
            } else {
                strSize += 1 + "K";
            }
            mPackageSizeView.setText(strSize);
            mPackageSizeView.setVisibility(View.VISIBLE);
        } else {
            mPackageSizeView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads a remote cover through ImageUtils with mOptions. An empty or null URL falls back to
     * the default drawable.
     */
    public void setCover(String coverUrl) {
        mCoverUrl = coverUrl;
        if (!TextUtils.isEmpty(mCoverUrl)) {
            ImageUtils
                    .displayImage(mCoverUrl, mImage, mOptions, 5);
        } else {
            mImage.setImageDrawable(getResources().getDrawable(
                    R.drawable.raider_list_default));
        }
    }

    /**
     * Page tag that decides which statistics events a download click reports; clear resets it to
     * null.
     */
    private String mStatisticsString;

    public void setStatisticsString(String statisticsString) {
        mStatisticsString = statisticsString;
    }

    public void hideDownloadDesc() {

    }

    public void hideDownloadCount() {

    }

    /**
     * Download handler for a package that has not started. In normal mode it records two click
     * events for either of the two known page tags, then starts the download. Passing false makes
     * any traffic prompt quote the full package size.
     */
    private View.OnClickListener mDownloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOfflinePackage != null && mShowMode == SHOW_MODE_NORMAL) {
                if (SafeUtils.safeEquals(mStatisticsString,
                        "V2_raider_homepage")) {
                    StatisticsHelper
                            .onEvent(mStatisticsString, "推荐攻略下载按钮点击量");
                    StatisticsHelper
                            .onEvent(mStatisticsString, "推荐攻略（包含下载按钮）点击量");
                } else if (SafeUtils.safeEquals(mStatisticsString,
                        "V2_more_raider_page")) {
                    StatisticsHelper
                            .onEvent(mStatisticsString, "筛选结果攻略点击量（包括下载按钮）");
                    StatisticsHelper
                            .onEvent(mStatisticsString, "默认攻略点击量（包括下载按钮）");
                }
                if (mOfflinePackage != null) {
                    startDownloadPackage(mOfflinePackage, false);
                }
            }

        }
    };

    /**
     * Resume handler used in paused states. Passing true makes any traffic prompt quote the
     * remaining bytes instead of the full size.
     */
    private View.OnClickListener mContinueListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mShowMode == SHOW_MODE_NORMAL && mOfflinePackage != null) {
                startDownloadPackage(mOfflinePackage, true);
            }
        }
    };

    /**
     * Pause handler attached while the package is downloading or waiting; it does nothing in
     * delete mode.
     */
    private View.OnClickListener mPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mShowMode == SHOW_MODE_NORMAL && mOfflinePackage != null) {
                mOfflinePackage.pause();
            }
        }
    };

    public NewOfflinePackage getOfflinePackage() {
        return mOfflinePackage;
    }

    /**
     * Unbinds the row before reuse by unregistering the status listener and resetting all bound
     * data, so the next resetView refills names and cover from the new package. The views keep
     * their current content until new values are set.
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
     * A null package is ignored and the current binding stays. Otherwise the old package's
     * listener is dropped before the swap. The status cache is also reset, so resetView draws the
     * new package's state even when its code equals the old one.
     */
    public void setOfflinePackage(NewOfflinePackage offlinePackage) {
        if (offlinePackage == null) {
            return;
        }
        if (mOfflinePackage != null) {
            mOfflinePackage.unregisterOfflinePackageStatusListener(this);
        }
        mOfflinePackage = offlinePackage;
        mOfflinePackageStatus = STATUS_NO_OFFLINE;
        resetView();
    }

    public void setPrivateObject(Object object) {
        mPrivateObject = object;
    }

    public Object getPrivateObject() {
        return mPrivateObject;
    }

    private void initializeView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.guide_list_item, this, true);

        mImage = (ImageView) findViewById(R.id.cover);
        mName = (TextView) findViewById(R.id.name);
        mProgress = (CircleProgress) findViewById(R.id.progress);
        mDownloadControlView = findViewById(R.id.download_control);
        mRemind = (TextView) findViewById(R.id.remind);
        mRead = (TextView) findViewById(R.id.read);
        mChineseNameView = (TextView) findViewById(R.id.chinese_name);
        mPackageSizeView = (TextView) findViewById(R.id.package_size);
        mClickCover = (ImageView) findViewById(R.id.guide_downloaded_book_click);
        mSelectMark = (ImageView) findViewById(R.id.guide_delete_selected);
        if (mShowMode == SHOW_MODE_DELETE) {
            mSelectMark.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills only the fields the caller has not set, so setters called before setOfflinePackage win
     * over the package's own values. Size and status are refreshed on every call, and the row then
     * registers for status changes.
     */
    private void resetView() {
        if (mOfflinePackage != null) {
            if (mCoverUrl == null)
                setCover(mOfflinePackage.getCoverPic());
            if (mChineseName == null)
                setChineseName(mOfflinePackage.getSceneName());
            if (mEnglishName == null)
                setEnglishName(mOfflinePackage.getSceneEnglishName());

            setPackageSize(mOfflinePackage.getPackageLength());

            setDownloadStatusView();
            mOfflinePackage.registerOfflinePackageStatusListener(this);
        }
    }

    /**
     * Switches between normal and delete mode. The status cache is reset so that the current
     * status is redrawn with the controls for the new mode.
     */
    public void setShowMode(int showMode) {
        mShowMode = showMode;
        if (mSelectMark != null) {
            if (mShowMode == SHOW_MODE_DELETE) {
                mSelectMark.setVisibility(View.VISIBLE);
            } else {
                mSelectMark.setVisibility(View.GONE);
            }
            mOfflinePackageStatus = STATUS_NO_OFFLINE;
            setDownloadStatusView();
        }
    }

    private void setDownloadStatusView() {
        showDownloadedView(mOfflinePackage);
    }

    /**
     * Maps the package status to one view: codes -1, 0, 5 and 6 show the paused control, 2 shows
     * downloading, 4 waiting, 1 ready and 3 unzipping. Any other code draws nothing but is still
     * cached. For example, two callbacks that both report 2 run showDownloadingView only once.
     */
    private void showDownloadedView(NewOfflinePackage offlinePackage) {
        if (offlinePackage != null) {
            int status = offlinePackage.getStatus();
            if (mOfflinePackageStatus != status) {
                switch (status) {
                case -1:
                case 5:
                case 6:
                    showPauseView(offlinePackage);
                    break;
                case 2:
                    showDownloadingView(offlinePackage);
                    break;
                case 4:
                    showWaitingView(offlinePackage);
                    break;
                case 1:
                    showReadyView(offlinePackage);
                    break;
                case 0:
                    showPauseView(offlinePackage);
                    break;
                case 3:
                    showUnzipView(offlinePackage);
                    break;
                }
            }
            mOfflinePackageStatus = status;
        }
    }

    /**
     * In normal mode the control shows the unzipping text with no progress ring and cannot be
     * clicked. The cover stays disabled until the package is ready.
     */
    private void showUnzipView(NewOfflinePackage offlinePackage) {
        if (mShowMode == SHOW_MODE_NORMAL) {
            mProgress.setVisibility(View.INVISIBLE);
            mDownloadControlView.setVisibility(View.VISIBLE);
            mRemind.setText(R.string.unzipping);
            mRemind.setVisibility(View.VISIBLE);
            mRead.setVisibility(View.GONE);

            mClickCover.setEnabled(false);
            mDownloadControlView.setOnClickListener(null);
            mDownloadControlView.setClickable(false);
        } else {
            mRemind.setVisibility(View.GONE);
            mProgress.setVisibility(View.GONE);
            mClickCover.setEnabled(true);
            mDownloadControlView.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the current progress first. In normal mode it then shows the pause background with
     * mPauseListener attached.
     */
    private void showDownloadingView(NewOfflinePackage offlinePackage) {
        int len = offlinePackage.getDownloadingProgress();
        updateDownloadingProgress(len);
        if (mShowMode == SHOW_MODE_NORMAL) {
            mProgress.setVisibility(View.VISIBLE);
            mProgress.setBackgroundResource(R.drawable.raider_btn_pause);
            mDownloadControlView.setVisibility(View.VISIBLE);
            mClickCover.setEnabled(false);

            mDownloadControlView.setOnClickListener(mPauseListener);
            mDownloadControlView.setClickable(true);

            mRemind.setVisibility(View.GONE);
            mRead.setVisibility(View.GONE);
        } else {
            mProgress.setVisibility(View.GONE);
            mClickCover.setEnabled(true);
            mDownloadControlView.setVisibility(View.GONE);
            mRemind.setVisibility(View.GONE);
            mRead.setVisibility(View.GONE);
        }
    }

    private void updateDownloadingProgress(int len) {
        mProgress.setMainProgress(len);
    }

    /**
     * Shows the continue background over the saved progress and attaches mContinueListener, so a
     * click resumes with the remaining-size traffic prompt.
     */
    private void showPauseView(NewOfflinePackage offlinePackage) {
        if (mShowMode == SHOW_MODE_NORMAL) {
            mProgress.setBackgroundResource(R.drawable.raider_btn_continue);
            int progress = offlinePackage.getDownloadingProgress();
            mProgress.setMainProgress(progress);
            mProgress.setVisibility(View.VISIBLE);
            mDownloadControlView.setVisibility(View.VISIBLE);
            mRemind.setVisibility(View.GONE);
            mRead.setVisibility(View.GONE);
            mClickCover.setEnabled(false);

            mDownloadControlView.setOnClickListener(mContinueListener);
            mDownloadControlView.setClickable(true);
        } else {
            mProgress.setVisibility(View.GONE);
            mClickCover.setEnabled(true);
            mDownloadControlView.setVisibility(View.GONE);
            mRemind.setVisibility(View.GONE);
            mRead.setVisibility(View.GONE);
        }
    }

    /**
     * Ready state: the download control is hidden and detached, the read label is shown and the
     * cover becomes clickable.
     */
    private void showReadyView(NewOfflinePackage offlinePackage) {
        if (mShowMode == SHOW_MODE_NORMAL) {
            mProgress.setVisibility(View.GONE);
            mClickCover.setEnabled(true);
            mDownloadControlView.setVisibility(View.GONE);
            mDownloadControlView.setOnClickListener(null);
            mDownloadControlView.setClickable(false);
            mRead.setVisibility(View.VISIBLE);
            mRemind.setVisibility(View.GONE);
        } else {
            mProgress.setVisibility(View.GONE);
            mClickCover.setEnabled(true);
            mDownloadControlView.setVisibility(View.GONE);
            mRemind.setVisibility(View.GONE);
            mRead.setVisibility(View.GONE);
        }
    }

    /**
     * Waiting looks the same as downloading, with the same pause background and listener over the
     * last known progress.
     */
    private void showWaitingView(NewOfflinePackage offlinePackage) {
        if (mShowMode == SHOW_MODE_NORMAL) {
            int progress = offlinePackage.getDownloadingProgress();
            mProgress.setMainProgress(progress);
            mProgress.setBackgroundResource(R.drawable.raider_btn_pause);
            mProgress.setVisibility(View.VISIBLE);
            mDownloadControlView.setVisibility(View.VISIBLE);
            mClickCover.setEnabled(false);
            mRead.setVisibility(View.GONE);
            mRemind.setVisibility(View.GONE);
            mDownloadControlView.setOnClickListener(mPauseListener);
            mDownloadControlView.setClickable(true);
        } else {
            mProgress.setVisibility(View.GONE);
            mClickCover.setEnabled(true);
            mDownloadControlView.setVisibility(View.GONE);
            mRemind.setVisibility(View.GONE);
            mRead.setVisibility(View.GONE);
        }
    }

    /**
     * Unregisters from the package when the row leaves the window; resetView registers it again on
     * the next bind.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (mOfflinePackage != null) {
            mOfflinePackage.unregisterOfflinePackageStatusListener(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * The work is posted to the view's message queue so that the views are touched on the UI
     * thread. The id check ignores events for a package the row no longer shows, which can happen
     * after the row is rebound.
     */
    @Override
    public void OfflinePackageStatusChanged(final NewOfflinePackage offlinePackage,
            final int status, final Object data) {
        post(new Runnable() {
            @Override
            public void run() {
                String id = offlinePackage.getId();
                if (!TextUtils.isEmpty(id) && mOfflinePackage != null
                        && id.equals(mOfflinePackage.getId())) {
                    setDownloadStatusView();
                    // Per-event progress is applied here because setDownloadStatusView skips
                    // repeated status codes. Only values from 0 to 99 are used.
                    if (status == 2) {
                        if (data instanceof Integer) {
                            int progress = (Integer) data;
                            if (progress >= 0 && progress <= 99) {
                                updateDownloadingProgress(progress);
                            }
                        }
                    } else if (status == 3) {
                        showUnzipView(offlinePackage);
                    } else if (status == 8) {

                    }
                }
            }
        });
    }

    /**
     * First tries the download with the network check on. When that returns 20493, a traffic
     * dialog is shown: a resume quotes getRemainderDownloaded, otherwise getPackageLength is
     * quoted. The confirm button retries without the check and reports its own result. Because
     * 20493 is neither toast code, checkDownloadStatus still returns true while the dialog is
     * open.
     */
    boolean startDownloadPackage(final NewOfflinePackage offlinePackage,
            boolean checkNetworkTraffic) {
        boolean isDownload = false;
        int status = downloadPackage(offlinePackage, true);
        if (status == 20493) {
            // 流量
            final boolean isContinue = checkNetworkTraffic;
            String message;
            if (isContinue) {
                long packageSize = offlinePackage.getRemainderDownloaded();
                message = String.format(
                        getResources().getString(
                                R.string.continue_package_network_traffic_tips),
                        StringUtils.getPackageSize(packageSize));
            } else {
                long packageSize = offlinePackage.getPackageLength();
                message = String.format(
                        getResources().getString(
                                R.string.offline_package_network_traffic_tips),
                        StringUtils.getPackageSize(packageSize));
            }

            CommonUtil.showNetWorkTrafficTipsForOfflineDownload(getContext(),
                    message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int status = downloadPackage(offlinePackage, false);
                            checkDownloadStatus(GuideListItem.this.getContext(),
                                    status);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        }
        isDownload = checkDownloadStatus(getContext(), status);
        return isDownload;
    }

    /**
     * On status 0, a package unknown to NewOfflinePackageManager is added, shown as waiting and
     * registered for status updates. Any status is returned unchanged for the caller to report.
     */
    int downloadPackage(NewOfflinePackage offlinePackage, boolean checkNetwork) {
        int status = offlinePackage.download(checkNetwork);
        if (status == 0) {
            NewOfflinePackageManager offlinePackageManager = NewOfflinePackageManager
                    .getInstance(getContext());
            if (offlinePackageManager.getOfflinePackage(offlinePackage.getId()) == null) {
                offlinePackageManager.addPackage(offlinePackage);
                showWaitingView(offlinePackage);
                offlinePackage.registerOfflinePackageStatusListener(this);
            }
        }
        return status;
    }

    /**
     * Shows a toast for 20483 or 20485 and returns false. Every other status counts as started and
     * returns true.
     */
    private boolean checkDownloadStatus(Context context, int status) {
        boolean isDownload = false;
        if (20483 == status) {
            CommonUtil
                    .showToast(context, getResources().getString(
                            R.string.error_no_sdcard_download), false, true);
        } else if (20485 == status) {
            CommonUtil
                    .showToast(context, getResources().getString(
                            R.string.scene_network_failure), false,
                            true);
        } else {
            isDownload = true;
        }

        return isDownload;
    }

}
