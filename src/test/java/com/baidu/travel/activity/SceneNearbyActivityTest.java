/*
 * Opens the nearby-scenes page for scene s1 against a local ApiServer and waits until the listed
 * scene appears. The map button then opens a map page that shows the same scene, and tapping its
 * item opens that scene's overview with its sid. Switching the pager to its second tab triggers a
 * separate POI request whose answer must appear too. Both waits use waitUntilShown, which advances
 * the looper's clock as well as real time.
 */
package com.baidu.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.travel.R;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.ui.map.CommonMapActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import webapi.ApiServer;

/** The spots near a scene, listed from the server's answer and shown on the map; the restaurant tab lists the POIs near it. */
@RunWith(RobolectricTestRunner.class)
public class SceneNearbyActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsTheNearbyScenesAndTheMapButtonShowsThem() throws Exception {
        // One nearby scene, n1 "Bell Tower", with coordinates so the map page can place it.
        DiscoverFragmentTest.answer(tmp.getRoot(), "scene/app/localscene",
                "{\"errno\":0,\"data\":{\"total\":1,\"location\":{},\"scene_list\":[{\"sid\":\"n1\","
                + "\"sname\":\"Bell Tower\",\"map_x\":116.41,\"map_y\":39.91}]}}");
        // The restaurant tab's answer, requested only once that tab is shown.
        DiscoverFragmentTest.answer(tmp.getRoot(), "poi/app/listandtags",
                "{\"errno\":0,\"data\":{\"total\":1,\"stores\":[{\"name\":\"Noodle House\"}]}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            // The longitude, latitude and title are the scene's own; the title "Drum Tower" is
            // checked on the page below, and s1 must appear in the request.
            SceneNearbyActivity.start(RuntimeEnvironment.getApplication(), "s1", 116.4, 39.9, "Drum Tower", true);
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            SceneNearbyActivity page = Robolectric.buildActivity(SceneNearbyActivity.class, start).setup().visible().get();
            waitUntilShown(page, "Bell Tower");
            assertTrue(server.getRequests().toString().contains("sid=s1"));
            assertTrue(DiscoverFragmentTest.shows(page.getWindow().getDecorView(), "Drum Tower"));

            page.findViewById(R.id.title_map).performClick();
            // The map button starts the map page; it is read from the recorded starts and built
            // like any other screen.
            Intent map = shadowOf(page).getNextStartedActivity();
            assertEquals(CommonMapActivity.class.getName(), map.getComponent().getClassName());
            CommonMapActivity mapPage = Robolectric.buildActivity(CommonMapActivity.class, map).setup().visible().get();
            ShadowLooper.idleMainLooper();
            View root = mapPage.getWindow().getDecorView();
            assertTrue(DiscoverFragmentTest.shows(root, "Bell Tower"));
            // Tapping the scene's item on the map page must start the overview for n1, the sid
            // from the answer.
            root.findViewById(R.id.poi_item_layout).performClick();
            Intent scene = shadowOf(mapPage).getNextStartedActivity();
            assertEquals(SceneOverviewActivity.class.getName(), scene.getComponent().getClassName());
            assertEquals("n1", scene.getStringExtra("sid"));

            // the restaurant tab loads its list when it is shown
            ((ViewPager) page.findViewById(R.id.view_pager)).setCurrentItem(1);
            // A second wait, because the tab's request is sent only after the page switch.
            waitUntilShown(page, "Noodle House");
            assertTrue(server.getRequests().toString().contains("/poi/app/listandtags?"));
        } finally {
            server.stop();
        }
    }

    /**
     * Each round advances the main looper's clock by 20 ms so delayed posts also run, then sleeps
     * 50 ms so the network thread can answer; 200 rounds give about 14 s before the final
     * assertion fails.
     */
    private static void waitUntilShown(SceneNearbyActivity page, String text) throws InterruptedException {
        for (int i = 0; i < 200 && !DiscoverFragmentTest.shows(page.getWindow().getDecorView(), text); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(DiscoverFragmentTest.shows(page.getWindow().getDecorView(), text));
    }
}
