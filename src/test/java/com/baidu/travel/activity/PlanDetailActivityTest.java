/*
 * Exercises the plan page's hybrid bridge against a local ApiServer. The first test sends the plan
 * fetch through the Loader plugin exactly as the web page would. It then waits for the native
 * bottom bar and the cover's day rows, which come from a separate cover request. The second test
 * uses the Router plugin to open the discounts page, waits for the hotel row, then opens the
 * weather page for one city and checks how temperatures are formatted. Every screen is built by
 * Robolectric from the Intent recorded when it was started.
 */
package com.baidu.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.ui.PlanAllDiscountActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import webapi.ApiServer;

/** The plan page fetches its plan through the page's Loader call and shows the plan's bottom bar and its cover's days;
 * its discounts page lists the answered hotels; the weather page shows each city's days. */
@RunWith(RobolectricTestRunner.class)
public class PlanDetailActivityTest {

    /**
     * Holds the answer files the server reads; a new folder per test keeps the answers apart.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void loaderFetchHandsThePlanToTheScreen() throws Exception {
        DiscoverFragmentTest.answer(tmp.getRoot(), "plan/webapp/newdetail",
                "{\"errno\":0,\"data\":{\"pl_id\":\"pl1\",\"title\":\"Two days\"}}");
        // The cover lists one day for a two-day plan, so day 1 shows its POIs joined by ">" while
        // the day-2 row stays gone.
        DiscoverFragmentTest.answer(tmp.getRoot(), "plan/app/cover",
                "{\"errno\":0,\"data\":{\"title\":\"Two days\",\"days\":2,"
                + "\"day_path\":[{\"trip_index\":1,\"city_list\":\"Paris\",\"poi_list\":\"Louvre,Orsay\"}]}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            // Started through the page's own static helper so the Intent carries the same extras a
            // real start would.
            PlanDetailActivity.startPlanDetailActivity(RuntimeEnvironment.getApplication(), "pl1");
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            PlanDetailActivity page = Robolectric.buildActivity(PlanDetailActivity.class, start).setup().get();

            // The arguments are a JSON array of URL, method and a JSON parameter string, and
            // "Loader1" is the callback id the result is reported under.
            CallbackContext cb = page.appView.getPluginManager().exec("Loader", "startFetchData",
                    "[\"/plan/webapp/newdetail?pl_id=pl1\",\"get\",\"{}\"]", "Loader1");
            // The edit button becoming visible marks the fetched plan reaching the screen, so the
            // test waits for it before checking the callback's result.
            DiscoverFragmentTest.waitFor(page.findViewById(R.id.planlist_edit_btn), View.VISIBLE);

            assertEquals(PluginResult.Status.OK, cb.getLastResult().getStatus());
            assertEquals(View.VISIBLE, page.findViewById(R.id.planlist_edit_btn).getVisibility());
            assertEquals(View.VISIBLE, page.findViewById(R.id.plan_detail_bottom_one_button).getVisibility());
            TextView day = (TextView) page.findViewById(R.id.plan_detail_title_frame_day_1);
            DiscoverFragmentTest.waitFor(day, View.VISIBLE);
            // "Louvre,Orsay" from poi_list is shown joined with ">".
            assertTrue(day.getText().toString().endsWith("Louvre>Orsay"));
            assertEquals(View.GONE, page.findViewById(R.id.plan_detail_title_frame_day_2).getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void discountsListTheHotelsAndWeatherShowsTheCities() throws Exception {
        // comment_count "12" is expected in the hotel row as "(12)".
        DiscoverFragmentTest.answer(tmp.getRoot(), "plan/app/tehui", "{\"errno\":0,\"data\":{\"hotel\":{\"total\":1,"
                + "\"list\":[{\"name\":\"River Inn\",\"price\":\"199\",\"comment_count\":\"12\"}]}}}");
        // The first day's "12/20" should read "12~20°C" and the second day's single "9" should
        // read "9°C".
        DiscoverFragmentTest.answer(tmp.getRoot(), "plan/app/weatherlist", "{\"errno\":0,\"data\":{\"weather_list\":"
                + "[{\"city\":\"Lyon\",\"weather_info\":[{\"wid\":1,\"weather\":\"Sunny\",\"temp\":\"12/20\"},{\"temp\":\"9\"}]}]}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            // Built directly with a planid extra; the discounts action needs only the page and its
            // bridge.
            PlanDetailActivity page = Robolectric.buildActivity(PlanDetailActivity.class,
                    new Intent().putExtra("planid", "pl1")).setup().get();
            // The second argument is a JSON string inside the JSON array, so its quotes are
            // escaped once for JSON and again for Java.
            page.appView.getPluginManager().exec("Router", "webViewToNative",
                    "[\"planDiscountPage\",\"{\\\"plid\\\":\\\"pl1\\\"}\"]", "Router1");
            // Runs the posted work so the discounts page's start is recorded on the plan page.
            ShadowLooper.idleMainLooper();
            PlanAllDiscountActivity discounts = Robolectric.buildActivity(PlanAllDiscountActivity.class,
                    shadowOf(page).getNextStartedActivity()).setup().get();
            View hotels = discounts.findViewById(R.id.hotel_container);
            waitUntilShown(hotels, "River Inn");
            assertTrue(DiscoverFragmentTest.shows(hotels, "(12)"));

            // One city id, c1, is passed; the weather answer is returned for it whatever the id.
            PlanCitiesWeatherActivity.startPlanTicketListActivity(RuntimeEnvironment.getApplication(), new String[] {"c1"}, false);
            PlanCitiesWeatherActivity weather = Robolectric.buildActivity(PlanCitiesWeatherActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible().get();
            View list = weather.findViewById(R.id.listView);
            waitUntilShown(list, "Lyon");
            assertTrue(DiscoverFragmentTest.shows(list, "12~20°C"));
            assertTrue(DiscoverFragmentTest.shows(list, "9°C"));
        } finally {
            server.stop();
        }
    }

    /**
     * Up to 200 rounds of running the main looper and sleeping 50 ms give roughly 10 s of real
     * time; the final assertion fails the test if the text never appears.
     */
    private static void waitUntilShown(View view, String text) throws InterruptedException {
        for (int i = 0; i < 200 && !DiscoverFragmentTest.shows(view, text); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(DiscoverFragmentTest.shows(view, text));
    }
}
