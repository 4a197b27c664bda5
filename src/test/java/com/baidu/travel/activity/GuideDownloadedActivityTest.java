/*
 * Tests the downloaded-guides screen. A before-and-after hook clears the NewOfflinePackageManager
 * singleton and the app's folder on the storage card, so each test starts with no packages. The
 * first test checks the title and both tab labels. The second writes two guide packages to the
 * card and waits for the manager to finish scanning. It then polls until both tab fragments show
 * filled lists and checks the grouping, the cover image load and the edit button.
 */
package com.baidu.travel.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.baidu.travel.R;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.fragment.GuideDownloadedAbroadFragment;
import com.baidu.travel.fragment.GuideDownloadedDomesticFragment;
import com.baidu.travel.offline.NewOfflinePackageManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GuideDownloadedActivityTest {

    @Before
    @After
    public void forgetPackages() throws Exception {
        // Clearing sInstance by reflection makes the next getInstance build a fresh manager that
        // rescans the card, instead of keeping packages another test left behind.
        ReflectionHelpers.setStaticField(NewOfflinePackageManager.class, "sInstance", null);
        File card = new File(Environment.getExternalStorageDirectory(), "BaiduLvyou");
        if (card.exists()) {
            // Deletes the deepest paths first, since a folder must be empty before it can be
            // deleted.
            Files.walk(card.toPath()).sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile)
                    .forEach(File::delete);
        }
    }

    @Test
    public void downloadedGuidesScreenShowsItsTitleAndTabs() {
        GuideDownloadedActivity screen = Robolectric.buildActivity(GuideDownloadedActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        assertTrue(DiscoverFragmentTest.shows(root, screen.getString(R.string.txt_guide_downloaded)));
        assertTrue(DiscoverFragmentTest.shows(root, screen.getString(R.string.atitle_guide_domestic)));
        assertTrue(DiscoverFragmentTest.shows(root, screen.getString(R.string.atitle_guide_abroad)));
    }

    /** The shipped region table puts each downloaded guide under its province (domestic tab) or country (abroad tab). */
    @Test
    public void downloadedGuideShowsUnderItsProvinceOrCountry() throws Exception {
        // Marks the card as mounted so the manager sees and scans it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File scenes = new File(Environment.getExternalStorageDirectory(), "BaiduLvyou/scene2");
        // Each row is sid, name and parent sid; the parent is what the shipped region table maps
        // to the group heading asserted below.
        for (String[] guide : new String[][] {{"c102", "Hangzhou", "p_zhejiang"}, {"f202", "Tokyo", "n_japan"}}) {
            // Each package is an index file under its sid folder; pic_url names cover.jpg, which
            // is written once into the scene2 folder below and later looked for in the image
            // cache.
            DiscoverFragmentTest.write(scenes, guide[0] + "/index", ("{\"data\":{\"sid\":\"" + guide[0] + "\",\"sname\":\""
                    + guide[1] + "\",\"parent_sid\":\"" + guide[2] + "\",\"level\":4,\"pic_url\":\"cover.jpg\",\"version\":\"v3.2\","
                    + "\"package_info\":{\"package_size\":2048},\"package\":{\"package_url\":\"\"}}}").getBytes("UTF-8"));
        }
        // A real PNG from the app's resources provides cover bytes that the image loader can
        // decode.
        DiscoverFragmentTest.write(scenes, "cover.jpg", Files.readAllBytes(new File("001_com/src/main/res/drawable/back_arrow.png").toPath()));
        // This wait has no limit; it ends only once the manager's scan reports STATUS_READY.
        while (NewOfflinePackageManager.getInstance(RuntimeEnvironment.getApplication()).getStatus()
                != NewOfflinePackageManager.STATUS_READY) {
            Thread.sleep(50); // the manager scans the card on its own thread
        }
        GuideDownloadedActivity screen = Robolectric.buildActivity(GuideDownloadedActivity.class).setup().visible().get();
        Fragment downloaded = screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ListView domestic = null;
        ListView abroad = null;
        // Polls until both tabs have a list with rows; the tab fragments and their views are
        // looked up again each round, since they appear over several looper passes.
        for (int i = 0; i < 200 && (domestic == null || abroad == null || domestic.getCount() == 0 || abroad.getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            for (Fragment tab : downloaded.getChildFragmentManager().getFragments()) {
                if (tab instanceof GuideDownloadedDomesticFragment) {
                    domestic = DiscoverFragmentTest.findList(tab.getView());
                } else if (tab instanceof GuideDownloadedAbroadFragment) {
                    abroad = DiscoverFragmentTest.findList(tab.getView());
                }
            }
        }
        for (ListView list : new ListView[] {domestic, abroad}) {
            // Lays both lists out at 480 by 2000, so their rows become child views that shows can
            // search.
            list.measure(0, 0);
            list.layout(0, 0, 480, 2000);
        }
        assertTrue(DiscoverFragmentTest.shows(domestic, "浙江") && DiscoverFragmentTest.shows(domestic, "Hangzhou"));
        assertTrue(DiscoverFragmentTest.shows(abroad, "日本") && DiscoverFragmentTest.shows(abroad, "Tokyo"));
        // The abroad guide must not also appear on the domestic tab.
        assertFalse(DiscoverFragmentTest.shows(domestic, "Tokyo"));
        // the guide's cover picture is read from the package on the storage card
        for (int i = 0; i < 200 && !ImageLoader.getInstance().getMemoryCache().keys().toString().contains("cover.jpg"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(ImageLoader.getInstance().getMemoryCache().keys().toString().contains("cover.jpg"));
        // the title bar's edit button turns the page to deleting
        screen.findViewById(R.id.control_button2).performClick();
        // isShown is true only when the bar and all its ancestors are visible.
        assertTrue(screen.findViewById(R.id.delete_title_bar).isShown());
    }
}
