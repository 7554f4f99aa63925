/*
 * Turns the first reminder slot of WeighRemindActivity on and then off with raw touches. Each time
 * it checks the per-user prefs key and the alarm that ShadowAlarmManager records.
 */
package com.torravel.foreign.system.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.widget.TextView;

import app.prefs.PrefsManager;
import backend.BackendStandIn;

import com.etekcity.health.R;
import com.torravel.foreign.other.widget.alarmreceiver.AlarmReminderHelper;
import com.torravel.foreign.user.model.UserManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class WeighRemindActivityTest {

    @BeforeClass
    public static void startServer() {
        BackendStandIn.shared();
    }

    @Test
    public void aSlotTurnedOnSchedulesItsDailyAlarmAndOffCancelsIt() {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.as("Rex");
        long userId = UserManager.INSTANCE.getCurrentUser().userId;
        WeighRemindActivity activity = Robolectric.buildActivity(WeighRemindActivity.class,
                WeighRemindActivity.getStartIntent(app)).setup().get();
        // A new account starts with slot 1 at 07:00 AM and slot 3 at 07:00 PM.
        assertEquals("07:00 AM", ((TextView) activity.findViewById(R.id.showTimeTv1)).getText().toString());
        assertEquals("07:00 PM", ((TextView) activity.findViewById(R.id.showTimeTv3)).getText().toString());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        // No looper idle follows, so the test expects the pref and the alarm to change while the
        // touch is dispatched.
        SignedIn.touch(activity.findViewById(R.id.switchButton1));

        // The key joins the slot number and the user id, so each user has their own state; for
        // user 42 it reads clock_status_142.
        assertTrue(PrefsManager.instanceOrNull().getBoolean("clock_status_1" + userId, false, true));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // The trigger, read in the local calendar, must fall at 07:00 and repeat every
        // AlarmManager.INTERVAL_DAY.
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The alarm's PendingIntent targets AlarmReminderHelper.Receiver.
        assertEquals(AlarmReminderHelper.Receiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        SignedIn.touch(activity.findViewById(R.id.switchButton1));

        // With a default of true, reading false proves false was stored, and the empty list shows
        // the alarm was cancelled.
        assertFalse(PrefsManager.instanceOrNull().getBoolean("clock_status_1" + userId, true, true));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
