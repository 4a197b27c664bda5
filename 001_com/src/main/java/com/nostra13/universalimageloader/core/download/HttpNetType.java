/*
 * Classifies the current connection from ConnectivityManager into bit-valued types: no network,
 * wifi, or a mobile APN matched by name. getNetType does the detection. isNet and isWap reduce its
 * result through changeNetType to a coarse net, wap or other class. isWifi compares it directly.
 * isNetAvailable, unlike the others, scans every network for a connected one.
 */
package com.nostra13.universalimageloader.core.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.travel.BaiduTravelApp;

@SuppressWarnings("deprecation")
public class HttpNetType
{
  /**
   * The public types are distinct powers of two from 1 to 2048. The three private COMMON values
   * share numbers with them but only ever appear as changeNetType results.
   */
  public static final int TYPE_3GNET = 64;
  public static final int TYPE_3GWAP = 128;
  public static final int TYPE_CMNET = 1;
  public static final int TYPE_CMWAP = 2;
  private static final int TYPE_COMMON_NET = 2;
  private static final int TYPE_COMMON_WAP = 1;
  private static final int TYPE_COMMON_WIFI = 4;
  public static final int TYPE_CTNET = 16;
  public static final int TYPE_CTWAP = 32;
  public static final int TYPE_DEFAULT = 2048;
  public static final int TYPE_NET = 256;
  public static final int TYPE_UNINET = 4;
  public static final int TYPE_UNIWAP = 8;
  public static final int TYPE_WAP = 512;
  public static final int TYPE_WIFI = 1024;

  // maps a detailed net type to net, wap or (anything else) wifi
  private static int changeNetType(int netType)
  {
    switch (netType)
    {
    case TYPE_CMNET:
    case TYPE_UNINET:
    case TYPE_CTNET:
    case TYPE_3GNET:
    case TYPE_NET:
      return TYPE_COMMON_NET;
    case TYPE_CMWAP:
    case TYPE_UNIWAP:
    case TYPE_CTWAP:
    case TYPE_3GWAP:
    case TYPE_WAP:
      return TYPE_COMMON_WAP;
    default:
      return TYPE_COMMON_WIFI;
    }
  }

  public static int getNetType()
  {
    // Uses the application context, which the ImageLoader is configured with.
    return getNetType(BaiduTravelApp.getContext());
  }

  public static int getNetType(Context context)
  {
    int netType;
    try
    {
      // "connectivity" is the value of Context.CONNECTIVITY_SERVICE. Any exception here, including
      // a null context, ends in -1.
      NetworkInfo networkInfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
      if (networkInfo == null)
      {
        netType = TYPE_DEFAULT;
      }
      else if ("wifi".equalsIgnoreCase(networkInfo.getTypeName()))
      {
        netType = TYPE_WIFI;
      }
      else
      {
        // mobile connection: classify by the APN name
        String extraInfo = networkInfo.getExtraInfo();
        // A mobile connection without extra info can't be classified by APN and counts as
        // TYPE_DEFAULT.
        if (extraInfo == null)
        {
          netType = TYPE_DEFAULT;
        }
        else
        {
          // Trimming and lowercasing make " CMNET" match "cmnet".
          String apn = extraInfo.trim().toLowerCase();
          // The exact names are tried first, then substrings. An APN such as "x.net.wap" contains
          // "net" and so becomes TYPE_NET before the "wap" test runs.
          if ("cmnet".equals(apn))
            netType = TYPE_CMNET;
          else if ("cmwap".equals(apn))
            netType = TYPE_CMWAP;
          else if ("uninet".equals(apn))
            netType = TYPE_UNINET;
          else if ("uniwap".equals(apn))
            netType = TYPE_UNIWAP;
          else if ("ctnet".equals(apn))
            netType = TYPE_CTNET;
          else if ("ctwap".equals(apn))
            netType = TYPE_CTWAP;
          else if ("3gnet".equals(apn))
            netType = TYPE_3GNET;
          else if ("3gwap".equals(apn))
            netType = TYPE_3GWAP;
          else if (apn.contains("net"))
            netType = TYPE_NET;
          else if (apn.contains("wap"))
            netType = TYPE_WAP;
          else if ("epc.tmobile.com".equals(apn))
            netType = TYPE_CMNET;
          else
            netType = TYPE_DEFAULT;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // -1 is not one of the constants, so changeNetType puts it in the wifi class and isNet,
      // isWap and isWifi all return false.
      netType = -1;
    }
    return netType;
  }

  public static boolean isNet()
  {
    // 2 is TYPE_COMMON_NET. TYPE_DEFAULT and wifi both map to 4, so this is false when offline or
    // on wifi.
    return changeNetType(getNetType(BaiduTravelApp.getContext())) == 2;
  }

  public static boolean isNetAvailable(Context context)
  {
    boolean ret = false;
    
    ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager != null) {
    	// Unlike getNetType, this looks at all networks, not just the active one, and returns
    	// false if the manager or the array is null.
    	NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
    	
    	if (allNetworkInfo != null) {
    		for (int i = 0; i < allNetworkInfo.length; i++) {
    			if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
    				ret = true;
    				break;
    			}
    		}
    	}
    }
    return ret;
  }

  public static boolean isWap()
  {
    return changeNetType(getNetType(BaiduTravelApp.getContext())) == 1;
  }

  public static boolean isWifi()
  {
    // 1024 is TYPE_WIFI, so any mobile type, TYPE_DEFAULT or -1 gives false.
    return getNetType(BaiduTravelApp.getContext()) == 1024;
  }

  public static boolean isWifi(Context context)
  {
    return getNetType(context) == 1024;
  }
}
