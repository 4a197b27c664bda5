package com.baidu.travel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.baidu.travel.R;
import com.baidu.travel.activity.MainActivity;
import com.baidu.travel.ui.SettingsActivity;
import com.baidu.travel.ui.UserLoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TravelMainFragmentTest {

    @Test
    public void mineTabLoggedOutShowsTheLoginPromptAndTheSettingsRowOpensSettings() {
        Robolectric.buildActivity(MainActivity.class).setup().destroy(); // first start: welcome video
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        activity.findViewById(R.id.mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TravelMainFragment mine = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TravelMainFragment) {
                mine = (TravelMainFragment) f;
            }
        }
        assertTrue(mine.getChildFragmentManager().findFragmentById(R.id.travel_main_login) instanceof UserLoginFragment);

        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop what the start itself opened
        }
        mine.getView().findViewById(R.id.travel_main_setting).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        assertTrue(settings.getSupportFragmentManager().findFragmentByTag(SettingsFragment.Id) instanceof SettingsFragment);
    }
}
