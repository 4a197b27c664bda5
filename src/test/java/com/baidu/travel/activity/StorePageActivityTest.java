package com.baidu.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.baidu.travel.R;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.fragment.TravelMainFragment;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.net.RequestHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import webapi.ApiServer;

/** M8: the favourites row of the signed-in Mine tab lists the user's stored items. */
@RunWith(RobolectricTestRunner.class)
public class StorePageActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The user centre is a process-wide singleton holding the application of the test that made it: each test
     * starts and ends with none, so a sign-in stays in its own test.
     */
    @After
    public void forgetUserCentre() {
        UserCenterManager.getInstance(RuntimeEnvironment.getApplication()).doLogout();
        ReflectionHelpers.setStaticField(UserCenterManager.class, "sInstance", null);
    }

    /** Signs uid in, opens the Mine tab of the main screen and returns it. */
    public static TravelMainFragment mineTab(String uid) {
        ReflectionHelpers.setStaticField(UserCenterManager.class, "sInstance", null);
        UserCenterManager.getInstance(RuntimeEnvironment.getApplication()).login(uid, "bduss-1", "traveller", "");
        Robolectric.buildActivity(MainActivity.class).setup().destroy(); // first start: welcome video
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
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
        return mine;
    }

    @Test
    public void favouritesRowListsTheStoredItems() throws Exception {
        File answer = new File(tmp.getRoot(), "scene/app/storepage.json");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), ("{\"errno\":0,\"data\":{\"total_count\":1,\"list\":[{\"id\":7,\"type\":1,"
                + "\"info\":{\"nid\":\"n1\",\"title\":\"Three days by the river\"}}]}}").getBytes("UTF-8"));
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            TravelMainFragment mine = mineTab("u1");
            mine.getView().findViewById(R.id.personal_user_favorite).performClick();
            Intent next = shadowOf(mine.getActivity()).getNextStartedActivity();
            assertEquals(StorePageActivity.class.getName(), next.getComponent().getClassName());

            StorePageActivity store = Robolectric.buildActivity(StorePageActivity.class, next).setup().visible().get();
            ListView list = null;
            for (int i = 0; i < 200 && (list == null || list.getAdapter().getCount() == 0); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                list = findList(store.findViewById(android.R.id.content));
            }
            list.measure(0, 0);
            list.layout(0, 0, 480, 2000);
            assertTrue(DiscoverFragmentTest.shows(list, "Three days by the river"));
            assertTrue(requested(server, "/scene/app/storepage?", "uid=u1"));

            list.performItemClick(list.getChildAt(0), 0, 0);
            assertEquals("com.baidu.travel.ui.NoteDetailActivity",
                    shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    /** Whether the stand-in got a request that names the path and the parameter. */
    public static boolean requested(ApiServer server, String path, String param) {
        for (String r : server.getRequests()) {
            if (r.contains(path) && r.contains(param)) {
                return true;
            }
        }
        return false;
    }

    private static ListView findList(android.view.View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = findList(g.getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }
}
