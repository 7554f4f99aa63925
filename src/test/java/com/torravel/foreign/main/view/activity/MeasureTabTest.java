package com.torravel.foreign.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.api.client.CommonParams;
import app.api.client.RequestParams;
import app.chart.ChartFragmentTest;
import app.data.repository.UserRepository;
import app.data.repository.UserTermsRepository;
import app.device.MeasureRecord;
import app.measure.db.MeasuredDataRepository;
import app.prefs.PrefsManager;
import backend.BackendStandIn;
import host.Screens;

import com.torravel.foreign.history.HistoryScreensTest;
import com.torravel.foreign.history.view.NewHistoryActivity;
import com.torravel.foreign.user.model.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signed in on the main screen's measure tab, a weigh-in on the scale is saved and shown. */
@RunWith(RobolectricTestRunner.class)
public class MeasureTabTest {

    @Test
    public void weighInIsSavedForTheUserAndShownOnTheTab() throws Exception {
        BackendStandIn.shared();
        PrefsManager prefs = PrefsManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        prefs.editPersistent().putBoolean("is_setting_language", true).putString("key_version_code", CommonParams.appVersion).commit();
        RequestParams account = new RequestParams();
        account.put("email", "weigh@example.com");
        account.put("password", "secret1");
        account.put("account_name", "Weigh");
        new UserRepository().loginWithAccount(account, false).toBlocking().single();
        UserManager.INSTANCE.loadUser(true);
        long userId = UserManager.INSTANCE.getCurrentUser().userId;
        UserTermsRepository.INSTANCE.saveTerms(userId, true, 0);
        // two earlier weigh-ins on one day, already synced (they have server ids)
        long earlier = java.time.LocalDate.now().minusDays(3).atTime(8, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        for (int i = 0; i < 2; i++) {
            MeasureRecord record = ChartFragmentTest.record(userId, 72f - i, 20f, earlier + i * 3600000L);
            record.setServerId(9001L + i);
            MeasuredDataRepository.INSTANCE.getDao().insert(record);
        }

        Screens screens = Screens.launch();
        assertEquals(MainActivity.class, screens.top().getClass());
        screens.weigh(70.5);
        int saved = 0;
        for (MeasureRecord r : MeasuredDataRepository.INSTANCE.getDao().loadAll()) {
            if (r.getUserId() == userId && Math.abs(r.getWeight() - 70.5f) < 0.01f) saved++;
        }
        assertEquals(1, saved);
        screens.waitFor(2);
        // the first compare with an earlier record shows the tab's overlay once
        assertEquals(MaskNewActivity.class, screens.top().getClass());
        screens.back();
        String shown = texts(screens.top().getWindow().getDecorView());
        // 70.5 kg in the unit the account shows (lb), with the report grid
        assertTrue(shown, shown.contains("155.4lb") && shown.contains("BMI"));
        // compared with the earliest record (72 kg)
        assertTrue(shown, shown.contains("-3.4lb|Weight"));

        // the last-measure row opens the history as the compare-reference picker; the record picked there becomes the reference
        screens.tap("Body Fat");
        assertEquals(MaskNewActivity.class, screens.top().getClass());
        screens.back();
        NewHistoryActivity picker = (NewHistoryActivity) screens.top();
        HistoryScreensTest.list(picker).getChildAt(2).performClick();
        screens.settle();
        assertEquals(MainActivity.class, screens.top().getClass());
        assertEquals(9002L, prefs.getLong("key_measure_fragment_vs_id_" + userId, 0L, true));
        shown = texts(screens.top().getWindow().getDecorView());
        assertTrue(shown, shown.contains("-1.2lb|Weight"));

        // a goal saved on the goal screen shows on the tab at once
        assertTrue(shown, shown.contains("|Goal weight|"));
        screens.tap("Goal weight");
        assertEquals(com.torravel.foreign.system.view.activity.SetGoalActivity.class, screens.top().getClass());
        screens.tap("OK");
        assertEquals(MainActivity.class, screens.top().getClass());
        shown = texts(screens.top().getWindow().getDecorView());
        // the goal beside the record, which stays on the tab
        assertTrue(shown, shown.contains("|Goal: ") && !shown.contains("Goal weight") && shown.contains("155.4lb"));

        // a main screen that went away (logout) takes no more of the tab's data updates
        org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(screens.app).sendBroadcast(
                new android.content.Intent(app.broadcast.MeasuredDataSync.INSTANCE.getActionUpdate()).putExtra("key_user_id", userId));
        screens.settle();
    }

    private static String texts(android.view.View view) {
        if (!view.isShown()) return "";
        if (view instanceof android.widget.TextView) return ((android.widget.TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
