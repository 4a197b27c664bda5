/*
 * Builds the destination page from the Intent its static helper records and sends the H5 page's
 * Router call for the scenic page, checking that the call succeeds and that the scenic-spot list
 * screen is started.
 */
package com.baidu.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The destination page, opened as the discover feed opens it; its H5 page opens the scenic-spot list. */
@RunWith(RobolectricTestRunner.class)
public class SceneOverviewActivityTest {

    @Test
    public void scenicPageOpensTheSpotList() {
        // The arguments s1, p1, "Town", 0 and 0 are those the discover feed would pass.
        SceneOverviewActivity.toNewActivity(RuntimeEnvironment.getApplication(), "s1", "p1", "Town", 0, 0);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SceneOverviewActivity page = Robolectric.buildActivity(SceneOverviewActivity.class, start).setup().get();

        // The parameters are a JSON string inside the JSON argument array, hence the doubled
        // escaping; "is_china" is passed as "1".
        CallbackContext cb = page.appView.getPluginManager()
                .exec("Router", "webViewToNative", "[\"scenicPage\",\"{\\\"sid\\\":\\\"s1\\\",\\\"is_china\\\":\\\"1\\\"}\"]", "Router1");
        // Runs the posted start so it is recorded before the callback and the next start are
        // checked.
        ShadowLooper.idleMainLooper();

        assertEquals(PluginResult.Status.OK, cb.getLastResult().getStatus());
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(GuideAllSceneActivity.class.getName(), next.getComponent().getClassName());
    }
}
