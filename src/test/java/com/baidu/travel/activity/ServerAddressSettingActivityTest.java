/*
 * Checks that checking the second radio button in ServerAddressSettingActivity's server list at
 * once replaces RequestHelper's host address with that entry's address and shows an alert dialog.
 * The host is a static setting that every later test also reads, so the value is saved first and
 * restored in finally.
 */
package com.baidu.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.travel.R;
import com.baidu.travel.net.RequestHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Debug screen: picking a server stores it as the web API's host at once and offers a restart. */
@RunWith(RobolectricTestRunner.class)
public class ServerAddressSettingActivityTest {

    @Test
    public void pickedServerBecomesTheHost() {
        // Saved first so that later tests don't keep talking to the server picked here.
        String before = RequestHelper.getHostAddress();
        try {
            ServerAddressSettingActivity screen = Robolectric.buildActivity(ServerAddressSettingActivity.class).setup().get();
            RadioGroup servers = (RadioGroup) screen.findViewById(R.id.list_page_group);
            RadioButton second = (RadioButton) servers.getChildAt(1);
            second.setChecked(true);

            assertEquals("http://203.0.113.10/", RequestHelper.getHostAddress());
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        } finally {
            RequestHelper.setHostAddress(before);
        }
    }
}
