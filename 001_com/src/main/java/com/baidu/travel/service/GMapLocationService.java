package com.baidu.travel.service;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import com.baidu.location.BDLocation;

import java.util.Date;
import java.util.List;

class GMapLocationService implements LocationListener,ILocationService {

	private static final int sMinTime = 50*1000;
	private static final int sMinDistance = 1000;
	
	
	private Context mContext;
	private LocationManager mLocationMgr;
	private String mCurrentProvider;
	
	private Criteria mCriteria;
	private Location mLocation;
	private LocationObserver mObserver = null;
	
	private String mLocationInfo;
	private static GMapLocationService mInstance = null;
	private String[] mConfigurableProviders = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
	
    private GMapLocationService(Context context){
		mContext = context.getApplicationContext();
		mLocationMgr = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		mCriteria = new Criteria();
		mCriteria.setAccuracy(Criteria.ACCURACY_FINE);		//使用精度最高的方式
		mCriteria.setAltitudeRequired(false);				//不要求海拔
		mCriteria.setBearingRequired(false);				//不要求方向
		mCriteria.setCostAllowed(false);					//不允许有花费
		mCriteria.setPowerRequirement(Criteria.POWER_LOW);	//使用较省电的方式
		mLocation = null;
		
		mLocationInfo = "Error! No location..";
	}
	
	public static GMapLocationService getInstance(Context context){
		if(null == mInstance){
			synchronized(GMapLocationService.class){
				if(null == mInstance){
					mInstance = new GMapLocationService(context);	
				}
			}
		}
		
		mInstance.getData();
		return mInstance;
	}
	
	@Override
	public boolean start(){
		if(isGPSAvailable()){
			List<String> providers = mLocationMgr.getAllProviders();
			if(null != providers){
				for(String provider: providers){
					mLocationMgr.requestLocationUpdates(provider, sMinTime, sMinDistance, this);
				}
			}

			getData();
		}
		
		return true;
	}
	
	@Override
	public void stop(){
		mLocationMgr.removeUpdates(this);
	}
	
	@Override
	public void finish(){
		mInstance = null;
	}
	
	private void getData(){
		if(isGPSAvailable()){
			mLocation = getBestData();
			
			if(mLocation == null){
				mLocation = getAvailableData();
			}
		}
	}
	
	private Location getAvailableData(){		
		Location location = null;
		
		if(null != mConfigurableProviders){
			for(String provider : mLocationMgr.getAllProviders()){
				location = mLocationMgr.getLastKnownLocation(provider);
				if(location != null){
					mCurrentProvider = provider;
					break;
				}
			}
		}
		
		return location;
	}
	
	private Location getBestData() {
		Location location = null;
		String provider = mLocationMgr.getBestProvider(mCriteria, true); 
		
		if (provider != null) {
			mCurrentProvider = provider;
			location = mLocationMgr.getLastKnownLocation(provider);
		}
		
		return location;
	}
	
	public LocationManager getLocationManager(){
		return mLocationMgr;
	}
	
	@Override
	public void setObserver(LocationObserver observer){
		mObserver = observer;
	}
	
	@Override
	public void onLocationChanged(Location location) {
		if(location != null){
			mLocation = location;
			
			if( mObserver != null){
				mObserver.onLocationChanged(mLocation);
			}
			
			mLocationInfo += "location changed.\n";
			mLocationInfo += "Location Date is:\n  ";
			mLocationInfo += new Date(mLocation.getTime()).toString();
			mLocationInfo += "\n";
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		if(mObserver != null){
			mObserver.onProviderDisabled(provider);
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		if(mObserver != null){
			mObserver.onProviderEnabled(provider);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		String info = null;
		switch (status){
			case LocationProvider.OUT_OF_SERVICE: {
				info = "provider: OUT_OF_SERVICE\n";
				break;
			}
			case LocationProvider.TEMPORARILY_UNAVAILABLE: {
				info = "provider: TEMPORARILY_UNAVAILABLE\n";
				break;
			}
			case LocationProvider.AVAILABLE:{
				info = "provider: AVAILABLE\n";
				break;
			}
		}
		
		if(mObserver != null){
			mObserver.onStatusChanged(provider, status, extras);
		}

		mLocationInfo += info;
	}
	
	public String getLocationInfo(){
		if(isGPSAvailable()){
			mLocationInfo += "GPS is available\n";
		}else{
			mLocationInfo += "GPS is Unavailable!\n";
		}
		
		if(getCurrentLocation() != null ){
			mLocationInfo += "Location exist!\n";
		}else{
			mLocationInfo += "Location is null !\n";
		}
		
		return mLocationInfo;
	}

	@Override
	public boolean isGPSAvailable() {
		if(null != mConfigurableProviders){
			for (String provider : mConfigurableProviders) {
				if (mLocationMgr.isProviderEnabled(provider)) {
					mCurrentProvider = provider;
					return true;
				}
			}
		}
		
		return false;
	}

	@Override
	public Location getCurrentLocation() {
		getData();
		return mLocation;
	}
	
	public String getCurrentLocType(){
		return mCurrentProvider;
	}

	@Override
	public BDLocation getCurrentBDLocation() {
		return null;
	}

	@Override
	public String getGPSStype() {
		return getCurrentLocType();
	}

	@Override
	public void setBDObserver(BDLocationObserver observer) {
		
	}
}
