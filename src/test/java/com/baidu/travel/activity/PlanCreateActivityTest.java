/*
 * Walks plan creation end to end against a local server. A hot destination is picked, a
 * recommended one is added, the day count is summed, the city order is taken from the server, and
 * the created plan opens. answer() stores each JSON reply under its request path plus .json in the
 * temporary folder that the server serves. idle() interleaves looper time with wall-clock sleeps
 * so that replies on HTTP threads get handled. A second test checks that three temporary plans
 * lead to a dialog and no create request. The last test checks that closing the destination screen
 * during a blur leaves the static screenshot null.
 */
package com.baidu.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.fragment.SheduleTripFragment;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.ui.PlanCityOptimizeActivity;
import com.baidu.travel.util.LocationUtil;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import webapi.ApiServer;

/** Pick destinations, let the server order the cities, and the new plan opens. */
@RunWith(RobolectricTestRunner.class)
public class PlanCreateActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates the parent folders first, because request paths are nested.
     */
    private void answer(String path, String json) throws Exception {
        File f = new File(tmp.getRoot(), path + ".json");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), json.getBytes("UTF-8"));
    }

    /**
     * Each round advances the main looper 10 ms and sleeps 20 ms, so background requests can
     * finish between rounds.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
    }

    /**
     * Consumes the next start made through the application context, where the static start helpers
     * send their intents.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void chosenCitiesBecomeAPlan() throws Exception {
        answer("plan/app/hotscenes", "{\"errno\":0,\"data\":{\"scene_list\":[{\"sid\":\"s1\",\"sname\":\"Suzhou\"}]}}");
        answer("plan/app/create/recommendscenes", "{\"errno\":0,\"data\":{\"recommend_scenes\":[{\"sid\":\"s2\",\"sname\":\"Wuxi\"}]}}");
        answer("plan/app/offline/count", "{\"errno\":0,\"data\":{\"count\":0}}");
        // The server's order puts Wuxi before Suzhou, after the current city. The create request
        // below is checked for that order.
        answer("plan/app/create/cityoptimize", "{\"errno\":0,\"data\":{\"city_list\":[{\"sid\":\"c0\",\"sname\":\"Shanghai\"},"
                + "{\"sid\":\"s2\",\"sname\":\"Wuxi\"},{\"sid\":\"s1\",\"sname\":\"Suzhou\"}],\"optimize\":{\"optimized\":1,\"saved_dist\":12000}}}");
        answer("plan/app/offline/create", "{\"errno\":0,\"data\":{\"pl_id\":\"pl9\"}}");
        answer("plan/app/create/suggestday", "{\"errno\":0,\"data\":{\"list\":[{\"sid\":\"s1\",\"recommend_day\":2,\"max_day\":4,\"iSupport\":1}]}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        ValueAnimator.setFrameDelay(3600000); // the endless loading balloon would keep the main looper busy
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            LocationUtil.LocalSceneInfo here = new LocationUtil.LocalSceneInfo();
            here.Id = "c0";
            here.Name = "Shanghai";
            // Sets the current city to Shanghai (c0), the first city in the order answer above.
            LocationUtil.getInstance().setLocaSceneInfo(here);

            SheduleTripFragment.start(RuntimeEnvironment.getApplication());
            CommonFragmentActivity pick = Robolectric.buildActivity(CommonFragmentActivity.class, next()).setup().visible().get();
            GridView hot = null;
            // The grid is looked up again each round and counted until the hot-scenes reply fills
            // it, for at most 100 rounds.
            for (int i = 0; i < 100 && (hot == null || hot.getCount() == 0); i++) {
                idle(1);
                hot = (GridView) pick.findViewById(2131625110);
            }
            assertEquals(1, hot.getCount());
            // the foreign tab lists the destinations of the shipped city/* files
            ExpandableListView foreign = (ExpandableListView) pick.findViewById(R.id.dest_lists);
            for (int i = 0; i < 100 && (foreign.getExpandableListAdapter() == null
                    || foreign.getExpandableListAdapter().getGroupCount() == 0); i++) {
                idle(1);
            }
            // Measuring and laying out the list makes it create its child views, which shows()
            // then searches for the country names.
            foreign.measure(0, 0);
            foreign.layout(0, 0, 480, 2000);
            assertTrue(DiscoverFragmentTest.shows(foreign, "香港") && DiscoverFragmentTest.shows(foreign, "日本")
                    && DiscoverFragmentTest.shows(foreign, "法国") && DiscoverFragmentTest.shows(foreign, "美国"));
            // Clicking the first hot item, Suzhou, opens the destination screen that is built
            // next.
            hot.performItemClick(hot.getAdapter().getView(0, null, hot), 0, 0);

            PlanSelectDestinationActivity chosen = Robolectric.buildActivity(PlanSelectDestinationActivity.class, next()).setup().visible().get();
            ListView recommended = (ListView) chosen.findViewById(R.id.listView);
            for (int i = 0; i < 100 && recommended.getCount() == 0; i++) {
                idle(1);
            }
            recommended.getAdapter().getView(0, null, recommended).performClick(); // adds Wuxi
            chosen.findViewById(R.id.finish_btn).performClick();
            idle(1);

            PlanCreateActivity create = Robolectric.buildActivity(PlanCreateActivity.class, next()).setup().visible().get();
            TextView days = (TextView) create.findViewById(R.id.day_count);
            // Waits for the suggestday reply, which fills in the day count.
            for (int i = 0; i < 100 && !"3".equals(days.getText().toString()); i++) {
                idle(1);
            }
            assertEquals("3", days.getText().toString()); // 2 suggested for Suzhou, 1 for Wuxi
            create.findViewById(R.id.machine_create).performClick();
            ShadowActivity.IntentForResult order = null;
            // peek leaves the start in the queue. Polling continues until a start with a
            // non-negative request code, that is one made for a result, shows up.
            for (int i = 0; i < 100 && (order == null || order.requestCode < 0); i++) {
                idle(1);
                order = shadowOf(create).peekNextStartedActivityForResult();
            }

            PlanCityOptimizeActivity optimize = Robolectric.buildActivity(PlanCityOptimizeActivity.class, order.intent).setup().visible().get();
            // The cities appear in the server's order, joined by an em dash with spaces.
            assertEquals("Shanghai — Wuxi — Suzhou",
                    ((TextView) optimize.findViewById(R.id.original_mapOptimizedTv)).getText().toString());
            optimize.findViewById(R.id.planCityOptimizeBtn).performClick();
            optimize.findViewById(R.id.planCityOptimizeBack).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(optimize).getResultCode());
            // The optimize screen was built on its own, so its result is handed back to the create
            // screen by hand.
            shadowOf(create).receiveResult(order.intent, Activity.RESULT_OK, null);
            while (next() != null) {
                // drops the starts seen so far; the plan opens 2 s after the server's answer
            }
            Intent plan = null;
            // Each round adds 110 ms of looper time. The 2 s delay before the plan opens is
            // covered after about 19 rounds, within the 200 allowed.
            for (int i = 0; i < 200 && plan == null; i++) {
                idle(1);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                plan = next();
            }

            assertEquals(PlanDetailActivity.class.getName(), plan.getComponent().getClassName());
            assertEquals("pl9", plan.getStringExtra("planid"));
            String submit = "";
            // Keeps the last create POST. It stays empty if none was sent, and the assertion
            // message then shows it.
            for (String request : server.getRequests()) {
                if (request.startsWith("POST /plan/app/offline/create?")) {
                    submit = request;
                }
            }
            // %5B%5D is the URL encoding of [], so it is decoded first. The regex then requires s2
            // to be sent before s1, and (?s) lets . match across line breaks in the request.
            assertTrue(submit, submit.replace("%5B%5D", "[]").matches("(?s).*destinations\\[\\]=s2.*destinations\\[\\]=s1.*"));
        } finally {
            // Restores the animation frame delay so later tests animate normally.
            ValueAnimator.setFrameDelay(10);
            server.stop();
        }
    }

    @Test
    public void loggedOutWithThreeTemporaryPlansIsAskedToLogInFirst() throws Exception {
        // Three temporary plans is the case in which the create screen must ask for a login
        // instead of creating a plan.
        answer("plan/app/offline/count", "{\"errno\":0,\"data\":{\"count\":3}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            LocationUtil.LocalSceneInfo here = new LocationUtil.LocalSceneInfo();
            here.Id = "c0";
            here.Name = "Shanghai";
            LocationUtil.getInstance().setLocaSceneInfo(here);
            PlanCreateActivity.start(RuntimeEnvironment.getApplication(), "Suzhou", "s1");
            PlanCreateActivity create = Robolectric.buildActivity(PlanCreateActivity.class, next()).setup().visible().get();

            create.findViewById(R.id.self_create).performClick();
            for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
                idle(1);
            }

            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // No create request may reach the server, and the message shows every request that
            // did.
            assertTrue(server.getRequests().toString(), !server.getRequests().toString().contains("/plan/app/offline/create"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void closedWhileTheBackgroundIsBlurredKeepsNoScreenshot() throws Exception {
        // Gives the static field a large bitmap, as if a blurred screenshot were held when the
        // screen opens.
        PlanSelectDestinationActivity.sBlurBitMap = Bitmap.createBitmap(1200, 1200, Bitmap.Config.ARGB_8888);
        Robolectric.buildActivity(PlanSelectDestinationActivity.class).setup().destroy();
        // The blur may still be running on a BlurThread after destroy. Joining every such thread
        // makes the final check wait for it.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof PlanSelectDestinationActivity.BlurThread) {
                thread.join();
            }
        }

        assertNull(PlanSelectDestinationActivity.sBlurBitMap);
    }
}
