/*
 * Signs in through StorePageActivityTest.mineTab with user u1 and serves a one-product mall list.
 * The Mine tab must request the list and name the product in the gift tip. Tapping the wealth row
 * must start MallWebViewActivity, whose WebView loads the server's mall address with a cookie set
 * for it. The account reset after the test keeps the sign-in from reaching other tests.
 */
package com.baidu.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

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

/** The signed-in Mine tab names a gift the user's wealth buys; the mall row opens the mall page signed in. */
@RunWith(RobolectricTestRunner.class)
public class MallWebViewActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void forgetUserCentre() {
        UserLoginFragmentTest.resetAccounts();
    }

    @Test
    public void mineTabShowsAGiftAndTheMallRowOpensTheMallPage() throws Exception {
        // cost_price is served with the product, but the tip checked below uses only its name.
        DiscoverFragmentTest.answer(tmp.getRoot(), "mall/app/productlist", "{\"errno\":0,\"data\":{\"total\":1,"
                + "\"list\":[{\"product_id\":\"p1\",\"product_name\":\"Travel mug\",\"cost_price\":20}]}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            TravelMainFragment mine = StorePageActivityTest.mineTab("u1");
            TextView gift = mine.getView().findViewById(R.id.user_wealth_exchange_info);
            // The expected tip is built from the app's own string resource, so the check does not
            // depend on its wording.
            String expected = mine.getString(R.string.gift_gold_tip, "Travel mug");
            DiscoverFragmentTest.waitFor(gift, expected);
            assertEquals(expected, gift.getText().toString());
            // The productlist request must carry rn=1.
            assertTrue(StorePageActivityTest.requested(server, "/mall/app/productlist?", "rn=1"));

            mine.getView().findViewById(R.id.user_wealth_about).performClick();
            Intent next = shadowOf(mine.getActivity()).getNextStartedActivity();
            assertEquals(MallWebViewActivity.class.getName(), next.getComponent().getClassName());
            MallWebViewActivity mall = Robolectric.buildActivity(MallWebViewActivity.class, next).setup().get();
            // Idling lets the page carry out its posted work before the WebView's last URL is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            WebView web = mall.findViewById(R.id.webview);
            // The mall address is derived from the host set on RequestHelper, here the local
            // server followed by mall.
            assertEquals(server.getHostAddress() + "mall", shadowOf(web).getLastLoadedUrl());
            String cookie = CookieManager.getInstance().getCookie(server.getHostAddress() + "mall");
            // The cookie string is the assert message, so a failure shows what was set; bduss-1
            // must appear in the cookie for the mall address.
            assertTrue(cookie, cookie != null && cookie.contains("bduss-1"));
        } finally {
            server.stop();
        }
    }
}
