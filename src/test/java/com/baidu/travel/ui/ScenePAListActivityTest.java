package com.baidu.travel.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.baidu.travel.R;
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

/** S12: a destination's photo albums ("pictravelListPage"), listed from the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class ScenePAListActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsTheAlbums() throws Exception {
        DiscoverFragmentTest.answer(tmp.getRoot(), "scene/app/picturealbum",
                "{\"errno\":0,\"data\":{\"total\":\"1\",\"pictravel_list\":[{\"ptid\":\"p1\","
                + "\"title\":\"Spring walk\",\"uname\":\"Ann\"}]}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            ScenePAListActivity.startScenePAListActivity(RuntimeEnvironment.getApplication(), "s1", "Town");
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ScenePAListActivity page = Robolectric.buildActivity(ScenePAListActivity.class, start).setup().get();
            ListView list = page.findViewById(R.id.list);
            for (int i = 0; i < 200 && (list.getAdapter() == null
                    || list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() < 1); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }

            assertTrue(list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 0);
            assertTrue(server.getRequests().get(0).contains("/scene/app/picturealbum?"));
        } finally {
            server.stop();
        }
    }
}
