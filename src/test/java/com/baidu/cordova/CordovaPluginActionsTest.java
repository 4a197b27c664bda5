/*
 * Robolectric tests that open a hybrid activity and call plugins through its PluginManager with
 * exec(service, action, args, callbackId). They check the returned CallbackContext, the activity's
 * views, started intents, dialogs, toasts and the requests a local ApiServer recorded. Each test
 * gets a new server over a temporary api folder, with RequestHelper pointed at it, and the shared
 * user centre is reset before and after. Synchronous answers are checked at once, later ones are
 * awaited by idling the main looper, and server effects are found by filtering recorded requests
 * by path.
 */
package com.baidu.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.dialog.SceneryIntroDialog;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.ui.SceneCommentActivity;
import com.baidu.travel.ui.SceneRemarkActivity;
import com.baidu.travel.ui.UserLoginFragmentTest;
import com.baidu.travel.util.LocationUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import webapi.ApiServer;

/** The Utils, Mtj, LocalInfo and Action plugins, called as a page calls them: exec(service, action, args). */
@RunWith(RobolectricTestRunner.class)
public class CordovaPluginActionsTest {

    /**
     * A new folder per test, removed by the rule afterwards, so replies set up in one test never
     * reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File api;
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        // the user centre keeps the first Context it is given: let it take this test's application
        UserLoginFragmentTest.resetAccounts();
        api = tmp.newFolder("api");
        // Replies set up with DiscoverFragmentTest.answer go into the same api folder the server
        // is given; tests set them before opening the page.
        server = new ApiServer(api, 0).start();
        // Points the app's request helper at this test's server, so the plugins' calls are
        // recorded by it.
        RequestHelper.setHostAddress(server.getHostAddress());
    }

    @After
    public void stopServer() {
        server.stop();
        // the user centre is a process-wide singleton: a sign-in stays in its own test
        UserLoginFragmentTest.resetAccounts();
    }

    /** The requests the server got for path, in order, each "METHOD path?query" and the body. */
    private List<String> sent(String path) {
        // A substring match on " /" + path, so a shorter path also matches longer ones:
        // sent("user/app/favorite") collects add, check and cancel requests alike.
        List<String> found = new ArrayList<String>();
        for (String request : server.getRequests()) {
            if (request.contains(" /" + path)) {
                found.add(request);
            }
        }
        return found;
    }

    /**
     * setup() drives the activity through create, start and resume before the plugin manager is
     * read, so appView exists.
     */
    private static PluginManager openPage() {
        Intent intent = new Intent().putExtra(CordovaBaseActivity.EXTRA_KEY_LAUNCHURL, "page/travel/findnotes/findnotes.html");
        return Robolectric.buildActivity(CordovaWebActivity.class, intent).setup().get().appView.getPluginManager();
    }

    /**
     * Up to 200 rounds of idling the main looper and then sleeping 50 ms, about 10 s in all,
     * stopping early once a result arrives. Returns null if none came.
     */
    private static PluginResult await(CallbackContext cb) throws InterruptedException {
        for (int i = 0; i < 200 && cb.getLastResult() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return cb.getLastResult();
    }

    private static void signIn() {
        UserCenterManager.getInstance(RuntimeEnvironment.getApplication()).login("u1", "bduss-1", "traveller", "");
    }

    @Test
    public void pageDrivesTheScreensTitleTipsAndToasts() {
        Intent intent = new Intent().putExtra(CordovaBaseActivity.EXTRA_KEY_LAUNCHURL, "page/hotel/list/list.html");
        CordovaWebActivity page = Robolectric.buildActivity(CordovaWebActivity.class, intent).setup().get();
        PluginManager plugins = page.appView.getPluginManager();

        // exec returns the callback context right away; the title and tip changes are asserted
        // only after the main looper has been idled.
        plugins.exec("Utils", "SetTitle", "[\"Hotels\"]", "Utils1");
        plugins.exec("Utils", "showEmptyTip", "[]", "Utils2");
        ShadowLooper.idleMainLooper();
        assertEquals("Hotels", page.mTitle.getText().toString());
        assertTrue(page.mFriendlyTipsLayout.isEmpty());

        // HideLoading clears the empty flag too, so isEmpty turns false even though an empty tip,
        // not a loading one, was showing.
        plugins.exec("Utils", "HideLoading", "[]", "Utils3");
        plugins.exec("Utils", "showToast", "[\"Saved\"]", "Utils4");
        ShadowLooper.idleMainLooper();
        assertFalse(page.mFriendlyTipsLayout.isEmpty());
        Toast toast = ShadowToast.getLatestToast();
        assertTrue(toast != null && DiscoverFragmentTest.shows(toast.getView(), "Saved"));
    }

    @Test
    public void signedOutPageGetsNoTokenAndNoFavourite() {
        PluginManager plugins = openPage();

        // Signed out, GetToken answers ERROR synchronously, so no await is needed.
        assertEquals(PluginResult.Status.ERROR, plugins.exec("Utils", "GetToken", "[]", "Utils1").getLastResult().getStatus());
        CallbackContext fav = plugins.exec("Utils", "AddFavorite", "[\"s1\",1]", "Utils2");
        assertEquals(PluginResult.Status.ERROR, fav.getLastResult().getStatus());
        // The refusal carries -1 as its message, and the substring filter shows that no favourite
        // request of any kind was sent.
        assertEquals("-1", fav.getLastResult().getMessage());
        assertTrue(sent("user/app/favorite").isEmpty());
    }

    @Test
    public void signedInFavouritesReachTheServer() throws Exception {
        // Replies are set up before signing in and opening the page.
        DiscoverFragmentTest.answer(api, "user/app/favorite/add", "{\"errno\":0,\"data\":{\"favorite_id\":\"f1\"}}");
        DiscoverFragmentTest.answer(api, "user/app/favorite/check", "{\"errno\":0,\"data\":{\"is_favorite\":1}}");
        DiscoverFragmentTest.answer(api, "user/app/favorite/cancel", "{\"errno\":0,\"data\":{}}");
        signIn();
        PluginManager plugins = openPage();

        // The token comes back JSON-encoded, hence the surrounding quotes.
        assertEquals("\"bduss-1\"", plugins.exec("Utils", "GetToken", "[]", "Utils1").getLastResult().getMessage());
        assertEquals(PluginResult.Status.OK, await(plugins.exec("Utils", "AddFavorite", "[\"s1\",1]", "Utils2")).getStatus());
        PluginResult check = await(plugins.exec("Utils", "ISFavorite", "[\"s1\",1]", "Utils3"));
        assertTrue(check.getMessage(), check.getMessage().contains("is_favorite"));
        assertEquals(PluginResult.Status.OK, await(plugins.exec("Utils", "RemoveFavorite", "[\"s1\",1]", "Utils4")).getStatus());

        // Each action reaches its own endpoint exactly once.
        assertEquals(1, sent("user/app/favorite/add").size());
        assertEquals(1, sent("user/app/favorite/check").size());
        assertEquals(1, sent("user/app/favorite/cancel").size());
    }

    @Test
    public void footprintsAreSavedAndCancelledOnTheServer() throws Exception {
        DiscoverFragmentTest.answer(api, "user/app/footprint/save", "{\"errno\":0,\"data\":{\"travel_distance\":10,"
                + "\"in_china\":{\"city\":1,\"foot\":{\"list\":[]}},\"out_china\":{\"city\":0,\"foot\":{\"list\":[]}}}}");
        signIn();
        PluginManager plugins = openPage();

        assertEquals(PluginResult.Status.OK, await(plugins.exec("Utils", "AddFootPrint", "[\"s7\"]", "Utils1")).getStatus());
        assertEquals(PluginResult.Status.OK, await(plugins.exec("Utils", "RemoveFootPrint", "[\"s8\"]", "Utils2")).getStatus());

        // Both add and remove post to footprint/save. The second request is told apart by the
        // cancle marker, checked as spelled, and each request carries only its own id.
        String save = sent("user/app/footprint/save").get(0);
        String cancel = sent("user/app/footprint/save").get(1);
        assertTrue(save, save.contains("s7") && !save.contains("s8"));
        assertTrue(cancel, cancel.contains("cancle") && cancel.contains("s8") && !cancel.contains("s7"));
    }

    @Test
    public void destinationPageAnswersLocationShowsIntroAndOpensComments() {
        // The located scene s3 is put on the LocationUtil singleton before the page opens, so
        // GetLocationInfo answers with it rather than with the page's s1.
        LocationUtil.LocalSceneInfo located = new LocationUtil.LocalSceneInfo();
        located.Id = "s3";
        located.Name = "Town";
        LocationUtil.getInstance().setLocaSceneInfo(located);
        // The activity is built from the intent toNewActivity actually started, so the page sees
        // exactly the extras the app sets.
        SceneOverviewActivity.toNewActivity(RuntimeEnvironment.getApplication(), "s1", "p1", "Town", 0, 0);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SceneOverviewActivity page = Robolectric.buildActivity(SceneOverviewActivity.class, start).setup().get();

        PluginManager plugins = page.appView.getPluginManager();
        CallbackContext cb = plugins.exec("Utils", "GetLocationInfo", "[]", "Utils1");
        String intro = "{\"title\":\"Town\",\"list\":[{\"title\":\"History\",\"content\":\"Old.\"}]}";
        // Arguments are built with JSONArray so the nested JSON strings are escaped correctly
        // inside the argument array.
        plugins.exec("Utils", "ShowDialog", new JSONArray().put(intro).toString(), "Utils2");
        plugins.exec("Utils", "CommentsList", new JSONArray().put("{\"sid\":\"s1\",\"sname\":\"Town\"}").toString(), "Utils3");
        ShadowLooper.idleMainLooper();

        assertEquals(PluginResult.Status.OK, cb.getLastResult().getStatus());
        assertTrue(cb.getLastResult().getMessage(), cb.getLastResult().getMessage().contains("s3"));
        // The latest dialog must be the intro dialog and must show the content text from the intro
        // list.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SceneryIntroDialog && dialog.isShowing());
        assertTrue(DiscoverFragmentTest.shows(dialog.getWindow().getDecorView(), "Old."));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SceneCommentActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loadedDestinationPageOpensRemarksAndSharing() throws Exception {
        // The Loader fetch of destination/app/view is awaited before AddComments and ShareTOSNS
        // are called, so both run on a page that has its scene data.
        DiscoverFragmentTest.answer(api, "destination/app/view",
                "{\"errno\":0,\"data\":{\"sid\":\"s1\",\"sname\":\"Town\","
                + "\"scene_info\":{\"sid\":\"s1\",\"sname\":\"Town\",\"scene_layer\":4},\"mod_list\":[]}}");
        SceneOverviewActivity.toNewActivity(RuntimeEnvironment.getApplication(), "s1", "p1", "Town", 0, 0);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SceneOverviewActivity page = Robolectric.buildActivity(SceneOverviewActivity.class, start).setup().get();
        PluginManager plugins = page.appView.getPluginManager();
        assertEquals(PluginResult.Status.OK,
                await(plugins.exec("Loader", "startFetchData", "[\"/destination/app/view?sid=s1\",\"get\",\"{}\"]", "Loader1")).getStatus());

        plugins.exec("Utils", "AddComments", "[]", "Utils1");
        ShadowLooper.idleMainLooper();
        // AddComments itself opens no dialog. The dialog checked later comes from ShareTOSNS, and
        // the remark screen that is started carries xid s1.
        assertNull(ShadowDialog.getLatestDialog());
        plugins.exec("Utils", "ShareTOSNS", "[]", "Utils2");
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SceneRemarkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s1", next.getStringExtra("xid"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unknownActionsAreRefused() {
        PluginManager plugins = openPage();

        // Utils refuses an unknown action with ERROR, while Mtj, LocalInfo and Action answer
        // INVALID_ACTION.
        assertEquals(PluginResult.Status.ERROR, plugins.exec("Utils", "Nope", "[]", "Utils1").getLastResult().getStatus());
        assertEquals(PluginResult.Status.INVALID_ACTION, plugins.exec("Mtj", "Nope", "[]", "Mtj1").getLastResult().getStatus());
        assertEquals(PluginResult.Status.INVALID_ACTION, plugins.exec("LocalInfo", "Nope", "[]", "Info1").getLastResult().getStatus());
        assertEquals(PluginResult.Status.INVALID_ACTION, plugins.exec("Action", "Nope", "[]", "Action1").getLastResult().getStatus());
    }

    @Test
    public void statisticsFromThePageReachTheServer() throws Exception {
        DiscoverFragmentTest.answer(api, "app/launchstatistics", "{\"errno\":0,\"data\":{}}");
        PluginManager plugins = openPage();

        // The statistics actions answer OK at once, but their request reaches the server later.
        // The loop below therefore polls the recorded requests, without idling the main looper,
        // for up to about 10 s.
        assertEquals(PluginResult.Status.OK, plugins.exec("Mtj", "mtjLogEvent", "[\"plan\",\"open\"]", "Mtj1").getLastResult().getStatus());
        assertEquals(PluginResult.Status.OK, plugins.exec("Mtj", "lvLogInfo", "[\"plan\",\"list\",\"click\",\"sea\"]", "Mtj2")
                .getLastResult().getStatus());
        for (int i = 0; i < 200 && sent("app/launchstatistics").isEmpty(); i++) {
            Thread.sleep(50);
        }

        String request = sent("app/launchstatistics").get(0);
        // The fourth lvLogInfo argument, sea, travels as the keyword query parameter.
        assertTrue(request, request.contains("keyword=sea"));
    }

    @Test
    public void localInfoAnswersTheScreenWidth() {
        PluginManager plugins = openPage();

        String width = plugins.exec("LocalInfo", "screenWidth", "[]", "Info1").getLastResult().getMessage();
        // Any JSON quotes are stripped before parsing, and the width must be positive.
        assertTrue(width, Integer.parseInt(width.replace("\"", "")) > 0);
    }

    @Test
    public void destinationActionIsTakenWithoutAnswer() {
        CallbackContext cb = openPage().exec("Action", "destination", "[\"s1\",\"Town\"]", "Action1");

        // The Action plugin sends no result at all for destination, so the callback holds none.
        assertNull(cb.getLastResult());
    }
}
