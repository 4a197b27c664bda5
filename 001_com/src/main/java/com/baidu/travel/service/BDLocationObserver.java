package com.baidu.travel.service;

import com.baidu.location.BDLocation;

public interface BDLocationObserver {
	void onLocationChanged(BDLocation location);
	
}
