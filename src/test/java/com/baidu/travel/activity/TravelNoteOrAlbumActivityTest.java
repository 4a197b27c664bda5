package com.baidu.travel.activity;

import static org.junit.Assert.assertEquals;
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

/** M6: a user's travel notes, listed from the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class TravelNoteOrAlbumActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsTheUsersNotes() throws Exception {
        DiscoverFragmentTest.answer(tmp.getRoot(), "user/app/notes",
                "{\"errno\":0,\"data\":{\"pn\":0,\"rn\":10,\"total\":1,\"user\":{\"user_id\":\"u2\"},"
                + "\"notes_list\":[{\"nid\":\"n1\",\"title\":\"Three days by the river\"}]}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            TravelNoteOrAlbumActivity.startNote(RuntimeEnvironment.getApplication(), "u2");
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            TravelNoteOrAlbumActivity page = Robolectric.buildActivity(TravelNoteOrAlbumActivity.class, start).setup().get();
            ShadowLooper.idleMainLooper();
            ListView list = page.findViewById(R.id.lv_usernote);
            for (int i = 0; i < 200 && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() < 1; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }

            assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
            assertTrue(server.getRequests().get(0).contains("/user/app/notes?"));
        } finally {
            server.stop();
        }
    }
}
