/*
 * Opens the live image detail page at the second of two canned liveshow entries, checks that it
 * shows that entry, then likes it. The server is started first because the picture URLs in the
 * reply must point back at it. A user is logged in through UserCenterManager before the page opens
 * and logged out in finally, so the sign-in does not reach later tests.
 */
package com.baidu.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.net.RequestHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webapi.ApiServer;

/** The "this moment" photos of a scene ("liveImagePage"), opened at the tapped photo; a like is sent and counted. */
@RunWith(RobolectricTestRunner.class)
public class LiveImageDetailActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void opensAtTheTappedPhotoAndALikeIsCounted() throws Exception {
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        String pics = server.getHostAddress() + "pics/";
        DiscoverFragmentTest.answer(tmp.getRoot(), "scene/app/liveshow", "{\"errno\":0,\"data\":{\"total\":2,\"list\":["
                + "{\"id\":\"a\",\"type\":2,\"sname\":\"West Lake\",\"desc\":\"Morning mist\",\"recommend_count\":1,\"pics\":[{\"pic_url\":\"" + pics + "a.jpg\"}]},"
                + "{\"id\":\"b\",\"type\":2,\"sname\":\"Broken Bridge\",\"desc\":\"Snow on the bridge\",\"recommend_count\":4,\"pics\":[{\"pic_url\":\"" + pics + "b.jpg\"}]}]}}");
        // The like request only needs errno 0 back; the count shown afterwards is worked out from
        // the entry's recommend_count.
        DiscoverFragmentTest.answer(tmp.getRoot(), "pictravel/app/recommendsave", "{\"errno\":0,\"data\":{}}");
        UserCenterManager users = UserCenterManager.getInstance(RuntimeEnvironment.getApplication());
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            users.login("u1", "bduss-1", "traveller", "");
            // The last argument picks the entry by id: b is second in the list, so the page must
            // open there and not at a.
            LiveImageDetailActivity.start(RuntimeEnvironment.getApplication(), "s1", "b");
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            LiveImageDetailActivity page = Robolectric.buildActivity(LiveImageDetailActivity.class, start).setup().visible().get();
            TextView location = page.findViewById(R.id.location);
            // location shows the entry's sname, so Broken Bridge proves the page opened at b.
            DiscoverFragmentTest.waitFor(location, "Broken Bridge");
            assertEquals("Broken Bridge", location.getText().toString());
            assertTrue(server.getRequests().toString().contains("/scene/app/liveshow?"));
            assertTrue(DiscoverFragmentTest.shows(page.getWindow().getDecorView(), "Snow on the bridge"));

            TextView likes = page.findViewById(R.id.like_count);
            likes.performClick();
            // b's recommend_count is 4, so one like must show 5; the view is also marked selected.
            DiscoverFragmentTest.waitFor(likes, "5");
            assertEquals("5", likes.getText().toString());
            assertTrue(likes.isSelected());
            // The recorded POST body must begin with xid=b, the liked entry's id, right after the
            // request line.
            assertTrue(server.getRequests().toString().contains("POST /pictravel/app/recommendsave?os=android&sv=1.0&channel=&cuid=0\nxid=b&"));
        } finally {
            users.doLogout();
            server.stop();
        }
    }
}
