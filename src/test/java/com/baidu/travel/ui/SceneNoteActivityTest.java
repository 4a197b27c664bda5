/*
 * Checks two note screens against canned answers. The first is the destination's note list,
 * started by a hand-built Intent with the sid extra. The second is a note page's chapter menu. In
 * the second test, the test itself builds the page's data object, registers the page and requests,
 * then waits for the menu to fill.
 */
package com.baidu.travel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.baidu.travel.R;
import com.baidu.travel.data.NoteDetailData;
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

/** A destination's travel notes ("noteListPage"), listed from the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class SceneNoteActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsTheNotes() throws Exception {
        // The list is served from the scene detail endpoint; the request is told apart by its
        // mod=notes parameter, checked below.
        DiscoverFragmentTest.answer(tmp.getRoot(), "scene/app/detail",
                "{\"errno\":0,\"data\":{\"total\":1,\"notes_list\":[{\"type\":1,\"nid\":\"n1\","
                + "\"title\":\"Three days by the river\",\"user_nickname\":\"Ann\"}]}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            Intent start = new Intent(RuntimeEnvironment.getApplication(), SceneNoteActivity.class).putExtra("sid", "s1");
            SceneNoteActivity page = Robolectric.buildActivity(SceneNoteActivity.class, start).setup().get();
            ListView list = page.findViewById(R.id.listview);
            // Waits for a non-empty adapter, not just any adapter, so an adapter set before the
            // notes arrive doesn't end the wait early.
            for (int i = 0; i < 200 && (list.getAdapter() == null
                    || list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() < 1); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }

            // Exactly one row once headers and footers are taken away.
            assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
            assertTrue(server.getRequests().get(0).contains("mod=notes"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void noteDetailListsItsChaptersInTheMenu() throws Exception {
        // One chapter, "Day one", appears both in title_list and in posts.
        DiscoverFragmentTest.answer(tmp.getRoot(), "notes/app/detail", "{\"errno\":0,\"data\":{\"total\":1,"
                + "\"notes\":{\"nid\":\"n1\",\"title\":\"By the river\"},\"title_list\":[{\"pid\":\"p1\",\"title\":\"Day one\"}],"
                + "\"posts\":[{\"pid\":\"p1\",\"title\":\"Day one\",\"contents\":[{\"type\":0,\"content\":\"Boats\"}]}]}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            Intent start = new Intent(RuntimeEnvironment.getApplication(), NoteDetailActivity.class).putExtra("nid", "n1");
            NoteDetailActivity page = Robolectric.buildActivity(NoteDetailActivity.class, start).setup().get();
            // behind the certificate check: the request its onVerifyOK sends
            page.mNoteDetailData = new NoteDetailData(page, "n1", "", 0, 1, null, "");
            // Registered before requestData, so the answer reaches the page.
            page.mNoteDetailData.registerDataChangedListener(page);
            page.mNoteDetailData.requestData();
            // The menu is the list inside the fragment held in msg_menu_frame.
            ListView menu = (ListView) page.getSupportFragmentManager().findFragmentById(R.id.msg_menu_frame).getView().findViewById(R.id.list);
            // Polls until the menu has at least one row.
            for (int i = 0; i < 200 && menu.getCount() < 1; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }

            // Row 0 is built through the adapter, because the menu was never laid out.
            assertTrue(DiscoverFragmentTest.shows(menu.getAdapter().getView(0, null, menu), "Day one"));
        } finally {
            server.stop();
        }
    }
}
