/*
 * Walks the avatar change from the mine tab: the photo-source dialog, the gallery pick Intent, the
 * editor screen and the upload, all against canned answers from a local ApiServer. Robolectric
 * starts no real gallery, so the test feeds each activity result back by hand through the
 * MainActivity shadow. It polls the main looper in 50 ms steps until each asynchronous step lands.
 */
package com.baidu.travel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.baidu.travel.R;
import com.baidu.travel.activity.MainActivity;
import com.baidu.travel.activity.StorePageActivityTest;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.fragment.TravelMainFragment;
import com.baidu.travel.manager.UserCenterManager;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import webapi.ApiServer;

/** A new avatar picked from the gallery goes through the picture editor and is uploaded. */
@RunWith(RobolectricTestRunner.class)
public class ImageEditActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs both before and after each test, so a signed-in account never carries over between
     * tests.
     */
    @Before
    @After
    public void forgetAccounts() {
        UserLoginFragmentTest.resetAccounts();
    }

    /**
     * Returns the next Intent started for a result, when its component class equals className;
     * with a null className any Intent is returned. It polls up to 200 times at 50 ms and returns
     * null after about 10 seconds. An Intent that doesn't match is taken off the queue and
     * dropped, so callers must ask for the one they expect next.
     */
    private static Intent nextForResult(Activity activity, String className) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Peeking first avoids taking from an empty queue.
            Intent next = shadowOf(activity).peekNextStartedActivityForResult() == null ? null
                    : shadowOf(activity).getNextStartedActivityForResult().intent;
            if (next != null && (className == null || (next.getComponent() != null
                    && className.equals(next.getComponent().getClassName())))) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void avatarFromTheGalleryIsEditedAndUploaded() throws Exception {
        // The avatar path in this answer is what the stored user must end up holding.
        DiscoverFragmentTest.answer(tmp.getRoot(), "user/app/info",
                "{\"errno\":0,\"data\":{\"uid\":\"u1\",\"nickname\":\"River walker\",\"local_sname\":\"Hangzhou\"}}");
        DiscoverFragmentTest.answer(tmp.getRoot(), "user/app/avatar",
                "{\"errno\":0,\"data\":{\"avatar_pic\":\"avatars/u1.jpg\"}}");
        // A real 40×40 PNG on disk, so the editor has an image file it can decode.
        File picture = tmp.newFile("picked.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            StorePageActivityTest.signIn(RuntimeEnvironment.getApplication());
            // The mine tab's activity is the MainActivity whose shadow records the pick and edit
            // Intents.
            TravelMainFragment mine = StorePageActivityTest.mineTab();
            MainActivity activity = (MainActivity) mine.getActivity();

            mine.getView().findViewById(R.id.travel_main_user_avatar).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // from the gallery
            // Any component is accepted here; the action is checked instead.
            Intent pick = nextForResult(activity, null);
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            // Hands the picked file back as if the gallery had answered.
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            Intent edit = nextForResult(activity, ImageEditActivity.class.getName());
            ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, edit).setup().get();
            editor.findViewById(R.id.btn_image_effect_lomo).performClick(); // the highlight moves to the filter
            assertTrue(editor.findViewById(R.id.btn_image_effect_lomo).isSelected());
            // The step button ends editing; the loop waits until the editor is finishing before
            // its result is read.
            editor.findViewById(R.id.btn_change_step).performClick();
            for (int i = 0; i < 200 && !editor.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
            // Fed back under the same Intent the editor was started with, which is how the shadow
            // matches the request code.
            shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
            UserCenterManager users = UserCenterManager.getInstance(activity);
            // Waits for the upload answer to reach the stored user.
            for (int i = 0; i < 200 && !"avatars/u1.jpg".equals(users.getUser().avatarUrl); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }

            assertEquals("avatars/u1.jpg", users.getUser().avatarUrl);
            // POST shows that the picture was sent, not only fetched.
            assertTrue(server.getRequests().toString().contains("POST /user/app/avatar"));
        } finally {
            server.stop();
        }
    }
}
