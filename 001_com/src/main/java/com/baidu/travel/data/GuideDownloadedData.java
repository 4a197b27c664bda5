/*
 * Groups the offline packages known to NewOfflinePackageManager by region, then arranges each
 * region's packages in rows of up to three for display. requestData starts a background thread
 * unless one is already marked running. That thread rebuilds mRegionList, and generateShowsData
 * then publishes a fresh mRegionShowsList before updateStatus reports DATA_SUCCESS. mLock guards
 * the loading flag, the region lookup and add, and the swap of the display list. getShowsData
 * returns the last published list, which is null until the first load finishes.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.offline.NewOfflinePackage;
import com.baidu.travel.offline.NewOfflinePackageManager;
import com.baidu.travel.util.ResUtils;
import com.baidu.travel.util.SceneRegionUtils;

import java.util.ArrayList;

public class GuideDownloadedData extends LvyouData {
    private static final long serialVersionUID = -4018773693174807377L;

    /**
     * Shared region id for packages whose region has no known name, so all such packages land in
     * one group.
     */
    protected static final String OTHER_REGIONID = "000000";

    /**
     * Monitor for mIsLoading, for lookups and additions on mRegionList and for publishing
     * mRegionShowsList.
     */
    Object mLock = new Object();

    /**
     * Passed to SceneRegionUtils.getRegionId when each package is mapped to a region; set once by
     * the constructor.
     */
    boolean mIsChina = true;
    /**
     * Set by requestData before the worker starts and cleared by the worker after updateStatus, so
     * a request made in between starts no second load.
     */
    boolean mIsLoading = false;

    /**
     * Working grouping of packages by region, rebuilt from empty by each load; the display list is
     * derived from it.
     */
    ArrayList<RegionPackagesList> mRegionList = new ArrayList<RegionPackagesList>();

    /**
     * Display list, replaced as a whole by generateShowsData rather than edited in place.
     */
    public ArrayList<RegionData> mRegionShowsList;

    public ArrayList<RegionData> getShowsData() {
        synchronized (mLock) {
            return mRegionShowsList;
        }
    }

    public GuideDownloadedData(Context context, boolean isChina) {
        super(context);
        mIsChina = isChina;
    }

    @Override
    public String getUrl() {
        // Not used for loading, because requestData is overridden to read local packages on its
        // own thread.
        return null;
    }

    @Override
    public DataRequestParam getParams() {
        return null;
    }

    /**
     * Nothing to parse here; the loader thread reports its result directly through updateStatus.
     */
    @Override
    public void DataDownloaded(RequestTask task) {
    }

    /**
     * Starts a load only when isLoading() reports none running, and always returns 0 at once.
     * Results arrive later through updateStatus(null, DATA_SUCCESS, 0) from the worker thread.
     */
    @Override
    public long requestData() {
        if (!isLoading()) {
            synchronized (mLock) {
                mIsLoading = true;
            }
            loadOfflinePackages();
        }
        return 0;
    }

    private void loadOfflinePackages() {
        new Thread() {
            @Override
            public void run() {
                // Each load starts from an empty grouping, so packages gone since the last load no
                // longer appear.
                mRegionList.clear();
                NewOfflinePackageManager packageManager = NewOfflinePackageManager
                        .getInstance(BaiduTravelApp.getContext());
                ArrayList<NewOfflinePackage> offlinePackages = packageManager.getOfflinePackages();
                if (offlinePackages != null && offlinePackages.size() > 0) {
                    for (NewOfflinePackage offlinePackage : offlinePackages) {
                        if (offlinePackage != null) {
                            // A package that gets no region id for this mode is skipped entirely.
                            String regionId = SceneRegionUtils.getRegionId(offlinePackage.getId(),
                                    mIsChina);
                            if (regionId != null) {
                                String regionName = SceneRegionUtils.getRegionName(regionId);
                                if (regionName == null) {
                                    // 非预置城市的离线包，RegionId为“000000”
                                    regionId = GuideDownloadedData.OTHER_REGIONID;
                                    regionName = ResUtils.getString(R.string.other_offline_city);
                                }
                                RegionPackagesList region = getRegion(regionId);
                                if (region != null) {
                                    // 城市离线包排在其它城区的第一个
                                    if (regionId.equals(offlinePackage.getId())) {
                                        region.mPackagesList.add(0, offlinePackage);
                                    } else {
                                        region.mPackagesList.add(offlinePackage);
                                    }
                                } else {
                                    // The first package seen for a region creates its group, so
                                    // regions keep first-seen order.
                                    region = new RegionPackagesList();
                                    region.sid = regionId;
                                    region.sname = regionName;
                                    region.mPackagesList = new ArrayList<NewOfflinePackage>();
                                    region.mPackagesList.add(offlinePackage);
                                    addRegion(region);
                                }
                            }
                        }
                    }
                }
                // The display rows are built and published before success is reported, so a
                // listener calling getShowsData sees the new data.
                generateShowsData();
                updateStatus(null, DATA_SUCCESS, 0);
                synchronized (mLock) {
                    // Cleared last, so a request that arrives while listeners are being notified
                    // still finds a load in progress and starts none.
                    mIsLoading = false;
                }
            }
        }.start();
    }

    boolean isLoading() {
        synchronized (mLock) {
            return mIsLoading;
        }
    }

    /**
     * Linear search by sid under the lock; returns the first match, or null if there is none.
     */
    RegionPackagesList getRegion(String sid) {
        synchronized (mLock) {
            for (RegionPackagesList regionList : mRegionList) {
                if (regionList.sid.equals(sid)) {
                    return regionList;
                }
            }
        }
        return null;
    }

    void addRegion(RegionPackagesList region) {
        synchronized (mLock) {
            mRegionList.add(region);
        }
    }

    /**
     * Splits each region's packages into consecutive chunks of three, in list order. Example: 7
     * packages give chunks of 3, 3 and 1; 6 give exactly two chunks, because the trailing add runs
     * only for a partly filled chunk.
     */
    void generateShowsData() {
        ArrayList<RegionData> regionShowsList = new ArrayList<RegionData>();

        for (RegionPackagesList regionList : mRegionList) {
            RegionData regionData = new RegionData();
            regionData.sid = regionList.sid;
            regionData.sname = regionList.sname;
            regionData.m3PackagesList = new ArrayList<ArrayList<DownloadedPackageInfo>>();
            int packagesCount = 0;
            ArrayList<DownloadedPackageInfo> showsPackagesList = null;
            for (NewOfflinePackage offlinePackage : regionList.mPackagesList) {
                if (showsPackagesList == null) {
                    showsPackagesList = new ArrayList<DownloadedPackageInfo>();
                }
                if (showsPackagesList != null) {
                    DownloadedPackageInfo packageInfo = new DownloadedPackageInfo();
                    packageInfo.mOfflinePackage = offlinePackage;
                    showsPackagesList.add(packageInfo);
                }
                packagesCount++;
                // A full chunk is closed here, and the next package starts a new one.
                if (packagesCount >= 3) {
                    packagesCount = 0;
                    if (showsPackagesList != null) {
                        regionData.m3PackagesList.add(showsPackagesList);
                        showsPackagesList = null;
                    }
                }
            }
            // Keeps the last, partly filled chunk.
            if (showsPackagesList != null) {
                regionData.m3PackagesList.add(showsPackagesList);
            }
            regionShowsList.add(regionData);
        }
        // The whole new list is swapped in under the lock, so readers never see a half-built list.
        synchronized (mLock) {
            mRegionShowsList = regionShowsList;
        }
    }

    /**
     * Working group holding a region id, its name and its packages; the first entry may be the
     * region's own package.
     */
    class RegionPackagesList {
        String sid;
        String sname;
        ArrayList<NewOfflinePackage> mPackagesList;
    }

    /**
     * Display data for one region, with its packages arranged in chunks of at most three.
     */
    public class RegionData {
        public String sid;
        public String sname;
        public int count;
        public ArrayList<ArrayList<DownloadedPackageInfo>> m3PackagesList;
    }

    /**
     * Wraps one package for display together with a selection flag that starts false.
     */
    public class DownloadedPackageInfo {
        public NewOfflinePackage mOfflinePackage;
        public boolean isSelected;
    }
}
