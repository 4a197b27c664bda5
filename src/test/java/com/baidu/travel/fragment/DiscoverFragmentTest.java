/*
 * Tests of the main screen's Discover tab, plus static helpers that the other test classes reuse
 * to serve answers and search view trees. Each server-backed test starts an ApiServer over a data
 * folder, points RequestHelper at it and builds MainActivity twice. It then polls the main looper
 * until the feed list or the banner gallery shows up, taps it and checks which screen was started.
 * The last test needs no server: it builds the season list page from an intent, recreates it, and
 * checks that the title and loaded URL survive.
 */
package com.baidu.travel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.HomeCordovaWebActivity;
import com.baidu.travel.activity.MainActivity;
import com.baidu.travel.activity.MallWebViewActivity;
import com.baidu.travel.net.RequestHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import webapi.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Depth-first search that stops at the first match; a match is a TextView, or any subclass
     * such as a Button, whose whole text equals text, whether or not it is visible; only child
     * views that already exist are searched.
     */
    public static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Writes the web-API stand-in's answer for the API path (the file path + ".json") under root. */
    public static void answer(File root, String path, String json) throws IOException {
        // The answer is encoded as UTF-8; for example path "app/mainview" is stored as
        // app/mainview.json under root.
        write(root, path + ".json", json.getBytes("UTF-8"));
    }

    /** Writes a file (and its folders) under root. */
    public static void write(File root, String path, byte[] content) throws IOException {
        File file = new File(root, path);
        // Creates the folders of nested paths such as offline/v3.2/s1.zip.json; the parent always
        // exists because path is resolved under root.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
    }

    /** The first list in the view tree of v. */
    public static ListView findList(View v) {
        // v itself is tested first, so a list nested inside another list is never reached; returns
        // null when the tree has none.
        if (v instanceof ListView) {
            return (ListView) v;
        }
        // The instanceof test sits in the loop condition, so a plain View ends the loop at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = findList(((ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    /** Lets the main looper and the background work run until view shows text (ten seconds at the most). */
    public static void waitFor(TextView view, String text) throws InterruptedException {
        // Gives up silently after 200 rounds of 50 ms; the caller's assertion reports the failure.
        for (int i = 0; i < 200 && !text.equals(view.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Lets the main looper and the background work run until view has the visibility (ten seconds at the most). */
    public static void waitFor(View view, int visibility) throws InterruptedException {
        for (int i = 0; i < 200 && view.getVisibility() != visibility; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void discoverTabShowsTheFeedCardsTheServerSends() throws Exception {
        // Serves the checked-in folder stubs/webapi-data, resolved against the working directory,
        // not a temporary folder.
        ApiServer server = new ApiServer(new File("stubs/webapi-data"), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            // the first start plays the welcome video; the next one opens on the discover tab
            Robolectric.buildActivity(MainActivity.class).setup().destroy();
            // visible attaches the activity's window so its views can be laid out and clicked.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            DiscoverFragment discover = (DiscoverFragment) activity.getSupportFragmentManager()
                    .findFragmentById(R.id.container);
            ListView list = null;
            // Up to 100 rounds of 50 ms; when nothing matches, list keeps its last value and the
            // assertion below fails.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                list = (ListView) discover.list.getPullRootView();
                if (list.getAdapter() != null && shows(list, "In season")) {
                    break;
                }
                Thread.sleep(50);
            }
            // Measuring and laying the list out at 480 by 4000 makes it create rows for the
            // adapter's items before the text is checked again.
            list.measure(0, 0);
            list.layout(0, 0, 480, 4000);
            assertTrue(shows(list, "In season"));

            // the season title's "more" opens the season list page in the hybrid screen
            while (shadowOf(activity).getNextStartedActivity() != null) {
                // drops what the main screen opened before the tap
            }
            // findViewById returns the first view with this id in the list, which is the season
            // section's title.
            list.findViewById(R.id.title_item).performClick();
            Intent more = shadowOf(activity).getNextStartedActivity();
            assertEquals(HomeCordovaWebActivity.class.getName(), more.getComponent().getClassName());
            HomeCordovaWebActivity page = Robolectric.buildActivity(HomeCordovaWebActivity.class, more).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("当季游", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
            String loaded = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
            // The loaded URL is the failure message, so a wrong page shows which URL was loaded.
            assertTrue(loaded, loaded.endsWith("/www/page/travel/list/list.html?type=season"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aBannerTapOpensTheBannersPage() throws Exception {
        // A main-view answer with a single banner whose type is Mall, the type the test expects to
        // open MallWebViewActivity.
        answer(tmp.getRoot(), "app/mainview", "{\"errno\":0,\"data\":{\"mod_list\":[{\"key\":\"banner\","
                + "\"list\":[{\"pic_url\":\"http://127.0.0.1/b.jpg\",\"title\":\"Mall\",\"type\":\"Mall\"}]}]}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            Robolectric.buildActivity(MainActivity.class).setup().destroy();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            AdapterView<?> banners = null;
            // The gallery only exists once the main-view answer has been drawn, so the test polls
            // for it for up to ten seconds.
            for (int i = 0; i < 200 && banners == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                banners = activity.findViewById(R.id.user_gallery);
            }
            // Clicks the currently selected banner, with a view built from the adapter for that
            // position, and its position as the id.
            int at = banners.getSelectedItemPosition();
            shadowOf(activity).clearNextStartedActivities();
            banners.performItemClick(banners.getAdapter().getView(at, null, banners), at, at);

            assertEquals(MallWebViewActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theSeasonListPageComesBackAfterItIsRecreated() {
        Bundle season = new Bundle();
        // The category in the bundle selects the current-season page; the title and URL checked
        // below both come from this intent.
        season.putInt(HomeCordovaWebActivity.INTENT_BUNDLE_CATEGORY, HomeCordovaWebActivity.Title_Key.CURRENT_SEASON.value);
        Intent more = new Intent(Intent.ACTION_VIEW).putExtra(HomeCordovaWebActivity.INTENT_DATA_BUNDLE, season);
        // recreate destroys the activity and builds a new one from its saved state, so the checks
        // below run on the second instance.
        HomeCordovaWebActivity page = Robolectric.buildActivity(HomeCordovaWebActivity.class, more).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当季游", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        String loaded = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(loaded, loaded.endsWith("/www/page/travel/list/list.html?type=season"));
    }
}
