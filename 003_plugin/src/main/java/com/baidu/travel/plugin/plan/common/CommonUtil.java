/*
 * Shared helpers for image display options, a custom-layout toast and a network check. The image
 * options are built on the first request and reused by every later caller.
 */
package com.baidu.travel.plugin.plan.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.travel.plugin.plan.lib.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class CommonUtil {

    private static DisplayImageOptions sOptions;     //作为静态变量，减少对象的生成
    
    public static DisplayImageOptions getDisplayImageOptions(){
    	
    	if( sOptions == null )
    	{
    		// Stub, failure and empty-address cases all show the same default cover, and images
    		// are cached both in memory and on disk.
    		sOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.img_default_cover)
            .showImageOnFail(R.drawable.img_default_cover)
            .showImageForEmptyUri(R.drawable.img_default_cover)
            .imageScaleType( ImageScaleType.EXACTLY)
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .build();
    	}
    	
    	return sOptions;
    }
    
    /**
     * Returns null when context is null, so callers must check before calling show. Otherwise the
     * text goes into the mytoast layout instead of the platform's default toast view.
     */
    public static Toast getToast( Context context, String string, boolean isLengthLong) {
        
        Toast toast = null;
        
        if( context != null )
        {
            LayoutInflater factory = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View view = factory.inflate(R.layout.mytoast, null);
            TextView txtToast = (TextView) view.findViewById(R.id.txtToast);
            
            txtToast.setText( string );
            
            toast = new Toast( context );
            toast.setView( view );
            toast.setDuration( isLengthLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT );
        }
        
        return toast;
    }
    
    /**
     * 判断网络是否可用，无活动网络时检查WiFi连接状态
     */
    public static boolean isNetworkConnected(Context con) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = cm.getActiveNetworkInfo();
        if (netinfo != null) {
            // An active network counts as usable when it is either connected or only available.
            if (netinfo.isConnected() || netinfo.isAvailable()) {
                result = true;
            } else {
                result = false;
            }
        } else {
            // With no active network, the result is true only when WiFi is enabled and the state
            // of network type 1 is CONNECTED, so both conditions must hold.
            WifiManager wifiManager = (WifiManager) con.getSystemService("wifi");
            NetworkInfo.State localWifiInfo = ((ConnectivityManager) cm).getNetworkInfo(1).getState();
            result = (wifiManager.isWifiEnabled());
            if ((result) && (localWifiInfo.equals(NetworkInfo.State.CONNECTED))) {
                result =  true;
            } else {
                result = false;
            }
        }
        
        return result;
    }
}
