/*
 * Opens the review list through its start helper against a canned review answer, then checks the
 * one row, the header count text and the request path. The checks use the inner ListView of the
 * pull-to-refresh widget, because the adapter, headers and footers live there.
 */
package com.baidu.travel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.net.RequestHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import webapi.ApiServer;

/** A destination's reviews, listed from the server's answer with the review count in the header. */
@RunWith(RobolectricTestRunner.class)
public class SceneCommentActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsTheReviews() throws Exception {
        // total 1 is what the header count must show; the single entry in list is the one row.
        DiscoverFragmentTest.answer(tmp.getRoot(), "remark/app/scenecommentlist",
                "{\"errno\":0,\"data\":{\"total\":1,\"score\":4,\"list\":[{\"remark_id\":\"r1\","
                + "\"sid\":\"s1\",\"type\":1,\"content\":\"Lovely old town\",\"score\":4,"
                + "\"user\":{\"uid\":\"u1\",\"nickname\":\"Ann\"}}]}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            SceneCommentActivity.startSceneCommentActivity(RuntimeEnvironment.getApplication(), "s1", "Town", "4");
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            SceneCommentActivity page = Robolectric.buildActivity(SceneCommentActivity.class, start).setup().get();
            // getRefreshableView gives the plain ListView wrapped by the pull-to-refresh widget.
            ListView list = ((PullToRefreshListView) page.findViewById(R.id.lst_comment)).getRefreshableView();
            // Polls for up to about 10 seconds until the answer has set an adapter.
            for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }

            // Header and footer views are subtracted, leaving only the review rows.
            assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
            TextView count = page.findViewById(R.id.comment_count);
            // Formatted from the same resource with "1", so the check doesn't depend on locale or
            // on the text around the number.
            assertEquals(page.getString(R.string.total_comment_count, "1"), count.getText().toString());
            // No trailing "?" here, so the check holds with or without a query string.
            assertTrue(server.getRequests().get(0).contains("/remark/app/scenecommentlist"));
        } finally {
            server.stop();
        }
    }
}
