/*
 * Follows the red-packet promotion on the discover tab of MainActivity, against a local ApiServer.
 * The mainview answer switches the gift on, and a request sent with page_type=index returns pack
 * r1 and brings up the bubble. Tapping content claims the pack and shows a toast, and the icon
 * opens WebViewPromotionActivity on the served activity URL. Every step polls the main looper
 * because the answers come back from network work.
 */
package com.baidu.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.baidu.travel.R;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.net.RequestHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import webapi.ApiServer;

/** The red-packet promotion on the discover tab: its bubble, the pack it gives, and its activity page. */
@RunWith(RobolectricTestRunner.class)
public class WebViewPromotionActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Reads only the request line, the text before the first newline, so headers and body can't
     * match. That line must be a GET of exactly this path followed by a query, and param must
     * equal a whole piece of the line split at ? and &, so redpack_id=r1 doesn't match
     * redpack_id=r12.
     */
    private static boolean requested(ApiServer server, String path, String param) {
        for (String request : server.getRequests()) {
            String line = request.split("\n")[0];
            if (line.startsWith("GET /" + path + "?") && Arrays.asList(line.split("[?&]")).contains(param)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void discoverShowsTheRedPacketAndItsPageOpens() throws Exception {
        DiscoverFragmentTest.answer(folder.getRoot(), "app/mainview",
                "{\"errno\":0,\"data\":{\"spring_gift\":{\"is_open\":1,\"user_first\":1,"
                + "\"icon\":\"http://127.0.0.1/pic/gift.png\",\"activity_url\":\"http://127.0.0.1/event/gift\"},"
                + "\"mod_list\":[{\"key\":\"season_scene\",\"title\":\"In season\",\"list\":[{\"sid\":\"s1\",\"sname\":\"West Lake\"}]}]}}");
        // The text served here is the one the toast must show after the pack is claimed.
        DiscoverFragmentTest.answer(folder.getRoot(), "redpack/app/request",
                "{\"errno\":0,\"data\":{\"is_win\":1,\"redpack_id\":\"r1\",\"text\":\"A pack for you\",\"expire\":60}}");
        DiscoverFragmentTest.answer(folder.getRoot(), "redpack/app/get", "{\"errno\":0,\"data\":{}}");
        ApiServer server = new ApiServer(folder.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            // the first start plays the welcome video; the next one opens on the discover tab
            Robolectric.buildActivity(MainActivity.class).setup().destroy();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            View bubble = null;
            // Polls up to 100 rounds of 50 ms until the view with id rot_center exists and is
            // visible.
            for (int i = 0; i < 100 && (bubble == null || bubble.getVisibility() != View.VISIBLE); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                bubble = main.findViewById(R.id.rot_center);
            }
            assertTrue(requested(server, "redpack/app/request", "page_type=index"));
            assertEquals(View.VISIBLE, bubble.getVisibility());

            // taking the pack asks the server for it and tells what was won
            main.findViewById(R.id.content).performClick();
            // ShadowToast keeps the latest toast shown, so the loop ends as soon as any toast has
            // appeared.
            for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(requested(server, "redpack/app/get", "redpack_id=r1"));
            assertTrue(DiscoverFragmentTest.shows(ShadowToast.getLatestToast().getView(), "A pack for you"));

            // the red-packet icon opens the promotion page
            View icon = main.findViewById(R.id.opEntryIcon);
            assertTrue(icon.isShown());
            icon.performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(WebViewPromotionActivity.class.getName(), next.getComponent().getClassName());
            WebViewPromotionActivity page = Robolectric.buildActivity(WebViewPromotionActivity.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            WebView web = (WebView) page.findViewById(R.id.webview);
            // Only the start is checked: the served activity_url followed by the query the page
            // adds, up to hybrid_os=android, so later parameters may vary.
            assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1/event/gift?&hybrid_os=android&"));
        } finally {
            server.stop();
        }
    }
}
