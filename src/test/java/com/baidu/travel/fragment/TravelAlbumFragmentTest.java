/*
 * Tests of the album screens reached from the Mine tab. The first test serves the user info, album
 * list and title-edit answers, signs in, and taps the albums entry. It waits for the album row,
 * then walks from the album editor to the title editor, saves a new title and checks that the
 * title reached the server. The second test checks that the cover editor's pager still shows its
 * one thumbnail after the activity is recreated. onePhotoAlbum and thumbnails are public so the
 * plugin tests can run the same check against the plugin's editor.
 */
package com.baidu.travel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.travel.R;
import com.baidu.travel.activity.MainActivity;
import com.baidu.travel.activity.StorePageActivityTest;
import com.baidu.travel.activity.TravelNoteOrAlbumActivity;
import com.baidu.travel.model.PictureAlbum;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.ui.GalleryEditActivity;
import com.baidu.travel.ui.GalleryEditCoverActivity;
import com.baidu.travel.ui.GalleryEditTitleActivity;
import com.baidu.travel.ui.UserLoginFragmentTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import webapi.ApiServer;

/** My albums from the Mine tab, listed from the server; an album's new title is posted. */
@RunWith(RobolectricTestRunner.class)
public class TravelAlbumFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    @After
    public void forgetAccounts() {
        // Runs before and after each test, so an account signed in by one test never carries into
        // another.
        UserLoginFragmentTest.resetAccounts();
    }

    @Test
    public void myAlbumsListTheServersAlbumAndATitleEditIsPosted() throws Exception {
        DiscoverFragmentTest.answer(tmp.getRoot(), "user/app/info",
                "{\"errno\":0,\"data\":{\"uid\":\"u1\",\"nickname\":\"River walker\",\"local_sname\":\"Hangzhou\"}}");
        // total and pic_count are sent as strings and status as a number.
        DiscoverFragmentTest.answer(tmp.getRoot(), "pictravel/app/albumlist",
                "{\"errno\":0,\"data\":{\"total\":\"1\",\"list\":[{\"ptid\":\"p1\","
                + "\"title\":\"Autumn lakes\",\"uid\":\"u1\",\"status\":2,\"pic_count\":\"3\"}]}}");
        DiscoverFragmentTest.answer(tmp.getRoot(), "pictravel/app/edittitle", "{\"errno\":0,\"data\":{}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            // Signing in comes before the Mine tab is built through the shared helper.
            StorePageActivityTest.signIn(RuntimeEnvironment.getApplication());
            TravelMainFragment mine = StorePageActivityTest.mineTab();
            MainActivity activity = (MainActivity) mine.getActivity();

            mine.getView().findViewById(R.id.personal_user_pa).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(TravelNoteOrAlbumActivity.class.getName(), next.getComponent().getClassName());
            TravelNoteOrAlbumActivity page = Robolectric.buildActivity(TravelNoteOrAlbumActivity.class, next).setup().get();
            ListView list = ((PullToRefreshListView) page.findViewById(R.id.travel_list)).getRefreshableView();
            // Each round lays the list out again, because shows only sees rows the list has
            // already created for its items.
            for (int i = 0; i < 200 && !DiscoverFragmentTest.shows(list, "Autumn lakes"); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                list.measure(0, 0);
                list.layout(0, 0, 480, 4000);
            }
            assertTrue(DiscoverFragmentTest.shows(list, "Autumn lakes"));
            // The trailing "?" requires the album list to have been requested with a query string.
            assertTrue(server.getRequests().toString().contains("/pictravel/app/albumlist?"));

            // The first editTextView in the list belongs to the only row, the album "Autumn
            // lakes".
            list.findViewById(R.id.editTextView).performClick();
            Intent edit = shadowOf(page).getNextStartedActivity();
            assertEquals(GalleryEditActivity.class.getName(), edit.getComponent().getClassName());
            GalleryEditActivity editor = Robolectric.buildActivity(GalleryEditActivity.class, edit).setup().get();
            editor.findViewById(R.id.gallery_manage_edit_title).performClick();
            Intent titleStart = shadowOf(editor).getNextStartedActivity();
            assertEquals(GalleryEditTitleActivity.class.getName(), titleStart.getComponent().getClassName());
            GalleryEditTitleActivity title = Robolectric.buildActivity(GalleryEditTitleActivity.class, titleStart)
                    .setup().get();
            ((EditText) title.findViewById(R.id.current_edit_title)).setText("Winter lakes");
            title.findViewById(R.id.btn_save_gallery_title).performClick();
            // Saving posts the title and finishes the screen later, so the test polls isFinishing
            // for up to ten seconds.
            for (int i = 0; i < 200 && !title.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }

            assertTrue(title.isFinishing());
            // The request log has to contain the new title, which proves it was sent.
            assertTrue(server.getRequests().toString().contains("Winter"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void theCoverEditorShowsItsThumbnailsAgainAfterARotation() {
        ActivityController<GalleryEditCoverActivity> editor = Robolectric.buildActivity(GalleryEditCoverActivity.class,
                new Intent().putExtra("gallery", onePhotoAlbum())).setup();
        assertEquals(1, thumbnails(editor.get(), R.id.gallery_edit_cover_image_pager));

        // recreate rebuilds the editor from saved state; the count must still be one afterwards.
        editor.recreate();
        assertEquals(1, thumbnails(editor.get(), R.id.gallery_edit_cover_image_pager));
    }

    /** A published album "p1" with one photo, as the album editor hands it to the cover editor. */
    public static PictureAlbum onePhotoAlbum() {
        PictureAlbum.PADay day = new PictureAlbum.PADay();
        day.addPhoto(new PictureAlbum.PAPhoto());
        day.photos.get(0).puid = "u1";
        day.photos.get(0).url = "http://127.0.0.1:9/u1.jpg";
        PictureAlbum album = new PictureAlbum();
        album.ptid = "p1";
        // singletonList gives a fixed-size list, so callers cannot add days to this album.
        album.days = Collections.singletonList(day);
        return album;
    }

    /** Lays the cover editor's pager out and counts the thumbnails it shows. */
    public static int thumbnails(Activity editor, int pagerId) {
        // Pending main-looper work runs first, so the pager has its adapter before it is measured.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) editor.findViewById(pagerId);
        pager.measure(0, 0);
        pager.layout(0, 0, 480, 100);
        // ViewPager only keeps pages near the current one as children, so this count equals the
        // photo count only for small albums such as the single photo used here.
        return pager.getChildCount();
    }
}
