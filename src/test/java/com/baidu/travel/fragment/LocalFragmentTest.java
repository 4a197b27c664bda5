package com.baidu.travel.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.baidu.travel.R;
import com.baidu.travel.activity.MainActivity;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.LocationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import webapi.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LocalFragmentTest {

    @Test
    public void localTabShowsTheLocatedCityAndItsWeekendCards() throws Exception {
        ApiServer server = new ApiServer(new File("stubs/webapi-data"), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            LocationUtil.LocalSceneInfo here = new LocationUtil.LocalSceneInfo();
            here.Id = "c1";
            LocationUtil.getInstance().setLocaSceneInfo(here);
            Robolectric.buildActivity(MainActivity.class).setup().destroy(); // first start: welcome video
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            activity.findViewById(R.id.local).performClick();
            View root = null;
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                LocalFragment local = null;
                for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
                    if (f instanceof LocalFragment) {
                        local = (LocalFragment) f;
                    }
                }
                root = local.getView();
                root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 480, 8000);
                if (DiscoverFragmentTest.shows(root, "Hangzhou")) {
                    break;
                }
                Thread.sleep(50);
            }
            assertTrue(server.getRequests().toString(), DiscoverFragmentTest.shows(root, "Hangzhou"));
            assertTrue(DiscoverFragmentTest.shows(root, "This weekend") && DiscoverFragmentTest.shows(root, "A day among the tea fields"));
            assertTrue(server.getRequests().toString().contains("GET /app/homelocal?"));
        } finally {
            server.stop();
        }
    }
}
