/*
 * Opens a note page with the campaign flag set, then checks that the red-packet bubble appears and
 * that the red-packet request names the note. The flag is static state shared with the rest of the
 * app, so finally resets it as well as stopping the server.
 */
package com.baidu.travel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.baidu.cordova.utils.DebugUtils;
import com.baidu.travel.R;
import com.baidu.travel.activity.StorePageActivityTest;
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

/** A notes card opens the note page; while a red-packet campaign is on, the pack's bubble shows over it. */
@RunWith(RobolectricTestRunner.class)
public class NoteDetailActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void redPacketBubbleShowsOverTheNote() throws Exception {
        // A winning answer with a red-packet id, which should make the bubble appear.
        DiscoverFragmentTest.answer(tmp.getRoot(), "redpack/app/request",
                "{\"errno\":0,\"data\":{\"is_win\":1,\"redpack_id\":\"r1\",\"expire\":60}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            DebugUtils.isActivityOpen = true; // what the discover feed sets while a campaign is on
            NoteDetailActivity.start(RuntimeEnvironment.getApplication(), "n1");
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            NoteDetailActivity note = Robolectric.buildActivity(NoteDetailActivity.class, start).setup().get();
            ShadowLooper.idleMainLooper();
            // The bubble is found inside the envelope layout.
            View bubble = note.findViewById(R.id.envelope_layout).findViewById(R.id.rot_center);
            // Waits until the bubble turns visible.
            DiscoverFragmentTest.waitFor(bubble, View.VISIBLE);

            assertEquals(View.VISIBLE, bubble.getVisibility());
            // The request must carry page_id n1, the note id passed to start.
            assertTrue(StorePageActivityTest.requested(server, "/redpack/app/request?", "page_id=n1"));
        } finally {
            DebugUtils.isActivityOpen = false;
            server.stop();
        }
    }
}
