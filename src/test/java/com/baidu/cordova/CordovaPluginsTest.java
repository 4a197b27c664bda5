/*
 * Robolectric tests that open the findnotes hybrid page and drive the Router, Cache and Loader
 * plugins through exec(service, action, args, callbackId). They check the returned
 * CallbackContext, the next started activity and the requests a local ApiServer recorded. Only the
 * Loader test starts a server, and it stops it in a finally block.
 */
package com.baidu.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.net.RequestHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import webapi.ApiServer;

/** The hybrid page's calls, made as a page makes them: exec(service, action, args) on the screen's bridge. */
@RunWith(RobolectricTestRunner.class)
public class CordovaPluginsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Returns the activity itself, not just its plugin manager, so a test can read the intents it
     * started.
     */
    private static CordovaWebActivity openPage() {
        Intent intent = new Intent().putExtra(CordovaBaseActivity.EXTRA_KEY_LAUNCHURL, "page/travel/findnotes/findnotes.html");
        return Robolectric.buildActivity(CordovaWebActivity.class, intent).setup().get();
    }

    @Test
    public void routerOpensAnotherHybridPage() {
        CordovaWebActivity page = openPage();
        CallbackContext cb = page.appView.getPluginManager()
                .exec("Router", "navigateToWebView", "[\"page/hotel/list/list.html?sid=1\",1]", "Router1");

        // The router answers OK at once. The next screen is another CordovaWebActivity whose
        // loadUrl extra keeps the query string.
        assertEquals(PluginResult.Status.OK, cb.getLastResult().getStatus());
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(CordovaWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("page/hotel/list/list.html?sid=1", next.getStringExtra("loadUrl"));
    }

    @Test
    public void cacheKeepsWhatThePageSaved() {
        PluginManager plugins = openPage().appView.getPluginManager();
        // The Java escapes yield the argument array ["plan_filter","{\"days\":3}"], so the saved
        // value is the string {"days":3}, and GetData returns that same string without extra
        // quoting.
        plugins.exec("Cache", "SaveData", "[\"plan_filter\",\"{\\\"days\\\":3}\"]", "Cache1");
        CallbackContext cb = plugins.exec("Cache", "GetData", "[\"plan_filter\"]", "Cache2");

        assertEquals(PluginResult.Status.OK, cb.getLastResult().getStatus());
        assertEquals("{\"days\":3}", cb.getLastResult().getMessage());
    }

    @Test
    public void loaderFetchesThePageDataFromTheServer() throws Exception {
        File api = tmp.newFolder("api");
        DiscoverFragmentTest.answer(api, "scene/app/livelist", "{\"errno\":0,\"data\":{\"list\":[{\"sid\":\"s9\"}]}}");
        // The server is created inside the test after the reply is set up, and it is stopped in
        // finally so a failed assertion still frees it.
        ApiServer server = new ApiServer(api, 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            PluginManager plugins = openPage().appView.getPluginManager();
            CallbackContext cb = plugins.exec("Loader", "startFetchData",
                    "[\"/scene/app/livelist?sid=s9\",\"get\",\"{}\"]", "Loader1");
            // Same polling as an await: up to 200 rounds of idling the main looper and sleeping 50
            // ms.
            for (int i = 0; i < 200 && cb.getLastResult() == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }

            assertEquals(PluginResult.Status.OK, cb.getLastResult().getStatus());
            assertTrue(cb.getLastResult().getMessage(), cb.getLastResult().getMessage().contains("s9"));
            // The first recorded request must be a GET on the livelist path with a query string.
            assertTrue(server.getRequests().get(0).startsWith("GET /scene/app/livelist?"));
        } finally {
            server.stop();
        }
    }
}
