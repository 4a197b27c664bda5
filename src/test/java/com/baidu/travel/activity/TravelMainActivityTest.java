/*
 * Tests TravelMainActivity, the page of another user, against a local ApiServer that answers the
 * info, follow and fans paths from files in a temporary folder. In the signed-in test the user
 * follows u2, sees the cancel-follow button appear, then opens the fans list in
 * TravelFansAndFollowActivity. In the signed-out test, tapping follow starts LoginningActivity and
 * sends nothing. Each page is built from the very intent that its static starter queued on the
 * application. Sign-in lives in process-wide singletons, so accounts are reset both before and
 * after each test.
 */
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

import com.baidu.travel.R;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.ui.LoginningActivity;
import com.baidu.travel.ui.UserLoginFragmentTest;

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

/** Another user's page, following them, and their fans list. */
@RunWith(RobolectricTestRunner.class)
public class TravelMainActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Running before as well as after also clears any state left by a test in another class.
     */
    @Before
    @After
    public void forgetAccounts() {
        UserLoginFragmentTest.resetAccounts();
    }

    @Test
    public void followsAnotherUserAndOpensTheirFans() throws Exception {
        // The profile is served with relation 0 and one fan, and the test then waits for the
        // follow button to appear.
        DiscoverFragmentTest.answer(tmp.getRoot(), "user/app/info",
                "{\"errno\":0,\"data\":{\"uid\":\"u2\",\"nickname\":\"Hill climber\",\"relation\":0,"
                + "\"fans_count\":1}}");
        DiscoverFragmentTest.answer(tmp.getRoot(), "user/app/follow", "{\"errno\":0,\"data\":{}}");
        DiscoverFragmentTest.answer(tmp.getRoot(), "user/app/fans",
                "{\"errno\":0,\"data\":{\"pn\":0,\"rn\":20,\"total\":1,"
                + "\"fans_list\":[{\"uid\":\"u3\",\"nickname\":\"Lake swimmer\",\"notes_count\":4}]}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        Application app = RuntimeEnvironment.getApplication();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            // Signing in first matters: the signed-out test below shows that follow then opens the
            // sign-in page instead of posting.
            StorePageActivityTest.signIn(app);

            TravelMainActivity.startTravelMainActivity(app, "u2"); // as a note's author link does
            // The starter only queues an intent on the application; the page is built from that
            // exact intent, which carries u2.
            TravelMainActivity page = Robolectric.buildActivity(TravelMainActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            View follow = page.findViewById(R.id.btn_follow);
            // The follow button becomes visible only after the info answer has been handled, so
            // the test waits for it instead of asserting at once.
            DiscoverFragmentTest.waitFor(follow, View.VISIBLE);
            assertEquals("Hill climber", ((TextView) page.findViewById(R.id.travel_main_user_nikcname)).getText().toString());

            follow.performClick();
            View unfollow = page.findViewById(R.id.btn_cancle_follow);
            DiscoverFragmentTest.waitFor(unfollow, View.VISIBLE);
            assertEquals(View.VISIBLE, unfollow.getVisibility());
            // The whole request log is joined into one string and searched, so this proves only
            // that some POST to the follow path was recorded.
            assertTrue(server.getRequests().toString().contains("POST /user/app/follow"));

            page.findViewById(R.id.travel_fans).performClick();
            Intent fansStart = shadowOf(page).getNextStartedActivity();
            assertEquals(TravelFansAndFollowActivity.class.getName(), fansStart.getComponent().getClassName());
            TravelFansAndFollowActivity fans = Robolectric.buildActivity(TravelFansAndFollowActivity.class, fansStart)
                    .setup().get();
            ListView list = null;
            // Loops until the shown list has the fan row, or until 200 rounds of 50 ms have
            // passed. The list is looked up again each round and must be measured and laid out
            // every time, otherwise its rows never become child views that the text search can
            // find.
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
            // The 4 notes text comes from notes_count 4 in the served fans answer.
            assertTrue(DiscoverFragmentTest.shows(list, "4 notes"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void followWhileSignedOutOpensTheSignInPage() throws Exception {
        DiscoverFragmentTest.answer(tmp.getRoot(), "user/app/info",
                "{\"errno\":0,\"data\":{\"uid\":\"u2\",\"nickname\":\"Hill climber\",\"relation\":0}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        Application app = RuntimeEnvironment.getApplication();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            TravelMainActivity.startTravelMainActivity(app, "u2");
            TravelMainActivity page = Robolectric.buildActivity(TravelMainActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            View follow = page.findViewById(R.id.btn_follow);
            DiscoverFragmentTest.waitFor(follow, View.VISIBLE);

            follow.performClick();
            assertEquals(LoginningActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
            // The path is absent from the whole log, so the signed-out click never reached the
            // server.
            assertFalse(server.getRequests().toString().contains("/user/app/follow"));
        } finally {
            server.stop();
        }
    }

    /** The list of the shown tab (the one with rows). */
    private static ListView findShownList(View v) {
        // Searches depth first. A ListView that is empty or has no adapter is skipped, so a tab
        // that exists but is not yet filled doesn't end the search. The first filled list in child
        // order is returned, or null if there is none.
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
