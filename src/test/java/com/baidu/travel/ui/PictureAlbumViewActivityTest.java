/*
 * Covers the album page's favourite button in two states. One test feeds the page a not-signed-in
 * status, signs in, and waits for the page to take the local server's is_favorite answer. The
 * other signs in with no server and taps the button before any status has arrived. Accounts are
 * reset before and after each test, so a sign-in from one test does not carry into the next.
 */
package com.baidu.travel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.baidu.travel.R;
import com.baidu.travel.activity.StorePageActivityTest;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.model.FavoriteStatus;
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

/** The album page's favourite button: a tap before any status is known, and the status the server answers after sign-in. */
@RunWith(RobolectricTestRunner.class)
public class PictureAlbumViewActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    @After
    public void forgetAccounts() {
        UserLoginFragmentTest.resetAccounts();
    }

    @Test
    public void signingInShowsTheAlbumAsTheFavouriteTheServerAnswers() throws Exception {
        DiscoverFragmentTest.answer(tmp.getRoot(), "user/app/favorite/check",
                "{\"errno\":0,\"data\":{\"is_favorite\":1,\"favorite_id\":\"f1\"}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            PictureAlbumViewActivity album = Robolectric.buildActivity(PictureAlbumViewActivity.class,
                    new Intent().putExtra("ptid", "p1")).setup().get();
            // Starting from the not-signed-in status means the later favourite can only come from
            // a check made after the sign-in.
            album.onFavoriteStatusLoaded(new FavoriteStatus("p1", FavoriteStatus.STATUS_USER_NOT_LOGIN, ""));

            // The sign-in has to set off the new check; the test makes no other call that reaches
            // the server after this point.
            StorePageActivityTest.signIn(RuntimeEnvironment.getApplication());
            View button = album.findViewById(R.id.btn_favorite);
            // Waits up to about 10 seconds on the page's own status field rather than on the
            // button, then checks which drawable the button was given.
            for (int i = 0; i < 200 && album.favoriteStatus.status != FavoriteStatus.STATUS_FAVORITE; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }

            // Comparing resource ids checks which success drawable was set, without depending on
            // how the image looks.
            assertEquals(R.drawable.button_favorite_success, shadowOf(button.getBackground()).getCreatedFromResId());
        } finally {
            server.stop();
        }
    }

    @Test
    public void tappingFavouriteBeforeTheStatusIsKnownLeavesTheButtonAsItIs() {
        StorePageActivityTest.signIn(RuntimeEnvironment.getApplication());
        PictureAlbumViewActivity album = Robolectric.buildActivity(PictureAlbumViewActivity.class,
                new Intent().putExtra("ptid", "p1")).setup().get();
        View button = album.findViewById(R.id.btn_favorite);
        // No status has loaded yet; the tap must neither crash nor leave the button disabled.
        button.performClick();

        assertTrue(button.isEnabled());
    }
}
