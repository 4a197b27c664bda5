/*
 * Checks with Robolectric that ScrolledListView.isScrollToBottom stays false while a fifty-row
 * list sits at its top, and turns true once the last row is selected and the list is laid out
 * again.
 */
package com.baidu.travel.ui.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScrolledListViewTest {

    @Test
    public void reportsTheBottomOnlyOnceTheLastRowShows() {
        ScrolledListView list = new ScrolledListView(RuntimeEnvironment.getApplication());
        String[] rows = new String[50];
        java.util.Arrays.fill(rows, "row");
        list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, rows));
        layOut(list);
        assertFalse(list.isScrollToBottom());
        // ListView applies a selection only on its next layout pass, so the second check needs the
        // layOut call that follows.
        list.setSelection(rows.length - 1);
        layOut(list);
        assertTrue(list.isScrollToBottom());
    }

    /**
     * A fixed 480 by 800 pixel viewport is small enough that fifty rows cannot all show on the
     * first layout, which the first assertion relies on.
     */
    private static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }
}
