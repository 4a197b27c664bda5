/*
 * Runs AppUpdateManagerLC's check against a local ApiServer answering app/update with version code
 * 999, waits for the dialog it shows, presses the positive button and reads the service intent
 * that results. That intent must name UpdateService and carry both the download URL and the parsed
 * AppUpdate from the reply, unchanged.
 */
package com.baidu.travel.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.model.AppUpdate;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.service.UpdateService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import webapi.ApiServer;

/** App update: the launch check finds a newer build, asks, and hands the download to UpdateService. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateManagerLCTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void newerBuildIsOfferedAndDownloaded() throws Exception {
        File api = tmp.newFolder("api");
        // The check has to judge 999 newer than the running build, or no dialog appears and the
        // wait below runs out.
        DiscoverFragmentTest.answer(api, "app/update",
                "{\"errno\":0,\"data\":{\"app_name\":\"travel\",\"new_version_code\":\"999\","
                + "\"new_version_name\":\"9.9.9\",\"download_url\":\"http://127.0.0.1:9/travel.apk\","
                + "\"update\":{\"title\":\"9.9.9\",\"info\":\"offline maps\"}}}");
        ApiServer server = new ApiServer(api, 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            // A bare Activity is enough to serve as the check's context and the dialog's owner.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            AppUpdateManagerLC.getInstance().startCheck(activity, true);
            // The reply comes on another thread, so the main looper is run between sleeps until a
            // dialog exists, for up to about ten seconds.
            for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper(); // the dialog delivers the click through its handler

            // Robolectric only records the started service, so nothing is fetched from the
            // download URL.
            Intent download = shadowOf(activity).getNextStartedService();
            assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
            assertEquals("http://127.0.0.1:9/travel.apk", download.getStringExtra("app_url"));
            // update_info holds the whole update, deserialized back into an AppUpdate.
            assertEquals("999", ((AppUpdate) download.getSerializableExtra("update_info")).new_version_code);
        } finally {
            server.stop();
        }
    }
}
