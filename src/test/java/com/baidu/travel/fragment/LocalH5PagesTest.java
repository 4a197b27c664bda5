/*
 * Starts the app located in city c1 against the stock API data and waits for the Local tab's
 * weekend card. It taps the card and checks the intent that starts the Cordova screen, with its
 * page path and city id. It then builds that screen from the same intent and checks that its web
 * view loaded the page under the local www folder. The server is stopped in finally.
 */
package com.baidu.travel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.baidu.cordova.CordovaWebActivity;
import com.baidu.travel.R;
import com.baidu.travel.activity.MainActivity;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.LocationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import webapi.ApiServer;

/** A tap on a Local tab module opens the H5 screen, which loads the module's page. */
@RunWith(RobolectricTestRunner.class)
public class LocalH5PagesTest {

    @Test
    public void weekendCardOpensItsPageInTheHybridScreen() throws Exception {
        ApiServer server = new ApiServer(new File("stubs/webapi-data"), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            LocationUtil.LocalSceneInfo here = new LocationUtil.LocalSceneInfo();
            here.Id = "c1";
            // the location helper is a process-wide singleton that keeps the first scene it is given
            ReflectionHelpers.setField(LocationUtil.getInstance(), "mLocaSceneInfo", null);
            LocationUtil.getInstance().setLocaSceneInfo(here);
            Robolectric.buildActivity(MainActivity.class).setup().destroy(); // first start: welcome video
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            activity.findViewById(R.id.local).performClick();
            View card = null;
            // Polls for up to 100 passes, 50 ms apart, until a Local fragment has a view
            // containing the weekend card.
            for (int i = 0; i < 100 && card == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
                    if (f instanceof LocalFragment && f.getView() != null) {
                        card = f.getView().findViewById(R.id.weekend_card_one);
                    }
                }
                Thread.sleep(50);
            }
            // Each call pops one recorded intent, so the empty loop ends once the queue is empty.
            while (shadowOf(activity).getNextStartedActivity() != null) {
                // drops what the main screen opened before the tap
            }
            card.performClick();

            Intent open = shadowOf(activity).getNextStartedActivity();
            assertEquals(CordovaWebActivity.class.getName(), open.getComponent().getClassName());
            assertEquals("page/travel/advanture/intro/index.html", open.getStringExtra("loadUrl"));
            // The sid extra carries the located city's id, the same c1 set above.
            assertEquals("c1", open.getStringExtra("sid"));

            CordovaWebActivity page = Robolectric.buildActivity(CordovaWebActivity.class, open).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            String loaded = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
            // The relative loadUrl is loaded under a "/www/" folder; only the suffix is checked,
            // not the prefix before it.
            assertTrue(loaded, loaded.endsWith("/www/page/travel/advanture/intro/index.html"));
        } finally {
            server.stop();
        }
    }
}
