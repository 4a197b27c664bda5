/*
 * Checks that ModulesManager's first start copies the plugin APKs held in the app's assets into
 * the plugins folder and registers each one with DLPluginManager under its package name. Loading
 * runs on a background thread, so the test polls the static modulesLoaded flag for up to ten
 * seconds before it asserts the registered APK paths.
 */
package com.baidu.dynamicload.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.dynamicload.utils.DLFileUtil;
import com.talvadex.dynamicload.internal.DLPluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModulesManagerTest {

    @Test
    public void startModulesLoadsThePluginApksThatTheAssetsHold() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The flag is static, so it is reset here; otherwise the wait below could end on an
        // earlier load rather than this start's.
        ModulesManager.modulesLoaded = false;
        // as MainActivity.onCreate does; the first start copies and loads the modules on a thread
        new ModulesManager(app).startModules();
        for (int i = 0; i < 200 && !ModulesManager.modulesLoaded; i++) {
            Thread.sleep(50);
        }
        assertTrue(ModulesManager.modulesLoaded);
        DLPluginManager plugins = DLPluginManager.getInstance(app);
        assertEquals(DLFileUtil.getPluginsDir() + "guide.zip", plugins.getApkPath("com.baidu.travel.plugin.guide"));
        assertEquals(DLFileUtil.getPluginsDir() + "plan.zip", plugins.getApkPath("com.baidu.travel.plugin.plan"));
        assertEquals(DLFileUtil.getPluginsDir() + "gallery.zip", plugins.getApkPath("com.baidu.travel.plugin.gallery"));
    }
}
