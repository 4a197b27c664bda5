package com.baidu.travel.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.activity.LoginActivity;
import com.baidu.travel.R;
import com.baidu.travel.activity.MainActivity;
import com.baidu.travel.fragment.TravelMainFragment;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.manager.UserManager;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.receiver.TravelLoginStateChangedReceiver;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import webapi.ApiServer;

/** M1: the Mine tab's login entry opens the sign-in page; a login-state broadcast brings the signed-in user in. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Signs out of the sign-in stand-in and drops the account managers, which an earlier test's application
     * (Robolectric keeps statics between tests) would otherwise still hold as their context.
     */
    public static void resetAccounts() throws Exception {
        SapiAccountManager.getInstance().logout();
        for (Class<?> c : new Class<?>[] {UserCenterManager.class, UserManager.class}) {
            Field instance = c.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        resetAccounts();
    }

    @Test
    public void loginOpensTheSignInPageAndTheLoginBroadcastShowsTheUser() throws Exception {
        File answer = new File(tmp.getRoot(), "user/app/info.json");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), "{\"errno\":0,\"data\":{\"uid\":\"u1\",\"nickname\":\"River walker\",\"fans_count\":7}}"
                .getBytes("UTF-8"));
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        MainActivity activity = null;
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            Robolectric.buildActivity(MainActivity.class).setup().destroy(); // first start: welcome video
            activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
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
            Fragment login = mine.getChildFragmentManager().findFragmentById(R.id.travel_main_login);
            login.getView().findViewById(R.id.login).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(LoginningActivity.class.getName(), next.getComponent().getClassName());
            LoginningActivity loginning = Robolectric.buildActivity(LoginningActivity.class, next).setup().get();
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(loginning).getNextStartedActivity().getComponent().getClassName());

            SapiAccount account = new SapiAccount(); // the sign-in page signed this account in
            account.uid = "u1";
            account.bduss = "bduss-u1";
            SapiAccountManager.getInstance().validate(account);
            TravelLoginStateChangedReceiver.notifyLoginStateChanged(activity);
            // the broadcast, handed to the manifest's receiver (Robolectric does not read receivers from the built APK)
            List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
            Intent broadcast = sent.get(sent.size() - 1);
            assertEquals("com.baidu.travel.LoginStateChanged", broadcast.getAction());
            new TravelLoginStateChangedReceiver().onReceive(activity, broadcast);
            TextView nickname = mine.getView().findViewById(R.id.travel_main_user_nikcname);
            for (int i = 0; i < 200 && !"River walker".equals(nickname.getText().toString()); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }

            assertEquals("River walker", nickname.getText().toString());
            assertEquals(View.GONE, mine.getView().findViewById(R.id.travel_main_login).getVisibility());
            assertEquals("7", ((TextView) mine.getView().findViewById(R.id.travel_fans_count)).getText().toString());
        } finally {
            SapiAccountManager.getInstance().logout();
            if (activity != null) {
                UserCenterManager.getInstance(activity).doLogout();
            }
            server.stop();
        }
    }
}
