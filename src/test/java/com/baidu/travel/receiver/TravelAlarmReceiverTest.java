package com.baidu.travel.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.util.AutoPushUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/** The push-condition alarm: set for the next 08/14/22 h slot, and set again each time it goes off. */
@RunWith(RobolectricTestRunner.class)
public class TravelAlarmReceiverTest {

    @Test
    public void alarmGoesToTheReceiverWhichSetsTheNextOne() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceHelper.setInt(app, "pushingtag", 1);
        AutoPushUtils.setNextMonitiorTime(app);

        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        int hour = at.get(Calendar.HOUR_OF_DAY);
        assertTrue("hour " + hour, hour == 8 || hour == 14 || hour == 22);

        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(TravelAlarmReceiver.class.getName(), fired.getComponent().getClassName());
        alarmManager.cancel(alarm.operation);
        assertNull(alarms.getNextScheduledAlarm());

        new TravelAlarmReceiver().onReceive(app, fired);
        assertTrue(alarms.getNextScheduledAlarm().getTriggerAtMs() > System.currentTimeMillis());
    }
}
