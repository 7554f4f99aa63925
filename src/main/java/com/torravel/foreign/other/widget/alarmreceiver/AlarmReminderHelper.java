/*
 * Schedules daily repeating alarms per id through one shared helper that holds the application
 * context and the AlarmManager. The same id always maps to the same broadcast PendingIntent, so
 * cancelling an id matches the alarm scheduled for it. When an alarm fires, Receiver posts a
 * notification whose id comes from the alarm id.
 */
package com.torravel.foreign.other.widget.alarmreceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.common.core.ui.notification.helper.NotificationHelper;

import com.etekcity.health.R;

/**
 * Daily weigh-in reminders: each alarm id fires every day from its first time on and posts a
 * notification through AlarmReminderHelper.Receiver.
 */
public class AlarmReminderHelper {

    static final String EXTRA_ALARM_ID = "alarm_id";

    private static AlarmReminderHelper instance;

    private final Context context;
    private final AlarmManager alarmManager;

    private AlarmReminderHelper(Context context) {
        // The application context is kept rather than the caller's, so the singleton does not hold
        // on to an activity.
        this.context = context.getApplicationContext();
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public static synchronized AlarmReminderHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmReminderHelper(context);
        }
        return instance;
    }

    /** Schedules alarm id at triggerAtMillis (wall-clock time), then every 24 hours. */
    public void scheduleAlarm(int id, long triggerAtMillis) {
        // RTC_WAKEUP wakes the device at the wall-clock time. Scheduling an id again replaces its
        // earlier alarm.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, AlarmManager.INTERVAL_DAY, pendingIntent(id));
    }

    public void cancelAlarm(int id) {
        alarmManager.cancel(pendingIntent(id));
    }

    private PendingIntent pendingIntent(int id) {
        Intent intent = new Intent(context, Receiver.class).putExtra(EXTRA_ALARM_ID, id);
        // The id is the request code, so alarms with different ids stay separate.
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing intent.
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Posts the weigh-in reminder when an alarm fires. */
    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String text = context.getString(R.string.weigh_remind_notice);
            // The notification id is 100 plus the alarm id (alarm 3 gives 103), so each alarm
            // keeps its own notification. A missing extra gives 100.
            new NotificationHelper(context).show(context.getString(R.string.app_name), text, text,
                    100 + intent.getIntExtra(EXTRA_ALARM_ID, 0));
        }
    }
}
