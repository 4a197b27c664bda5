package com.baidu.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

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

import webapi.ApiServer;

/** S16: the live photo list of a scene shows its items once their pictures have answered (here: not found). */
@RunWith(RobolectricTestRunner.class)
public class LiveShowActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listShowsItsItemsAfterTheirPicturesAnswer() throws Exception {
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        DiscoverFragmentTest.answer(tmp.getRoot(), "scene/app/liveshow", "{\"errno\":0,\"data\":{\"total\":1,\"list\":[{\"id\":\"a\","
                + "\"type\":2,\"desc\":\"Morning mist\",\"pics\":[{\"pic_url\":\"" + server.getHostAddress() + "pics/a.jpg\"}]}]}}");
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            LiveShowFragment.start(RuntimeEnvironment.getApplication(), "s1", "5", "West Lake now");
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            LiveShowActivity page = Robolectric.buildActivity(LiveShowActivity.class, start).setup().visible().get();
            View picture = null;
            for (int i = 0; i < 200 && (picture == null || picture.getVisibility() != View.GONE); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                picture = page.findViewById(R.id.frame_content);
            }

            assertEquals(View.GONE, picture.getVisibility());
            assertTrue(DiscoverFragmentTest.shows(page.getWindow().getDecorView(), "Morning mist"));
        } finally {
            server.stop();
        }
    }
}
