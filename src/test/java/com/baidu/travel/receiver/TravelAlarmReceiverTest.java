/*
 * Walks the push-condition alarm through one full round. The test first puts the app into a bound
 * state: it resets the ChannelMessageManager singleton, runs init, and hands the last broadcast
 * that init sent to ChannelMessageReceiver by hand. It then sets a located city that differs from
 * the stored last city and schedules the alarm. Finally it fires the alarm's PendingIntent at
 * TravelAlarmReceiver and checks three things: a new alarm is set, exactly one condition post
 * reaches the local ApiServer with the bound ids and new city, and the stored last city follows.
 */
package com.baidu.travel.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.manager.ChannelMessageManager;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.AutoPushUtils;
import com.baidu.travel.util.LocationUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;

import webapi.ApiServer;

/**
 * The push-condition alarm: set for the next 08/14/22 h slot, and set again each time it goes off; once the push
 * service has bound, each check posts the located city with the bound ids.
 */
@RunWith(RobolectricTestRunner.class)
public class TravelAlarmReceiverTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void alarmGoesToTheReceiverWhichSetsTheNextOneAndPostsTheCondition() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // pushingtag is set to 1 before any of the push code below runs.
        PreferenceHelper.setInt(app, "pushingtag", 1);
        AutoPushUtils.setLastLocationCity(app, "c0"); // the last fix was in another city
        DiscoverFragmentTest.answer(tmp.getRoot(), "push/app/autopushcondition", "{\"errno\":0}");
        ApiServer server = new ApiServer(tmp.getRoot(), 0).start();
        RequestHelper.setHostAddress(server.getHostAddress());
        // Clearing the static instance makes getInstance build a new manager, so init runs against
        // this test's application and not a manager left by another test.
        ReflectionHelpers.setStaticField(ChannelMessageManager.class, "mInstance", null);
        ChannelMessageManager.getInstance(app).init(); // binds: the push service answers the app's receiver
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last recorded broadcast is the one init sent, and it is handed to the receiver
        // directly so the bound ids reach it.
        new ChannelMessageReceiver().onReceive(app, sent.get(sent.size() - 1));
        LocationUtil.LocalSceneInfo here = new LocationUtil.LocalSceneInfo();
        here.Id = "c1";
        // c1 differs from the stored c0, so the check has a change of city to report.
        LocationUtil.getInstance().setLocaSceneInfo(here);
        AutoPushUtils.setNextMonitiorTime(app);

        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        int hour = at.get(Calendar.HOUR_OF_DAY);
        // The trigger hour must be one of the three slots, read in the local time zone that
        // Calendar uses.
        assertTrue("hour " + hour, hour == 8 || hour == 14 || hour == 22);

        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(TravelAlarmReceiver.class.getName(), fired.getComponent().getClassName());
        // Cancelling the first alarm means the next getNextScheduledAlarm can only return an alarm
        // set by onReceive.
        alarmManager.cancel(alarm.operation);
        assertNull(alarms.getNextScheduledAlarm());

        new TravelAlarmReceiver().onReceive(app, fired);
        assertTrue(alarms.getNextScheduledAlarm().getTriggerAtMs() > System.currentTimeMillis());
        // Waits up to 100 rounds of 50 ms, running main-looper tasks each round, until the server
        // has logged the post.
        for (int i = 0; i < 100 && !server.getRequests().toString().contains("/push/app/autopushcondition"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        Thread.sleep(500); // room for a second post, if one was sent
        ShadowLooper.idleMainLooper();
        server.stop();
        String post = server.getRequests().toString();
        assertTrue(post, post.contains("POST /push/app/autopushcondition") && post.contains("user_id=user")
                && post.contains("channel_id=channel") && post.contains("sid=c1"));
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one counts
        // occurrences. One post gives two pieces and a count of 1, and two posts give three pieces
        // and a count of 2.
        assertEquals(post, 1, post.split("POST /push/app/autopushcondition", -1).length - 1);
        // The receiver stores the city it just posted as the last city.
        assertEquals("c1", AutoPushUtils.getLastLocationCity(app));
    }
}
