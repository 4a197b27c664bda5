/*
 * Checks the guide topic screen against a local ApiServer. A canned topicdetail reply is served,
 * and the screen is started through its own start helper. The test then waits on the main looper
 * until the list has an adapter. It lays out the window by hand so rows exist, checks the title,
 * the scene row and the stid sent, and clicks the first row to see that a SceneOverviewActivity is
 * started.
 */
package com.baidu.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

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

@RunWith(RobolectricTestRunner.class)
public class GuideTopicActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void topicShowsItsTitleAndScenesAndARowOpensTheDestination() throws Exception {
        // The reply is set up in the temporary folder before the ApiServer is started on that
        // folder.
        DiscoverFragmentTest.answer(folder.getRoot(), "destination/app/cms/topicdetail",
                "{\"errno\":0,\"data\":{\"stid\":\"t1\",\"topname\":\"Island days\","
                + "\"scene_list\":[{\"sid\":\"s1\",\"sname\":\"Coral bay\",\"parent_sid\":\"p1\",\"scene_layer\":4}]}}");
        ApiServer server = new ApiServer(folder.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            // The static starter only queues an intent on the application; the activity is built
            // from that intent, so the test reads the same extras the app sends.
            GuideTopicActivity.startGuideTopicActivity(RuntimeEnvironment.getApplication(), "t1", null, true);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            GuideTopicActivity topic = Robolectric.buildActivity(GuideTopicActivity.class, intent).setup().visible().get();
            ListView list = (ListView) topic.findViewById(R.id.listview);
            // Up to 100 rounds of 50 ms, about 5 s: idling the main looper lets the page handle
            // the answered request and set the adapter; if that never happens, the row asserts
            // below fail.
            for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View root = topic.getWindow().getDecorView();
            // An explicit 480 by 2000 measure and layout gives the list its child views, which
            // shows and getChildAt(0) then read.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 2000);
            assertTrue(DiscoverFragmentTest.shows(root, "Island days"));
            assertTrue(DiscoverFragmentTest.shows(list, "Coral bay"));
            // The first recorded request must be the topic fetch carrying the stid that was passed
            // to the starter.
            assertTrue(server.getRequests().get(0).contains("stid=t1"));

            list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
            Intent next = shadowOf(topic).getNextStartedActivity();
            assertEquals(SceneOverviewActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}
