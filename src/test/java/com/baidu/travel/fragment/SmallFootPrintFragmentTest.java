/*
 * Opens user u2's page against a local ApiServer answering user/app/info and user/app/footprint,
 * waits for the summary child fragment, and checks that its text is built from the info reply.
 * Tapping that text starts TravelFootprintActivity. That activity is built from the recorded
 * intent and polled until the footprint list shows the foreign country, its city, and the province
 * with its city count. Both polls sleep first and then run the main looper, so replies from the
 * server thread get delivered.
 */
package com.baidu.travel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.TravelFootprintActivity;
import com.baidu.travel.activity.TravelMainActivity;
import com.baidu.travel.net.RequestHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webapi.ApiServer;

/** Another user's page shows their travel summary; a tap opens their footprints, place by place. */
@RunWith(RobolectricTestRunner.class)
public class SmallFootPrintFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void userPageShowsTheTravelSummaryAndOpensTheFootprints() throws Exception {
        DiscoverFragmentTest.answer(tmp.getRoot(), "user/app/info",
                "{\"errno\":0,\"data\":{\"user_id\":\"u2\",\"nickname\":\"Rover\","
                + "\"travel_state\":{\"country_count\":1,\"city_count\":3,\"travel_distance\":12345,\"travel_rank\":37}}}");
        DiscoverFragmentTest.answer(tmp.getRoot(), "user/app/footprint",
                "{\"errno\":0,\"data\":{\"travel_state\":{\"city_count\":3},"
                + "\"travel_detail\":{\"in_china\":{\"list\":[{\"province_sname\":\"Yunnan\",\"city_count\":2}]},"
                + "\"out_china\":{\"country_count\":1,\"city_count\":3,\"list\":[{\"country_sid\":\"c1\","
                + "\"country_sname\":\"Portugal\",\"city_count\":3,\"city_list\":[{\"sname\":\"Lisbon\"}]}]}}}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            TravelMainActivity.startTravelMainActivity(RuntimeEnvironment.getApplication(), "u2");
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            TravelMainActivity page = Robolectric.buildActivity(TravelMainActivity.class, start).setup().visible().get();
            // The user page is the fragment placed in the activity's content view.
            TravelMainFragment user = (TravelMainFragment) page.getSupportFragmentManager().findFragmentById(android.R.id.content);
            Fragment summary = null;
            // The summary is a child fragment that appears under R.id.achievement only after the
            // info reply, so its lookup is retried for up to about ten seconds.
            for (int i = 0; i < 200 && summary == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                summary = user.getChildFragmentManager().findFragmentById(R.id.achievement);
            }
            TextView text = (TextView) ((ViewGroup) summary.getView()).getChildAt(0); // in the support library's frame
            // Expected text: city_count 3, travel_distance 12345 shown as "12.3", and travel_rank
            // 37 passed as the string "37" into the ranking phrase; country_count does not appear.
            assertEquals(page.getString(R.string.travel_footprint_Ta_tags, 3, "12.3",
                    page.getString(R.string.footprint_fullscreen_ranking, "37")), text.getText().toString());

            text.performClick();
            Intent next = shadowOf(page).getNextStartedActivity();
            assertEquals(TravelFootprintActivity.class.getName(), next.getComponent().getClassName());
            TravelFootprintActivity footprints = Robolectric.buildActivity(TravelFootprintActivity.class, next)
                    .setup().visible().get();
            ListView list = footprints.findViewById(R.id.listview);
            for (int i = 0; i < 200 && !DiscoverFragmentTest.shows(list, "Portugal"); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                // A ListView makes its rows only when laid out, so each round measures the list
                // and lays it out at 480 by 2000 before the text is searched.
                list.measure(0, 0);
                list.layout(0, 0, 480, 2000);
            }
            assertTrue(DiscoverFragmentTest.shows(list, "Portugal"));
            assertTrue(DiscoverFragmentTest.shows(list, "Lisbon"));
            // Province rows join province_sname with its city_count, so Yunnan with 2 cities reads
            // Yunnan(2).
            assertTrue(DiscoverFragmentTest.shows(list, "Yunnan(2)"));
            assertTrue(DiscoverFragmentTest.shows(footprints.findViewById(android.R.id.content), "TA的足迹"));
            // On another user's footprints, the add bar at the bottom stays hidden.
            assertEquals(View.GONE, footprints.findViewById(R.id.add_foodprint_bottom).getVisibility());
        } finally {
            server.stop();
        }
    }
}
