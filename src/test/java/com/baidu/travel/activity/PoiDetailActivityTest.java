/*
 * Opens a POI page through its static start helper, as the destination page does, against a local
 * ApiServer that answers the detail request. It then polls until the name view exists and checks
 * the keyword, review and head-picture views filled from that one answer. The server's request log
 * confirms the detail path was fetched.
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

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import webapi.ApiServer;

/** A POI page opened as the destination page opens it, showing the detail, keywords and reviews that the server answers. */
@RunWith(RobolectricTestRunner.class)
public class PoiDetailActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void showsTheAnsweredPoi() throws Exception {
        // One answer carries everything the page shows: name, keyword list, a review with its
        // author, and place fields.
        DiscoverFragmentTest.answer(tmp.getRoot(), "poi/app/detail",
                "{\"errno\":0,\"data\":{\"name\":\"Tea House\",\"address\":\"1 River Road\","
                + "\"place_uid\":\"u1\",\"lbs_type\":1,\"keyword\":[\"Quiet\"],"
                + "\"review\":[{\"user_name\":\"Ann\",\"content\":\"Fine green tea\"}]}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            // The arguments u1, p1, s1 and true are passed as the destination page would pass
            // them; the recorded Intent is then used to build the page.
            PoiDetailActivity.startPoiActivity(RuntimeEnvironment.getApplication(), "u1", "p1", "s1", true);
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            PoiDetailActivity page = Robolectric.buildActivity(PoiDetailActivity.class, start).setup().get();
            TextView name = null;
            // The name view may only exist once the detail layout is shown after the answer
            // arrives, so it is looked up again on every round, up to 200 rounds of 50 ms.
            for (int i = 0; i < 200 && name == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
                name = page.findViewById(R.id.tv_name);
            }

            assertEquals("Tea House", name.getText().toString());
            View content = page.findViewById(R.id.scroll_view_container);
            assertTrue(DiscoverFragmentTest.shows(content, "Quiet"));
            // The review is expected to show its author's name followed by a colon.
            assertTrue(DiscoverFragmentTest.shows(content, "Ann:"));
            // the head picture (the place's default one here) shows
            assertEquals(View.VISIBLE, page.findViewById(R.id.hotel_detail_default_img).getVisibility());
            // The request log is the failure message, so a missing detail request shows what was
            // asked instead.
            assertTrue(server.getRequests().toString(), server.getRequests().toString().contains("/poi/app/detail?"));
        } finally {
            server.stop();
        }
    }
}
