/*
 * Signs a user in, turns the pushingtag preference on, and listens for user-centre changes before
 * starting ServerMessageService. The poll goes to a local ApiServer whose answer carries the
 * unread notice and reply counts. The test idles the main looper until a change of type 3 arrives,
 * then checks the count it carries and the path requested.
 */
package com.baidu.travel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.ui.UserLoginFragmentTest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import webapi.ApiServer;

/** Message polling: a signed-in user with push on gets the unread count from the server into the user centre. */
@RunWith(RobolectricTestRunner.class)
public class ServerMessageServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The user centre is a process-wide singleton: the sign-in stays in this test. */
    @After
    public void forgetUserCentre() {
        // resetAccounts undoes the sign-in so later tests start signed out.
        UserLoginFragmentTest.resetAccounts();
    }

    @Test
    public void pollPutsUnreadCountIntoUserCentre() throws Exception {
        File api = tmp.newFolder("api");
        // The answer nests its fields under data, which has its own errno.
        DiscoverFragmentTest.answer(api, "user/app/servermessage", "{\"errno\":0,\"data\":{\"errno\":0,"
                + "\"unread_notice_count\":2,\"unread_reply_count\":3,\"score\":10,\"wealth\":5}}");
        ApiServer server = new ApiServer(api, 0).start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            RequestHelper.setHostAddress(server.getHostAddress());
            UserCenterManager users = UserCenterManager.getInstance(app);
            users.login("u1", "bduss-1", "traveller", "");
            PreferenceHelper.setInt(app, "pushingtag", 1);
            final Bundle[] unread = new Bundle[1];
            // The listener is registered before start so the change that follows the poll is not
            // missed.
            users.addUserChangedListener(new UserCenterManager.IUserInfoChangedListener() {
                @Override
                public void onUserInfoChanged(int type, Bundle data) {
                    // Only changes of type 3 are kept, and every other type is ignored.
                    if (type == 3) {
                        unread[0] = data;
                    }
                }
            });

            ServerMessageService.start();
            // Waits up to 200 rounds of 50 ms for the listener to fill the slot.
            for (int i = 0; i < 200 && unread[0] == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }

            // 5 is the 2 unread notices plus the 3 unread replies from the answer.
            assertEquals(5, unread[0].getInt("count"));
            // The leading space matches the path that follows the HTTP method in the logged
            // request line.
            assertTrue(server.getRequests().get(0).contains(" /user/app/servermessage"));
        } finally {
            server.stop();
        }
    }
}
