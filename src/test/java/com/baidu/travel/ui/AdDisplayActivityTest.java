/*
 * Checks that the ad page, opened after a sign-in, puts the session cookie only on the app's own
 * server address. An outside ad URL ends up with no cookie at all. A URL under the request host
 * gets a cookie that carries the value given at login.
 */
package com.baidu.travel.ui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.CookieManager;

import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.net.RequestHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad page opens signed in: the session cookie goes to the app's own server only. */
@RunWith(RobolectricTestRunner.class)
public class AdDisplayActivityTest {

    /**
     * Running the reset both before and after each test keeps one test's sign-in out of the next,
     * whatever order the tests run in.
     */
    @Before
    @After
    public void forgetUserCentre() {
        UserLoginFragmentTest.resetAccounts();
    }

    @Test
    public void anOutsideAdGetsNoSessionCookie() {
        // Signing in first means any cookie the page sets carries bduss-1, the value the second
        // check looks for.
        UserCenterManager.getInstance(RuntimeEnvironment.getApplication()).login("u1", "bduss-1", "traveller", "");
        Robolectric.buildActivity(AdDisplayActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AdDisplayActivity.class).putExtra("extra_ad_url", "http://ads.example/a")).setup();
        assertNull(CookieManager.getInstance().getCookie("http://ads.example/a"));

        // The same page is built again, this time pointed at a path under the address that
        // requests go to.
        Robolectric.buildActivity(AdDisplayActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AdDisplayActivity.class).putExtra("extra_ad_url", RequestHelper.getHostAddress() + "ad")).setup();
        String cookie = CookieManager.getInstance().getCookie(RequestHelper.getHostAddress() + "ad");
        assertTrue(cookie, cookie != null && cookie.contains("bduss-1"));
    }
}
