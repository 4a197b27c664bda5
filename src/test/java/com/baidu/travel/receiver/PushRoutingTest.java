/*
 * Feeds one push message JSON straight into ChannelMessageReceiver, then checks the unread count
 * and the notification it posted. The tap is replayed by handing the notification's saved
 * broadcast to MessageDispatcher. The dispatcher must clear the same shared unread count and start
 * MainAdvertiseActivity with the parsed message, so the test checks that count at both ends of the
 * route.
 */
package com.baidu.travel.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.baidu.travel.activity.MainAdvertiseActivity;
import com.baidu.travel.model.ChannelMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message: counted and notified, and its tapped notification routed to the message's screen. */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {

    @Test
    public void tappedPushOpensTheAppWithTheMessage() {
        Application app = RuntimeEnvironment.getApplication();
        // The ext block carries the routing fields, and its sid s42 is what must come back on the
        // started screen.
        String json = "{\"mp_id\":\"\",\"aps\":{\"alert\":\"new spring trips\"},"
                + "\"ext\":{\"type\":\"Page_Scene\",\"sid\":\"s42\",\"sname\":\"Hangzhou\"}}";
        new ChannelMessageReceiver().onReceive(app, new Intent().putExtra(ChannelMessageReceiver.EXTRA_MESSAGE, json));

        assertEquals(1, ChannelMessageReceiver.getUnreadCount(app));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) relies on this being the only notification posted in the fresh test application.
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("new spring trips", shadowOf(notification).getContentText().toString());

        // the tap: the notification's broadcast reaches MessageDispatcher
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.baidu.travel.message.dispatch", tap.getAction());
        new MessageDispatcher().onReceive(app, tap);

        // The count went from 0 to 1 on receipt and back to 0 on dispatch.
        assertEquals(0, ChannelMessageReceiver.getUnreadCount(app));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainAdvertiseActivity.class.getName(), started.getComponent().getClassName());
        // The message travels as a Serializable extra under intent_msg, so it is read back as a
        // ChannelMessage.
        ChannelMessage message = (ChannelMessage) started.getSerializableExtra("intent_msg");
        assertEquals("s42", message.sid);
    }
}
