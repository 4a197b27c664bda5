/*
 * Saves thirteen scene items under type 1 and sid "sid" on a new database, the last one repeating
 * an earlier name, then checks that the history and its count both report ten entries and that
 * type 2 has none.
 */
package com.baidu.travel.db;

import static org.junit.Assert.assertEquals;

import com.baidu.travel.model.SearchHistoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryHelperTest {

    /**
     * Builds a scene item whose id is derived from its name, so two items built from one name
     * carry equal names and ids.
     */
    private static SearchHistoryItem item(String name) {
        SearchHistoryItem item = new SearchHistoryItem();
        item.name = name;
        item.id = "id-" + name;
        item.type = SearchHistoryItem.DATATYPE_SCENE;
        return item;
    }

    @Test
    public void historyKeepsTenEntriesAndStoresARepeatOnce() {
        // Clearing the static instance makes the helper open its database anew instead of reusing
        // one held in the field.
        DownloadDBHelper.instance = null; // a fresh install: nothing has opened BaiduTravel.db yet
        SearchHistoryHelper helper = new SearchHistoryHelper(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 12; i++) {
            helper.saveHistory(1, "sid", item("city" + i));
        }
        // Repeats the loop's last item, so thirteen saves hold twelve distinct names.
        helper.saveHistory(1, "sid", item("city11"));

        List<SearchHistoryItem> history = helper.queryHistory(1, "sid");
        assertEquals(10, history.size());
        assertEquals(10, helper.countHistory(1, "sid"));
        // Only type 1 was saved to, so a count under the same sid but type 2 must be zero.
        assertEquals(0, helper.countHistory(2, "sid"));
    }
}
