/*
 * Checks the signed-out Mine tab's login entry and what follows a sign-in. Clicking the entry
 * starts LoginningActivity, which in turn starts the account SDK's LoginActivity. The test then
 * validates an account with SapiAccountManager, sends the login-state broadcast and hands it to a
 * new TravelLoginStateChangedReceiver itself. After that the Mine tab fetches the user from a
 * local ApiServer and shows its nickname and fan count. resetAccounts runs before and after each
 * test, so the tab starts signed out and no account or manager outlives the test.
 */
package com.baidu.travel.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.activity.LoginActivity;
import com.baidu.travel.R;
import com.baidu.travel.activity.MainActivity;
import com.baidu.travel.activity.StorePageActivityTest;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.fragment.TravelMainFragment;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.manager.UserManager;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.receiver.TravelLoginStateChangedReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import webapi.ApiServer;

/** The Mine tab's login entry opens the sign-in page; a login-state broadcast brings the signed-in user in. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Signs out of the user centre and the sign-in stand-in and drops the account managers, which an earlier test's
     * application (Robolectric keeps statics between tests) would otherwise still hold as their context.
     */
    public static void resetAccounts() {
        // Read straight from the static field. It is null when no manager has been made yet, and
        // then there is no one to sign out.
        UserCenterManager users = ReflectionHelpers.getStaticField(UserCenterManager.class, "sInstance");
        if (users != null) {
            users.doLogout();
        }
        SapiAccountManager.getInstance().logout();
        // The fields are cleared only after the logout calls, which still need the old instances.
        ReflectionHelpers.setStaticField(UserCenterManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(UserManager.class, "sInstance", null);
    }

    /**
     * Both before and after: a test starts signed out even if another class left an account
     * behind, and it leaves none for later tests.
     */
    @Before
    @After
    public void forgetAccounts() {
        resetAccounts();
    }

    @Test
    public void loginOpensTheSignInPageAndTheLoginBroadcastShowsTheUser() throws Exception {
        DiscoverFragmentTest.answer(tmp.getRoot(), "user/app/info",
                "{\"errno\":0,\"data\":{\"uid\":\"u1\",\"nickname\":\"River walker\",\"fans_count\":7}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            TravelMainFragment mine = StorePageActivityTest.mineTab();
            MainActivity activity = (MainActivity) mine.getActivity();
            Fragment login = mine.getChildFragmentManager().findFragmentById(R.id.travel_main_login);
            TextView entry = login.getView().findViewById(R.id.login);
            // These labels are the signed-out state that the @Before reset sets up.
            assertEquals(activity.getString(R.string.login), entry.getText().toString());
            assertEquals(activity.getString(R.string.register),
                    ((TextView) login.getView().findViewById(R.id.user_regist)).getText().toString());
            entry.performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(LoginningActivity.class.getName(), next.getComponent().getClassName());
            // Setting up LoginningActivity is enough for it to start the SDK's LoginActivity;
            // nothing is clicked there.
            LoginningActivity loginning = Robolectric.buildActivity(LoginningActivity.class, next).setup().get();
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(loginning).getNextStartedActivity().getComponent().getClassName());

            SapiAccount account = new SapiAccount(); // the sign-in page signed this account in
            // uid u1 matches the uid in the user/app/info reply written above.
            account.uid = "u1";
            account.bduss = "bduss-u1";
            SapiAccountManager.getInstance().validate(account);
            TravelLoginStateChangedReceiver.notifyLoginStateChanged(activity);
            // the broadcast, handed to the manifest's receiver (Robolectric does not read receivers from the built APK)
            List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
            // The last sent broadcast is taken, because earlier broadcasts from the app's start
            // can be in the list too.
            Intent broadcast = sent.get(sent.size() - 1);
            assertEquals("com.baidu.travel.LoginStateChanged", broadcast.getAction());
            new TravelLoginStateChangedReceiver().onReceive(activity, broadcast);
            TextView nickname = mine.getView().findViewById(R.id.travel_main_user_nikcname);
            // The nickname comes only after the user/app/info request to the local server is
            // answered, so the test waits for the text instead of reading it at once.
            DiscoverFragmentTest.waitFor(nickname, "River walker");

            assertEquals("River walker", nickname.getText().toString());
            assertEquals(View.GONE, mine.getView().findViewById(R.id.travel_main_login).getVisibility());
            // fans_count 7 in the reply is shown as the text "7".
            assertEquals("7", ((TextView) mine.getView().findViewById(R.id.travel_fans_count)).getText().toString());
        } finally {
            server.stop();
        }
    }
}
