package com.baidu.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.baidu.travel.R;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.net.RequestHelper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webapi.ApiServer;

/** P2: the plan page fetches its plan through the page's Loader call and shows the plan's bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class PlanDetailActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void loaderFetchHandsThePlanToTheScreen() throws Exception {
        DiscoverFragmentTest.answer(tmp.getRoot(), "plan/webapp/newdetail",
                "{\"errno\":0,\"data\":{\"pl_id\":\"pl1\",\"title\":\"Two days\"}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            PlanDetailActivity.startPlanDetailActivity(RuntimeEnvironment.getApplication(), "pl1");
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            PlanDetailActivity page = Robolectric.buildActivity(PlanDetailActivity.class, start).setup().get();

            CallbackContext cb = page.appView.getPluginManager().exec("Loader", "startFetchData",
                    "[\"/plan/webapp/newdetail?pl_id=pl1\",\"get\",\"{}\"]", "Loader1");
            DiscoverFragmentTest.waitFor(page.findViewById(R.id.planlist_edit_btn), View.VISIBLE);

            assertEquals(PluginResult.Status.OK, cb.getLastResult().getStatus());
            assertEquals(View.VISIBLE, page.findViewById(R.id.planlist_edit_btn).getVisibility());
            assertEquals(View.VISIBLE, page.findViewById(R.id.plan_detail_bottom_one_button).getVisibility());
        } finally {
            server.stop();
        }
    }
}
