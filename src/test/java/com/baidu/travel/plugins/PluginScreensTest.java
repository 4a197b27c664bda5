package com.baidu.travel.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.activity.MainActivity;
import com.baidu.travel.plugin.gallery.GalleryCreateActivity;
import com.baidu.travel.plugin.gallery.GalleryCreatorActivity;
import com.baidu.travel.plugin.guide.GuideDestinationsListActivity;
import com.baidu.travel.plugin.plan.activity.PlanListActivity;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The host's callers open the plugin screens (M4, P4, D4) through the dynamic-load manager; each screen is
 * inflated from its plugin's own resource APK, which the host carries in assets/modules.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginScreensTest {

    /** Copies assets/modules/name.apk out and loads it, as ModulesManager does at start. */
    private static void loadModule(Application app, String name) throws Exception {
        File apk = new File(app.getCacheDir(), name + ".zip");
        InputStream in = app.getAssets().open("modules/" + name + ".apk");
        OutputStream out = new FileOutputStream(apk);
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        out.close();
        DLPluginManager.getInstance(app).loadApk(apk.getPath());
    }

    @Test
    public void createAlbumOpensTheGalleryPluginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        loadModule(app, "gallery");
        GalleryCreateActivity.gotoCreateActivity(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        GalleryCreateActivity screen = Robolectric.buildActivity(GalleryCreateActivity.class, started).setup().get();
        assertTrue(screen.findViewById(com.baidu.travel.plugin.gallery.R.id.btn_back) instanceof ImageButton);
        assertNotNull(screen.getSupportFragmentManager().findFragmentById(com.baidu.travel.plugin.gallery.R.id.container));

        // the plugin's photo picker, opened as GalleryEditActivity opens it: the refused certificate check sends the
        // user to the host's main screen
        DLPluginManager.getInstance(screen).startPluginActivityForResult(screen,
                new DLIntent(screen.getPackageName(), GalleryCreatorActivity.class), 1);
        GalleryCreatorActivity picker = Robolectric.buildActivity(GalleryCreatorActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(new ComponentName("com.baidu.travel", MainActivity.class.getName()),
                shadowOf(picker).getNextStartedActivity().getComponent());
    }

    @Test
    public void myPlansOpenThePlanPluginList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        loadModule(app, "plan");
        // as WebViewProtocol's "planlist" link does
        PlanListActivity.startPlanListActivity(app, 1, "");
        Intent started = shadowOf(app).getNextStartedActivity();
        PlanListActivity screen = Robolectric.buildActivity(PlanListActivity.class, started).setup().get();
        assertTrue(screen.findViewById(com.baidu.travel.plugin.plan.R.id.btn_management) instanceof Button);
    }

    @Test
    public void aProvinceRowOpensTheGuidePluginDestinationList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        loadModule(app, "guide");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // as GuideDomesticFragment does for a province row
        GuideDestinationsListActivity.start(host, "1", "province", true);
        Intent started = shadowOf(host).getNextStartedActivity();
        GuideDestinationsListActivity screen =
                Robolectric.buildActivity(GuideDestinationsListActivity.class, started).setup().get();
        assertTrue(screen.findViewById(com.baidu.travel.plugin.guide.R.id.list) instanceof ListView);
        assertEquals("province",
                ((TextView) screen.findViewById(com.baidu.travel.plugin.guide.R.id.title)).getText().toString());
    }
}
