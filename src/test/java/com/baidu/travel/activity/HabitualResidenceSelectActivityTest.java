/*
 * Covers the home-city picker from two ends. The first test signs in, opens the Mine tab and waits
 * for the city from the canned user info. It then taps the home-city row, sends the picker into
 * search and feeds a picked city back as the search result. The server's user info is swapped to
 * the new city before that result, so the tab's refresh shows it. The second test opens the picker
 * signed out, waits for its list, taps a city and reads the stored residence.
 */
package com.baidu.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.fragment.TravelMainFragment;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.model.PoiSug.PoiSugItem;
import com.baidu.travel.net.RequestHelper;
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
import org.robolectric.shadows.ShadowLooper;

import webapi.ApiServer;

/** The Mine tab's home-city row opens the city picker; the picked city is saved on the server and shown. */
@RunWith(RobolectricTestRunner.class)
public class HabitualResidenceSelectActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Running on both sides keeps a signed-in user from another test out of this one and leaves
     * none behind.
     */
    @Before
    @After
    public void forgetAccounts() {
        UserLoginFragmentTest.resetAccounts();
    }

    @Test
    public void homeCityPickedThroughSearchIsSavedAndShownOnTheMineTab() throws Exception {
        DiscoverFragmentTest.answer(tmp.getRoot(), "user/app/info",
                "{\"errno\":0,\"data\":{\"uid\":\"u1\",\"nickname\":\"River walker\","
                + "\"local_sid\":\"s1\",\"local_sname\":\"Hangzhou\"}}");
        // The residence save only needs errno 0; its data is empty.
        DiscoverFragmentTest.answer(tmp.getRoot(), "user/app/residence", "{\"errno\":0,\"data\":{}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            StorePageActivityTest.signIn(RuntimeEnvironment.getApplication());
            TravelMainFragment mine = StorePageActivityTest.mineTab();
            MainActivity activity = (MainActivity) mine.getActivity();
            TextView lives = mine.getView().findViewById(R.id.manage_change_userinfo_where_you_live);
            // The row text comes from the string resource with the city filled in, so the wait
            // compares against exactly what the tab is expected to show.
            DiscoverFragmentTest.waitFor(lives, activity.getString(R.string.manage_mo_you_live, "Hangzhou"));
            // the start asks for the user's data twice: a late answer of the old city would overwrite the new one
            for (int i = 0; i < 200 && requestRunning(); i++) {
                Thread.sleep(50);
            }
            // One more idle delivers anything the finished requests posted, so it lands before the
            // pick instead of after it.
            ShadowLooper.idleMainLooper();

            mine.getView().findViewById(R.id.manage_change_userinfo_other_va).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(HabitualResidenceSelectActivity.class.getName(), next.getComponent().getClassName());
            HabitualResidenceSelectActivity select = Robolectric.buildActivity(HabitualResidenceSelectActivity.class, next)
                    .setup().get();
            // The picker hosts its list as the fragment tagged LocalCityListFragment; null here
            // means the list was never added.
            assertTrue(select.getSupportFragmentManager().findFragmentByTag("LocalCityListFragment") != null);
            select.findViewById(R.id.search).performClick();
            Intent search = shadowOf(select).getNextStartedActivity();
            assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
            // The picked item carries only sid and sname and travels back under the data_key
            // extra.
            PoiSugItem picked = new PoiSugItem();
            picked.sid = "s2";
            picked.sname = "Suzhou";
            // from now on the server's user info holds the new home city, as the residence request saves it
            DiscoverFragmentTest.answer(tmp.getRoot(), "user/app/info",
                    "{\"errno\":0,\"data\":{\"uid\":\"u1\",\"nickname\":\"River walker\","
                    + "\"local_sid\":\"s2\",\"local_sname\":\"Suzhou\"}}");
            // receiveResult hands RESULT_OK and the item to the picker as if SearchActivity had
            // returned; the residence request checked at the end must follow from it.
            shadowOf(select).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("data_key", picked));

            // Suzhou can only come from the swapped user info reply, since the first reply named
            // Hangzhou.
            DiscoverFragmentTest.waitFor(lives, activity.getString(R.string.manage_mo_you_live, "Suzhou"));
            assertEquals(activity.getString(R.string.manage_mo_you_live, "Suzhou"), lives.getText().toString());
            assertTrue(server.getRequests().toString().contains("/user/app/residence"));
        } finally {
            server.stop();
        }
    }

    /** The picker lists the cities of the shipped city list; logged out, the one tapped is kept as the home city. */
    @Test
    public void cityTappedInTheShippedListIsKeptAsHomeCity() throws Exception {
        // Built without an intent and with no sign-in, so the tapped city is expected in the
        // stored residence.
        HabitualResidenceSelectActivity select = Robolectric.buildActivity(HabitualResidenceSelectActivity.class).setup().get();
        ListView list = DiscoverFragmentTest.findList(select.getWindow().getDecorView());
        // The shipped list fills in asynchronously; up to 200 rounds of idle plus 50 ms wait for
        // an adapter.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // measure(0, 0) passes unspecified specs, and the fixed layout then creates the rows that
        // shows and getChildAt read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertTrue(DiscoverFragmentTest.shows(list, "Beijing") && DiscoverFragmentTest.shows(list, "Shanghai"));
        // Only laid-out children are searched, so Hangzhou must be among the rows that fit in 2000
        // pixels; the click passes the child index as position and 0 as id.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (DiscoverFragmentTest.shows(list.getChildAt(i), "Hangzhou")) {
                list.performItemClick(list.getChildAt(i), i, 0);
            }
        }

        // c102 is the sid expected for Hangzhou; the picker writes the pair to UserResidence and
        // finishes.
        assertEquals("c102", PreferenceHelper.UserResidence.getSid());
        assertEquals("Hangzhou", PreferenceHelper.UserResidence.getSname());
        assertTrue(select.isFinishing());
    }

    /**
     * Scans all live threads for a running LvyouData.RequestTask; the first test polls it so that
     * no start-up fetch is still in flight when the pick is made.
     */
    private static boolean requestRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof LvyouData.RequestTask && thread.isAlive()) {
                return true;
            }
        }
        return false;
    }
}
