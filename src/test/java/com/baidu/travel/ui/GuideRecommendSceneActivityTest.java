/*
 * Opens the classic-spots list for s1 from a plain launcher activity and waits for the topscenes
 * answer to fill it. The list's all view starts GuideAllSceneActivity, whose filter must show and
 * whose list shows the same spot. Clicking that spot must start SceneOverviewActivity with its
 * sid. The local waitFor drains the main looper until the list holds more than footer rows, then
 * lays it out at a fixed size.
 */
package com.baidu.travel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.travel.R;
import com.baidu.travel.activity.GuideAllSceneActivity;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.ui.widget.FilterWidget;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import webapi.ApiServer;

/** A destination's classic spots; "see all" opens every spot with its type and sort filter, and a spot opens its page. */
@RunWith(RobolectricTestRunner.class)
public class GuideRecommendSceneActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void classicSpotsLeadToAllSpotsAndASpotOpensItsPage() throws Exception {
        // One spot, s2, under parent s1, and the same answer serves both the classic list and the
        // all-spots list.
        DiscoverFragmentTest.answer(tmp.getRoot(), "scene/app/topscenes",
                "{\"errno\":0,\"data\":{\"total\":1,\"scene_list\":"
                + "[{\"sid\":\"s2\",\"sname\":\"Old bridge\",\"parent_sid\":\"s1\",\"scene_layer\":6}]}}");
        DiscoverFragmentTest.answer(tmp.getRoot(), "scene/app/topscenetags",
                "{\"errno\":0,\"data\":{\"tags\":[{\"tag_id\":\"t1\",\"tag_name\":\"Temples\"}],"
                + "\"sorts\":[{\"sort_field\":\"hot\",\"sort_name\":\"Hottest\"}]}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            // A plain, set-up Activity serves as the caller, so its shadow records the Intent that
            // startActivity sends.
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            GuideRecommendSceneActivity.startActivity(from, "s1", "p1");
            GuideRecommendSceneActivity classic = Robolectric.buildActivity(GuideRecommendSceneActivity.class,
                    shadowOf(from).getNextStartedActivity()).setup().visible().get();
            ListView list = (ListView) classic.findViewById(R.id.listview);
            waitFor(list);
            assertTrue(DiscoverFragmentTest.shows(list, "Old bridge"));

            // The all view is looked up inside the list, which holds it among its views.
            list.findViewById(R.id.all).performClick();
            Intent all = shadowOf(classic).getNextStartedActivity();
            assertEquals(GuideAllSceneActivity.class.getName(), all.getComponent().getClassName());
            GuideAllSceneActivity spots = Robolectric.buildActivity(GuideAllSceneActivity.class, all).setup().visible().get();
            FilterWidget filter = (FilterWidget) spots.findViewById(R.id.filter);
            // findList locates the list inside the fragment container.
            ListView allList = DiscoverFragmentTest.findList(spots.findViewById(R.id.fragment_container));
            // The filter is awaited first, and its visibility is asserted once the list has filled
            // as well.
            DiscoverFragmentTest.waitFor(filter, View.VISIBLE);
            waitFor(allList);
            assertEquals(View.VISIBLE, filter.getVisibility());
            assertTrue(DiscoverFragmentTest.shows(allList, "Old bridge"));
            assertTrue(server.getRequests().toString().contains("GET /scene/app/topscenetags?"));

            // The click passes the adapter's own id for row 0, matching what a real tap would
            // report.
            allList.performItemClick(allList.getChildAt(0), 0, allList.getAdapter().getItemId(0));
            Intent next = shadowOf(spots).getNextStartedActivity();
            assertEquals(SceneOverviewActivity.class.getName(), next.getComponent().getClassName());
            // The sid is the clicked spot's s2, not the destination's s1.
            assertEquals("s2", next.getStringExtra("sid"));
        } finally {
            server.stop();
        }
    }

    private static void waitFor(ListView list) throws InterruptedException {
        // A count no larger than the footer count means only footer rows are present, so the loop
        // keeps idling, for up to 200 rounds of 50 ms.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() <= list.getFooterViewsCount()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Exact 480 by 2000 specs give the list a fixed size, so its rows are laid out for the
        // shows and click checks.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }
}
