// Stand-in for the HERE SDK's MapFragment (com.here.android.mpa.mapping): a Fragment whose view is a plain,
// empty View; init reports the engine ready and getMap gives a stand-in Map.
package com.here.android.mpa.mapping;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.here.android.mpa.common.OnEngineInitListener;

public class MapFragment extends Fragment {

    private Map map;
    private MapGesture mapGesture;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(getActivity());
    }

    public void init(OnEngineInitListener listener) {
        map = new Map();
        mapGesture = new MapGesture();
        // The listener is called at once on the caller's thread, while the HERE SDK calls it once
        // the map engine has finished starting up.
        listener.onEngineInitializationCompleted(OnEngineInitListener.Error.NONE);
    }

    public Map getMap() {
        return map;
    }

    public MapGesture getMapGesture() {
        return mapGesture;
    }
}
