/*
 * Covers the launcher handing over to MainActivity and the main screen's start-up state.
 * waitForNext polls the launcher for its next start, advancing both the wall clock and the looper
 * clock. The first test then builds MainActivity from that intent, checks the three tab labels and
 * the welcome video, and follows the warning restart to its dialog. The second test recreates a
 * main screen from saved state and switches tabs. Afterwards every DiscoverFragment, including any
 * restored one, must be hidden.
 */
package com.baidu.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.fragment.DiscoverFragment;
import com.baidu.travel.fragment.WelcomeVideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainAdvertiseActivityTest {

    /**
     * Tries at most 10 rounds, each 500 ms of wall clock and 1 s of looper time. It returns null
     * if nothing was started by then.
     */
    private static Intent waitForNext(android.app.Activity activity) throws InterruptedException {
        Intent next = null;
        for (int second = 0; next == null && second < 10; second++) {
            Thread.sleep(500); // the launcher's minimum showing time is measured on the wall clock
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void launcherOpensMainScreenWithThreeTabsAndTheFailedCertificateCheckWarns() throws Exception {
        MainAdvertiseActivity launcher = Robolectric.buildActivity(MainAdvertiseActivity.class).setup().get();
        Intent main = waitForNext(launcher);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // Built from the launcher's own intent, so any extras it set reach the main screen.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("发现", ((TextView) activity.findViewById(R.id.txt_discover)).getText().toString());
        assertEquals("当地", ((TextView) activity.findViewById(R.id.txt_local)).getText().toString());
        assertEquals("我的", ((TextView) activity.findViewById(R.id.txt_mine)).getText().toString());
        // a first start plays the welcome video over the tabs
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WelcomeVideoFragment);

        // the stand-in certificate check always fails: the main screen comes back with the warning
        Intent warned = shadowOf(activity).getNextStartedActivity();
        // After set-up, the next start from the main screen is MainActivity again, with
        // SECURITY_ERROR set.
        assertTrue(warned.getBooleanExtra(MainActivity.SECURITY_ERROR, false));
        // Building that intent shows the warning, which is read back as the latest dialog.
        Robolectric.buildActivity(MainActivity.class, warned).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aMainScreenRecreatedFromSavedStateHidesItsDiscoverTabForAnother() {
        // The setup and destroy use up the first start, so the next instance shows its tabs
        // instead of the welcome video.
        Robolectric.buildActivity(MainActivity.class).setup().destroy(); // first start: welcome video
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        // recreate saves the instance state and builds a new activity from it. controller.get()
        // then returns that new instance.
        controller.recreate();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // A DiscoverFragment restored from the saved state must not stay visible under the
            // chosen tab.
            assertTrue(!(fragment instanceof DiscoverFragment) || fragment.isHidden());
        }
    }
}
