/*
 * Opens DarenListActivity for destination s1 named Town against a local ApiServer whose darenlist
 * answer holds one expert. It polls until the list holds one data row, then checks the row count,
 * the title built from the destination name and the request path.
 */
package com.baidu.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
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

/** A destination's local experts, listed from the server's answer under the destination's name. */
@RunWith(RobolectricTestRunner.class)
public class DarenListActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsTheExperts() throws Exception {
        DiscoverFragmentTest.answer(tmp.getRoot(), "user/app/darenlist",
                "{\"errno\":0,\"data\":{\"sid\":\"s1\",\"sname\":\"Town\",\"pn\":0,\"rn\":10,"
                + "\"total\":1,\"list\":[{\"uid\":\"u1\"}]}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            Intent start = new Intent(RuntimeEnvironment.getApplication(), DarenListActivity.class)
                    .putExtra("sid", "s1").putExtra("sname", "Town");
            DarenListActivity page = Robolectric.buildActivity(DarenListActivity.class, start).setup().get();
            ListView list = page.findViewById(android.R.id.list);
            // With header or footer views, getAdapter returns a wrapper that counts them too, so
            // they are subtracted; one header, one footer and one expert give 3 - 1 - 1 = 1 data
            // row.
            for (int i = 0; i < 200 && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() < 1; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }

            assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
            // The expected title is the string resource formatted with the sname extra, so the
            // check follows the resource text rather than a fixed literal.
            assertEquals(page.getString(R.string.daren_list_title, "Town"),
                    ((TextView) page.findViewById(R.id.title)).getText().toString());
            // The first request must be the list endpoint with a query string after it.
            assertTrue(server.getRequests().get(0).contains("/user/app/darenlist?"));
        } finally {
            server.stop();
        }
    }
}
