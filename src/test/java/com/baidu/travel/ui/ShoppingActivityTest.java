/*
 * Checks that the shopping page, started with a destination id and a parent id, fetches its data
 * from a local API server and shows its goods and places tabs with the goods tab chosen. The JSON
 * reply is written into a temporary folder, an ApiServer is started on that folder, and
 * RequestHelper is pointed at the server before the activity is built. The server is stopped in
 * finally, so a failed assertion does not leave it running.
 */
package com.baidu.travel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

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

import webapi.ApiServer;

/** A destination's shopping page ("shoppingPage") shows both tabs when goods and places are answered. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void showsGoodsAndPlacesTabs() throws Exception {
        DiscoverFragmentTest.answer(tmp.getRoot(), "scene/app/shopping",
                "{\"errno\":0,\"data\":{\"sname\":\"Town\",\"goods\":[{\"key\":\"tea\"}],"
                + "\"business\":[{\"key\":\"market\"}]}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            Intent start = new Intent(RuntimeEnvironment.getApplication(), ShoppingActivity.class)
                    .putExtra("sid", "s1").putExtra("scene_parent_id", "p1");
            ShoppingActivity page = Robolectric.buildActivity(ShoppingActivity.class, start).setup().get();
            View tabs = page.findViewById(R.id.button_layout);
            // The tabs show only once the reply has been handled, so asserting straight after
            // setup could still see them hidden.
            DiscoverFragmentTest.waitFor(tabs, View.VISIBLE);

            assertEquals(View.VISIBLE, tabs.getVisibility());
            assertTrue(page.findViewById(R.id.good_shopping).isSelected());
            assertTrue(server.getRequests().get(0).contains("/scene/app/shopping?"));
        } finally {
            server.stop();
        }
    }
}
