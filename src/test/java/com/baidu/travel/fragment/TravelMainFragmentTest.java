/*
 * With no sign-in, the Mine tab hosts UserLoginFragment under R.id.travel_main_login, and its
 * settings row starts SettingsActivity, which in turn holds SettingsFragment under the tag
 * SettingsFragment.Id. No server is started, as nothing on this path is checked against a request.
 */
package com.baidu.travel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.baidu.travel.R;
import com.baidu.travel.activity.MainActivity;
import com.baidu.travel.activity.StorePageActivityTest;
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
        TravelMainFragment mine = StorePageActivityTest.mineTab();
        MainActivity activity = (MainActivity) mine.getActivity();
        // The login prompt is a child fragment of the tab, not of the activity.
        assertTrue(mine.getChildFragmentManager().findFragmentById(R.id.travel_main_login) instanceof UserLoginFragment);

        mine.getView().findViewById(R.id.travel_main_setting).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        // Built from the recorded intent, so the settings screen gets the same extras the row set.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        assertTrue(settings.getSupportFragmentManager().findFragmentByTag(SettingsFragment.Id) instanceof SettingsFragment);
    }
}
