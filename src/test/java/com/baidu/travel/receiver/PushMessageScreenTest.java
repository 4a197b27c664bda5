/*
 * Hands MessageDispatcher a message that carries only mp_id m7, waits for the activity it starts,
 * and checks that a request for push/app/message carried that id. The fetched reply's ext names a
 * Recommend_Topic with stid t9. MainActivity, started with the launcher's extras, is then expected
 * to open GuideTopicActivity with that stid.
 */
package com.baidu.travel.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.baidu.travel.activity.GuideTopicActivity;
import com.baidu.travel.activity.MainActivity;
import com.baidu.travel.activity.MainAdvertiseActivity;
import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.model.ChannelMessage;
import com.baidu.travel.net.RequestHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webapi.ApiServer;

/** A push that names only its message id: the message is fetched, and the main screen opens the screen it names. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageScreenTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fetchedPushMessageOpensItsTopicFromTheMainScreen() throws Exception {
        DiscoverFragmentTest.answer(folder.getRoot(), "push/app/message",
                "{\"errno\":0,\"data\":{\"mp_id\":\"m7\",\"aps\":{\"alert\":\"Island days\"},"
                + "\"ext\":{\"type\":\"Recommend_Topic\",\"stid\":\"t9\"}}}");
        ApiServer server = new ApiServer(folder.getRoot(), 0).start();
        try {
            RequestHelper.setHostAddress(server.getHostAddress());
            Application app = RuntimeEnvironment.getApplication();
            Intent tap = new Intent("com.baidu.travel.message.dispatch")
                    .putExtra("intent_msg", ChannelMessage.parseMessage("{\"mp_id\":\"m7\"}"));
            new MessageDispatcher().onReceive(app, tap);
            Intent launch = null;
            // The fetch runs off the main thread, so up to 100 rounds of a 50 ms sleep plus looper
            // idling, about five seconds, wait for the start.
            for (int i = 0; i < 100 && launch == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                launch = shadowOf(app).getNextStartedActivity();
            }
            assertEquals(MainAdvertiseActivity.class.getName(), launch.getComponent().getClassName());
            // (?s) lets .* cross line breaks in the log; mp_id=m7 must be the first parameter or
            // follow an &, and must end at & or whitespace, so mp_id=m70 would not match.
            assertTrue(server.getRequests().toString().matches("(?s).*/push/app/message\\?([^\\s]*&)?mp_id=m7(&|\\s).*"));

            // the launcher hands its extras on to the main screen, which opens the message's screen
            MainActivity main = Robolectric.buildActivity(MainActivity.class,
                    new Intent(app, MainActivity.class).putExtras(launch.getExtras())).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            Intent topic = null;
            // Every started activity is drained and only the GuideTopicActivity one is kept, since
            // the main screen may start others first.
            for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
                if (GuideTopicActivity.class.getName().equals(next.getComponent().getClassName())) {
                    topic = next;
                }
            }
            assertEquals("t9", topic.getStringExtra("stid"));
        } finally {
            server.stop();
        }
    }
}
