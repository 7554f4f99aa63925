/*
 * Stores three clock entries per user in persistent preferences, keyed by clock number 1 to 3
 * followed directly by the user id, and feeds them to a TopicView. attachView must run before
 * load, since it sets both the view and the userId used in the keys; with no current user, userId
 * stays 0. Writes go through editPersistent and apply, and reads go through the three-argument
 * getters.
 */
package app.presenter;

import android.content.SharedPreferences;

import com.torravel.foreign.base.marker.Cacheable;
import com.torravel.foreign.base.marker.Selectable;
import com.torravel.foreign.system.model.ClockTimeFormatter;
import com.torravel.foreign.user.model.UserManager;
import com.torravel.foreign.user.model.UserModel;

import java.util.ArrayList;
import java.util.List;

import app.prefs.PrefsManager;
import app.feedback.view.TopicView;

public class ClockSettingsPresenter implements Cacheable, Selectable<TopicView> {

    TopicView view;

    /**
     * Defaults to 0 and is set only in attachView, when a current user exists.
     */
    private long userId;

    PrefsManager preferences = PrefsManager.instanceOrNull();

    public ClockSettingsPresenter() {
    }

    public void attachView(TopicView topicView) {
        this.view = topicView;
        UserModel curUser = UserManager.INSTANCE.getCurrentUser();
        if (curUser != null)
            userId = curUser.userId;
    }

    public void load() {
        List<ClockTimeFormatter> clockTimeFormatters = new ArrayList<ClockTimeFormatter>(3);
        String[] defaultTimes = new String[]{"07:00", "13:00", "19:00"};
        for (int i = 0; i < 3; i++) {
            ClockTimeFormatter clockTimeFormatter = new ClockTimeFormatter();
            // For example, clock 1 for user 23 reads the key clock_time_123; the defaults are
            // 07:00, 13:00 and 19:00, by index.
            clockTimeFormatter.label = preferences.getString("clock_time_" + (i + 1) + userId, defaultTimes[i], true);
            // The status defaults to false and is kept in the formatter's pm field.
            clockTimeFormatter.pm = preferences.getBoolean("clock_status_" + (i + 1) + userId, false, true);
            clockTimeFormatters.add(clockTimeFormatter);
        }
        view.showTopics(clockTimeFormatters);
    }

    /**
     * Uses the passed userId rather than the field, so the caller picks whose clock is written;
     * clockNo should use the 1-based numbers that load reads.
     */
    public void saveClock(int clockNo, String time, boolean enable, long userId) {
        SharedPreferences.Editor editor = PrefsManager.instanceOrNull().editPersistent();
        editor.putString("clock_time_" + clockNo + userId, time);
        editor.putBoolean("clock_status_" + clockNo + userId, enable);
        // apply returns at once and writes in the background, unlike commit.
        editor.apply();
    }

    public boolean isClockEnabled(int clockNo, long userId) {
        return preferences.getBoolean("clock_status_" + clockNo + userId, false, true);
    }

    public void setClockEnabled(int clockNo, boolean enabled, long userId) {
        SharedPreferences.Editor editor = PrefsManager.instanceOrNull().editPersistent();
        editor.putBoolean("clock_status_" + clockNo + userId, enabled);
        editor.apply();
    }

    public String getClockTime(int clockNo, String defaultValue) {
        // Uses the field userId, so it depends on attachView having run, unlike the setters, which
        // take userId.
        return preferences.getString("clock_time_" + clockNo + userId, defaultValue, true);
    }
}
