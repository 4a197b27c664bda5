/*
 * Follows the destination page's hybrid flow: Cordova plugins on the page's web view fetch the
 * destination answer, then route "intruductionPage" to native code, which starts the topic list
 * screen. The list gets one row per known first-visit tag, and a row opens the summary screen. The
 * summary requests the scene detail and shows its abstract. Each screen is built from the Intent
 * the previous one fired.
 */
package com.baidu.travel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.travel.R;
import com.baidu.travel.activity.GuideSummaryActivity;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.net.RequestHelper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import webapi.ApiServer;

/** The destination page's "intruductionPage" lists the first-visit topics; a topic opens its screen with the server's text. */
@RunWith(RobolectricTestRunner.class)
public class SceneSchematicActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void firstVisitTopicsListAndOneOpensTheSummary() throws Exception {
        DiscoverFragmentTest.answer(tmp.getRoot(), "destination/app/view",
                "{\"errno\":0,\"data\":{\"sid\":\"s1\",\"sname\":\"Town\","
                + "\"scene_info\":{\"sid\":\"s1\",\"sname\":\"Town\",\"parent_sid\":\"p1\",\"is_china\":\"1\"},"
                + "\"mod_list\":[{\"key\":\"first_read_tags\",\"list\":[\"abs\",\"attention\",\"unknown\"]}]}}");
        // The summary's detail answer holds only the abstract and best_visit_time.
        DiscoverFragmentTest.answer(tmp.getRoot(), "scene/app/detail",
                "{\"errno\":0,\"data\":{\"abs\":{\"info\":{\"abstract\":\"A river town\","
                + "\"best_visit_time\":\"Spring\"}}}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            SceneOverviewActivity.toNewActivity(RuntimeEnvironment.getApplication(), "s1", "p1", "Town", 0, 0);
            SceneOverviewActivity page = Robolectric.buildActivity(SceneOverviewActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            PluginManager plugins = page.appView.getPluginManager();
            // Calls the Loader plugin with path, method and an empty JSON body plus a callback id;
            // the returned CallbackContext records what the plugin sends back.
            CallbackContext fetch = plugins.exec("Loader", "startFetchData", "[\"/destination/app/view?sid=s1\",\"get\",\"{}\"]", "Loader1");
            // Polls until the plugin has sent a result, which means the destination answer was
            // fetched.
            for (int i = 0; i < 200 && fetch.getLastResult() == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            // One more idle runs whatever was posted to the main thread alongside the result.
            ShadowLooper.idleMainLooper();
            plugins.exec("Router", "webViewToNative", "[\"intruductionPage\",\"\"]", "Router1");
            ShadowLooper.idleMainLooper();
            // This Intent is read from the page's shadow, not from the application's.
            Intent open = shadowOf(page).getNextStartedActivity();
            assertEquals(SceneSchematicActivity.class.getName(), open.getComponent().getClassName());

            SceneSchematicActivity schematic = Robolectric.buildActivity(SceneSchematicActivity.class, open).setup().visible().get();
            ListView list = (ListView) schematic.findViewById(R.id.scene_sketch_list);
            // setup() doesn't lay out the window, so the tree is measured and laid out by hand
            // before rows exist for getChildAt.
            layOut(schematic.getWindow().getDecorView());
            // Three tags are answered but only two rows appear, so "unknown" yields no row.
            assertEquals(2, list.getAdapter().getCount());
            assertTrue(DiscoverFragmentTest.shows(list, "了解Town"));
            assertTrue(DiscoverFragmentTest.shows(list, "重要贴士"));

            // The first row opens the summary screen.
            list.performItemClick(list.getChildAt(0), 0, 0);
            Intent next = shadowOf(schematic).getNextStartedActivity();
            assertEquals(GuideSummaryActivity.class.getName(), next.getComponent().getClassName());
            GuideSummaryActivity summary = Robolectric.buildActivity(GuideSummaryActivity.class, next).setup().visible().get();
            View content = summary.findViewById(R.id.tv_scene_overview_content);
            // Waits until the abstract from the detail answer shows in the content view.
            for (int i = 0; i < 200 && !DiscoverFragmentTest.shows(content, "A river town"); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertTrue(DiscoverFragmentTest.shows(content, "A river town"));
            assertEquals(View.GONE, summary.findViewById(R.id.tv_scene_recommendtime_title).getVisibility());
            // Confirms the summary made its own GET to the scene detail endpoint.
            assertTrue(server.getRequests().toString().contains("GET /scene/app/detail?"));
        } finally {
            server.stop();
        }
    }

    /**
     * Measures the tree at exactly 480 by 2000 pixels and lays it out from the origin, so list
     * rows are created without a real display.
     */
    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2000);
    }
}
