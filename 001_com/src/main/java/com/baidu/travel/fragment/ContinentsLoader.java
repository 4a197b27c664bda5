/*
 * Reads the bundled asset foreign.json on a loader background thread and parses it with
 * Continents.fromJson. onStartLoading calls forceLoad every time loading starts, because no result
 * is cached for redelivery. An IOException is printed and gives a null result, which the callback
 * must handle.
 */
package com.baidu.travel.fragment;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.v4.content.AsyncTaskLoader;

import com.baidu.travel.model.Continents;

import java.io.IOException;
import java.io.InputStream;

public class ContinentsLoader extends AsyncTaskLoader<Continents> {

    public ContinentsLoader(Context context) {
        super(context);
    }

    @Override
    public Continents loadInBackground() {
        Continents continent = null;
        AssetManager manager = getContext().getAssets();
        try {
            InputStream is = manager.open("foreign.json");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            String json = new String(buffer);
            continent = Continents.fromJson(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return continent;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        forceLoad();
    }

}
