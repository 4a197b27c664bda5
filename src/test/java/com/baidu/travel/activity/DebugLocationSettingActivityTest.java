/*
 * Drives the debug location screen: it turns on the mock checkbox, shows that an out-of-range
 * longitude keeps save disabled while valid values enable it, then saves. The stubbed
 * LocationClient starts with a fixed fix. After saving, the screen finishes and LocationUtil
 * reports the typed coordinate instead of that fix.
 */
package com.baidu.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.travel.R;
import com.baidu.travel.util.LocationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Debug screen: a mock coordinate can be saved only when valid, and saving makes the next fix report it. */
@RunWith(RobolectricTestRunner.class)
public class DebugLocationSettingActivityTest {

    @Test
    public void savedMockCoordinateReplacesTheNextFix() {
        // The device fix differs from the mock values typed below, so the final asserts can only
        // pass if the mock replaced it.
        LocationClient.setLocation(new BDLocation(31.23, 121.47, BDLocation.TypeGpsLocation));
        DebugLocationSettingActivity screen = Robolectric.buildActivity(DebugLocationSettingActivity.class).setup().get();
        Button save = (Button) screen.findViewById(R.id.title_btn);
        ((CheckBox) screen.findViewById(R.id.checkbox_mock_location_enabled)).setChecked(true);
        EditText longitude = (EditText) screen.findViewById(R.id.edittext_longitude);
        EditText latitude = (EditText) screen.findViewById(R.id.edittext_latitude);

        // 200 lies outside the longitude range of -180 to 180, so save must stay disabled.
        longitude.setText("200");
        assertFalse(save.isEnabled());
        longitude.setText("116.40");
        latitude.setText("39.90");
        assertTrue(save.isEnabled());

        save.performClick();
        // Runs the main-thread work that the click queued before the results are read.
        ShadowLooper.idleMainLooper();

        assertTrue(screen.isFinishing());
        // the new fix reports the saved mock coordinate instead of the device's
        assertEquals(116.40, LocationUtil.getInstance().getLongitude(), 1e-4);
        assertEquals(39.90, LocationUtil.getInstance().getLatitude(), 1e-4);
    }
}
