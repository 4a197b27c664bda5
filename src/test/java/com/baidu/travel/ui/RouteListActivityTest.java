/*
 * Opens the route list through its own start helper and waits for the adapter that appears once
 * the canned expert route answer is handled. It checks the single row and the request path. It
 * then clicks that row and builds the detail screen from the Intent it fired, checking that the
 * scene name from the route's nested path arrays reaches the detail list.
 */
package com.baidu.travel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.baidu.travel.R;
import com.baidu.travel.activity.ExpertRouteDetailActivity;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.net.RequestHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import webapi.ApiServer;

/** The expert routes of a destination ("routeListPage" with is_rec), listed from the server's answer; a route opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class RouteListActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsTheExpertRoutes() throws Exception {
        // line_count 1 and one route whose nested path holds a single scene, "Old Town", the name
        // the detail list must show.
        DiscoverFragmentTest.answer(tmp.getRoot(), "scene/app/expertroutelist",
                "{\"errno\":0,\"data\":{\"line_count\":1,\"list\":[{\"key\":\"k1\",\"days\":2,"
                + "\"path\":[{\"path\":[{\"sid\":\"a\",\"sname\":\"Old Town\"}]}]}]}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            RouteListActivity.start(RuntimeEnvironment.getApplication(), "s1", true);
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            RouteListActivity page = Robolectric.buildActivity(RouteListActivity.class, start).setup().get();
            ListView list = page.findViewById(R.id.expert_list_lv);
            // Polls until an adapter is attached, for at most about 10 seconds.
            for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }

            // Header and footer views are counted by the adapter, so they are subtracted: 3 items
            // with one header and one footer leave 1 route.
            assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
            // get(0) requires the list request to be the first one the server saw.
            assertTrue(server.getRequests().get(0).contains("/scene/app/expertroutelist?"));

            // the row opens the route's detail, which lists the route's scenes day by day
            int row = list.getHeaderViewsCount();
            // The position is offset by the headers, and the row view is built from the adapter
            // because the list was never laid out.
            list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
            Intent detail = shadowOf(page).getNextStartedActivity();
            // visible() lets the detail list build the row views that the text search walks.
            ExpertRouteDetailActivity route = Robolectric.buildActivity(ExpertRouteDetailActivity.class, detail).setup().visible().get();
            ShadowLooper.idleMainLooper();
            assertTrue(DiscoverFragmentTest.shows(route.findViewById(R.id.expert_route_list), "Old Town"));
        } finally {
            server.stop();
        }
    }
}
