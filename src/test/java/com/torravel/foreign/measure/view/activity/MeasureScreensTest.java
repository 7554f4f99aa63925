/*
 * Three tests share one signed-in account, kept in static fields so that @Before signs in only for
 * the first test. The first test adds a reading to the backend and assigns it on the unknown-data
 * screen, then waits for that screen to finish and for the reading to reach the local store under
 * this user. The second stores two devices through BleCase, marks the second as current and drives
 * DevicePresenter through a stub view; it then checks that the other device is current in the view
 * and in prefs and is the only one the backend still binds. The third opens GlobalDialogActivity
 * twice and checks it against local broadcasts. waitFor, views and withText are polling and
 * view-tree helpers shared by the tests.
 */
package com.torravel.foreign.measure.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.client.RequestParams;
import app.data.device.BleCase;
import app.data.repository.UserRepository;
import app.db.DbManager;
import app.device.MeasureRecord;
import app.measure.db.MeasuredDataRepository;
import app.measure.home.DevicePresenter;
import app.measure.home.DeviceView;
import app.prefs.PrefsManager;
import backend.BackendStandIn;

import com.etekcity.health.R;
import com.google.gson.JsonObject;
import com.torravel.foreign.measure.model.TorraVelDeviceModel;
import com.torravel.foreign.measure.result.UnKnownData;
import com.torravel.foreign.measure.view.view.GlobalDialogActivity;
import com.torravel.foreign.user.model.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The unknown-data screen, the my-devices presenter and the scan-timeout dialog. */
@RunWith(RobolectricTestRunner.class)
public class MeasureScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Static because JUnit makes a new instance per test; a non-null value also marks that sign-in
     * already happened.
     */
    private static BackendStandIn backend;
    private static String email;
    private static long userId;

    /** One account for the class: the app's singletons keep the first test's user. */
    @Before
    public void signIn() {
        if (backend != null) return;
        backend = BackendStandIn.shared();
        // Called only for the instance it creates; the second test reads it back through
        // instanceOrNull.
        PrefsManager.getInstance(app);
        DbManager.INSTANCE.initDatabase(app);
        // nanoTime gives an address of its own to this run's account on the shared backend.
        email = "m" + System.nanoTime() + "@example.com";
        RequestParams account = new RequestParams();
        account.put("email", email);
        account.put("password", "secret1");
        account.put("account_name", "Mo");
        // Blocks until the login observable emits its one result.
        new UserRepository().loginWithAccount(account, false).toBlocking().single();
        UserManager.INSTANCE.loadUser(true);
        userId = UserManager.INSTANCE.getCurrentUser().userId;
    }

    /**
     * Polls up to 250 rounds, idling the main looper and sleeping 20 ms each, about 5 s in all,
     * and stops as soon as done holds; a last idle runs tasks posted during the final sleep, and
     * the assertion fails the test if done is still false.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /**
     * Depth-first, root first, then children in index order; every match at any depth is
     * collected.
     */
    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * contentEquals compares characters, so a styled CharSequence with the same text matches; the
     * first match in tree order wins, and none raises AssertionError.
     */
    static TextView withText(Activity activity, String text) {
        for (TextView v : views(activity.getWindow().getDecorView(), TextView.class)) {
            if (text.contentEquals(v.getText())) return v;
        }
        throw new AssertionError("no view shows " + text);
    }

    @Test
    public void unknownReadingAssignedReachesTheUserAndTheEmptyListCloses() throws Exception {
        // One hour ago in epoch seconds, the unit the record's time_stamp and the UnKnownData
        // entry take.
        long seconds = System.currentTimeMillis() / 1000 - 3600;
        JsonObject record = new JsonObject();
        record.addProperty("b_user_id", userId);
        record.addProperty("weight", 66.6f);
        record.addProperty("time_stamp", seconds);
        record.addProperty("scale_name", "QN-Scale");
        record.addProperty("internal_model", "0001");
        record.addProperty("birthday", "1990-01-01");
        record.addProperty("bmr", 1500);
        long id = backend.addMeasurement(record);
        ArrayList<UnKnownData> unknown = new ArrayList<>();
        // The reading reaches the screen with the backend id, the same weight and the time as a
        // string of seconds.
        unknown.add(new UnKnownData((int) id, 66.6f, String.valueOf(seconds)));

        Activity screen = Robolectric.buildActivity(UnKnownMeasureDataActivity.class,
                UnKnownMeasureDataActivity.Companion.createIntent(app, unknown)).setup().get();
        RecyclerView list = views(screen.getWindow().getDecorView(), RecyclerView.class).get(0);
        // the distribute header, the month, the reading
        assertEquals(3, list.getAdapter().getItemCount());
        // Child 2 is the reading, so it is selected before the distribute action is clicked.
        list.getChildAt(2).performClick();
        withText(screen, app.getString(R.string.distribute)).performClick();

        // The screen finishes once its list is empty after the assignment.
        waitFor(screen::isFinishing);
        waitFor(() -> {
            for (MeasureRecord r : MeasuredDataRepository.INSTANCE.getDao().loadAll()) {
                // Weights are floats, so the match allows 0.01 of difference instead of testing
                // equality.
                if (r.getUserId() == userId && Math.abs(r.getWeight() - 66.6f) < 0.01) return true;
            }
            return false;
        });
    }

    @Test
    public void deletingTheCurrentDeviceUnbindsItAndMovesCurrentToTheOther() throws Exception {
        BleCase devices = new BleCase();
        for (String mac : new String[]{"C8:47:8C:00:00:01", "C8:47:8C:00:00:02"}) {
            TorraVelDeviceModel model = new TorraVelDeviceModel();
            model.mac = mac;
            model.scaleName = "QN-Scale";
            model.internalModel = "0001";
            // subscribe starts each upload without waiting, so the next line polls until both
            // devices are stored.
            devices.uploadMeasurement(model).subscribe();
        }
        waitFor(() -> devices.getAllDevices().size() == 2);
        PrefsManager.instanceOrNull().editPersistent().putString("current_device", "C8:47:8C:00:00:02").commit();

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // One-element arrays act as mutable holders the anonymous view can write to.
        String[] current = new String[1];
        boolean[] synced = new boolean[1];
        List<TorraVelDeviceModel> shown = new ArrayList<>();
        DevicePresenter presenter = new DevicePresenter(new DeviceView() {
            @Override
            public void showDeviceList(List<? extends TorraVelDeviceModel> list) {
                shown.addAll(list);
            }

            @Override
            public void showCurrentDevice(TorraVelDeviceModel device) {
                current[0] = device == null ? null : device.mac;
            }

            @Override
            public void onSyncSuccess() {
                synced[0] = true;
            }

            @Override
            public Context getActivityContext() {
                return host;
            }
        });
        // onAttach reports the device list and the current device to the view.
        presenter.onAttach();
        assertEquals("C8:47:8C:00:00:02", current[0]);
        // The list order isn't assumed: the index is 0 when the first shown device is the current
        // one, otherwise 1.
        int index = shown.get(0).mac.equals(current[0]) ? 0 : 1;
        presenter.selectDevice(index, shown.get(index));

        // The view's onSyncSuccess callback sets this flag.
        waitFor(() -> synced[0]);
        assertEquals("C8:47:8C:00:00:01", current[0]);
        // The new current device is also written to persistent prefs.
        assertEquals("C8:47:8C:00:00:01", PrefsManager.instanceOrNull().getPersistentPrefs().getString("current_device", null));
        List<JsonObject> bound = backend.account(email).devices;
        assertEquals(1, bound.size());
        assertEquals("C8:47:8C:00:00:01", bound.get(0).get("mac").getAsString());
    }

    @Test
    public void scanTimeoutDialogSendsReSearchAndTheBluetoothOffLayoutClosesOnItsBroadcast() {
        List<String> sent = new ArrayList<>();
        // Collects the action of each local broadcast that matches the filter, in arrival order.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getAction());
            }
        }, new IntentFilter("broadcast_re_search"));
        Activity timeout = Robolectric.buildActivity(GlobalDialogActivity.class, GlobalDialogActivity.Companion.createIntent(app, 0, true)).setup().get();
        timeout.findViewById(R.id.re_search_btn).performClick();
        // Local broadcasts are delivered through the main looper, so it is idled before the list
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one re-search broadcast, and the dialog closes itself after sending it.
        assertEquals(List.of("broadcast_re_search"), sent);
        assertTrue(timeout.isFinishing());

        // The second dialog is built with a first argument of 1 instead of 0; it is expected to
        // finish when the broadcast below arrives.
        Activity off = Robolectric.buildActivity(GlobalDialogActivity.class, GlobalDialogActivity.Companion.createIntent(app, 1, true)).setup().get();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("broadcast_measure_exception_ble_finish"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(off.isFinishing());
    }
}
