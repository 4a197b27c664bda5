package com.baidu.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.travel.R;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.receiver.TravelLoginStateChangedReceiver;
import com.baidu.travel.ui.LoginningActivity;
import com.baidu.travel.ui.UserLoginFragmentTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import webapi.ApiServer;

/** M3: another user's page, following them, and their fans list. */
@RunWith(RobolectricTestRunner.class)
public class TravelMainActivityTest {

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

    private static void idleUntil(View view, int visibility) throws InterruptedException {
        for (int i = 0; i < 200 && view.getVisibility() != visibility; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void followsAnotherUserAndOpensTheirFans() throws Exception {
        answer("user/app/info", "{\"errno\":0,\"data\":{\"uid\":\"u2\",\"nickname\":\"Hill climber\",\"relation\":0,"
                + "\"fans_count\":1}}");
        answer("user/app/follow", "{\"errno\":0,\"data\":{}}");
        answer("user/app/fans", "{\"errno\":0,\"data\":{\"pn\":0,\"rn\":20,\"total\":1,"
                + "\"fans_list\":[{\"uid\":\"u3\",\"nickname\":\"Lake swimmer\"}]}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        Application app = RuntimeEnvironment.getApplication();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            SapiAccount account = new SapiAccount(); // signed in on the sign-in page
            account.uid = "u1";
            account.bduss = "bduss-u1";
            SapiAccountManager.getInstance().validate(account);
            new TravelLoginStateChangedReceiver().onReceive(app, new Intent("com.baidu.travel.LoginStateChanged"));

            TravelMainActivity.startTravelMainActivity(app, "u2"); // as a note's author link does
            TravelMainActivity page = Robolectric.buildActivity(TravelMainActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            View follow = page.findViewById(R.id.btn_follow);
            idleUntil(follow, View.VISIBLE);
            assertEquals("Hill climber", ((TextView) page.findViewById(R.id.travel_main_user_nikcname)).getText().toString());

            follow.performClick();
            View unfollow = page.findViewById(R.id.btn_cancle_follow);
            idleUntil(unfollow, View.VISIBLE);
            assertEquals(View.VISIBLE, unfollow.getVisibility());
            assertTrue(server.getRequests().toString().contains("POST /user/app/follow"));

            page.findViewById(R.id.travel_fans).performClick();
            Intent fansStart = shadowOf(page).getNextStartedActivity();
            assertEquals(TravelFansAndFollowActivity.class.getName(), fansStart.getComponent().getClassName());
            TravelFansAndFollowActivity fans = Robolectric.buildActivity(TravelFansAndFollowActivity.class, fansStart)
                    .setup().get();
            ListView list = null;
            for (int i = 0; i < 200 && (list == null || !DiscoverFragmentTest.shows(list, "Lake swimmer")); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                list = findShownList(fans.getWindow().getDecorView());
                if (list != null) {
                    list.measure(0, 0);
                    list.layout(0, 0, 480, 2000);
                }
            }
            assertTrue(DiscoverFragmentTest.shows(list, "Lake swimmer"));
        } finally {
            SapiAccountManager.getInstance().logout();
            UserCenterManager.getInstance(app).doLogout();
            server.stop();
        }
    }

    @Test
    public void followWhileSignedOutOpensTheSignInPage() throws Exception {
        answer("user/app/info", "{\"errno\":0,\"data\":{\"uid\":\"u2\",\"nickname\":\"Hill climber\",\"relation\":0}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        Application app = RuntimeEnvironment.getApplication();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            TravelMainActivity.startTravelMainActivity(app, "u2");
            TravelMainActivity page = Robolectric.buildActivity(TravelMainActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            View follow = page.findViewById(R.id.btn_follow);
            idleUntil(follow, View.VISIBLE);

            follow.performClick();
            assertEquals(LoginningActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
            assertFalse(server.getRequests().toString().contains("/user/app/follow"));
        } finally {
            server.stop();
        }
    }

    /** The list of the shown tab (the one with rows). */
    private static ListView findShownList(View v) {
        if (v instanceof ListView && ((ListView) v).getAdapter() != null && ((ListView) v).getAdapter().getCount() > 0) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView found = findShownList(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
