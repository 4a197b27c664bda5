package com.baidu.travel.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.MainActivity;
import com.baidu.travel.net.RequestHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import webapi.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    public static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void discoverTabShowsTheFeedCardsTheServerSends() throws Exception {
        ApiServer server = new ApiServer(new File("stubs/webapi-data"), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            // the first start plays the welcome video; the next one opens on the discover tab
            Robolectric.buildActivity(MainActivity.class).setup().destroy();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            DiscoverFragment discover = (DiscoverFragment) activity.getSupportFragmentManager()
                    .findFragmentById(R.id.container);
            ListView list = null;
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                list = (ListView) discover.list.getPullRootView();
                if (list.getAdapter() != null && shows(list, "In season")) {
                    break;
                }
                Thread.sleep(50);
            }
            list.measure(0, 0);
            list.layout(0, 0, 480, 4000);
            assertTrue(shows(list, "In season"));
        } finally {
            server.stop();
        }
    }
}
