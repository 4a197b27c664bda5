/*
 * Writes a single-message answer for the push message path and starts the message screen through
 * its static starter. It builds the hosting activity from the started intent, waits until the list
 * holds one data row, and then checks that row's text and that the first request went to the
 * message path.
 */
package com.baidu.travel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.CommonFragmentActivity;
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

/** Logged out: the Mine tab's message button opens the push messages list, filled from the server. */
@RunWith(RobolectricTestRunner.class)
public class MessagePushFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsThePushMessages() throws Exception {
        // total 0 ends the list after this page: the stand-in answers every page alike, so a load-more would add it twice
        DiscoverFragmentTest.answer(tmp.getRoot(), "push/app/servermessage",
                "{\"errno\":0,\"data\":{\"total\":\"0\",\"list\":[{\"mp_id\":\"m1\","
                + "\"aps\":{\"alert\":\"Spring sale\"}}]}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            // The starter is given the application context, so the started intent is read back
            // from the application's shadow.
            MessagePushFragment.start(RuntimeEnvironment.getApplication());
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            CommonFragmentActivity page = Robolectric.buildActivity(CommonFragmentActivity.class, start).setup().get();
            ListView list = page.findViewById(R.id.listPushMessage);
            // Data rows are the adapter count minus header and footer views, because a ListView
            // with headers or footers wraps its adapter. The loop waits up to about ten seconds
            // for at least one.
            for (int i = 0; i < 200 && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() < 1; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }

            ListAdapter adapter = list.getAdapter();
            int first = list.getHeaderViewsCount();
            assertEquals(1, adapter.getCount() - first - list.getFooterViewsCount());
            // Asks the adapter for a new view at the first data position instead of reading a
            // child laid out on screen, so no layout pass is needed.
            TextView content = adapter.getView(first, null, list).findViewById(R.id.tvContent);
            assertEquals("Spring sale", content.getText().toString());
            // get(0) requires that the messages request was the first request the screen made.
            assertTrue(server.getRequests().get(0).contains("/push/app/servermessage"));
        } finally {
            server.stop();
        }
    }
}
