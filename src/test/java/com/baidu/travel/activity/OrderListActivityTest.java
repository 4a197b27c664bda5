/*
 * Signs in as u1, opens the order menu from the Mine tab's wealth row, and waits for the pending
 * count from order/app/state to show. Clicking the third menu row starts OrderListActivity, which
 * loads the user's ticket orders from the scope path. The first order row must then start
 * OrderDetailActivity. waitForRows repeats idle and layout so that rows exist before any text is
 * checked.
 */
package com.baidu.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.baidu.travel.R;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.fragment.TravelMainFragment;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.ui.UserLoginFragmentTest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import webapi.ApiServer;

/** The orders row of the signed-in Mine tab shows the pending guide orders; ticket orders list the user's orders. */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each of up to 200 rounds sleeps 50 ms, idles the main looper and lays the list out at 480 by
     * 2000, stopping once an adapter is set and the text is shown; it returns the list whether or
     * not the text appeared.
     */
    private static ListView waitForRows(ListView list, String text) throws InterruptedException {
        for (int i = 0; i < 200 && !(list.getAdapter() != null && DiscoverFragmentTest.shows(list, text)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(0, 0);
            list.layout(0, 0, 480, 2000);
        }
        return list;
    }

    @After
    public void forgetUserCentre() {
        UserLoginFragmentTest.resetAccounts();
    }

    @Test
    public void ordersMenuShowsPendingCountAndTicketOrdersListTheUsersOrders() throws Exception {
        // A suspending_count of 2 is what the checked menu text ends with.
        DiscoverFragmentTest.answer(tmp.getRoot(), "order/app/state",
                "{\"errno\":0,\"data\":{\"suspending_count\":2}}");
        // The orders reply is a bare array under data, served at the scope path.
        DiscoverFragmentTest.answer(tmp.getRoot(), "scope", "{\"errno\":0,\"data\":[{\"baidu_order_id\":\"b1\","
                + "\"partner_id\":\"p1\",\"item_name\":\"Old town pass\",\"status_desc\":\"Paid\"}]}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            TravelMainFragment mine = StorePageActivityTest.mineTab("u1");
            mine.getView().findViewById(R.id.user_wealth_manager).performClick();
            Intent next = shadowOf(mine.getActivity()).getNextStartedActivity();
            CommonFragmentActivity menuPage = Robolectric.buildActivity(CommonFragmentActivity.class, next).setup().get();
            // The menu page is a CommonFragmentActivity whose list uses the standard
            // android.R.id.list id.
            ListView menu = waitForRows((ListView) menuPage.findViewById(android.R.id.list), "待处理2");
            assertTrue(DiscoverFragmentTest.shows(menu, "待处理2"));

            // Row index 2 is expected to be the orders entry; position and id are both passed as
            // 2.
            menu.performItemClick(menu.getChildAt(2), 2, 2);
            next = shadowOf(menuPage).getNextStartedActivity();
            assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
            OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class, next).setup().visible().get();
            ListView list = waitForRows((ListView) orders.findViewById(R.id.order_list_lv), "Old town pass");
            assertTrue(DiscoverFragmentTest.shows(list, "Old town pass"));
            // The order request must carry bduss-1 as its bduss parameter.
            assertTrue(StorePageActivityTest.requested(server, "/scope?", "bduss=bduss-1"));

            // The first laid-out row holds Old town pass, the only order served.
            list.performItemClick(list.getChildAt(0), 0, 0);
            next = shadowOf(orders).getNextStartedActivity();
            assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}
