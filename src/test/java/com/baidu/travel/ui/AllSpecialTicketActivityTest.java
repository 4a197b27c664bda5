package com.baidu.travel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

/** S14: a spot's tickets ("ticketsListPage"), listed from the server's answer with the opening hours. */
@RunWith(RobolectricTestRunner.class)
public class AllSpecialTicketActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsTheTickets() throws Exception {
        DiscoverFragmentTest.answer(tmp.getRoot(), "ticket/app/special",
                "{\"errno\":0,\"data\":{\"total\":1,\"from\":\"scene\",\"info\":{\"opening_hours\":\"8:00-17:00\"},"
                + "\"list\":[{\"title\":\"Adult ticket\",\"ota\":{\"price\":\"60\"}}]}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            AllSpecialTicketActivity.start(RuntimeEnvironment.getApplication(), "s1", "Old Temple");
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            AllSpecialTicketActivity page = Robolectric.buildActivity(AllSpecialTicketActivity.class, start).setup().get();
            ListView list = page.findViewById(R.id.allspecial_listview);
            for (int i = 0; i < 200 && (list.getAdapter() == null
                    || list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() < 1); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }

            assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
            assertEquals("8:00-17:00", ((TextView) page.findViewById(R.id.open_hour)).getText().toString());
            assertTrue(server.getRequests().get(0).contains("/ticket/app/special?"));
        } finally {
            server.stop();
        }
    }
}
