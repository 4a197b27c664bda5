/*
 * Two paths into the food pages, each against a local ApiServer. The first opens CateActivity
 * through toPrivateCateActivity and waits for its tab bar to show. It then checks which tabs the
 * answer's has_places and has_stores flags leave visible. The second loads a CordovaWebActivity,
 * calls its Router plugin with foodPage and a sid, and builds the activity that call started. It
 * lays the window out repeatedly until the restaurant answered by poi/app/listandtags shows.
 */
package com.baidu.travel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.baidu.cordova.CordovaBaseActivity;
import com.baidu.cordova.CordovaWebActivity;
import com.baidu.travel.R;
import com.baidu.travel.activity.CateWithRestaurantActivity;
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

/** A destination's food page (deep link Plan_CateRecommend) shows a tab for each kind of food answered;
 * a page's "foodPage" lists the restaurants answered. */
@RunWith(RobolectricTestRunner.class)
public class CateActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void showsTheFoodTabs() throws Exception {
        // One food item is answered, and has_stores 0 is the flag the hidden restaurant tab is
        // checked against.
        DiscoverFragmentTest.answer(tmp.getRoot(), "scene/app/cate",
                "{\"errno\":0,\"data\":{\"has_places\":1,\"has_stores\":0,"
                + "\"food\":[{\"title\":\"Noodles\",\"desc\":\"Hand-pulled\"}]}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            CateActivity.toPrivateCateActivity(RuntimeEnvironment.getApplication(), "s1");
            // toPrivateCateActivity only records a start, so the captured Intent is then built
            // into a real activity.
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            CateActivity page = Robolectric.buildActivity(CateActivity.class, start).setup().get();
            View tabs = page.findViewById(R.id.buttonlayout);
            // onCreate already selects the snack tab; the tab bar shows once the answer has set the tabs up
            for (int i = 0; i < 200 && tabs.getVisibility() != View.VISIBLE; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }

            assertTrue(page.findViewById(R.id.cate_snack_tab).isSelected());
            assertEquals(View.VISIBLE, tabs.getVisibility());
            // With has_stores 0 in the answer, the restaurant tab stays GONE.
            assertEquals(View.GONE, page.findViewById(R.id.cate_restaurant_tab).getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void foodPageListsTheRestaurants() throws Exception {
        DiscoverFragmentTest.answer(tmp.getRoot(), "poi/app/listandtags",
                "{\"errno\":0,\"data\":{\"total\":1,\"stores\":[{\"name\":\"Noodle House\",\"poid\":\"p1\","
                + "\"aoi\":\"Old Town\",\"price\":\"58\",\"recommendation\":[\"Beef noodles\"]}]}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            Intent open = new Intent().putExtra(CordovaBaseActivity.EXTRA_KEY_LAUNCHURL, "page/scene/detail.html");
            CordovaWebActivity web = Robolectric.buildActivity(CordovaWebActivity.class, open).setup().get();
            // The second argument is itself a JSON string with sid and sname, escaped inside the
            // argument array, and Router1 is the callback id.
            web.appView.getPluginManager().exec("Router", "webViewToNative",
                    "[\"foodPage\",\"{\\\"sid\\\":\\\"s1\\\",\\\"sname\\\":\\\"Town\\\"}\"]", "Router1");
            // Idling lets anything the plugin posted to the main looper run before the started
            // activity is read.
            ShadowLooper.idleMainLooper();
            Intent start = shadowOf(web).getNextStartedActivity();
            // visible attaches the window, so its decor view can be laid out below.
            CateWithRestaurantActivity page = Robolectric.buildActivity(CateWithRestaurantActivity.class, start).setup().visible().get();
            page.findViewById(R.id.strategy).performClick();
            View root = page.getWindow().getDecorView();
            // Each round lays the window out again at 480 by 2000, since rows for newly arrived
            // data only appear after layout, and the loop stops once the recommended dish shows.
            for (int i = 0; i < 200 && !DiscoverFragmentTest.shows(root, "Beef noodles"); i++) {
                root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 480, 2000);
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }

            assertTrue(DiscoverFragmentTest.shows(root, "Noodle House"));
            assertTrue(DiscoverFragmentTest.shows(root, "Old Town"));
            // The restaurant request carried the sid from the route arguments.
            assertTrue(server.getRequests().toString().contains("sid=s1"));
        } finally {
            server.stop();
        }
    }
}
