/*
 * Starts the text detail page from a plain host activity for a canned livedetail reply and waits
 * until its words are on screen. It then checks the scene name as well, and that the request
 * carried the id given to the starter.
 */
package com.baidu.travel.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.net.RequestHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import webapi.ApiServer;

/** A "this moment" entry without a photo opens as text (from a message) and shows its words. */
@RunWith(RobolectricTestRunner.class)
public class LiveTextDetailActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void showsTheEntrysSceneAndWords() throws Exception {
        // type 12 and the user block are part of the reply; the test asserts only words and sname.
        DiscoverFragmentTest.answer(tmp.getRoot(), "scene/app/livedetail",
                "{\"errno\":0,\"data\":{\"type\":\"12\",\"sid\":\"s1\",\"sname\":\"West Lake\","
                + "\"words\":\"Lotus in bloom\",\"user\":{\"uid\":\"u2\",\"name\":\"walker\"}}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            // A bare Activity is built only to have a context whose started intents can be read
            // back through its shadow.
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            // r1 must reach the server as id=r1; the 1 is passed on and not checked here.
            LiveTextDetailActivity.startActivity(from, "r1", 1);
            Intent start = shadowOf(from).getNextStartedActivity();
            LiveTextDetailActivity page = Robolectric.buildActivity(LiveTextDetailActivity.class, start).setup().visible().get();
            // Polls up to 200 rounds of idle and 50 ms, because the page fills in only after its
            // request is answered.
            for (int i = 0; i < 200 && !DiscoverFragmentTest.shows(page.getWindow().getDecorView(), "Lotus in bloom"); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertTrue(DiscoverFragmentTest.shows(page.getWindow().getDecorView(), "Lotus in bloom"));
            assertTrue(DiscoverFragmentTest.shows(page.getWindow().getDecorView(), "West Lake"));
            assertTrue(server.getRequests().toString().contains("id=r1"));
        } finally {
            server.stop();
        }
    }
}
