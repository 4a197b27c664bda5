/*
 * Lists a destination's photo albums from a canned answer, then opens the first album and checks
 * its title, author, scene and favorite button. The album answers are written after the server has
 * started, and the server still serves them. The photo entry points at the local server, so its
 * image download is answered with PNG bytes copied from the app's drawables.
 */
package com.baidu.travel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import webapi.ApiServer;

/** A destination's photo albums ("pictravelListPage"), listed from the server's answer, and the album a row opens. */
@RunWith(RobolectricTestRunner.class)
public class ScenePAListActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsTheAlbums() throws Exception {
        DiscoverFragmentTest.answer(tmp.getRoot(), "scene/app/picturealbum",
                "{\"errno\":0,\"data\":{\"total\":\"1\",\"pictravel_list\":[{\"ptid\":\"p1\","
                + "\"title\":\"Spring walk\",\"uname\":\"Ann\"}]}}");
        // The first answer is written before start; the album answers below are added later.
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            ScenePAListActivity.startScenePAListActivity(RuntimeEnvironment.getApplication(), "s1", "Town");
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ScenePAListActivity page = Robolectric.buildActivity(ScenePAListActivity.class, start).setup().get();
            ListView list = page.findViewById(R.id.list);
            // Waits for at least one album row, not just for an adapter.
            for (int i = 0; i < 200 && (list.getAdapter() == null
                    || list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() < 1); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }

            // Asks only for a non-empty list once headers and footers are subtracted.
            assertTrue(list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 0);
            assertTrue(server.getRequests().get(0).contains("/scene/app/picturealbum?"));

            // The row opens the album, whose days and scenes come from the album answers
            DiscoverFragmentTest.answer(tmp.getRoot(), "pictravel/app/album", "{\"errno\":0,\"data\":{\"ptid\":\"p1\","
                    + "\"title\":\"Spring walk\",\"user_id\":\"u9\",\"days\":[{\"pdid\":\"d1\",\"date\":\"2015-04-01\","
                    + "\"scene_list\":[{\"xid\":\"x1\",\"sname\":\"Lake temple\",\"type\":0}]}]}}");
            // The photo URL is built from the server's own address so the image is fetched
            // locally; the key d1 ties the photos to the day whose pdid is d1.
            DiscoverFragmentTest.answer(tmp.getRoot(), "pictravel/app/albumphoto", "{\"errno\":0,\"data\":{\"photos\":{\"d1\":"
                    + "[{\"xid\":\"x1\",\"type\":0,\"pic_url\":[{\"puid\":\"u1\",\"url\":\"" + server.getHostAddress() + "pics/1.jpg\"}]}]}}}");
            // Uses the same ".json" naming as the answers, so the pics/1.jpg download gets real
            // PNG bytes. The relative path resolves against the working directory, so the test
            // must run from the project root.
            DiscoverFragmentTest.write(tmp.getRoot(), "pics/1.jpg.json",
                    Files.readAllBytes(Paths.get("001_com/src/main/res/drawable/stub_img.png")));
            int row = list.getHeaderViewsCount();
            // The click listener gets a null view, so it has to work from position and id alone.
            list.performItemClick(null, row, list.getAdapter().getItemId(row));
            Intent open = shadowOf(page).getNextStartedActivity();
            PictureAlbumDetailActivity album = Robolectric.buildActivity(PictureAlbumDetailActivity.class, open).setup().visible().get();
            TextView menuTitle = album.findViewById(R.id.tv_menu_title);
            for (int i = 0; i < 200 && !"Spring walk".equals(menuTitle.getText().toString()); i++) {
                // Idling for 100 ms also advances the clock, so delayed posts run, not only queued
                // ones.
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
            ListView days = album.findViewById(R.id.list_view);
            assertEquals("Spring walk", menuTitle.getText().toString());
            // The album's author comes from the list row's uname.
            assertEquals("Ann", ((TextView) album.findViewById(R.id.txt_name)).getText().toString());
            assertTrue(DiscoverFragmentTest.shows(days, "Lake temple"));
            assertEquals(View.VISIBLE, album.findViewById(R.id.favorite).getVisibility());
        } finally {
            server.stop();
        }
    }
}
