/*
 * Tests that host-side entry points open the plugin screens through DLPluginManager. Before any
 * plugin screen is built, loadModule copies the plugin's APK out of the host assets into the cache
 * folder and loads it. Each test then calls the host-side starter, takes the intent recorded by
 * the Robolectric shadow and builds the plugin activity from it. The checks look up views by ids
 * from the plugin's own R class. The tests backed by a server serve answers from a temporary
 * folder, point RequestHelper at it and stop it in finally; the plan list test also signs in and
 * out.
 */
package com.baidu.travel.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.travel.activity.MainActivity;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.fragment.TravelAlbumFragmentTest;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.plugin.gallery.GalleryCreateActivity;
import com.baidu.travel.plugin.gallery.GalleryCreatorActivity;
import com.baidu.travel.plugin.gallery.GalleryEditCoverActivity;
import com.baidu.travel.plugin.guide.GuideDestinationsListActivity;
import com.baidu.travel.plugin.plan.activity.PlanAddPoiActivity;
import com.baidu.travel.plugin.plan.activity.PlanListActivity;
import com.baidu.travel.plugin.plan.widget.FilterWidget;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;

import webapi.ApiServer;

/**
 * The host's callers open the plugin screens through the dynamic-load manager; each screen is
 * inflated from its plugin's own resource APK, which the host carries in assets/modules.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginScreensTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Lets the main looper and the requests run until the screen shows text (ten seconds at the most). */
    private static boolean waitFor(Activity screen, String text) throws InterruptedException {
        // Up to 200 rounds of 50 ms; the result of the final check is returned, so the caller can
        // assert on it.
        for (int i = 0; i < 200 && !DiscoverFragmentTest.shows(screen.getWindow().getDecorView(), text); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return DiscoverFragmentTest.shows(screen.getWindow().getDecorView(), text);
    }

    /** Copies assets/modules/name.apk out and loads it, as ModulesManager does at start. */
    private static void loadModule(Application app, String name) throws Exception {
        // The copy is written to the cache folder with a .zip suffix, and that path is what gets
        // loaded.
        File apk = new File(app.getCacheDir(), name + ".zip");
        InputStream in = app.getAssets().open("modules/" + name + ".apk");
        OutputStream out = new FileOutputStream(apk);
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the asset; only the n bytes read in each pass are written.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        out.close();
        // The plugin is loaded only after both streams are closed, so the whole file is on disk.
        DLPluginManager.getInstance(app).loadApk(apk.getPath());
    }

    @Test
    public void createAlbumOpensTheGalleryPluginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        loadModule(app, "gallery");
        GalleryCreateActivity.gotoCreateActivity(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        GalleryCreateActivity screen = Robolectric.buildActivity(GalleryCreateActivity.class, started).setup().get();
        // The id comes from the gallery plugin's R class, so finding an ImageButton under it shows
        // the plugin's own layout was inflated.
        assertTrue(screen.findViewById(com.baidu.travel.plugin.gallery.R.id.btn_back) instanceof ImageButton);
        assertNotNull(screen.getSupportFragmentManager().findFragmentById(com.baidu.travel.plugin.gallery.R.id.container));

        // the plugin's photo picker, opened as GalleryEditActivity opens it: the refused certificate check sends the
        // user to the host's main screen
        DLPluginManager.getInstance(screen).startPluginActivityForResult(screen,
                new DLIntent(screen.getPackageName(), GalleryCreatorActivity.class), 1);
        // The picker is built from the intent the plugin manager recorded for the create screen.
        GalleryCreatorActivity picker = Robolectric.buildActivity(GalleryCreatorActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(new ComponentName("com.baidu.travel", MainActivity.class.getName()),
                shadowOf(picker).getNextStartedActivity().getComponent());
    }

    @Test
    public void theGalleryPluginsCoverEditorShowsItsThumbnailsAgainAfterARotation() throws Exception {
        loadModule(RuntimeEnvironment.getApplication(), "gallery");
        // Along with the album, the intent names the gallery plugin's package under EXTRA_PACKAGE;
        // the pager id checked below comes from that plugin's R class.
        ActivityController<GalleryEditCoverActivity> editor = Robolectric.buildActivity(GalleryEditCoverActivity.class,
                new Intent().putExtra(DLPluginManager.EXTRA_PACKAGE, "com.baidu.travel.plugin.gallery")
                        .putExtra("gallery", TravelAlbumFragmentTest.onePhotoAlbum())).setup();
        assertEquals(1, TravelAlbumFragmentTest.thumbnails(editor.get(), com.baidu.travel.plugin.gallery.R.id.image_pager));

        editor.recreate();
        assertEquals(1, TravelAlbumFragmentTest.thumbnails(editor.get(), com.baidu.travel.plugin.gallery.R.id.image_pager));
    }

    @Test
    public void myPlansOpenThePlanPluginListWithTheAnsweredPlans() throws Exception {
        DiscoverFragmentTest.answer(tmp.getRoot(), "plan/app/new/myplanlist", "{\"errno\":0,\"data\":{\"total\":1,"
                + "\"user\":{\"uid\":\"u1\",\"nickname\":\"traveller\"},\"plan_list\":[{\"pl_id\":\"p1\","
                + "\"pl_name\":\"Three days in Hangzhou\",\"days\":3,\"destinations\":[{\"sname\":\"Hangzhou\"}]}]}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        Application app = RuntimeEnvironment.getApplication();
        UserCenterManager users = UserCenterManager.getInstance(app);
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            // Signs in with uid, token and nickname before the plan list is requested; doLogout in
            // finally signs out again.
            users.login("u1", "bduss-1", "traveller", "");
            loadModule(app, "plan");
            // as WebViewProtocol's "planlist" link does
            PlanListActivity.startPlanListActivity(app, 1, "");
            Intent started = shadowOf(app).getNextStartedActivity();
            PlanListActivity screen = Robolectric.buildActivity(PlanListActivity.class, started).setup().visible().get();
            assertTrue(waitFor(screen, "Three days in Hangzhou"));
            // The header text is built from the nickname in the answer's user field, "traveller",
            // followed by a fixed suffix.
            assertTrue(DiscoverFragmentTest.shows(screen.getWindow().getDecorView(), "traveller 出品"));
            assertTrue(server.getRequests().toString().contains("/plan/app/new/myplanlist?"));
            // as UserNewActivity's tab switch does: the same plan list is taken out and put back in
            FragmentManager fm = screen.getSupportFragmentManager();
            // The same fragment instance is removed and then added back;
            // executePendingTransactions after each commit makes the removal complete before the
            // add.
            Fragment plans = fm.findFragmentById(android.R.id.content);
            fm.beginTransaction().remove(plans).commit();
            fm.executePendingTransactions();
            fm.beginTransaction().add(android.R.id.content, plans).commit();
            fm.executePendingTransactions();
            // The plan must show again after the fragment is put back, proving the list is rebuilt
            // after being re-added.
            assertTrue(waitFor(screen, "Three days in Hangzhou"));
        } finally {
            users.doLogout();
            server.stop();
        }
    }

    @Test
    public void aProvinceRowOpensTheGuidePluginDestinationList() throws Exception {
        // A province answer for Zhejiang with two cities; the test waits for the second city and
        // looks for the province name in the list.
        DiscoverFragmentTest.answer(tmp.getRoot(), "destination/app/destinationlist", "{\"errno\":0,\"data\":{"
                + "\"sid\":\"1\",\"sname\":\"Zhejiang\",\"total\":2,\"pn\":0,\"rn\":29,\"scene_list\":["
                + "{\"sid\":\"s1\",\"sname\":\"Hangzhou\",\"enname\":\"Hangzhou\"},{\"sid\":\"s2\",\"sname\":\"Ningbo\"}]}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            Application app = RuntimeEnvironment.getApplication();
            loadModule(app, "guide");
            // A plain Activity stands for the calling screen, so the started intent can be read
            // from its shadow.
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            // as GuideDomesticFragment does for a province row
            GuideDestinationsListActivity.start(host, "1", "province", true);
            Intent started = shadowOf(host).getNextStartedActivity();
            GuideDestinationsListActivity screen =
                    Robolectric.buildActivity(GuideDestinationsListActivity.class, started).setup().visible().get();
            // The title shows the second argument passed to start.
            assertEquals("province",
                    ((TextView) screen.findViewById(com.baidu.travel.plugin.guide.R.id.title)).getText().toString());
            assertTrue(waitFor(screen, "Ningbo"));
            assertTrue(DiscoverFragmentTest.shows(screen.findViewById(com.baidu.travel.plugin.guide.R.id.list), "Zhejiang"));
            assertTrue(server.getRequests().toString().contains("/destination/app/destinationlist?"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aForeignCityPickedInTheHotelFilterLoadsItsForeignHotels() throws Exception {
        // Both the plain and the v2 list endpoints are answered; only a request to v2 ends the
        // wait below.
        DiscoverFragmentTest.answer(tmp.getRoot(), "poi/app/listandtags", "{\"errno\":0,\"data\":{\"total\":0}}");
        DiscoverFragmentTest.answer(tmp.getRoot(), "poi/app/listandtags/v2", "{\"errno\":0,\"data\":{\"total\":0}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            Application app = RuntimeEnvironment.getApplication();
            loadModule(app, "plan");
            // Beijing is marked as in China; Paris leaves is_china unset.
            PlanDetail.CityInfo beijing = new PlanDetail.CityInfo();
            beijing.sid = "s1";
            beijing.sname = "Beijing";
            beijing.is_china = 1;
            PlanDetail.CityInfo paris = new PlanDetail.CityInfo();
            paris.sid = "s2";
            paris.sname = "Paris";
            Activity plan = Robolectric.buildActivity(Activity.class).setup().get();
            // Both cities are handed to the screen, and Paris is then reported as picked through
            // the filter.
            PlanAddPoiActivity.startPlanAddPoiActivityForResult(plan, 1, "pl1", 2, 3, "s1", "Beijing", true,
                    Arrays.asList(beijing, paris));
            PlanAddPoiActivity add = Robolectric.buildActivity(PlanAddPoiActivity.class,
                    shadowOf(plan).getNextStartedActivity()).setup().get();
            // as the filter's city tab reports Paris picked
            FilterWidget.FilterTagItem item = new FilterWidget.FilterTagItem();
            item.mData = paris;
            FilterWidget.FilterTag city = new FilterWidget.FilterTag();
            city.mTagType = 2;
            city.mTags = Collections.singletonList(item);
            // The filter change is passed in directly, without tapping the filter widget.
            add.onFilterChange(Collections.singletonList(city));
            // Polls the server's request log rather than the screen, since the empty answers leave
            // nothing new to show.
            for (int i = 0; i < 200 && !server.getRequests().toString().contains("/poi/app/listandtags/v2?"); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }

            assertTrue(add.isForeignHotel());
            assertTrue(server.getRequests().toString().contains("/poi/app/listandtags/v2?"));
        } finally {
            server.stop();
        }
    }
}
