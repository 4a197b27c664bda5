/*
 * Signs in against a local ApiServer and opens GalleryCreatorActivity in mode 2. The failing
 * certificate check must leave the container empty and send the user to MainActivity with
 * SECURITY_ERROR set. The test then adds GalleryListFragment itself, as the check's success path
 * would, clicks the online tab, and waits for the album list. Tapping the album must replace the
 * container with OnlineGalleryDetailFragment showing the album's two photos. idleUntil lays the
 * grid out between idles so its rows exist for the text check.
 */
package com.baidu.travel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.baidu.travel.R;
import com.baidu.travel.activity.MainActivity;
import com.baidu.travel.activity.StorePageActivityTest;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.net.RequestHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webapi.ApiServer;

/**
 * Host side: the photo picker refuses to open its gallery list while the certificate check fails (it always
 * does here); behind the check, its online tab lists my albums from the server and opens one album's photos.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryCreatorActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    @After
    public void forgetAccounts() {
        UserLoginFragmentTest.resetAccounts();
    }

    /**
     * Polls up to 200 rounds of 50 ms until the adapter holds at least count items and, when text
     * is not null, a row shows that text. On timeout it returns without failing and leaves the
     * check to the caller's asserts.
     */
    private static void idleUntil(GridView grid, String text, int count) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            // Laying out each round creates the row views that shows looks through.
            grid.measure(0, 0);
            grid.layout(0, 0, 480, 2000);
            if (grid.getAdapter() != null && grid.getAdapter().getCount() >= count
                    && (text == null || DiscoverFragmentTest.shows(grid, text))) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void certificateCheckKeepsTheGalleryListOutAndTheOnlineTabListsMyAlbums() throws Exception {
        DiscoverFragmentTest.answer(tmp.getRoot(), "user/app/info",
                "{\"errno\":0,\"data\":{\"uid\":\"u1\",\"nickname\":\"River walker\"}}");
        DiscoverFragmentTest.answer(tmp.getRoot(), "pictravel/app/albumlist",
                "{\"errno\":0,\"data\":{\"total\":\"1\",\"list\":[{\"ptid\":\"p1\","
                + "\"title\":\"Autumn lakes\",\"pic_count\":\"2\"}]}}");
        DiscoverFragmentTest.answer(tmp.getRoot(), "pictravel/app/onlinegallery",
                "{\"errno\":0,\"data\":{\"photos\":[{\"puid\":\"f1\",\"url\":\"\"},"
                + "{\"puid\":\"f2\",\"url\":\"\"}]}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        Application app = RuntimeEnvironment.getApplication();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            StorePageActivityTest.signIn(app);

            // as a review's "pick photos" opens it (SceneRemarkActivity.selectPicture)
            Intent start = new Intent(app, GalleryCreatorActivity.class).putExtra("mode", 2);
            GalleryCreatorActivity creator = Robolectric.buildActivity(GalleryCreatorActivity.class, start).setup().get();
            // Nothing was added to the container, because the check failed.
            assertNull(creator.getSupportFragmentManager().findFragmentById(R.id.container));
            // In place of the list, the activity started MainActivity, the next recorded start.
            Intent home = shadowOf(creator).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            assertTrue(home.getBooleanExtra(MainActivity.SECURITY_ERROR, false));

            // behind the check: the list its onVerifyOK adds
            Bundle args = new Bundle();
            // The same mode as the start Intent, passed through the fragment's arguments under
            // KEY_MODE.
            args.putInt(GalleryCreatorActivity.KEY_MODE, 2);
            creator.getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, Fragment.instantiate(creator, GalleryListFragment.class.getName(), args)).commit();
            // Runs the commit now so the fragment's views exist for the click below.
            creator.getSupportFragmentManager().executePendingTransactions();
            creator.findViewById(R.id.travel_intelligent).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            GridView albums = creator.findViewById(R.id.gallery_list);
            idleUntil(albums, "Autumn lakes", 1);
            assertTrue(DiscoverFragmentTest.shows(albums, "Autumn lakes"));

            // Clicks the first child, the album row that idleUntil laid out.
            albums.performItemClick(albums.getChildAt(0), 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(creator.getSupportFragmentManager().findFragmentById(R.id.container) instanceof OnlineGalleryDetailFragment);
            GridView photos = creator.findViewById(R.id.gallery_gridview);
            // A null text makes idleUntil wait only for two items.
            idleUntil(photos, null, 2);
            assertEquals(2, photos.getAdapter().getCount());
        } finally {
            server.stop();
        }
    }
}
