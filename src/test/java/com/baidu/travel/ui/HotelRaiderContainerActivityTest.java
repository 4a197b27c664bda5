package com.baidu.travel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.fragment.AccommodationRaiderFragment;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.net.RequestHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import webapi.ApiServer;

/** S5: a destination's stay guide ("accommodationPage"); with only guide text answered it shows the guide without tabs. */
@RunWith(RobolectricTestRunner.class)
public class HotelRaiderContainerActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void showsTheStayGuide() throws Exception {
        DiscoverFragmentTest.answer(tmp.getRoot(), "scene/app/accommodation",
                "{\"errno\":0,\"data\":{\"desc\":\"Stay near the old town\"}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            HotelRaiderContainerActivity.toPrivateHotelActivity(RuntimeEnvironment.getApplication(), "s1");
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            HotelRaiderContainerActivity page = Robolectric.buildActivity(HotelRaiderContainerActivity.class, start).setup().get();
            for (int i = 0; i < 200 && !(page.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                    instanceof AccommodationRaiderFragment); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }

            assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof AccommodationRaiderFragment);
            assertEquals(View.GONE, page.findViewById(R.id.custom_top_bar_widget_tab).getVisibility());
            assertEquals(page.getString(R.string.hotel_tab_raider), ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        } finally {
            server.stop();
        }
    }
}
