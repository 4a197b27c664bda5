/*
 * Covers the search screens. The first test stores a history entry through SearchHistoryHelper
 * with a fresh database helper and checks that the search screen lists it. The second opens the
 * hybrid "more" page, checks that the search word is in the loaded URL, and sends the suggestion
 * fetch through the Loader plugin against a local ApiServer. It then sends the pick through the
 * Router plugin and checks that the POI page is started.
 */
package com.baidu.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.baidu.travel.R;
import com.baidu.travel.db.DownloadDBHelper;
import com.baidu.travel.db.SearchHistoryHelper;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.model.SearchHistoryItem;
import com.baidu.travel.net.RequestHelper;

import org.apache.cordova.CallbackContext;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import webapi.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void searchScreenShowsTheStoredHistory() {
        DownloadDBHelper.instance = null; // a fresh install: nothing has opened BaiduTravel.db yet
        SearchHistoryItem item = new SearchHistoryItem();
        item.name = "Lake town";
        item.id = "s1";
        item.type = SearchHistoryItem.DATATYPE_SCENE;
        // The entry is stored before the screen is built, so the screen finds it in the history
        // when it loads.
        new SearchHistoryHelper(RuntimeEnvironment.getApplication()).saveHistory(4, "", item);

        // Built with type 0 in the Intent, the same extra a real start would carry.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", 0))
                .setup().visible().get();
        // Runs the history load the screen posted, so the entry is drawn before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DiscoverFragmentTest.shows(search.getWindow().getDecorView(), "Lake town"));
    }

    /** "More": the hybrid search page gets the word, fetches the suggestions through its Loader call, and a pick opens the hotel. */
    @Test
    public void moreSearchPageFetchesTheSuggestionsAndAPickOpensTheHotel() throws Exception {
        DownloadDBHelper.instance = null; // a fresh install: the pick is saved to the history
        DiscoverFragmentTest.answer(tmp.getRoot(), "poi/app/sug",
                "{\"errno\":0,\"data\":{\"suglist\":[{\"type\":2,\"puid\":\"h1\",\"sname\":\"Lake hotel\"}]}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            // The arguments "hotel", s1 and "lake" set the category, scene and search word; the
            // word must appear in the URL the page loads.
            SearchMoreActivity.startSearchMoreActivity(RuntimeEnvironment.getApplication(), "hotel", "s1", "lake", false, 0);
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            SearchMoreActivity more = Robolectric.buildActivity(SearchMoreActivity.class, start).setup().get();
            WebView page = more.findViewById(R.id.webview);
            assertTrue(shadowOf(page).getLastLoadedUrl().contains("word=lake"));

            // The same sug path the web page would request, sent through the Loader with callback
            // id "Loader1".
            CallbackContext fetch = more.appView.getPluginManager().exec("Loader", "startFetchData",
                    "[\"/poi/app/sug?word=lake\",\"get\",\"{}\"]", "Loader1");
            // Waits up to 200 rounds of 50 ms for the fetched answer to reach the callback.
            for (int i = 0; i < 200 && fetch.getLastResult() == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertTrue(fetch.getLastResult().getMessage().contains("Lake hotel"));
            // A type 2 pick with puid h1 must start the POI page, which is recorded on the "more"
            // screen.
            more.appView.getPluginManager().exec("Router", "webViewToNative",
                    "[\"selectSugPage\",\"{\\\"type\\\":2,\\\"puid\\\":\\\"h1\\\",\\\"sname\\\":\\\"Lake hotel\\\"}\"]", "Router1");
            ShadowLooper.idleMainLooper();
            assertEquals(PoiDetailActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}
