/*
 * Lazily created singleton that holds only a context; the channel itself is read from the manifest
 * meta-data on every call rather than cached.
 */
package com.baidu.travel.util;

import android.content.Context;

/**
 * The market channel the app was published through, as the manifest's meta-data "CHANNEL"
 * names it; empty when it names none.
 */
public class MarketChannelHelper {

	private static final String META_CHANNEL = "CHANNEL";

	private static MarketChannelHelper sInstance;

	private final Context mContext;

	private MarketChannelHelper(Context context) {
		// The application context is kept when there is one, so the singleton does not hold on to
		// an activity.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Only the first caller's context is used; contexts passed later are ignored.
	 */
	public static synchronized MarketChannelHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new MarketChannelHelper(context);
		}
		return sInstance;
	}

	public String getChannelID() {
		String channel = DeviceInfo.getMetaValue(mContext, META_CHANNEL);
		return channel == null ? "" : channel;
	}
}
