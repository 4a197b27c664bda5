package com.baidu.travel.service;

import android.location.Location;
import android.os.Bundle;

public interface LocationObserver{
	void onLocationChanged(Location location);
	
	void onProviderDisabled(String provider);
	
	void onProviderEnabled(String provider);
	
	void onStatusChanged(String provider,int status,Bundle extras);
}
