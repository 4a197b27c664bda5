/*
 * Checks the favourites entry of the signed-in Mine tab. Tapping it starts StorePageActivity,
 * which fetches the user's stored items from a local ApiServer that answers from a temporary
 * folder, lists them, and opens a note when a row is tapped. The static helpers mineTab, signIn
 * and requested are reused by other test classes. mineTab and signIn change process-wide
 * singletons, so the After method resets the accounts after every test.
 */
package com.baidu.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.travel.R;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.fragment.TravelMainFragment;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.receiver.TravelLoginStateChangedReceiver;
import com.baidu.travel.ui.UserLoginFragmentTest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import webapi.ApiServer;

/** The favourites row of the signed-in Mine tab lists the user's stored items. */
@RunWith(RobolectricTestRunner.class)
public class StorePageActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void forgetUserCentre() {
        UserLoginFragmentTest.resetAccounts();
    }

    /** Signs uid in, opens the Mine tab of the main screen and returns it. */
    public static TravelMainFragment mineTab(String uid) {
        // Clearing the cached singleton makes getInstance build a fresh manager for the current
        // Robolectric application, rather than reuse one left by an earlier test.
        ReflectionHelpers.setStaticField(UserCenterManager.class, "sInstance", null);
        UserCenterManager.getInstance(RuntimeEnvironment.getApplication()).login(uid, "bduss-1", "traveller", "");
        return mineTab();
    }

    /** Opens the Mine tab of the main screen (after the first start's welcome video) and returns it. */
    public static TravelMainFragment mineTab() {
        Robolectric.buildActivity(MainActivity.class).setup().destroy(); // first start: welcome video
        // Only this second build is kept and made visible; its tab bar has the mine view that is
        // clicked next.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        activity.findViewById(R.id.mine).performClick();
        // Idling the main looper runs the work the click posted, so the fragment list read below
        // already holds the Mine fragment.
        shadowOf(Looper.getMainLooper()).idle();
        TravelMainFragment mine = null;
        // If several TravelMainFragments are attached, the last one wins; if none is attached,
        // null is returned.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TravelMainFragment) {
                mine = (TravelMainFragment) f;
            }
        }
        // Both queues of started intents are drained, so a caller's next getNextStartedActivity
        // sees only what its own clicks start.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop what the start itself opened
        }
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // likewise from the list of starts for a result
        }
        return mine;
    }

    /** Signs u1 in on the sign-in stand-in, as its sign-in page does, and hands context the login broadcast. */
    public static void signIn(Context context) {
        SapiAccount account = new SapiAccount();
        account.uid = "u1";
        account.bduss = "bduss-u1";
        SapiAccountManager.getInstance().validate(account);
        // The receiver is called directly with the intent, so it runs at once on this thread
        // rather than through a real broadcast.
        new TravelLoginStateChangedReceiver().onReceive(context, new Intent("com.baidu.travel.LoginStateChanged"));
    }

    @Test
    public void favouritesRowListsTheStoredItems() throws Exception {
        // The answer holds one stored item, a note with nid n1, whose title is the text the list
        // must show.
        DiscoverFragmentTest.answer(tmp.getRoot(), "scene/app/storepage", "{\"errno\":0,\"data\":{\"total_count\":1,"
                + "\"list\":[{\"id\":7,\"type\":1,\"info\":{\"nid\":\"n1\",\"title\":\"Three days by the river\"}}]}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            TravelMainFragment mine = mineTab("u1");
            mine.getView().findViewById(R.id.personal_user_favorite).performClick();
            Intent next = shadowOf(mine.getActivity()).getNextStartedActivity();
            assertEquals(StorePageActivity.class.getName(), next.getComponent().getClassName());

            StorePageActivity store = Robolectric.buildActivity(StorePageActivity.class, next).setup().visible().get();
            ListView list = null;
            // Polls up to 200 times with 50 ms sleeps, about ten seconds, because the list fills
            // from a network answer. Each pass idles the main looper so posted results land, and
            // it searches the view tree again because the list may only be created later.
            for (int i = 0; i < 200 && (list == null || list.getAdapter().getCount() == 0); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                list = DiscoverFragmentTest.findList(store.findViewById(android.R.id.content));
            }
            // Measuring and laying out at 480 by 2000 makes the ListView create its row views,
            // which the text check and getChildAt(0) below need.
            list.measure(0, 0);
            list.layout(0, 0, 480, 2000);
            assertTrue(DiscoverFragmentTest.shows(list, "Three days by the river"));
            // Proves that the signed-in uid u1 went out with the storepage request.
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
        // Both checks are plain substring matches anywhere in the recorded request text, so
        // parameter order doesn't matter, and uid=u1 would also match uid=u12.
        for (String r : server.getRequests()) {
            if (r.contains(path) && r.contains(param)) {
                return true;
            }
        }
        return false;
    }
}
