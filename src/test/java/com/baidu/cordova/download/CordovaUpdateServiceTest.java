/*
 * Checks that the H5 update service fetches the offline config from a local web-API server,
 * downloads the page package, verifies it and installs the pages. Each test builds the package in
 * memory: an inner zip of pages, its MD5 written into web.json, and both wrapped in an outer zip.
 * The two tests share one flow: write the answers, start the server, point
 * CordovaOfflineUpdateUtil at it, start the service, then poll until it stops itself. The first
 * test expects the pages on disk and version 1.2 recorded in preferences. The second makes www a
 * plain file so nothing can be copied, and expects no version recorded. The @After cleanup has to
 * run between the tests because the storage card lives outside the temporary folder.
 */
package com.baidu.cordova.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.baidu.cordova.utils.CordovaFileUtil;
import com.baidu.cordova.utils.CordovaOfflineUpdateUtil;
import com.baidu.cordova.utils.PreferenceUtil;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.util.DeviceInfo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import webapi.ApiServer;

/** H5 page update: the service asks the update config, downloads the page package, checks it and installs the pages. */
@RunWith(RobolectricTestRunner.class)
public class CordovaUpdateServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The storage card outlives the test: the installed pages stay in this test. */
    @After
    public void removeInstalledPages() throws Exception {
        // Walks the parent of the www folder and deletes in reverse path order, so each child path
        // comes before its parent and every folder is already empty when File.delete reaches it.
        // The plain file that the second test puts in place of www is removed the same way.
        Files.walk(new File(CordovaFileUtil.getWwwDir()).getParentFile().toPath()).sorted(Comparator.reverseOrder())
                .map(Path::toFile).forEach(File::delete);
    }

    /**
     * Builds an in-memory zip in which entry i holds contents[i]. The two arrays must be the same
     * length.
     */
    private static byte[] zip(String[] names, byte[][] contents) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (int i = 0; i < names.length; i++) {
            zip.putNextEntry(new ZipEntry(names[i]));
            zip.write(contents[i]);
            zip.closeEntry();
        }
        // Closing the stream writes the zip's central directory. Without it the bytes would not
        // form a readable zip.
        zip.close();
        return bytes.toByteArray();
    }

    @Test
    public void newPagePackageIsInstalled() throws Exception {
        byte[] pages = zip(new String[] {"page/plan/detail/detail.html"}, new byte[][] {"<html>plan</html>".getBytes("UTF-8")});
        // Hex MD5 of the inner page zip, which web.json must declare for the check to pass.
        // BigInteger(1, ...) reads the digest as a positive number, and %032x puts back the
        // leading zeros it drops: a digest starting with byte 0x0f would otherwise print as 31
        // digits.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(pages)));
        // The outer package holds web.json, with the inner zip's MD5 and version 1.2, next to
        // web.zip, which is the inner page zip itself.
        byte[] pack = zip(new String[] {"web.json", "web.zip"},
                new byte[][] {("{\"md5\":\"" + md5 + "\",\"version\":\"1.2\"}").getBytes("UTF-8"), pages});
        File api = tmp.newFolder("api");
        // The config maps the running app's version name to hybrid version 1.2 and to the src path
        // where the package is written next. The entry is keyed by DeviceInfo.getVersionName() so
        // that it matches this build.
        DiscoverFragmentTest.write(api, "static/hybrid/offline-config.json.json",
                ("{\"version\":\"1\",\"name\":\"web.zip\",\"map\":{\""
                + DeviceInfo.getVersionName() + "\":{\"hybrid_version\":\"1.2\",\"src\":\"static/hybrid/web\"}}}").getBytes("UTF-8"));
        DiscoverFragmentTest.write(api, "static/hybrid/web.json", pack);
        ApiServer server = new ApiServer(api, 0).start();
        // Exceptions thrown on background threads never fail a JUnit test on their own. They are
        // collected here instead and checked at the end. The previous handler is restored in the
        // finally block.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> uncaught = new CopyOnWriteArrayList<Throwable>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            // A static field, so the address is set again in each test before the service starts.
            CordovaOfflineUpdateUtil.serverUrl = server.getHostAddress();
            ServiceController<CordovaUpdateService> service =
                    Robolectric.buildService(CordovaUpdateService.class).create().startCommand(0, 1);
            // Polls for at most 400 rounds of 50 ms (about 20 s of wall clock). Each round runs
            // whatever has been posted to the main looper, so the service's main-thread steps keep
            // pace with the download on other threads.
            for (int i = 0; i < 400 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }

            assertTrue(shadowOf(service.get()).isStoppedBySelf());
            // getWwwDir() is joined to the relative page path without a separator, so its value
            // ends in one.
            File page = new File(CordovaFileUtil.getWwwDir() + "page/plan/detail/detail.html");
            assertEquals("<html>plan</html>", new String(Files.readAllBytes(page.toPath()), "UTF-8"));
            assertEquals("1.2", new PreferenceUtil().getString("hybrid_version"));
            // the download thread ends cleanly although the install's callback unregistered its listener
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Selects threads whose class is nested in CordovaOfflineUpdateUtil and joins
                // them. Anything they throw then reaches the uncaught list before it is checked.
                if (thread.getClass().getEnclosingClass() == CordovaOfflineUpdateUtil.class) {
                    thread.join();
                }
            }
            // Compares against the string of an empty list, so a failure prints the collected
            // exceptions.
            assertEquals("[]", uncaught.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
            server.stop();
        }
    }

    @Test
    public void pagesThatCannotBeCopiedAreNotRecordedAsInstalled() throws Exception {
        byte[] pages = zip(new String[] {"page/plan/detail/detail.html"}, new byte[][] {"<html>plan</html>".getBytes("UTF-8")});
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(pages)));
        File api = tmp.newFolder("api");
        DiscoverFragmentTest.write(api, "static/hybrid/offline-config.json.json",
                ("{\"version\":\"1\",\"name\":\"web.zip\",\"map\":{\""
                + DeviceInfo.getVersionName() + "\":{\"hybrid_version\":\"1.2\",\"src\":\"static/hybrid/web\"}}}").getBytes("UTF-8"));
        DiscoverFragmentTest.write(api, "static/hybrid/web.json", zip(new String[] {"web.json", "web.zip"},
                new byte[][] {("{\"md5\":\"" + md5 + "\",\"version\":\"1.2\"}").getBytes("UTF-8"), pages}));
        // the card refuses the copy: no folder can be made in www
        File www = new File(CordovaFileUtil.getWwwDir());
        // The www folder was emptied by the last cleanup, so delete succeeds. The empty file
        // written in its place makes every mkdirs below www fail.
        www.delete();
        Files.write(www.toPath(), new byte[0]);
        ApiServer server = new ApiServer(api, 0).start();
        try {
            CordovaOfflineUpdateUtil.serverUrl = server.getHostAddress();
            ServiceController<CordovaUpdateService> service =
                    Robolectric.buildService(CordovaUpdateService.class).create().startCommand(0, 1);
            for (int i = 0; i < 400 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // the clock moves on for the retries
                Thread.sleep(50);
            }

            assertTrue(shadowOf(service.get()).isStoppedBySelf());
            // Empty means the copy failure left no hybrid version recorded, even though the
            // download and MD5 check went through.
            assertEquals("", new PreferenceUtil().getString("hybrid_version"));
        } finally {
            server.stop();
        }
    }
}
