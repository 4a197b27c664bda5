package com.baidu.travel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.travel.R;
import com.baidu.travel.activity.MainActivity;
import com.baidu.travel.fragment.TravelMainFragment;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.receiver.TravelLoginStateChangedReceiver;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import webapi.ApiServer;

/** M2: a new avatar picked from the gallery goes through the picture editor and is uploaded. */
@RunWith(RobolectricTestRunner.class)
public class ImageEditActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        UserLoginFragmentTest.resetAccounts();
    }

    private void answer(String path, String json) throws Exception {
        File file = new File(tmp.getRoot(), path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes("UTF-8"));
    }

    private static Intent nextForResult(Activity activity, String className) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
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
        answer("user/app/info", "{\"errno\":0,\"data\":{\"uid\":\"u1\",\"nickname\":\"River walker\",\"local_sname\":\"Hangzhou\"}}");
        answer("user/app/avatar", "{\"errno\":0,\"data\":{\"avatar_pic\":\"avatars/u1.jpg\"}}");
        File picture = tmp.newFile("picked.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        MainActivity activity = null;
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            SapiAccount account = new SapiAccount(); // signed in on the sign-in page
            account.uid = "u1";
            account.bduss = "bduss-u1";
            SapiAccountManager.getInstance().validate(account);
            Robolectric.buildActivity(MainActivity.class).setup().destroy(); // first start: welcome video
            activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            new TravelLoginStateChangedReceiver().onReceive(activity, new Intent("com.baidu.travel.LoginStateChanged"));
            activity.findViewById(R.id.mine).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            TravelMainFragment mine = null;
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof TravelMainFragment) {
                    mine = (TravelMainFragment) f;
                }
            }
            while (shadowOf(activity).getNextStartedActivityForResult() != null) {
                // drop what the start itself opened
            }

            mine.getView().findViewById(R.id.travel_main_user_avatar).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // from the gallery
            Intent pick = nextForResult(activity, null);
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            Intent edit = nextForResult(activity, ImageEditActivity.class.getName());
            ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, edit).setup().get();
            editor.findViewById(R.id.btn_change_step).performClick();
            for (int i = 0; i < 200 && !editor.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
            shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
            UserCenterManager users = UserCenterManager.getInstance(activity);
            for (int i = 0; i < 200 && !"avatars/u1.jpg".equals(users.getUser().avatarUrl); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }

            assertEquals("avatars/u1.jpg", users.getUser().avatarUrl);
            assertTrue(server.getRequests().toString().contains("POST /user/app/avatar"));
        } finally {
            SapiAccountManager.getInstance().logout();
            if (activity != null) {
                UserCenterManager.getInstance(activity).doLogout();
            }
            server.stop();
        }
    }
}
