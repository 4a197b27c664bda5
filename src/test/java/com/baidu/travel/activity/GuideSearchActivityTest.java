/*
 * Walks from MainActivity's discover tab to GuideSearchActivity against the sample data server.
 * After a throwaway first start, the test polls for the find-guide view, clicks it and builds the
 * search screen from the captured intent. It waits for the domestic list's adapter, lays the list
 * out, and checks the tab label and its entries. It then clicks two province rows and checks which
 * screen each opens. Finally it switches to the foreign tab and checks the continent list.
 */
package com.baidu.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.baidu.travel.R;
import com.baidu.travel.fragment.DiscoverFragment;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.plugin.guide.GuideDestinationsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import webapi.ApiServer;

/** 找攻略: from the discover tab to the regions, and a province row to its guides. */
@RunWith(RobolectricTestRunner.class)
public class GuideSearchActivityTest {

    @Test
    public void findGuideShowsProvincesAndARowOpensItsGuides() throws Exception {
        ApiServer server = new ApiServer(new File("stubs/webapi-data"), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            // the first start plays the welcome video; the next one opens on the discover tab
            Robolectric.buildActivity(MainActivity.class).setup().destroy();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            DiscoverFragment discover = (DiscoverFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
            View findGuide = null;
            // find_guide appears only after the discover fragment has built its view, so it is
            // looked up again on each of up to 100 rounds.
            for (int i = 0; i < 100 && findGuide == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                findGuide = discover.getView().findViewById(R.id.find_guide);
            }
            findGuide.performClick();
            // The click only records the intent; the search screen is then built from that same
            // intent so that it sees its extras.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(GuideSearchActivity.class.getName(), next.getComponent().getClassName());

            GuideSearchActivity search = Robolectric.buildActivity(GuideSearchActivity.class, next).setup().visible().get();
            ListView provinces = null;
            // Both the list view and its adapter are looked up again each round, until the
            // screen's content and data are in place.
            for (int i = 0; i < 100 && (provinces == null || provinces.getAdapter() == null); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                provinces = (ListView) search.findViewById(R.id.guide_city_domestic_list);
            }
            // Layout creates the row views that shows and getChildAt rely on.
            provinces.measure(0, 0);
            provinces.layout(0, 0, 480, 4000);
            View root = search.getWindow().getDecorView();
            assertTrue(DiscoverFragmentTest.shows(root, search.getString(R.string.home_tab_domestic)));
            assertTrue(DiscoverFragmentTest.shows(provinces, "浙江"));
            assertTrue(DiscoverFragmentTest.shows(provinces, "杭州")); // the hot destinations above

            // a province with several guides opens its guide list; one with a single guide opens that guide
            int header = provinces.getHeaderViewsCount();
            provinces.performItemClick(provinces.getChildAt(header), header, 0);
            Intent list = shadowOf(search).getNextStartedActivity();
            assertEquals(GuideDestinationsListActivity.class.getName(), list.getComponent().getClassName());
            assertEquals("浙江", list.getStringExtra("key_name"));
            // Following the rule above, this row's single guide opens SceneOverviewActivity
            // directly, with that guide's sid.
            provinces.performItemClick(provinces.getChildAt(header + 2), header + 2, 2);
            Intent scene = shadowOf(search).getNextStartedActivity();
            assertEquals(SceneOverviewActivity.class.getName(), scene.getComponent().getClassName());
            assertEquals("p_hainan", scene.getStringExtra("sid"));

            // the foreign tab lists the continents
            search.findViewById(R.id.tabs).findViewWithTag(1).performClick();
            ListView continents = (ListView) search.findViewById(R.id.list_view);
            // The continent list's view is fetched once and only its adapter is awaited, up to 100
            // rounds of 50 ms.
            for (int i = 0; i < 100 && continents.getAdapter() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            continents.measure(0, 0);
            continents.layout(0, 0, 480, 4000);
            assertTrue(DiscoverFragmentTest.shows(continents, "亚洲"));
        } finally {
            server.stop();
        }
    }
}
