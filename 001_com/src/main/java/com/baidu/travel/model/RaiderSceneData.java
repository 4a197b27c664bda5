/*
 * Holds one scene's guide data and its offline package state. Most getters and setters synchronize
 * on a private lock, so they can be called from several threads. The object can be filled from a
 * hot scene list item or from a NewOfflinePackage, and fillOfflinePackage copies its fields back
 * into a package. The check flag and the existence flag record what an offline package lookup
 * found. The selection, download, downloading and hot flags and the package reference are read and
 * written without the lock.
 */
package com.baidu.travel.model;

import com.baidu.travel.offline.NewOfflinePackage;

import java.io.Serializable;

public class RaiderSceneData implements Serializable{
    
    private static final long serialVersionUID = -7897192602459702196L;
    /**
     * A zero-length array serves only as the monitor for the synchronized blocks. Arrays are
     * Serializable, unlike a plain Object, so serializing this class does not fail on this field.
     */
    private Object _lock = new Object[0];
    private String mParentId = null;
    /**
     * The identifier and package URL start as empty strings; the other text fields start as null.
     */
    private String mId = "";
    private String mSceneName = null;
    private String mEnglishName = null;
    private String mCoverPic = null;
    private String mDesc = null;
    private String mUpdateUrl = "";
    private int mCount = 0;
    private boolean mIsHot = false;
    
    private long mPackageLength = 0;
    private boolean mCheckOfflineFinish = false;
    private boolean mPackageExist = false;
    private NewOfflinePackage mOfflinePackage = null;
    
    /**
     * Records whether the offline package lookup completed. fromOfflinePackage sets it true for a
     * found package and false for null.
     */
    public void setCheckOfflineFinsh(boolean val) {
        synchronized (_lock) {
            mCheckOfflineFinish = val;
        }
    }
    
    public void setPackageExist(boolean val) {
        synchronized (_lock) {
            mPackageExist = val;
        }
    }
    
    public boolean getPackageExist() {
        synchronized (_lock) {
            return mPackageExist;
        }
    }
    
    public boolean hasOfflineChecked() {
        synchronized (_lock) {
            return mCheckOfflineFinish;
        }
    }
    
    public NewOfflinePackage getOfflinePackage() {
        return mOfflinePackage;
    }
    
    public void setOfflinePackage(NewOfflinePackage nop) {
        mOfflinePackage = nop;
    }
    
    public String getId() {
        synchronized (_lock) {
            return mId;
        }
    }
    public void setId(String mId) {
        synchronized (_lock) {
            this.mId = mId;
        }        
    }
    public String getSceneName() {
        synchronized (_lock) {
            return mSceneName;
        }        
    }
    public void setSceneName(String mSceneName) {
        synchronized (_lock) {
            this.mSceneName = mSceneName;
        }
    }
    
    public String getEnglishName() {
        synchronized (_lock) {
            return mEnglishName;
        }
    }
    
    public void setEnglishName(String eng) {
        synchronized (_lock) {
            mEnglishName = eng;
        }
    }
    
    public String getCoverPic() {
        synchronized (_lock) {
            return mCoverPic;
        }        
    }
    public void setCoverPic(String mCoverPic) {
        synchronized (_lock) {
            // Null or empty URLs are ignored and the earlier value is kept. For example,
            // setCoverPic("") after setCoverPic("a.jpg") leaves "a.jpg".
            if (null != mCoverPic && mCoverPic.length() > 0) {
                this.mCoverPic = mCoverPic;
            }            
        }
    }
    
    public long getPackageLength() {
        synchronized (_lock) {
            return mPackageLength;
        }
    }
    
    /**
     * Set by fromHotSceneItem from package_info; fromOfflinePackage does not change it.
     */
    public void updatePackageLength(long size) {
        synchronized (_lock) {
            mPackageLength = size;
        }
    }
    
    public void setPackageUrl(String url) {
        synchronized (_lock) {
            mUpdateUrl = url;
        }
    }
    
    public String getPackageUrl() {
        synchronized (_lock) {
            return mUpdateUrl;
        }
    }
    
    public boolean isSceneHot() {
        return mIsHot;
    }
    
    public void setSceneHot(boolean flag) {
        mIsHot = flag;
    }
    
    public String getDesc() {
        synchronized (_lock) {
            return mDesc;
        }   
    }
    
    public void setDesc(String mDesc) {
        synchronized (_lock) {
            this.mDesc = mDesc;
        }
    }
    
    public int getDownloadCount() {
        synchronized (_lock) {
            return mCount;
        }
    }
    
    public void setDownloadCount(int cnt) {
        synchronized (_lock) {
            mCount = cnt;
        }
    }
    
    public void setParentId(String id) {
        synchronized (_lock){
            mParentId = id;
        }
    }
    
    public String getParentId() {
        synchronized (_lock) {
            return mParentId;
        }
    }
    
    /**
     * The selected, downloaded and downloading flags are plain fields. No from method sets them
     * and fillOfflinePackage does not copy them.
     */
    private boolean bSelected;
    
    public void setSelected (boolean flag) {
        bSelected= flag;
    }
    
    public boolean isSelected() {
        return bSelected;
    }
    
    private boolean bDownloaded;
    
    public void setDownloaded(boolean flag) {
        bDownloaded = flag;
    }
    
    public boolean isDownloaded() {
        return bDownloaded;
    }
    
    private boolean bDownloading;
    
    public void setDownloading(boolean flag) {
        bDownloading = flag;
    }
    
    public boolean isDownloading() {
        return bDownloading;
    }
    
    /**
     * Returns false and changes nothing for a null item. Package URL, existence and length are
     * copied only when package_info is present. Without it they keep their previous values, which
     * start as "", false and 0.
     */
    public boolean fromHotSceneItem(HotScene.HotSceneItem item) {
        if (null == item) {
            return false;
        }
        setId(item.sid);
        setParentId(item.parent_sid);
        setSceneName(item.sname);
        setEnglishName(item.enname);
        setCoverPic(item.pic_url);
        setDesc(item.abs);
        setDownloadCount(item.downloadCount);
        
        if (null != item.package_info) {
            setPackageUrl(item.package_info.url);
            setPackageExist(item.package_info.packageExist);
            updatePackageLength(item.package_info.packageSize);
        }
        
        return true;
    }
    
    /**
     * A null package marks the offline check as not finished and changes nothing else. A non-null
     * package copies its descriptive fields, stores the package reference, and marks both the
     * check as finished and the package as existing.
     */
    public void fromOfflinePackage(NewOfflinePackage nop) {
        if (null == nop) {
            setCheckOfflineFinsh(false);
        } else {
            setId(nop.getId());
            setSceneName(nop.getSceneName());
            setEnglishName(nop.getSceneEnglishName());
            setCoverPic(nop.getCoverPic());
            setDesc(nop.getDesc());
            setCheckOfflineFinsh(true);
            setDownloadCount(nop.getDownloadCount());
            setOfflinePackage(nop);
            setPackageUrl(nop.getPackageUrl());
            setSceneHot(nop.isSceneHot());
            setPackageExist(true);
            setParentId(nop.getParentId());
        }
    }
    
    /**
     * Writes this object's fields into the given package and returns that same package, so nop
     * must not be null.
     */
    public NewOfflinePackage fillOfflinePackage(NewOfflinePackage nop) {
        nop.setId(mId);
        nop.setSceneName(mSceneName);
        nop.setEnglishName(mEnglishName);
        nop.setCoverPic(mCoverPic);
        nop.setDesc(mDesc);
        nop.setDownloadCount(mCount);
        nop.setPackageUrl(mUpdateUrl);
        nop.setSceneHot(mIsHot);
        nop.updatePackageLength(mPackageLength);
        nop.setParentId(mParentId);
        
        return nop;
    }
    
}
