package com.baidu.travel.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.baidu.travel.db.DownloadDBHelper;
import com.baidu.travel.db.SearchHistoryHelper;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.model.SearchHistoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void searchScreenShowsTheStoredHistory() {
        DownloadDBHelper.instance = null; // a fresh install: nothing has opened BaiduTravel.db yet
        SearchHistoryItem item = new SearchHistoryItem();
        item.name = "Lake town";
        item.id = "s1";
        item.type = SearchHistoryItem.DATATYPE_SCENE;
        new SearchHistoryHelper(RuntimeEnvironment.getApplication()).saveHistory(4, "", item);

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", 0))
                .setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DiscoverFragmentTest.shows(search.getWindow().getDecorView(), "Lake town"));
    }
}
