/*
 * Checks that the nearby-play screen loads its season picks and deals from a local server, and
 * that its controls open the deals, subject and all-picks lists. Each answer is a JSON file under
 * the temporary folder named by its request path, and the server serves that folder. open()
 * asserts the target class of each started intent, builds the activity, and waits until a given
 * text appears in its view tree. A second test answers the subject request with an array instead
 * of an object.
 */
package com.baidu.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.baidu.travel.R;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.net.RequestHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import webapi.ApiServer;

/** Nearby play (周边玩) shows the season picks and deals; its icons and "more" open the subject, all-picks and deals lists. */
@RunWith(RobolectricTestRunner.class)
public class NearPlayActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Polls for at most 200 rounds, each advancing the looper clock 20 ms and sleeping 50 ms so
     * the HTTP threads can answer. It then asserts the text and returns the page so the caller can
     * click on it.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent, String text) throws InterruptedException {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T page = Robolectric.buildActivity(type, intent).setup().visible().get();
        for (int i = 0; i < 200 && !DiscoverFragmentTest.shows(page.getWindow().getDecorView(), text); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(DiscoverFragmentTest.shows(page.getWindow().getDecorView(), text));
        return page;
    }

    @Test
    public void showsPicksAndDealsAndOpensTheirLists() throws Exception {
        // Two picks, in order: stid all and st2. The deals block has one title, which open() waits
        // for below.
        DiscoverFragmentTest.answer(tmp.getRoot(), "scene/app/near/seasonlist",
                "{\"errno\":0,\"data\":{\"hot_list\":{\"item_list\":["
                + "{\"stid\":\"all\",\"tag\":\"All picks\"},{\"stid\":\"st2\",\"tag\":\"Hot springs\"}]},"
                + "\"tehui\":{\"topic_name\":\"Deals\",\"tehui_list\":[{\"title\":\"Spa pass\",\"average_price\":99}]}}}");
        DiscoverFragmentTest.answer(tmp.getRoot(), "scene/app/tehui",
                "{\"errno\":0,\"data\":{\"TotalCount\":1,\"tehui_list\":[{\"title\":\"Spa weekend\"}]}}");
        DiscoverFragmentTest.answer(tmp.getRoot(), "scene/app/near/playsubject",
                "{\"errno\":0,\"data\":{\"stid\":\"st2\",\"topname\":\"Springs in winter\","
                + "\"scene_list\":[{\"sid\":\"p1\",\"sname\":\"Jade Spring\"}]}}");
        DiscoverFragmentTest.answer(tmp.getRoot(), "scene/app/near/allrecommend",
                "{\"errno\":0,\"data\":{\"total\":1,\"scene_list\":[{\"sid\":\"p2\",\"sname\":\"Pine Hill\"}]}}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            NearPlayActivity.start(RuntimeEnvironment.getApplication(), "s1");
            NearPlayActivity near = open(NearPlayActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), "Spa pass");
            assertTrue(DiscoverFragmentTest.shows(near.getWindow().getDecorView(), "Hot springs"));
            // The sid passed to start() must reach the server as a query parameter.
            assertTrue(server.getRequests().toString().contains("sid=s1"));

            near.findViewById(R.id.tehui_list_first_more).performClick();
            open(TehuiActivity.class, shadowOf(near).getNextStartedActivity(), "Spa weekend");

            // The second hot icon is the st2 pick, so it opens that subject, answered by
            // playsubject. The first icon, whose stid is all, opens the all-picks list.
            near.findViewById(R.id.hot_list_first_icon_layout_second).performClick();
            open(NearPlaySubjectActivity.class, shadowOf(near).getNextStartedActivity(), "Jade Spring");

            near.findViewById(R.id.hot_list_first_icon_layout_first).performClick();
            open(NearAllRecommendActivity.class, shadowOf(near).getNextStartedActivity(), "Pine Hill");
        } finally {
            server.stop();
        }
    }

    @Test
    public void aSubjectAnsweredWithoutItsObjectShowsTheEmptyPageAndNothingToShare() throws Exception {
        // data is an empty array where the screen expects an object, so the page must fall back to
        // its empty-page text.
        DiscoverFragmentTest.answer(tmp.getRoot(), "scene/app/near/playsubject", "{\"errno\":0,\"data\":[]}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            NearPlaySubjectActivity.startActivity(RuntimeEnvironment.getApplication(), "st2", true);
            NearPlaySubjectActivity subject = open(NearPlaySubjectActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(),
                    RuntimeEnvironment.getApplication().getString(R.string.friendly_tips_empty_page));
            // With no subject loaded there is nothing to share, so the click must create no alert
            // dialog.
            subject.findViewById(R.id.tb_other).performClick();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            server.stop();
        }
    }
}
