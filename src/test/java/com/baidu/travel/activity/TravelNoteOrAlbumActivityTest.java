/*
 * Starts TravelNoteOrAlbumActivity for u2 through its startNote helper, with a local ApiServer
 * serving a page of two notes, and waits until both notes are listed. It then checks that exactly
 * one request went out, for page 0, and that tapping the second note starts NoteDetailActivity
 * with that note's nid.
 */
package com.baidu.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.baidu.travel.R;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.ui.NoteDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import webapi.ApiServer;

/** A user's travel notes, listed from the server's answer on the page as the app shows it. */
@RunWith(RobolectricTestRunner.class)
public class TravelNoteOrAlbumActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsTheUsersNotesAndOpensOne() throws Exception {
        DiscoverFragmentTest.answer(tmp.getRoot(), "user/app/notes",
                "{\"errno\":0,\"data\":{\"pn\":0,\"rn\":10,\"total\":2,\"user\":{\"user_id\":\"u2\"},"
                + "\"notes_list\":[{\"nid\":\"n1\",\"title\":\"Three days by the river\"},"
                + "{\"nid\":\"n2\",\"title\":\"A week in the hills\"}]}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            TravelNoteOrAlbumActivity.startNote(RuntimeEnvironment.getApplication(), "u2");
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            TravelNoteOrAlbumActivity page = Robolectric.buildActivity(TravelNoteOrAlbumActivity.class, start).setup().get();
            ListView list = page.findViewById(R.id.lv_usernote);
            // The adapter count includes header and footer views, so they are subtracted to count
            // only notes. The loop waits for two notes and for laid-out rows, for at most 200
            // rounds of 50 ms.
            for (int i = 0; i < 200 && (list.getChildCount() == 0 || list.getAdapter().getCount()
                    - list.getHeaderViewsCount() - list.getFooterViewsCount() < 2); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }

            assertTrue(list.isShown());
            assertTrue(list.getChildCount() > 0);
            assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
            List<String> requests = server.getRequests();
            // A single request proves that loading the page didn't also ask for a further page.
            assertEquals(requests.toString(), 1, requests.size());
            assertTrue(requests.get(0), requests.get(0).contains("/user/app/notes?") && requests.get(0).contains("pn=0"));
            // Rules out a negative page number, such as pn=-1, in the query.
            assertFalse(requests.get(0), requests.get(0).contains("pn=-"));

            // Positions count the header views, so header count plus one is the second note. With
            // one header that is position 2, the row for n2.
            int row = list.getHeaderViewsCount() + 1;
            list.performItemClick(list.getChildAt(row), row, list.getAdapter().getItemId(row));
            Intent note = shadowOf(page).getNextStartedActivity();
            assertEquals(NoteDetailActivity.class.getName(), note.getComponent().getClassName());
            assertEquals("n2", note.getStringExtra("nid"));
        } finally {
            server.stop();
        }
    }
}
