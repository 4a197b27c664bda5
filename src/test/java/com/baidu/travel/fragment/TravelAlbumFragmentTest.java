package com.baidu.travel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.travel.R;
import com.baidu.travel.activity.MainActivity;
import com.baidu.travel.activity.TravelNoteOrAlbumActivity;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.receiver.TravelLoginStateChangedReceiver;
import com.baidu.travel.ui.GalleryEditActivity;
import com.baidu.travel.ui.GalleryEditTitleActivity;
import com.baidu.travel.ui.UserLoginFragmentTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import webapi.ApiServer;

/** M5: my albums from the Mine tab, listed from the server; an album's new title is posted. */
@RunWith(RobolectricTestRunner.class)
public class TravelAlbumFragmentTest {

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

    private static View find(View v, int id) {
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void myAlbumsListTheServersAlbumAndATitleEditIsPosted() throws Exception {
        answer("user/app/info", "{\"errno\":0,\"data\":{\"uid\":\"u1\",\"nickname\":\"River walker\",\"local_sname\":\"Hangzhou\"}}");
        answer("pictravel/app/albumlist", "{\"errno\":0,\"data\":{\"total\":\"1\",\"list\":[{\"ptid\":\"p1\","
                + "\"title\":\"Autumn lakes\",\"uid\":\"u1\",\"status\":2,\"pic_count\":\"3\"}]}}");
        answer("pictravel/app/edittitle", "{\"errno\":0,\"data\":{}}");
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
            while (shadowOf(activity).getNextStartedActivity() != null) {
                // drop what the start itself opened
            }

            mine.getView().findViewById(R.id.personal_user_pa).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(TravelNoteOrAlbumActivity.class.getName(), next.getComponent().getClassName());
            TravelNoteOrAlbumActivity page = Robolectric.buildActivity(TravelNoteOrAlbumActivity.class, next).setup().get();
            ListView list = ((PullToRefreshListView) page.findViewById(R.id.travel_list)).getRefreshableView();
            for (int i = 0; i < 200 && !DiscoverFragmentTest.shows(list, "Autumn lakes"); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                list.measure(0, 0);
                list.layout(0, 0, 480, 4000);
            }
            assertTrue(DiscoverFragmentTest.shows(list, "Autumn lakes"));
            assertTrue(server.getRequests().toString().contains("/pictravel/app/albumlist?"));

            find(list, R.id.editTextView).performClick();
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
            for (int i = 0; i < 200 && !title.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }

            assertTrue(title.isFinishing());
            assertTrue(server.getRequests().toString().contains("Winter"));
        } finally {
            SapiAccountManager.getInstance().logout();
            if (activity != null) {
                UserCenterManager.getInstance(activity).doLogout();
            }
            server.stop();
        }
    }
}
