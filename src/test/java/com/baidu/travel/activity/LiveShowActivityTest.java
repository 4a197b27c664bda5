/*
 * Drives the live photo list of a scene with two canned entries whose pictures are served by the
 * same ApiServer: b.jpg has a file behind it and a.jpg has none. The test polls the main looper,
 * finds the list through a row's frame and lays it out. It waits until row 0's frame is gone and
 * row 1's is visible. Both descriptions must still be shown, so a picture that is not found hides
 * its frame without dropping the row.
 */
package com.baidu.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;

import com.baidu.travel.R;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.fragment.LiveShowFragment;
import com.baidu.travel.net.RequestHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import webapi.ApiServer;

/** The live photo list of a scene shows its items; a picture that loads shows, one not found leaves no gap. */
@RunWith(RobolectricTestRunner.class)
public class LiveShowActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listShowsItsItemsAfterTheirPicturesAnswer() throws Exception {
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        DiscoverFragmentTest.answer(tmp.getRoot(), "scene/app/liveshow", "{\"errno\":0,\"data\":{\"total\":2,\"list\":[{\"id\":\"a\","
                + "\"type\":2,\"desc\":\"Morning mist\",\"pics\":[{\"pic_url\":\"" + server.getHostAddress() + "pics/a.jpg\"}]},"
                + "{\"id\":\"b\",\"type\":2,\"desc\":\"Boats\",\"pics\":[{\"pic_url\":\"" + server.getHostAddress() + "pics/b.jpg\"}]}]}}");
        // The app's own back_arrow.png is stored as the body for b's picture, read by a path
        // relative to the working directory, so only b gets a real image.
        DiscoverFragmentTest.write(tmp.getRoot(), "pics/b.jpg.json",
                Files.readAllBytes(Paths.get("001_com/src/main/res/drawable/back_arrow.png")));
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            LiveShowFragment.start(RuntimeEnvironment.getApplication(), "s1", "5", "West Lake now");
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            LiveShowActivity page = Robolectric.buildActivity(LiveShowActivity.class, start).setup().visible().get();
            AbsListView list = null;
            View missing = null;
            View loaded = null;
            // At most 200 rounds of idle and 50 ms; missing is only read once loaded is set, and
            // both are set together, so it is not null there.
            for (int i = 0; i < 200 && (loaded == null || loaded.getVisibility() != View.VISIBLE
                    || missing.getVisibility() != View.GONE); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                View row = page.findViewById(R.id.frame_content);
                // The frame sits two levels below the list, so the row's grandparent is taken as
                // the AbsListView; before any row exists, the round is skipped.
                list = row == null ? null : (AbsListView) row.getParent().getParent();
                if (list == null) {
                    continue;
                }
                list.measure(0, 0);
                list.layout(0, 0, 480, 2000);
                // Rows follow the reply order: child 0 is a, whose picture is not found, and child
                // 1 is b.
                missing = list.getChildCount() < 2 ? null : list.getChildAt(0).findViewById(R.id.frame_content);
                loaded = list.getChildCount() < 2 ? null : list.getChildAt(1).findViewById(R.id.frame_content);
            }

            assertEquals(View.GONE, missing.getVisibility());
            // isShown needs the image and all its parents visible, so the loaded row's frame must
            // be shown too.
            assertTrue(loaded.findViewById(R.id.image).isShown());
            assertTrue(DiscoverFragmentTest.shows(list, "Morning mist") && DiscoverFragmentTest.shows(list, "Boats"));
        } finally {
            server.stop();
        }
    }
}
