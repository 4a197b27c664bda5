/*
 * Starts the app located in city c1 against a local API server whose answers are written into a
 * temporary folder, then switches to the Local tab through openLocalTab. The first test copies
 * three stock answers and adds a live module answer. It waits for the modules to appear, checks
 * their text, the weekend card's click and the request queries, then scrolls to the bottom until
 * more note rows are added. The second test removes one trip from the weekend module and checks
 * that the tab still shows the city but without the weekend module.
 */
package com.baidu.travel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.travel.R;
import com.baidu.travel.activity.MainActivity;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.LocationUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import webapi.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LocalFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void localTabShowsTheLocatedCityWithItsWeekendNoticeLiveAndNotesModules() throws Exception {
        // Only these three stock answers are copied, together with the liveshow answer written
        // below, so the server's folder holds just these four paths.
        for (String path : new String[] {"app/homelocal.json", "app/localnotes.json", "app/localnotice.json"}) {
            DiscoverFragmentTest.write(tmp.getRoot(), path, Files.readAllBytes(new File("stubs/webapi-data", path).toPath()));
        }
        // The total of 12 is the number the "12人来过" check below expects to see.
        DiscoverFragmentTest.answer(tmp.getRoot(), "scene/app/liveshow", "{\"errno\":0,\"data\":{\"sname\":\"Hangzhou\","
                + "\"total\":12,\"list\":[{\"id\":\"a\",\"type\":2,\"pics\":[{\"pic_url\":\"http://127.0.0.1/a.jpg\"}]}]}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            MainActivity activity = openLocalTab(server);
            View root = null;
            LocalFragment local = null;
            // Each pass runs the main looper and picks up the Local fragment again. It lays the
            // fragment's view out at exactly 480 by 8000 so that the list rows exist, and it stops
            // once the notes, live and notice modules all show. After 100 passes it carries on and
            // lets the assertions below report.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
                    if (f instanceof LocalFragment) {
                        local = (LocalFragment) f;
                    }
                }
                root = local.getView();
                root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 480, 8000);
                if (DiscoverFragmentTest.shows(root, "Three days by the lake") && local.mLiveLayout.getVisibility() == View.VISIBLE
                        && DiscoverFragmentTest.shows(root, "The lake boats stop at 17:00 today")) {
                    break;
                }
                Thread.sleep(50);
            }
            // The request log is the failure message, so a missing city shows which requests were
            // made.
            assertTrue(server.getRequests().toString(), DiscoverFragmentTest.shows(root, "Hangzhou"));
            assertTrue(DiscoverFragmentTest.shows(root, "This weekend") && DiscoverFragmentTest.shows(root, "A day among the tea fields"));
            View card = root.findViewById(R.id.weekend_card_one); // the card holds its title and opens its page
            shadowOf(activity).clearNextStartedActivities();
            assertTrue(DiscoverFragmentTest.shows(card, "A day among the tea fields") && card.performClick());
            // The started activity's "loadUrl" extra is the relative page path of the weekend
            // card's page.
            assertEquals("page/travel/advanture/intro/index.html", shadowOf(activity).getNextStartedActivity().getStringExtra("loadUrl"));
            assertTrue(server.getRequests().toString().contains("GET /app/homelocal?"));
            // The notice request must carry the fragment's own sid, followed by a further
            // parameter, as the "&" shows.
            assertTrue(server.getRequests().toString().contains("GET /app/localnotice?sid=" + local.mSid + "&"));
            assertTrue(DiscoverFragmentTest.shows(root, "The lake boats stop at 17:00 today") && DiscoverFragmentTest.shows(root, "12人来过"));
            assertEquals(View.VISIBLE, local.mNoteLayout.getVisibility());
            assertEquals(View.GONE, local.mTipsLayout.getVisibility());
            // at the bottom of the tab the next notes page is asked for and added under the first
            android.widget.ListView list = DiscoverFragmentTest.findList(root);
            // The notes container is a private field, read through reflection.
            ViewGroup notes = ReflectionHelpers.getField(local, "mNotecontainer");
            // Each pass jumps the list to its last item, which should trigger a load of the next
            // notes page. The loop ends once there are four note rows or after about ten seconds.
            for (int i = 0; i < 200 && notes.getChildCount() < 4; i++) {
                list.setSelection(list.getCount() - 1);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertTrue(server.getRequests().toString(), notes.getChildCount() >= 4);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aWeekendModuleWithTwoTripsIsLeftOutAndTheTabStillShows() throws Exception {
        // Reads the stock home answer as UTF-8 so it can be edited as text.
        String home = new String(Files.readAllBytes(new File("stubs/webapi-data/app/homelocal.json").toPath()), "UTF-8");
        // Removes the first object whose stid is "t3", together with the comma before it. The
        // object must have no nested braces, since the regex matches [^}]*. The weekend module is
        // left with two trips.
        DiscoverFragmentTest.answer(tmp.getRoot(), "app/homelocal", home.replaceFirst(",\\{\"stid\":\"t3\"[^}]*\\}", ""));
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            MainActivity activity = openLocalTab(server);
            LocalFragment local = null;
            // The loop runs until the Local fragment is found and shows the city name, or for 100
            // passes. The ternary keeps the last LocalFragment found while it walks the list of
            // fragments.
            for (int i = 0; i < 100 && (local == null || !DiscoverFragmentTest.shows(local.getView(), "Hangzhou")); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
                    local = f instanceof LocalFragment ? (LocalFragment) f : local;
                }
                Thread.sleep(50);
            }
            assertTrue(server.getRequests().toString(), DiscoverFragmentTest.shows(local.getView(), "Hangzhou"));
            assertEquals(View.GONE, local.mTipsLayout.getVisibility());
            // The weekend module's trip title is absent, so that module was left out while the
            // rest of the tab rendered.
            assertFalse(DiscoverFragmentTest.shows(local.getView(), "A day among the tea fields"));
        } finally {
            server.stop();
        }
    }

    /** Points the app at the stand-in, locates it in city c1 and opens the main screen's Local tab. */
    private static MainActivity openLocalTab(ApiServer server) {
        // The request host must be set before the activities are built, so that their first
        // requests reach this server.
        RequestHelper.setHostAddress(server.getHostAddress());
        LocationUtil.LocalSceneInfo here = new LocationUtil.LocalSceneInfo();
        here.Id = "c1";
        // The scene is set before the main screen starts, so that the Local tab asks for city c1.
        LocationUtil.getInstance().setLocaSceneInfo(here);
        Robolectric.buildActivity(MainActivity.class).setup().destroy(); // first start: welcome video
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Tapping the tab view switches the main screen to the Local fragment.
        activity.findViewById(R.id.local).performClick();
        return activity;
    }
}
