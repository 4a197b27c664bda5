/*
 * Writes answers for the plan detail, notice, rename and scene paths, opens the plan page, and
 * calls its Cordova Router plugin directly as its H5 would. It builds each started activity by
 * hand from the recorded intent. It checks the day editor's rows, renames the plan through the
 * title screen and hands that result back to the settings screen, checks the POST it made, and
 * finally feeds the scene picker a city and checks that the scene list asks for that city.
 */
package com.baidu.travel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.CommonFragmentActivity;
import com.baidu.travel.activity.PlanAddSceneActivity;
import com.baidu.travel.activity.PlanDetailActivity;
import com.baidu.travel.activity.PlanInfoEditActivity;
import com.baidu.travel.model.ALevelCityModel.ALevelCity;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.ui.PlanEditTitleActivity;

import org.apache.cordova.PluginManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Predicate;

import webapi.ApiServer;

/**
 * From the plan page (as its H5 asks for "planModifyPage" and "planSettingPage"), the editor lists the plan's
 * days and the settings rename the plan on the server; adding places lists the scenes of the city that the city picker
 * answers.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanDetailEditFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Same file layout as DiscoverFragmentTest.answer: the API path plus ".json" under this test's
     * temporary folder.
     */
    private void answer(String path, String json) throws Exception {
        File f = new File(tmp.getRoot(), path + ".json");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), json.getBytes("UTF-8"));
    }

    /**
     * Advances the main looper's clock by 10 ms, running what falls due, then sleeps 20 ms of real
     * time so that background requests can finish. Polling loops of 100 calls therefore wait a few
     * seconds at most.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Thread.sleep(20);
    }

    @Test
    public void editorListsTheDaysAndSettingsRenameThePlan() throws Exception {
        // A two-day plan with one place on each day, which the day editor below is expected to
        // list as two rows.
        answer("plan/app/detail", "{\"errno\":0,\"data\":{\"pl_id\":\"pl1\",\"title\":\"Two days\",\"days\":2,\"day_list\":["
                + "{\"trip_index\":1,\"path_list\":[{\"sid\":\"a1\",\"sname\":\"West Lake\"}]},"
                + "{\"trip_index\":2,\"path_list\":[{\"sid\":\"a2\",\"sname\":\"Lingyin Temple\"}]}]}}");
        answer("plan/app/notice", "{\"errno\":0,\"data\":{\"pl_name\":\"Two days\",\"start_time\":0,\"is_push_notice\":0}}");
        answer("plan/app/edit/title", "{\"errno\":0,\"data\":{}}");
        answer("scene/app/topscenetags", "{\"errno\":0,\"data\":{\"tags\":[{\"tag_id\":\"t1\",\"tag_name\":\"Museums\"}],"
                + "\"sorts\":[{\"sort_field\":\"hot\",\"sort_name\":\"Hottest\"}]}}");
        answer("scene/app/topscenes", "{\"errno\":0,\"data\":{\"total\":1,\"scene_list\":[{\"sid\":\"s21\",\"sname\":\"Tower Bridge\"}]}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            PlanDetailActivity.startPlanDetailActivity(RuntimeEnvironment.getApplication(), "pl1");
            PlanDetailActivity page = Robolectric.buildActivity(PlanDetailActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            PluginManager bridge = page.appView.getPluginManager();
            // Arguments: plugin "Router", action "webViewToNative", a JSON array whose second
            // element is itself a JSON string carrying the plan id, and a callback id that differs
            // from call to call.
            bridge.exec("Router", "webViewToNative", "[\"planModifyPage\",\"{\\\"plid\\\":\\\"pl1\\\"}\"]", "Router1");
            idle();
            // The editor's screen comes from the intent the plan page started in answer to the
            // plugin call.
            CommonFragmentActivity screen = Robolectric.buildActivity(CommonFragmentActivity.class,
                    shadowOf(page).getNextStartedActivity()).setup().visible().get();
            ListView days = (ListView) screen.findViewById(R.id.listview_day);
            for (int i = 0; i < 100 && days.getAdapter() == null; i++) {
                idle();
            }
            // Footer rows are subtracted, so the two remaining rows match the two days in the
            // detail answer.
            assertEquals(2, days.getAdapter().getCount() - days.getFooterViewsCount());
            // Row 1 is the second day. The expected text is the app's own plan_day_num string
            // formatted with 2, so the check follows the resource rather than a literal.
            assertTrue(DiscoverFragmentTest.shows(days.getAdapter().getView(1, null, days),
                    screen.getString(R.string.plan_day_num, 2)));

            bridge.exec("Router", "webViewToNative", "[\"planSettingPage\",\"{\\\"plid\\\":\\\"pl1\\\"}\"]", "Router2");
            idle();
            PlanInfoEditActivity settings = Robolectric.buildActivity(PlanInfoEditActivity.class,
                    shadowOf(page).getNextStartedActivity()).setup().visible().get();
            TextView name = (TextView) settings.findViewById(R.id.plan_name);
            // The name field is empty until the notice answer arrives, so this polls until it has
            // text.
            for (int i = 0; i < 100 && name.getText().length() == 0; i++) {
                idle();
            }
            settings.findViewById(R.id.name_layout).performClick();
            // peek leaves the request in the queue and returns the intent together with its
            // request code, both needed to deliver the result later.
            ShadowActivity.IntentForResult edit = shadowOf(settings).peekNextStartedActivityForResult();
            PlanEditTitleActivity title = Robolectric.buildActivity(PlanEditTitleActivity.class, edit.intent).setup().visible().get();
            ((EditText) title.findViewById(R.id.edit_trip_name)).setText("Lakes and temples");
            title.findViewById(R.id.finish).performClick();
            // Polls up to 100 idles for the title screen to finish after the finish button is
            // tapped.
            for (int i = 0; i < 100 && !title.isFinishing(); i++) {
                idle();
            }
            // Activities built by hand don't pass results to each other, so this delivers the
            // title screen's result code and intent to the settings screen. It matches them to the
            // request recorded for edit.intent.
            shadowOf(settings).receiveResult(edit.intent, shadowOf(title).getResultCode(), shadowOf(title).getResultIntent());

            assertEquals("Lakes and temples", name.getText().toString());
            // The rename is the most recent request. It must be a POST to the rename path with
            // pl_id=pl1 in its query.
            String rename = server.getRequests().get(server.getRequests().size() - 1);
            assertTrue(rename, rename.startsWith("POST /plan/app/edit/title?") && rename.contains("pl_id=pl1"));

            // adding places: the scene list takes the city that the city picker (request code 1) answers
            screen.findViewById(R.id.layout_add_plan_details).performClick();
            CommonFragmentActivity add = Robolectric.buildActivity(CommonFragmentActivity.class,
                    shadowOf(screen).getNextStartedActivity()).setup().visible().get();
            add.findViewById(R.id.btn_add_poi).performClick();
            PlanAddSceneActivity scenes = Robolectric.buildActivity(PlanAddSceneActivity.class,
                    shadowOf(add).getNextStartedActivity()).setup().visible().get();
            idle();
            ALevelCity london = new ALevelCity();
            london.sid = "s2";
            london.sname = "London";
            // Calls the picker's result handler directly with request code 1 and a London city in
            // the "city" extra, as if the city picker had answered.
            shadowOf(scenes).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("city", london));
            assertEquals("London", ((TextView) scenes.findViewById(R.id.title)).getText().toString());
            // Matches a scene list GET whose query holds sid=s2 between other parameters.
            Predicate<String> londonScenes = r -> r.startsWith("GET /scene/app/topscenes?") && r.contains("&sid=s2&");
            // Polls until such a request is logged; the assertion below then reports the full
            // request log if none came.
            for (int i = 0; i < 100 && server.getRequests().stream().noneMatch(londonScenes); i++) {
                idle();
            }
            assertTrue(server.getRequests().toString(), server.getRequests().stream().anyMatch(londonScenes));
        } finally {
            server.stop();
        }
    }
}
