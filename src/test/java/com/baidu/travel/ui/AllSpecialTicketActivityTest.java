/*
 * Runs the ticket list page against a local test server that serves a canned JSON answer for each
 * path, then follows a booking into the order form. openTickets starts the page through its own
 * start helper, builds the started intent into an activity, and polls the main looper until the
 * list has a real row. It then lays the list out, which both tests need in order to click views
 * inside the first row. The first test also checks which request went out first and what the order
 * request carries, and each test stops its server in finally.
 */
package com.baidu.travel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.OrderInputActivity;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.net.RequestHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import webapi.ApiServer;

/**
 * A spot's tickets ("ticketsListPage"), listed from the server's answer with the opening hours; booking one
 * opens the order form, whose submit checks the contact before anything else. A ticket's booking notes show
 * its title even when it has no remarks.
 */
@RunWith(RobolectricTestRunner.class)
public class AllSpecialTicketActivityTest {

    /**
     * Each test gets a fresh folder; its canned answers are written there before the server over
     * that folder starts.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Opens the tickets of s1 and lays their list out once a ticket has loaded. */
    private static AllSpecialTicketActivity openTickets() throws InterruptedException {
        // The start helper only fires an intent on the application; the test takes that intent
        // next and builds it into a real activity.
        AllSpecialTicketActivity.start(RuntimeEnvironment.getApplication(), "s1", "Old Temple");
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AllSpecialTicketActivity page = Robolectric.buildActivity(AllSpecialTicketActivity.class, start).setup().get();
        ListView list = page.findViewById(R.id.allspecial_listview);
        // Waits up to 200 rounds of 50 ms, about 10 seconds, for at least one ticket row. Headers
        // and footers are left out of the count, so 1 header, 1 ticket and no footer give 2 - 1 -
        // 0 = 1.
        for (int i = 0; i < 200 && (list.getAdapter() == null
                || list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() < 1); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // A measure spec of 0 is unspecified; measuring and then laying out at 480 by 2000 makes
        // the list build its row views, so the row's book and notes buttons exist for
        // findViewById.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return page;
    }

    @Test
    public void listsTheTickets() throws Exception {
        DiscoverFragmentTest.answer(tmp.getRoot(), "ticket/app/special",
                "{\"errno\":0,\"data\":{\"total\":1,\"from\":\"scene\",\"info\":{\"opening_hours\":\"8:00-17:00\"},"
                + "\"list\":[{\"title\":\"Adult ticket\",\"ota\":{\"price\":\"60\",\"closeLoop\":1,"
                + "\"closeLoopInfo\":{\"partnerID\":\"p1\",\"scenicID\":\"s1\",\"ticketID\":\"t1\"}}}]}}");
        // Answer for the order form's price quote. 12345 and 15000 match neither 2 x 60 in yuan
        // (120) nor in fen (12000), so the later check passes only if the order sends these quoted
        // amounts unchanged.
        DiscoverFragmentTest.answer(tmp.getRoot(), "scope", "{\"errno\":0,\"data\":{\"ticket_infos\":"
                + "{\"name\":\"Adult ticket\",\"type\":2,\"price\":60,\"min_quantity\":1,\"max_quantity\":5},"
                + "\"client_infos\":{\"need_muti\":0},\"pay_amount\":12345,\"total_amount\":15000}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            // Every request is pointed at the local server before the page is opened, because the
            // page starts loading as soon as it is created.
            RequestHelper.setHostAddress(server.getHostAddress());
            AllSpecialTicketActivity page = openTickets();
            ListView list = page.findViewById(R.id.allspecial_listview);

            assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
            assertEquals("8:00-17:00", ((TextView) page.findViewById(R.id.open_hour)).getText().toString());
            // The list request must be the first one the server saw.
            assertTrue(server.getRequests().get(0).contains("/ticket/app/special?"));

            page.findViewById(R.id.special_ticket_item_book_tv).performClick();
            Intent order = shadowOf(page).getNextStartedActivity();
            OrderInputActivity form = Robolectric.buildActivity(OrderInputActivity.class, order).setup().get();
            // The form fills in its product name once it has loaded; a submit before that would
            // only test an empty form.
            DiscoverFragmentTest.waitFor((TextView) form.findViewById(R.id.tv_product_name), "Adult ticket");
            form.findViewById(R.id.btn_submit).performClick();
            // the empty name is marked, and no "still calculating the price" refusal comes first
            assertEquals(0xffff0000, ((TextView) form.findViewById(R.id.et_user_name)).getCurrentHintTextColor());
            assertNull(ShadowToast.getLatestToast());

            // two tickets: the order goes out at the price that the server quoted, fen included
            form.findViewById(R.id.btn_num_plus).performClick();
            // The plus tap raises the quantity to 2. Waiting for the progress bar to hide lets
            // that change settle before the contact is filled in and submitted.
            DiscoverFragmentTest.waitFor(form.findViewById(R.id.pb_progress), View.GONE);
            ((TextView) form.findViewById(R.id.et_user_name)).setText("Li Lei");
            ((TextView) form.findViewById(R.id.et_user_phone)).setText("13800000000");
            form.findViewById(R.id.btn_submit).performClick();
            // Polls for up to about 10 seconds until a request carrying pay_price reaches the
            // server. After that, findFirst comes up empty only if the wait ran out.
            for (int i = 0; i < 200 && server.getRequests().stream().noneMatch(r -> r.contains("pay_price")); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            String create = server.getRequests().stream().filter(r -> r.contains("pay_price")).findFirst().get();
            assertTrue(create, create.contains("pay_price=12345") && create.contains("total_price=15000"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void bookingNotesWithoutRemarksShowTheTicketTitle() throws Exception {
        // Only a title and a price, with no remarks, so the notes dialog has nothing but the title
        // to show.
        DiscoverFragmentTest.answer(tmp.getRoot(), "ticket/app/special",
                "{\"errno\":0,\"data\":{\"total\":1,\"list\":[{\"title\":\"Adult ticket\",\"ota\":{\"price\":\"60\"}}]}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            openTickets().findViewById(R.id.special_ticket_item_should_know_tv).performClick();

            // The notes open as a dialog, and the latest dialog shown is the one this tap opened.
            TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.remark_header_title);
            assertEquals("Adult ticket", title.getText().toString());
            // isShown also requires every parent to be visible, so a hidden header fails here even
            // when its text is right.
            assertTrue(title.isShown());
        } finally {
            server.stop();
        }
    }
}
