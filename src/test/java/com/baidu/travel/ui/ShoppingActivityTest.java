package com.baidu.travel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.baidu.travel.R;
import com.baidu.travel.net.RequestHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import webapi.ApiServer;

/** S8: a destination's shopping page ("shoppingPage") shows both tabs when goods and places are answered. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void showsGoodsAndPlacesTabs() throws Exception {
        File answer = new File(tmp.getRoot(), "scene/app/shopping.json");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), ("{\"errno\":0,\"data\":{\"sname\":\"Town\",\"goods\":[{\"key\":\"tea\"}],"
                + "\"business\":[{\"key\":\"market\"}]}}").getBytes("UTF-8"));
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            Intent start = new Intent(RuntimeEnvironment.getApplication(), ShoppingActivity.class)
                    .putExtra("sid", "s1").putExtra("scene_parent_id", "p1");
            ShoppingActivity page = Robolectric.buildActivity(ShoppingActivity.class, start).setup().get();
            View tabs = page.findViewById(R.id.button_layout);
            for (int i = 0; i < 200 && tabs.getVisibility() != View.VISIBLE; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }

            assertEquals(View.VISIBLE, tabs.getVisibility());
            assertTrue(page.findViewById(R.id.good_shopping).isSelected());
            assertTrue(server.getRequests().get(0).contains("/scene/app/shopping?"));
        } finally {
            server.stop();
        }
    }
}
