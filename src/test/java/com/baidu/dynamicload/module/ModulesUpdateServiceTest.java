/*
 * Checks that the plugin update service asks /app/modulesupdate for this app version's modules,
 * downloads a newer plan plugin and records its version. servePlanPlugin writes the plugin bytes,
 * starts the server and only then writes the module answer, because the answer's src URL contains
 * the server's address. Each test first seeds the saved host info and plan at version 1.0, so the
 * offered 1.1 counts as newer. The second test turns the plugins folder into a plain file and
 * expects the version to stay 1.0. A last test covers numeric comparison of version parts.
 */
package com.baidu.dynamicload.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.baidu.dynamicload.utils.DLFileUtil;
import com.baidu.dynamicload.utils.DLVersionUtil;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.DeviceInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Comparator;

import webapi.ApiServer;

/** Plugin update: the service asks the server for the modules of this app version and installs a newer plugin APK. */
@RunWith(RobolectricTestRunner.class)
public class ModulesUpdateServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Starts the web-API stand-in with plan plugin 1.1 and the module list that offers it for this app version. */
    private ApiServer servePlanPlugin() throws Exception {
        // The plugin is plain text, which is enough here because the test only compares bytes and
        // the MD5.
        byte[] apk = "plan plugin 1.1".getBytes("UTF-8");
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        File api = tmp.newFolder("api");
        DiscoverFragmentTest.write(api, "modules/plan.json", apk);
        ApiServer server = new ApiServer(api, 0).start();
        // Written after start() because the src URL needs getHostAddress(). The src path is the
        // file written above without its .json suffix, matching how the other answers are stored
        // by request path.
        DiscoverFragmentTest.answer(api, "app/modulesupdate",
                "{\"errno\":0,\"data\":{\"app_version\":{\"" + DeviceInfo.getVersionName()
                + "\":{\"version\":\"1.1\",\"list\":[{\"module\":\"plan\",\"module_version\":\"1.1\",\"md5\":\"" + md5
                + "\",\"src\":\"" + server.getHostAddress() + "modules/plan\"}]}}}}");
        return server;
    }

    @Test
    public void newerPluginIsDownloadedAndInstalled() throws Exception {
        ApiServer server = servePlanPlugin();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            // what ModulesManager's first start left: host 1.0 with its modules at 1.0
            DLVersionUtil versions = new DLVersionUtil();
            // Reproduces the saved state the update check reads: host info from the bundled
            // assets, plus plan at 1.0.
            versions.saveHostInfo(versions.loadHostInfoFromAssets());
            versions.putVersion("plan", "1.0");

            ServiceController<ModulesUpdateService> service =
                    Robolectric.buildService(ModulesUpdateService.class).create().startCommand(0, 1);
            // Waits until both the new version is recorded and the service has stopped itself, for
            // at most 200 rounds of 50 ms.
            for (int i = 0; i < 200
                    && !("1.1".equals(versions.getVersion("plan")) && shadowOf(service.get()).isStoppedBySelf()); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }

            assertEquals("1.1", versions.getVersion("plan"));
            // The downloaded plugin is stored as plan.zip in the plugins folder. Its bytes must
            // equal the served ones.
            File installed = new File(DLFileUtil.getPluginsDir() + "plan.zip");
            assertEquals("plan plugin 1.1", new String(Files.readAllBytes(installed.toPath()), "UTF-8"));
            assertTrue(server.getRequests().stream().anyMatch(r -> r.startsWith("GET /app/modulesupdate")));
            assertTrue(shadowOf(service.get()).isStoppedBySelf());
        } finally {
            server.stop();
        }
    }

    @Test
    public void pluginThatCannotBeCopiedKeepsItsVersion() throws Exception {
        ApiServer server = servePlanPlugin();
        // the card refuses the copy: no file can be made in the plugins folder
        File plugins = new File(DLFileUtil.getPluginsDir());
        // Deletes the plugins folder deepest-first, then writes an empty file under the same name,
        // so no file can be created inside it.
        Files.walk(plugins.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        Files.write(plugins.toPath(), new byte[0]);
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            DLVersionUtil versions = new DLVersionUtil();
            versions.saveHostInfo(versions.loadHostInfoFromAssets());
            versions.putVersion("plan", "1.0");

            ServiceController<ModulesUpdateService> service =
                    Robolectric.buildService(ModulesUpdateService.class).create().startCommand(0, 1);
            for (int i = 0; i < 200 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            // The service can stop before the download thread has handled the copy failure.
            // Joining the threads named LiteHttp-download lets that handling finish before the
            // version is read.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if ("LiteHttp-download".equals(thread.getName())) {
                    thread.join();
                }
            }

            assertTrue(shadowOf(service.get()).isStoppedBySelf());
            assertEquals("1.0", versions.getVersion("plan"));
        } finally {
            // Removes the empty file. The plugins folder itself is not recreated here.
            plugins.delete();
            server.stop();
        }
    }

    @Test
    public void versionPartsCompareAsNumbers() {
        // Parts compare as integers: 10 > 9 makes 1.10 the greater, although the string "1.10"
        // sorts before "1.9".
        assertTrue(DLVersionUtil.isVersionGreater("1.10", "1.9"));
        assertFalse(DLVersionUtil.isVersionGreater("1.9", "1.10"));
    }
}
