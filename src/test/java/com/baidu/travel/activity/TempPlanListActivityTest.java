/*
 * Opens TempPlanListActivity with nobody signed in, runs the queued main-looper work, and checks
 * that the tip text view contains the login prompt. The assertion message is the text actually
 * shown, so a failure reports what was displayed.
 */
package com.baidu.travel.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.baidu.travel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TempPlanListActivityTest {

    @Test
    public void temporaryPlansLoggedOutShowTheLoginTip() {
        TempPlanListActivity screen = Robolectric.buildActivity(TempPlanListActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView tip = (TextView) screen.findViewById(R.id.plan_temp_tips_text);
        assertTrue(tip.getText().toString(), tip.getText().toString().contains("立即登录"));
    }
}
