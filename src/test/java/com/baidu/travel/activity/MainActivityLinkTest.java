package com.baidu.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.baidu.travel.util.ProcessWithIntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The app opened from a link or by another app: the main screen starts the screen asked for. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityLinkTest {

    @Test
    public void aLinkAndAnotherAppsQueryOpenTheirScreens() {
        // The ext value is URL-encoded JSON. Its parent_sid reaches the scene screen as the
        // scene_parent_id extra, which is asserted below.
        Uri link = Uri.parse("app://open?ext=" + Uri.encode("{\"type\":\"Page_Scene\",\"sid\":\"s5\",\"parent_sid\":\"p5\"}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        // Starts that are posted to the main looper only appear in the shadow once it has idled.
        shadowOf(Looper.getMainLooper()).idle();
        Intent scene = null;
        // Drains all started intents and keeps the last one aimed at SceneOverviewActivity. If
        // there is none, scene stays null and the assertion below fails with an exception.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (SceneOverviewActivity.class.getName().equals(next.getComponent().getClassName())) {
                scene = next;
            }
        }
        assertEquals("s5", scene.getStringExtra("sid"));
        assertEquals("p5", scene.getStringExtra("scene_parent_id"));

        Intent query = new Intent(ProcessWithIntentUtil.QUERY_INTNET).putExtra("sid", "s6");
        main = Robolectric.buildActivity(MainActivity.class, query).setup().get();
        int opened = 0;
        boolean warned = false;
        // The query is handled through starts-for-result. This loop counts the scene starts that
        // carry the query action and notes any intent flagged with SECURITY_ERROR.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            if (ProcessWithIntentUtil.QUERY_INTNET.equals(next.intent.getAction())
                    && SceneOverviewActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                assertEquals("s6", next.intent.getStringExtra("sid"));
                opened++;
            }
            warned |= next.intent.getBooleanExtra(MainActivity.SECURITY_ERROR, false);
        }
        // the query opens its screen once, and the failed certificate check still warns
        assertEquals(1, opened);
        assertTrue(warned);
    }

    @Test
    public void aLinkThatReachesTheRunningMainScreenOpensItsScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Drops the starts made by the plain launch, so only what the link causes is seen below.
        shadowOf(controller.get()).clearNextStartedActivities();
        Uri link = Uri.parse("app://open?ext=" + Uri.encode("{\"type\":\"Page_Scene\",\"sid\":\"s7\",\"parent_sid\":\"p7\"}"));
        // newIntent hands the link to the existing instance instead of building a second activity.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, link));
        shadowOf(Looper.getMainLooper()).idle();
        Intent scene = null;
        for (Intent next; (next = shadowOf(controller.get()).getNextStartedActivity()) != null; ) {
            if (SceneOverviewActivity.class.getName().equals(next.getComponent().getClassName())) {
                scene = next;
            }
        }
        // Null-safe, so a missing start fails as a mismatch that shows null rather than as an
        // exception.
        assertEquals("s7", scene == null ? null : scene.getStringExtra("sid"));
    }
}
