/*
 * Starts TravelRemarkListActivity for u2 through its static start helper and checks that the
 * single review served by a local ApiServer shows in the list, and that the screen shows the
 * remark list title string. The rows live in the ListView inside PullToRefreshListView, so the
 * search uses that inner view.
 */
package com.baidu.travel.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.baidu.travel.R;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.net.RequestHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webapi.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class TravelRemarkListActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void someonesReviewsAreListed() throws Exception {
        DiscoverFragmentTest.answer(folder.getRoot(), "remark/app/list",
                "{\"errno\":0,\"data\":{\"total\":1,\"pn\":0,\"rn\":20,"
                + "\"user\":{\"uid\":\"u2\",\"nickname\":\"Walker\"},"
                + "\"list\":[{\"remark_id\":\"r1\",\"sid\":\"s1\",\"sname\":\"Coral bay\",\"content\":\"Clear water\",\"score\":5}]}}");
        ApiServer server = new ApiServer(folder.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            TravelRemarkListActivity.start(RuntimeEnvironment.getApplication(), "u2");
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            TravelRemarkListActivity screen = Robolectric.buildActivity(TravelRemarkListActivity.class, intent)
                    .setup().visible().get();
            ListView list = ((PullToRefreshListView) screen.findViewById(R.id.remarkListView)).getRefreshableView();
            View root = screen.getWindow().getDecorView();
            // Up to 100 rounds of 50 ms. Each round sleeps so the answer can arrive, idles the
            // main looper to deliver it, then measures with exact 480 by 2000 specs and lays out,
            // so the adapter's rows exist as child views for the text search.
            for (int i = 0; i < 100 && !DiscoverFragmentTest.shows(list, "Clear water"); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 2000);
            }
            // The failure message is the request log, which shows what the screen actually asked
            // the server for.
            assertTrue(server.getRequests().toString(), DiscoverFragmentTest.shows(list, "Clear water"));
            assertTrue(DiscoverFragmentTest.shows(root, screen.getString(R.string.remark_list_title)));
        } finally {
            server.stop();
        }
    }
}
