/*
 * Opens the note picture page with nid n1 against a local server whose favourite check answers
 * is_favorite 1, then polls the main looper until the favourite button turns selected. It then
 * checks that the check request named n1, so the selected state comes from the answer for that
 * note.
 */
package com.baidu.travel.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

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

import webapi.ApiServer;

/** The note's favourite button shows the status the server answers for the note the page is opened with. */
@RunWith(RobolectricTestRunner.class)
public class PictureAlbumActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theFavouriteButtonShowsTheNotesAnsweredStatus() throws Exception {
        // is_favorite 1 with an id is the answer that should select the button.
        DiscoverFragmentTest.answer(tmp.getRoot(), "user/app/favorite/check",
                "{\"errno\":0,\"data\":{\"is_favorite\":1,\"favorite_id\":\"f1\"}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            PictureAlbumActivity page = Robolectric.buildActivity(PictureAlbumActivity.class,
                    new Intent().putExtra("nid", "n1")).setup().get();
            View button = page.findViewById(R.id.btn_favorite);
            // Waits up to 200 rounds of 50 ms, about 10 seconds. Each round idles the main looper
            // so a posted answer is applied before the button is looked at again.
            for (int i = 0; i < 200 && !button.isSelected(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }

            assertTrue(button.isSelected());
            assertTrue(StorePageActivityTest.requested(server, "/user/app/favorite/check?", "nid=n1"));
        } finally {
            server.stop();
        }
    }
}
