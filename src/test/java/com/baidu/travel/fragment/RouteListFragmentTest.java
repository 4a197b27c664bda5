/*
 * Drives the route list of destination s1 against a local ApiServer that answers the
 * scene/app/detail path with one route, then taps that route's row. The start helper only records
 * an intent, which is then built into a live RouteListActivity. The test polls the main looper
 * until the route title reaches the list, checks that the request carried the scene id, and checks
 * that the row click starts RouteDetailActivity with that same id.
 */
package com.baidu.travel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.baidu.travel.activity.RouteDetailActivity;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.ui.RouteListActivity;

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

/** Plain branch: the recommended routes of a destination ("routeListPage" without is_rec); a row opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class RouteListFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsTheRoutesAndARowOpensTheRouteDetail() throws Exception {
        DiscoverFragmentTest.answer(tmp.getRoot(), "scene/app/detail",
                "{\"errno\":0,\"data\":{\"list\":[{\"key\":\"Three days by the lake\","
                + "\"desc\":\"Walk and boat\",\"path\":[{\"desc\":\"Day one\"}]}]}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            // The third argument, false, takes the plain branch named in the class comment; start
            // only queues an intent on the application, and the next line picks it up.
            RouteListActivity.start(RuntimeEnvironment.getApplication(), "s1", false);
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            RouteListActivity page = Robolectric.buildActivity(RouteListActivity.class, start).setup().visible().get();
            ListView list = page.findViewById(2131624949);
            // At most 200 rounds of 20 ms of looper time plus a 50 ms sleep, about ten seconds of
            // wall time; the reply is produced on another thread, so each round both advances the
            // looper and waits.
            for (int i = 0; i < 200 && !DiscoverFragmentTest.shows(list, "Three days by the lake"); i++) {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }

            assertTrue(DiscoverFragmentTest.shows(list, "Three days by the lake"));
            assertTrue(server.getRequests().toString().contains("sid=s1"));
            list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
            Intent next = shadowOf(page).getNextStartedActivity();
            assertEquals(RouteDetailActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("s1", next.getStringExtra("scene_parent_id"));
        } finally {
            server.stop();
        }
    }
}
