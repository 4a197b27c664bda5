/*
 * Starts DarenActivity through its static start helper against a local ApiServer that answers
 * user/app/daren with a nickname and a home city. The test captures the intent the helper sends
 * and builds the screen from it. It polls until the nickname appears, then checks the city text
 * and that the first request carried the user id.
 */
package com.baidu.travel.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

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
public class DarenActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void expertPageShowsTheExpertAndHomeCity() throws Exception {
        DiscoverFragmentTest.answer(folder.getRoot(), "user/app/daren",
                "{\"errno\":0,\"data\":{\"user_nickname\":\"Old guide\",\"local_sname\":\"Harbour town\"}}");
        ApiServer server = new ApiServer(folder.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            // Started from the application context, which is not an activity, so NEW_TASK is
            // passed, and the intent is read back from the application's shadow.
            DarenActivity.start(RuntimeEnvironment.getApplication(), "u7", Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            DarenActivity screen = Robolectric.buildActivity(DarenActivity.class, intent).setup().visible().get();
            View root = screen.getWindow().getDecorView();
            // Up to 100 rounds; each sleeps first so the server's answer has time to be posted,
            // then runs the main looper to show it.
            for (int i = 0; i < 100 && !DiscoverFragmentTest.shows(root, "Old guide"); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The request log is the failure message, so a missing name shows what the screen
            // actually asked for.
            assertTrue(server.getRequests().toString(), DiscoverFragmentTest.shows(root, "Old guide"));
            assertTrue(DiscoverFragmentTest.shows(root, "Harbour town"));
            // The first logged request is the screen's load, and it must carry the uid given to
            // start.
            assertTrue(server.getRequests().get(0).contains("uid=u7"));
        } finally {
            server.stop();
        }
    }
}
