/*
 * Drives the traffic pages from a Cordova web page, calling its Router plugin with webViewToNative
 * and a page name plus JSON parameters, as the web side would. The first test opens
 * moreTrafficPage and builds the started traffic screen. It lays the screen out so its pagers
 * create pages, walks the tabs and the local side, then sends trafficMapPage and reads the URL of
 * the map intent. The HERE map test reaches the map through a place detail page's map view. One
 * test only checks that a way there with descriptions can be written with Java serialization.
 */
package com.baidu.travel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.cordova.CordovaBaseActivity;
import com.baidu.cordova.CordovaWebActivity;
import com.baidu.travel.R;
import com.baidu.travel.activity.PoiDetailActivity;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.model.TabTraffic;
import com.baidu.travel.model.TabTrafficDesc;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.ui.map.here.HereMapPoiActivity;
import com.here.android.mpa.mapping.MapFragment;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.apache.cordova.PluginManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import webapi.ApiServer;

/** A page's "moreTrafficPage" shows how to get there and around; its "trafficMapPage" asks the map for directions;
 * a place abroad shows on the HERE map; a way there with its detailed descriptions can be passed on as it is. */
@RunWith(RobolectricTestRunner.class)
public class TrafficActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Lays the screen out, so that its pagers add their pages. */
    private static void layOut(TrafficActivity traffic) {
        // Measuring and then laying out the decor view at exactly 480 by 2000 gives every child,
        // the pagers included, a real size.
        View root = traffic.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2000);
    }

    @Test
    public void showsGettingThereAndAroundAndAsksForDirections() throws Exception {
        // Three remote entries, whose third description, Coach, is what the tab walk must bring
        // back, and one local entry that shows after switching sides.
        DiscoverFragmentTest.answer(tmp.getRoot(), "scene/app/traffic",
                "{\"errno\":0,\"data\":{\"remote\":[{\"key\":\"飞机\",\"desc\":\"Fly to the coast\"},"
                + "{\"key\":\"火车\",\"desc\":\"Night train\"},{\"key\":\"汽车\",\"desc\":\"Coach\"}],\"local\":[{\"key\":\"公交\",\"desc\":\"Bus 7 loops the town\"}]}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            // The page is needed only for its plugin manager, so a plain launch URL is enough.
            Intent open = new Intent().putExtra(CordovaBaseActivity.EXTRA_KEY_LAUNCHURL, "page/plan/summary/summary.html");
            CordovaWebActivity page = Robolectric.buildActivity(CordovaWebActivity.class, open).setup().get();
            PluginManager plugins = page.appView.getPluginManager();
            // Cordova's exec takes a service, an action, the raw JSON argument array and a
            // callback id. The second argument is itself a JSON string inside that array, hence
            // the doubled escaping.
            plugins.exec("Router", "webViewToNative", "[\"moreTrafficPage\",\"{\\\"from\\\":{\\\"sid\\\":\\\"c1\\\",\\\"sname\\\":\\\"Home\\\"},"
                    + "\\\"to\\\":{\\\"sid\\\":\\\"s1\\\",\\\"sname\\\":\\\"Town\\\"}}\"]", "Router1");
            // Idling the main looper lets the plugin's call finish before the started intent is
            // read.
            ShadowLooper.idleMainLooper();
            Intent start = shadowOf(page).getNextStartedActivity();
            assertEquals(TrafficActivity.class.getName(), start.getComponent().getClassName());

            TrafficActivity traffic = Robolectric.buildActivity(TrafficActivity.class, start).setup().visible().get();
            View switcher = traffic.findViewById(R.id.switcher);
            // The switcher shows once the answer is in, so the layout that follows has pages to
            // create.
            DiscoverFragmentTest.waitFor(switcher, View.VISIBLE);
            layOut(traffic);
            View remote = traffic.findViewById(R.id.remote_layout);
            assertEquals(View.VISIBLE, remote.getVisibility());
            assertTrue(DiscoverFragmentTest.shows(remote, "Fly to the coast"));
            // The first request asked for the remote part.
            assertTrue(server.getRequests().get(0).contains("mod=traffic.remote"));
            // the third tab's page, left for the first and visited again, comes back
            for (int tab : new int[] {2, 0, 2}) {
                // Each tab is looked up by its id inside the tab strip. The screen is laid out
                // again after every click so the newly selected page gets created.
                remote.findViewById(R.id.linearLayout).findViewById(tab).performClick();
                layOut(traffic);
            }
            assertTrue(DiscoverFragmentTest.shows(remote, "Coach"));
            // The right button switches to getting around, and the local layout becomes the
            // visible one.
            traffic.findViewById(R.id.tab_right_button).performClick();
            layOut(traffic);
            View local = traffic.findViewById(R.id.local_layout);
            assertEquals(View.VISIBLE, local.getVisibility());
            assertTrue(DiscoverFragmentTest.shows(local, "Bus 7 loops the town"));

            // mode 1, with a from point and a to point, each given as numeric mapx and mapy plus a
            // name.
            plugins.exec("Router", "webViewToNative", "[\"trafficMapPage\",\"{\\\"mode\\\":1,"
                    + "\\\"fromPoint\\\":{\\\"mapx\\\":116.3,\\\"mapy\\\":39.9,\\\"name\\\":\\\"Hotel\\\"},"
                    + "\\\"toPoint\\\":{\\\"mapx\\\":116.4,\\\"mapy\\\":39.8,\\\"name\\\":\\\"Temple\\\"}}\"]", "Router2");
            ShadowLooper.idleMainLooper();
            Intent map = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, map.getAction());
            String route = map.getData().toString();
            // Coordinates come out y first: mapx 116.3 with mapy 39.9 becomes latlng:39.9,116.3,
            // followed by a bar and the name.
            assertTrue(route, route.contains("origin=latlng:39.9,116.3|name:Hotel")
                    && route.contains("destination=latlng:39.8,116.4|name:Temple"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aWayThereWithDetailedDescriptionsSerializes() throws Exception {
        TabTraffic train = new TabTraffic();
        train.descList = new ArrayList<TabTrafficDesc>();
        train.descList.add(new TabTrafficDesc());
        // Passes only if writeObject throws nothing, so the TabTraffic and every TabTrafficDesc in
        // its list must be serializable.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(train);
    }

    @Test
    public void placeAbroadShowsOnTheHereMap() throws Exception {
        // The detail answer carries the name Louvre, which the map page's title must show, along
        // with a point.
        DiscoverFragmentTest.answer(tmp.getRoot(), "poi/app/detail",
                "{\"errno\":0,\"data\":{\"name\":\"Louvre\",\"place_uid\":\"u1\",\"lbs_type\":7,"
                + "\"point\":{\"x\":2.33,\"y\":48.86}}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            PoiDetailActivity.startPoiActivity(RuntimeEnvironment.getApplication(), "u1", "p1", "s1", false);
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            PoiDetailActivity poi = Robolectric.buildActivity(PoiDetailActivity.class, start).setup().get();
            // Waits until the map view shows before tapping it.
            DiscoverFragmentTest.waitFor(poi.findViewById(R.id.hotel_detail_map), View.VISIBLE);
            poi.findViewById(R.id.hotel_detail_map).performClick();
            Intent map = shadowOf(poi).getNextStartedActivity();
            HereMapPoiActivity here = Robolectric.buildActivity(HereMapPoiActivity.class, map).setup().get();

            assertEquals("Louvre", ((TextView) here.findViewById(R.id.nav_title_tv)).getText().toString());
            MapFragment mapFragment = (MapFragment) here.getFragmentManager().findFragmentById(R.id.mapfragment);
            // A map object must be present once the activity has been set up.
            assertNotNull(mapFragment.getMap());
        } finally {
            server.stop();
        }
    }
}
