package com.baidu.travel.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.NetworkUtils;

/**
 * 获取当前位置
 *
 */
class BMapLocationService implements ILocationService {
    
    private static final String TAG = "BMapLocationService";
    private static BMapLocationService mInstance = null;
    private LocationClient mLocClient;
    BDLocationObserver mLocationObs = null;
    BDLocation mLocation = null;
    private Context mContext;
    private LocationManager mSysLocationMgr = null;
    private String[] mConfigurableProviders = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
    
    private BMapLocationService(Context context) {
        mContext= context;
        mLocClient = new LocationClient(BaiduTravelApp.getContext());
        mSysLocationMgr = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public static BMapLocationService getInstance(Context context) {
        if (null == mInstance) {
            synchronized (BMapLocationService.class) {
                if (null == mInstance) {
                    mInstance = new BMapLocationService(context);
                }
            }
        }
        return mInstance;
    }
    @Override
    public boolean isGPSAvailable() {
        boolean isAvailable = false;
        if (null != mConfigurableProviders && mSysLocationMgr != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            	isAvailable = true;
            }else{
            	for (String provider : mConfigurableProviders) {
            		boolean providerAvailable = mSysLocationMgr.isProviderEnabled(provider);
            		if(providerAvailable && provider != LocationManager.NETWORK_PROVIDER){
            			return true;
            		}else if(providerAvailable && provider == LocationManager.NETWORK_PROVIDER){
            			isAvailable = NetworkUtils.isNetworkConnected(mContext);
            		}
            	} 
            }
        }
        return isAvailable;
    }

    @Override
    public boolean start() {
        boolean isAvailable = false;
        if (null != mLocClient && isGPSAvailable()) {
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            option.setScanSpan(5000);
            mLocClient.setLocOption(option);
            mLocClient.registerLocationListener(locationListener);
            mLocClient.start();
            isAvailable = true;
        }
        return isAvailable;
    }

	BDLocationListener locationListener = new BDLocationListener() {

		private long mStart = 0;

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (mStart == 0) {
				mStart = System.currentTimeMillis();
			}
			if (null != location) {
				int locType = location.getLocType();
				LogUtil.i(TAG, "locType: " + locType);
				if (locType == BDLocation.TypeGpsLocation
						|| locType == BDLocation.TypeNetWorkLocation
						|| locType == BDLocation.TypeCacheLocation) {
					LogUtil.i(TAG, "location success duration: "
							+ (int) (System.currentTimeMillis() - mStart));
					LogUtil.i(TAG, "latitude: " + location.getLatitude()
							+ "  longitude: " + location.getLongitude());
					mLocation = location;
					if (null != mLocationObs) {
						mLocationObs.onLocationChanged(mLocation);
					}
				} else {
					LogUtil.i(TAG, "location failed!");
					LogUtil.i(TAG, "latitude: " + location.getLatitude()
							+ "  longitude: " + location.getLongitude());
				}
			}
		}
	};

    @Override
    public Location getCurrentLocation() {
        return null;
    }

    @Override
    public BDLocation getCurrentBDLocation() {
        if (null != mLocClient && isGPSAvailable()) {
        	BDLocation bdLocation = mLocClient.getLastKnownLocation();
        	if (null != bdLocation) {
        		mLocation = bdLocation;
        	}
        }
        return mLocation;
    }

    @Override
    public void stop() {
        if (null != mLocClient) {
            LogUtil.d(TAG, "mLocClient.stop()");
            mLocClient.stop();
            mLocClient.unRegisterLocationListener(locationListener);
        }
    }

    @Override
    public void finish() {
        mInstance = null;
    }


    @Override
    public String getGPSStype() {
        String providerType = "";
        if(null != mConfigurableProviders && mSysLocationMgr != null) {
        	for(String provider : mConfigurableProviders){
        		if(mSysLocationMgr.isProviderEnabled(provider)){
        			return provider;
        		}
        	}
        }
        return providerType;
    }

    @Override
    public void setBDObserver(BDLocationObserver locationObs) {
        mLocationObs = locationObs;
    }

    @Override
    public void setObserver(LocationObserver locationObs) {

    }

}
