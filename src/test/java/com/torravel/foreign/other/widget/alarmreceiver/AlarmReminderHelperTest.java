/*
 * Schedules a reminder through AlarmReminderHelper and inspects it with Robolectric's alarm
 * shadow: a trigger time 60 s ahead and a one-day repeat. Firing the scheduled PendingIntent by
 * hand and idling the main looper must post notification 102 with the reminder text. Cancelling
 * with the same id must leave no alarm scheduled.
 */
package com.torravel.foreign.other.widget.alarmreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmReminderHelperTest {

    @Test
    public void dailyReminderPostsNotificationAndCanBeCancelled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        AlarmReminderHelper helper = AlarmReminderHelper.getInstance(app);
        long at = System.currentTimeMillis() + 60_000;
        // The first argument is the id the helper later cancels by.
        helper.scheduleAlarm(2, at);

        // getNextScheduledAlarm returns the soonest pending alarm, or null when none is left.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(at, alarm.getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // The alarm fires: its broadcast reaches the receiver, which posts the reminder.
        alarm.operation.send();
        // The broadcast reaches its receiver only once the main looper runs.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getNotification(102);
        assertEquals("Time to step on the scale", shadowOf(posted).getContentText().toString());

        helper.cancelAlarm(2);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
