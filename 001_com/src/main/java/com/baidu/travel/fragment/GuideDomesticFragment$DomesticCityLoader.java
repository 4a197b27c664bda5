package com.baidu.travel.fragment;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.v4.content.AsyncTaskLoader;

import com.baidu.travel.model.Provinces;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the bundled domestic.json asset; returns null when reading fails.
 */
public class GuideDomesticFragment$DomesticCityLoader extends AsyncTaskLoader<Provinces> {

	public GuideDomesticFragment$DomesticCityLoader(Context context) {
		super(context);
	}

	@Override
	public Provinces loadInBackground() {
		Provinces provinces = null;
		AssetManager manager = getContext().getAssets();
		InputStream is = null;
		try {
			is = manager.open("domestic.json");
			int length = is.available();
			byte[] buffer = new byte[length];
			is.read(buffer);
			is.close();
			// Uses the platform default charset, which is UTF-8 on Android.
			String mJsonString = new String(buffer);
			provinces = Provinces.fromJson(mJsonString);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return provinces;
	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		// AsyncTaskLoader does not load on its own, and no result is kept, so every start reads
		// the asset again.
		forceLoad();
	}
}
