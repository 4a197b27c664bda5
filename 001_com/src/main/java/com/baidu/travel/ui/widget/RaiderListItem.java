/*
 * A list row that shows one guide entry (cover image, names, description, download count) and
 * drives the download button for its offline package. setData binds a RaiderSceneData, moving the
 * status listener from the old package to the new one, and setView fills the row;
 * setDownloadStatusView then picks a button state from the package status. Taps on the right-hand
 * area go through one of three listeners that start, resume or pause the package;
 * startDownloadPackage and downloadPackage register a newly created package with
 * NewOfflinePackageManager. Status callbacks arrive through OfflinePackageStatusChanged and are
 * posted to the UI thread, and the listener is removed in onDetachedFromWindow.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.RaiderSceneData;
import com.baidu.travel.offline.NewOfflinePackage;
import com.baidu.travel.offline.NewOfflinePackageManager;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * The row is its own package status listener: setView registers it on the bound package once the
 * data has been offline-checked, and setData and onDetachedFromWindow unregister it.
 */
public class RaiderListItem extends RelativeLayout implements
        NewOfflinePackage.OfflinePackageStatusChangedListener {

    protected static final String TAG = "RaiderListItem";
    /**
     * Marks that no package status has been drawn yet; showDownloadedView only redraws when the
     * package status differs from mOfflinePackageStatus, so resetting to this value forces the
     * next redraw.
     */
    private static final int STATUS_NO_OFFLINE = -1000;
    
    private ImageView mImage;

    private TextView mNameEnglish;

    private TextView mName;

    /**
     * Package-private; hideDownloadDesc and the status 8 callback both write to it.
     */
    TextView mDesc;

    private TextView mNumDownload;

    private CircleProgress mProgress;

    private View mRightView;

    private TextView mRemind;

    private TextView mRead;

    private View mChecker;

    /**
     * Last color value applied to mRemind; starting at -1 means the first call applies any color
     * other than -1.
     */
    private int mReminderColorId = -1;

    private int mReminderColorBlue, mReminderColorGray;

    RaiderSceneData mRaiderSceneData = null;
    /**
     * Analytics page tag; setData only replaces it with a non-empty value, so the one-argument
     * setData keeps the earlier tag.
     */
    String mStaticString;
    private int mOfflinePackageStatus = STATUS_NO_OFFLINE;
    /**
     * Once hideDownloadDesc sets this, neither setView nor the status 8 callback makes mDesc
     * visible again, though both still update its text.
     */
    boolean mHidenDownloadDesc = false;

    /**
     * Shared cover image options: placeholder stub while loading, exact scaling, and caching in
     * memory and on disk.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.map_default_image)
            .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true)
            .cacheInMemory(true).build();

    /**
     * Does nothing until data is bound. For the two known page tags it records two analytics
     * events, then downloads the bound package, or builds one from the data's id, package URL and
     * parent id (used as the file name) and downloads whatever fillOfflinePackage returns.
     */
    private OnClickListener mDownloadListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (null != mRaiderSceneData) {
                if(SafeUtils.safeEquals(mStaticString, "V2_raider_homepage")){
                    StatisticsHelper.onEvent(mStaticString ,"推荐攻略下载按钮点击量");
                    StatisticsHelper.onEvent(mStaticString,"推荐攻略（包含下载按钮）点击量");
                } else if(SafeUtils.safeEquals(mStaticString, "V2_more_raider_page")) {
                    StatisticsHelper.onEvent(mStaticString,"筛选结果攻略点击量（包括下载按钮）") ;
                    StatisticsHelper.onEvent(mStaticString,"默认攻略点击量（包括下载按钮）") ;
                }
                final NewOfflinePackage offlinePackage = mRaiderSceneData
                        .getOfflinePackage();
                if (null != offlinePackage) {
                    startDownloadPackage(offlinePackage, false);

                } else {
                    NewOfflinePackageManager packageManager = NewOfflinePackageManager
                            .getInstance(getContext());
                    String id = mRaiderSceneData.getId();
                    String downloadUrl = mRaiderSceneData.getPackageUrl();
                    String filename = mRaiderSceneData.getParentId();
                    final NewOfflinePackage newOfflinePackage = packageManager
                            .generatePackage(id, downloadUrl, filename);
                    NewOfflinePackage recoveredPackage = mRaiderSceneData
                            .fillOfflinePackage(newOfflinePackage);
                    startDownloadPackage(recoveredPackage, false);
                }
            }
        }
    };

    /**
     * Passes resume=true so that a non-WiFi prompt shows the remaining size instead of the full
     * package size.
     */
    private OnClickListener mContinueListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            final NewOfflinePackage offlinePackage = mRaiderSceneData
                    .getOfflinePackage();
            if (null != offlinePackage) {
                startDownloadPackage(offlinePackage, true);
            }

        }
    };

    /**
     * Installed by the downloading and waiting views so a tap pauses the package.
     */
    private OnClickListener mPauseListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            final NewOfflinePackage offlinePackage = mRaiderSceneData
                    .getOfflinePackage();
            if (null != offlinePackage) {
                offlinePackage.pause();
            }
        }
    };

    public RaiderListItem(Context context) {
        this(context, null);
    }

    /**
     * The two reminder colors are resolved to color values here; setReminderColor compares and
     * applies these values, not resource ids.
     */
    public RaiderListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView();
        mReminderColorBlue = getResources().getColor(R.color.reminder_blue);
        mReminderColorGray = getResources().getColor(R.color.reminder_gray);
    }

    /**
     * setView never changes mNumDownload visibility, so the count stays hidden across later
     * setData calls.
     */
    public void hideDownloadCount() {
        if (this.mNumDownload != null) {
            this.mNumDownload.setVisibility(View.GONE);
        }
    }
    
    /**
     * Unlike hideDownloadCount, this also sets a flag, because setView and the status callback
     * would otherwise show the description again.
     */
    public void hideDownloadDesc() {
        this.mHidenDownloadDesc = true;
        if (this.mDesc != null) {
            this.mDesc.setVisibility(View.GONE);
        }
    }

    /**
     * An empty tag leaves mStaticString unchanged.
     */
    public void setData(RaiderSceneData sceneData) {
        setData(sceneData, "");
    }


    /**
     * A null sceneData is ignored and the row keeps its old binding. Unregistering from the old
     * package first stops a recycled row from receiving callbacks for its previous item. Resetting
     * mOfflinePackageStatus matters because the new package may share the old status: old status 2
     * and new status 2 would otherwise skip the redraw in showDownloadedView.
     */
    public void setData(RaiderSceneData sceneData, String staticString) {
        if (sceneData != null) {
            // Without braces, this condition guards only the assignment below.
            if(!TextUtils.isEmpty(staticString))
            this.mStaticString = staticString;
            if (mRaiderSceneData != null) {
                NewOfflinePackage package1 = mRaiderSceneData.getOfflinePackage();
                if (null != package1) {
                    package1.unregisterOfflinePackageStatusListener(this);

                }
            }
            mRaiderSceneData = sceneData;
            mOfflinePackageStatus = STATUS_NO_OFFLINE;
            setView();
        }
    }

    /**
     * Inflates item_raiders into this layout. Later methods dereference these views without null
     * checks, except setReminderColor and the two hide methods.
     */
    private void initializeView() {

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_raiders, this, true);

        mImage = (ImageView) this.findViewById(R.id.image);
        mNameEnglish = (TextView) this.findViewById(R.id.name_english);
        mName = (TextView) this.findViewById(R.id.name);
        mDesc = (TextView) this.findViewById(R.id.desc);
        mNumDownload = (TextView) this.findViewById(R.id.num_download);
        mProgress = (CircleProgress) this.findViewById(R.id.progress);
        mRightView = this.findViewById(R.id.right_view);
        mRemind = (TextView) this.findViewById(R.id.remind);
        mRead = (TextView) this.findViewById(R.id.read);
        mChecker = this.findViewById(R.id.right_width_checkbox);

    }

    /**
     * Skips setTextColor when the same color value is already applied.
     */
    private void setReminderColor(int id) {
        if ((mReminderColorId != id) && (mRemind != null)) {
            mRemind.setTextColor(id);
            mReminderColorId = id;
        }
    }

    /**
     * An empty cover URL falls back to the placeholder drawable. Empty names use INVISIBLE and so
     * keep their space, while an empty description uses GONE. Only offline-checked data gets the
     * download status views and the listener registration; otherwise the checkbox is shown and the
     * read, reminder and progress views are hidden.
     */
    private void setView() {
        if (mRaiderSceneData != null) {
            String imgUrl = mRaiderSceneData.getCoverPic();
            if (!TextUtils.isEmpty(imgUrl)) {
                ImageUtils.displayImage(imgUrl, mImage, mOptions, 5);
            } else {
                // 如果没有封面图片地址 使用默认的占位图
                Drawable drawable = getResources().getDrawable(
                        R.drawable.map_default_image);
                mImage.setImageDrawable(drawable);
            }
            String nameStr = mRaiderSceneData.getSceneName();
            if (!TextUtils.isEmpty(nameStr)) {
                mName.setText(nameStr);
                mName.setVisibility(View.VISIBLE);
            } else {
                mName.setVisibility(View.INVISIBLE);
            }

            String nameEnglishStr = mRaiderSceneData.getEnglishName();
            if (!TextUtils.isEmpty(nameEnglishStr)) {
                mNameEnglish.setText(nameEnglishStr);
                mNameEnglish.setVisibility(View.VISIBLE);
            } else {
                mNameEnglish.setVisibility(View.INVISIBLE);
            }

            String descStr = mRaiderSceneData.getDesc();
            if (!TextUtils.isEmpty(descStr)) {
                mDesc.setText(descStr);
                if (!mHidenDownloadDesc) {
                    mDesc.setVisibility(View.VISIBLE);
                }
            } else {
                mDesc.setVisibility(View.GONE);
            }

            if (mRaiderSceneData.hasOfflineChecked()) {
                mChecker.setVisibility(View.GONE);
                setDownloadStatusView();
                final NewOfflinePackage offlinePackage = this.mRaiderSceneData.getOfflinePackage();
                if(null != offlinePackage){
                    offlinePackage.registerOfflinePackageStatusListener(this);
                }

            } else {
                mChecker.setVisibility(View.VISIBLE);
                mRead.setVisibility(View.GONE);
                mRemind.setVisibility(View.GONE);
                mProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A missing package means it has never been downloaded; otherwise the view is chosen from the
     * package status.
     */
    final void setDownloadStatusView() {
        final NewOfflinePackage offlinePackage = mRaiderSceneData
                .getOfflinePackage();
        if (null == offlinePackage) {
            showNeverDownloadView();
        } else {
            showDownloadedView(offlinePackage);
        }
    }

    /**
     * Negative download counts are clamped to 0. A package length of zero or less hides the size
     * reminder. The button is clickable only when getPackageExist is true and a package URL
     * exists; otherwise the progress ring is hidden. mOfflinePackageStatus is reset at the end so
     * a package created later still triggers a redraw.
     */
    private void showNeverDownloadView() {
        mProgress.setMainProgress(0);
        mProgress.setBackgroundResource(R.drawable.download_btn_bg_normal);
        int downloadCount = mRaiderSceneData.getDownloadCount();
        downloadCount = downloadCount < 0 ? 0 : downloadCount;
        mNumDownload.setText(String.format(
                getResources().getString(R.string.num_downloaded),
                downloadCount));

        long packageLength = mRaiderSceneData.getPackageLength();
        // more than 99 MB is shown as "99+M"
        boolean size99MPlus = packageLength > 103809024L;

        if (packageLength > 0) {

            String reminderStr = size99MPlus ? "99+M" : String.format("%s M",StringUtils.getPackageSize(packageLength)); 
            setReminderColor(mReminderColorGray);
            mRemind.setText(reminderStr);

            mRemind.setVisibility(View.VISIBLE);
        } else {
            mRemind.setVisibility(View.GONE);
        }

        if (mRaiderSceneData.getPackageExist()
                && !TextUtils.isEmpty(mRaiderSceneData.getPackageUrl())) {
            mRightView.setOnClickListener(mDownloadListener);
            mRightView.setClickable(true);
            mProgress.setVisibility(View.VISIBLE);
        } else {
            mRightView.setOnClickListener(null);
            mRightView.setClickable(false);
            mProgress.setVisibility(View.GONE);
        }

        mRead.setVisibility(View.GONE);
        mOfflinePackageStatus = STATUS_NO_OFFLINE;
    }

    /**
     * The download count text is refreshed on every call, but the status views are redrawn only
     * when the status differs from the last one drawn. Statuses -1, 0, 5 and 6 all use the pause
     * view; any status not listed leaves the views as they are but is still recorded below.
     */
    private void showDownloadedView(final NewOfflinePackage offlinePackage) {
        if (null != offlinePackage) {

            int downloadCount = mRaiderSceneData.getDownloadCount();
            downloadCount = downloadCount < 0 ? 0 : downloadCount;
            mNumDownload.setText(String.format(
                    getResources().getString(R.string.num_downloaded),
                    downloadCount));

            int status = offlinePackage.getStatus();

            if (mOfflinePackageStatus != status) {
                switch (status) {
                case 1:
                    showReadyView(offlinePackage);
                    break;
                case 2:
                    showDownloadingView(offlinePackage);
                    break;
                case 0:
                    showPauseView(offlinePackage);
                    break;
                case 3:
                    showUnzipView(offlinePackage);
                    break;
                case 4:
                    showWaitingView(offlinePackage);
                    break;
                case -1:
                case 5:
                case 6:
                    showPauseView(offlinePackage);
                    break;
                }
            }
            // Recording the status even when unchanged is what lets later repeated callbacks skip
            // the redraw.
            mOfflinePackageStatus = status;
        }
    }

    /**
     * While unpacking, there is no progress ring and no click target, so the user can neither
     * pause nor resume.
     */
    final void showUnzipView(final NewOfflinePackage offlinePackage) {
        mProgress.setVisibility(View.GONE);
        setReminderColor(mReminderColorGray);
        mRemind.setText(R.string.text_unzipping);
        mRemind.setVisibility(View.VISIBLE);
        mRead.setVisibility(View.GONE);
        mRightView.setOnClickListener(null);
        mRightView.setClickable(false);
    }

    /**
     * updateDownloadingProgress sets both the ring and the reminder text; a tap then pauses.
     */
    private void showDownloadingView(final NewOfflinePackage offlinePackage) {
        int downloadingProgress = offlinePackage.getDownloadingProgress();
        updateDownloadingProgress(downloadingProgress);
        mProgress.setVisibility(View.VISIBLE);
        mProgress.setBackgroundResource(R.drawable.download_btn_bg_downloading);
        mRightView.setOnClickListener(mPauseListener);
        mRightView.setClickable(true);
        mRemind.setVisibility(View.VISIBLE);
        mRead.setVisibility(View.GONE);
    }

    /**
     * Also called directly from the status callback, which updates only the percentage without a
     * full redraw; for example, 42 gives "42 %" in the blue reminder color.
     */
    final void updateDownloadingProgress(int downloadingProgress) {
        mProgress.setMainProgress(downloadingProgress);
        setReminderColor(mReminderColorBlue);
        mRemind.setText(String.valueOf(downloadingProgress) + " %");
    }

    /**
     * Shows the last progress under the paused background; a tap resumes through
     * mContinueListener.
     */
    private void showPauseView(final NewOfflinePackage offlinePackage) {
        mProgress.setBackgroundResource(R.drawable.download_btn_bg_pause);
        int downloadingProgress = offlinePackage.getDownloadingProgress();
        mProgress.setMainProgress(downloadingProgress);
        mProgress.setVisibility(View.VISIBLE);
        setReminderColor(mReminderColorGray);
        mRemind.setText(R.string.text_paused);
        mRemind.setVisibility(View.VISIBLE);
        mRead.setVisibility(View.GONE);
        mRightView.setOnClickListener(mContinueListener);
        mRightView.setClickable(true);
    }

    /**
     * The finished state: the read label replaces the progress ring, reminder and checkbox, and
     * the right-hand area no longer takes taps.
     */
    private void showReadyView(final NewOfflinePackage offlinePackage) {
        mProgress.setVisibility(View.GONE);
        mRightView.setOnClickListener(null);
        mRightView.setClickable(false);
        mRead.setVisibility(View.VISIBLE);
        mRemind.setVisibility(View.GONE);
        mChecker.setVisibility(View.GONE);
    }

    /**
     * Also shown right after downloadPackage creates a package; it uses the downloading background
     * but grey reminder text, and a tap pauses.
     */
    private void showWaitingView(final NewOfflinePackage offlinePackage) {
        int downloadingProgress = offlinePackage.getDownloadingProgress();
        mProgress.setMainProgress(downloadingProgress);
        mProgress.setBackgroundResource(R.drawable.download_btn_bg_downloading);
        mProgress.setVisibility(View.VISIBLE);
        mRead.setVisibility(View.GONE);
        setReminderColor(mReminderColorGray);
        mRemind.setText(R.string.text_waiting);
        mRemind.setVisibility(View.VISIBLE);
        mChecker.setVisibility(View.GONE);
        mRightView.setOnClickListener(mPauseListener);
        mRightView.setClickable(true);
    }

    /**
     * The listener is restored only by a later setData, through setView, so a row reattached
     * without rebinding gets no status callbacks.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (mRaiderSceneData != null) {
            if (mRaiderSceneData.getOfflinePackage() != null) {
                mRaiderSceneData.getOfflinePackage()
                        .unregisterOfflinePackageStatusListener(this);
            }
        }

        super.onDetachedFromWindow();
    }

    /**
     * The callback may arrive on any thread, so all view work is posted to the UI thread. It
     * ignores packages whose id does not match the bound data, since rows are recycled.
     * setDownloadStatusView runs first and redraws only on a status change; then status 2 updates
     * the percentage from an Integer extra, status 3 shows the unzip view again, and status 8
     * copies the package description into both the data and the row.
     */
    @Override
    public void OfflinePackageStatusChanged(
            final NewOfflinePackage offlinePackage, final int status,
            final Object extra) {
        post(new Runnable() {
            @Override
            public void run() {
                if (offlinePackage != null && mRaiderSceneData != null) {
                    String id = offlinePackage.getId();
                    if (!TextUtils.isEmpty(id)
                            && id.equals(mRaiderSceneData.getId())) {
                        setDownloadStatusView();
                        // 2: downloading
                        if (status == 2) {
                            if (extra instanceof Integer) {
                                int progress = (Integer) extra;
                                LogUtil.d("raiderlistitem : " + mRaiderSceneData.getSceneName(), "download percent = " + progress);
                                // Values outside 0..99 are skipped, so 100 leaves the previous
                                // percentage on screen.
                                if (progress >= 0 && progress <= 99) {
                                    updateDownloadingProgress(progress);
                                }
                            }
                        // 3: unpacking
                        } else if (status == 3) {
                            showUnzipView(offlinePackage);
                        // 8: package description updated
                        } else if (status == 8) {
                            if (mDesc != null) {
                                String desc = offlinePackage.getDesc();
                                mRaiderSceneData.setDesc(desc);
                                
                                if (!TextUtils.isEmpty(desc)) {
                                    mDesc.setText(desc);
                                    if (!mHidenDownloadDesc) {
                                        mDesc.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    mDesc.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
        });
    }
    
    /**
     * The first attempt passes true to download. On 20493 it builds a tip from the remaining size
     * when resuming, or from the full length for a new download. Confirming retries with false and
     * reports that result; cancelling does nothing. The original code is then still passed to
     * checkDownloadStatus, which returns true for 20493. Neither listener uses the return value.
     */
    boolean startDownloadPackage(final NewOfflinePackage offlinePackage, boolean resume) {
        int ret = downloadPackage(offlinePackage, true);
        // 20493: not on WiFi, ask the user before downloading
        if (ret == 20493) {
            String tips = null;
            if (resume) {
                long packageLength = offlinePackage.getRemainderDownloaded();
                tips = String.format(getResources()
                        .getString(R.string.download_traffic_tips_format_resume),
                        StringUtils.getPackageSize(packageLength));
            } else {
                long packageLength = offlinePackage.getPackageLength();
                tips = String.format(getResources()
                        .getString(R.string.download_traffic_tips_format_new),
                        StringUtils.getPackageSize(packageLength));
            }
            DialogUtils.showNetWorkTrafficTipsForOfflineDownload(getContext(),
                    tips, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int ret = downloadPackage(offlinePackage, false);
                            checkDownloadStatus(ret);
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        }
        return checkDownloadStatus(ret);
    }

    /**
     * Only these two codes show a toast and return false; every other code, including success (0),
     * returns true.
     */
    final boolean checkDownloadStatus(int ret) {
        boolean result = true;
        // 20483: network disabled, 20485: downloader busy
        if (20483 == ret) {
            DialogUtils.showToast(getResources().getString(R.string.no_network), false, true);
            result = false;
        } else if (20485 == ret) {
            DialogUtils.showToast(getResources().getString(R.string.offline_downloading_exists), false, true);
            result = false;
        }
        return result;
    }

    /**
     * On a 0 result, the package is added to the manager only when the manager has no package with
     * that id. In that case the download count grows by one, the package is attached to the data,
     * and the waiting view is shown with the listener registered. A package the manager already
     * holds skips all of this, so each new package raises the count once.
     */
    int downloadPackage(NewOfflinePackage offlinePackage, boolean showNonWifiDialog) {
        int ret = offlinePackage.download(showNonWifiDialog);
        if (ret == 0) {
            NewOfflinePackageManager packageManager = NewOfflinePackageManager
                    .getInstance(getContext());
            if(null == packageManager.getOfflinePackage(offlinePackage.getId())){
                packageManager.addPackage(offlinePackage);
                mRaiderSceneData.setDownloadCount(mRaiderSceneData
                        .getDownloadCount() + 1);
                mRaiderSceneData.setOfflinePackage(offlinePackage);
                showWaitingView(offlinePackage);
                offlinePackage
                        .registerOfflinePackageStatusListener(RaiderListItem.this);
                int downloadCount = mRaiderSceneData.getDownloadCount();
                // Clamped the same way as in showNeverDownloadView, so a count that was -1 before
                // the increment shows 0.
                downloadCount = downloadCount < 0 ? 0 : downloadCount;
                String str = String.format(
                        getResources().getString(R.string.num_downloaded),
                        downloadCount);
                mNumDownload.setText(str);
            }            
            return ret;
        }
        
        return ret;
    }
}
