/*
 * Robolectric tests that download offline packages from a local ApiServer, which serves files from
 * a temporary folder, and check what lands on the external storage card. The first test opens the
 * scene overview page and replays the page's Loader fetch so the page learns the package URL. It
 * then waits for the package manager singleton to finish its card scan, fires the page's
 * DownloadOfflinePackage action and polls until the package is ready and has its description.
 * Last, it checks the unpacked folder, the database row and the state that GetOfflinePackageInfo
 * reports. The second test builds a note package straight through the manager, with no page
 * involved. forgetPackages runs before and after each test, so neither test sees a package the
 * other left behind.
 */
package com.baidu.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;

import com.baidu.travel.db.DownloadDBHelper;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.offline.NewOfflinePackage;
import com.baidu.travel.offline.NewOfflinePackageManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import webapi.ApiServer;

/** The destination page's "DownloadOfflinePackage" action downloads the guide package to the storage card. */
@RunWith(RobolectricTestRunner.class)
public class SceneOverviewDownloadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The package manager is a process-wide singleton and the card outlives the test: the package stays in this test. */
    @Before
    @After
    public void forgetPackages() throws Exception {
        // Clearing the private singleton field by reflection makes the next getInstance build a
        // new manager that scans the card again; without it, packages held in memory by an earlier
        // test would still be listed.
        ReflectionHelpers.setStaticField(NewOfflinePackageManager.class, "sInstance", null);
        // The database helper's cached instance is dropped for the same reason, so each test opens
        // the database afresh.
        DownloadDBHelper.instance = null;
        File card = new File(Environment.getExternalStorageDirectory(), "BaiduLvyou");
        if (card.exists()) {
            // Paths are sorted in reverse so files and subfolders come before the folders that
            // hold them; File.delete does not remove a folder that still has entries.
            Files.walk(card.toPath()).sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile)
                    .forEach(File::delete);
        }
    }

    @Test
    public void pageActionDownloadsAndUnpacksTheGuidePackage() throws Exception {
        // The card is reported as mounted before the page or the manager first touches external
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(zip);
        // A directory entry with no data, then the index JSON; the index names version v3.2, and
        // the zip is served under offline/v3.2 below.
        zos.putNextEntry(new ZipEntry("s1/pic/"));
        zos.putNextEntry(new ZipEntry("s1/index"));
        zos.write(("{\"data\":{\"version\":\"v3.2\",\"scene_layer\":4,"
                + "\"scene_info\":{\"sid\":\"s1\",\"sname\":\"Town\",\"pic_url\":\"s1/pic/cover.jpg\"}}}").getBytes("UTF-8"));
        zos.close();
        // the web-API stand-in answers a path with the file named after it plus ".json"
        DiscoverFragmentTest.write(tmp.getRoot(), "offline/v3.2/s1.zip.json", zip.toByteArray());
        // The abstract in this answer is the text the test later expects from pkg.getDesc().
        DiscoverFragmentTest.write(tmp.getRoot(), "offline/app/packageinfo.json",
                "{\"errno\":0,\"data\":{\"list\":[{\"abstract\":\"Canals and bridges\"}]}}".getBytes("UTF-8"));
        // Port 0 is passed, so the real address is only known from getHostAddress, which every
        // later URL is built from.
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            // This answer is written after the server starts because package_url embeds the
            // server's own address; package_size is the zip's byte count as a string.
            DiscoverFragmentTest.write(tmp.getRoot(), "destination/app/view.json",
                    ("{\"errno\":0,\"data\":{\"sid\":\"s1\",\"sname\":\"Town\","
                    + "\"scene_info\":{\"sid\":\"s1\",\"sname\":\"Town\",\"parent_sid\":\"p1\",\"scene_layer\":4},"
                    + "\"package_info\":{\"package_url\":\"" + server.getHostAddress() + "offline/v3.2/s1.zip\","
                    + "\"package_size\":\"" + zip.size() + "\"},\"mod_list\":[]}}").getBytes("UTF-8"));
            // Under Robolectric, starting an activity only records the intent, so the test takes
            // that intent and builds the page from it.
            SceneOverviewActivity.toNewActivity(RuntimeEnvironment.getApplication(), "s1", "p1", "Town", 0, 0);
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            SceneOverviewActivity page = Robolectric.buildActivity(SceneOverviewActivity.class, start).setup().get();
            PluginManager plugins = page.appView.getPluginManager();
            // Replays the page's script asking the Loader plugin for the view answer, with the
            // callback id "Loader1".
            CallbackContext fetch = plugins.exec("Loader", "startFetchData",
                    "[\"/destination/app/view?sid=s1\",\"get\",\"{}\"]", "Loader1");
            // Polls at most 200 times at 50 ms (about ten seconds), idling the main looper so
            // posted results reach the callback.
            for (int i = 0; i < 200 && fetch.getLastResult() == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            // The main looper is not idled in this loop; only the manager's status is polled.
            for (int i = 0; i < 200 && NewOfflinePackageManager.getInstance(page).getStatus()
                    != NewOfflinePackageManager.STATUS_READY; i++) {
                Thread.sleep(50); // the manager scans the card on its own thread first
            }
            // Runs whatever the manager posted on becoming ready before the download is asked for.
            ShadowLooper.idleMainLooper();
            // The action takes no arguments, so the package it fetches has to come from what the
            // page kept from the view answer above.
            plugins.exec("Utils", "DownloadOfflinePackage", "[]", "Utils1");
            NewOfflinePackage pkg = null;
            // The loop waits for all three at once: the package exists, its status is ready, and
            // its description is set; description and status are checked separately.
            for (int i = 0; i < 200 && (pkg == null || pkg.getStatus() != NewOfflinePackage.PACKAGESTATUS_READY
                    || pkg.getDesc() == null); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
                pkg = NewOfflinePackageManager.getInstance(page).getOfflinePackage("s1");
            }
            ShadowLooper.idleMainLooper();

            assertNotNull(pkg);
            assertEquals(NewOfflinePackage.PACKAGESTATUS_READY, pkg.getStatus());
            assertEquals("Canals and bridges", pkg.getDesc());
            // The package is unpacked into BaiduLvyou/scene2/s1 on the card, and the downloaded
            // s1.zip beside it must be gone afterwards.
            File folder = new File(Environment.getExternalStorageDirectory(), "BaiduLvyou/scene2/s1");
            assertTrue(new File(folder, "index").isFile());
            assertTrue(new String(Files.readAllBytes(new File(folder, "bref").toPath()), "UTF-8").contains("\"name\":\"Town\""));
            assertFalse(new File(folder.getParentFile(), "s1.zip").exists());
            // The request log proves the zip came over HTTP and not from anything already on the
            // card.
            assertTrue(server.getRequests().toString().contains("GET /offline/v3.2/s1.zip"));
            // the package's row outlives a restart of the app: a new helper finds it in BaiduTravel.db
            DownloadDBHelper.instance = null;
            Cursor row = DownloadDBHelper.getInstance(page).queryById("s1");
            // moveToFirst is false when no row with id s1 exists.
            assertTrue(row.moveToFirst());
            assertEquals("Town", row.getString(row.getColumnIndex("sname")));
            row.close();
            // the page then asks for the package state and is told it is downloaded
            CallbackContext state = plugins.exec("Utils", "GetOfflinePackageInfo", "[]", "Utils2");
            for (int i = 0; i < 100 && state.getLastResult() == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            // Backslashes are stripped because the message carries JSON whose quotes are escaped
            // inside a string; the message is also the assertion text on failure.
            assertTrue(state.getLastResult().getMessage(), state.getLastResult().getMessage().replace("\\", "").contains("\"downloadState\":1"));
        } finally {
            // Stopping in finally frees the server even when an assertion fails.
            server.stop();
        }
    }

    /** A note opened without its scene (no "scene_parent_id") is downloaded as NoteDetailActivity does. */
    @Test
    public void noteWithoutSceneIsReadWhereItIsUnpacked() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(zip);
        // The cover entry holds three bytes, so getCoverPic later has to point at a real extracted
        // file.
        zos.putNextEntry(new ZipEntry("n1/pic/cover.jpg"));
        zos.write(new byte[] {1, 2, 3});
        zos.putNextEntry(new ZipEntry("n1/index"));
        zos.write(("{\"data\":{\"version\":\"v3.2\",\"notes\":{\"nid\":\"n1\",\"title\":\"Canal walk\","
                + "\"pic_url\":\"n1/pic/cover.jpg\"}}}").getBytes("UTF-8"));
        zos.close();
        // No RequestHelper host is set in this test; the package URL passed below is already
        // absolute.
        DiscoverFragmentTest.write(tmp.getRoot(), "offline/note/n1.zip.json", zip.toByteArray());
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            NewOfflinePackageManager manager = NewOfflinePackageManager.getInstance(RuntimeEnvironment.getApplication());
            // As in the first test, the package is only built once the manager has finished
            // scanning the card.
            for (int i = 0; i < 200 && manager.getStatus() != NewOfflinePackageManager.STATUS_READY; i++) {
                Thread.sleep(50);
            }
            // The third argument is null: no scene parent is given, which is the case this test
            // covers.
            NewOfflinePackage note = manager.generateNotePackage("n1", server.getHostAddress() + "offline/note/n1.zip", null);
            // download returns 0 here; the status is then polled because unpacking finishes later.
            assertEquals(0, note.download(false));
            for (int i = 0; i < 200 && note.getStatus() != NewOfflinePackage.PACKAGESTATUS_READY; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }

            assertEquals(NewOfflinePackage.PACKAGESTATUS_READY, note.getStatus());
            assertNotNull(note.getIndexData());
            // The cover path must resolve to the file unpacked from n1/pic/cover.jpg.
            assertTrue(new File(note.getCoverPic()).isFile());
        } finally {
            server.stop();
        }
    }
}
