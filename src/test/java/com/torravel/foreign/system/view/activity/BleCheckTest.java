/*
 * Runs the Bluetooth check from its intro screen. The test pumps the main looper, starts every
 * service the app asks for, and uses a ScaleStandIn to supply advertisements, connections and
 * notifications. In one test a scale connects, and the success result must appear with nothing
 * saved to the measurement table. In the other no scale appears, the result must show error 1213,
 * and the report button must upload the log to storage and delete the local file. Bluetooth and
 * location are granted before each test, while sign-in, backend and storage setup run only while
 * storage is still null.
 */
package com.torravel.foreign.system.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.api.client.RequestParams;
import app.data.repository.UserRepository;
import app.db.DbManager;
import app.measure.db.MeasuredDataRepository;
import app.prefs.PrefsManager;
import backend.BackendStandIn;
import backend.UploadStandIn;

import com.dravanex.scale.standin.ScaleStandIn;
import com.etekcity.health.R;
import com.torravel.foreign.user.model.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import sdk.ble.common.log.Logger;

/** The Bluetooth check from its intro screen, with the scale stand-in, and its log report. */
@RunWith(RobolectricTestRunner.class)
public class BleCheckTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Maps a service class name to its controller, so a repeat start intent for the same service
     * reaches the instance already created instead of creating another.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Static so that signIn's guard skips the one-time setup once the first test has done it.
     */
    private static UploadStandIn storage;

    @Before
    public void signIn() {
        // These lines come before the early return because Robolectric resets adapter and
        // permission state for each test.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (storage != null) return;
        BackendStandIn.shared();
        storage = UploadStandIn.shared();
        PrefsManager.getInstance(app);
        DbManager.INSTANCE.initDatabase(app);
        RequestParams account = new RequestParams();
        account.put("email", "b" + System.nanoTime() + "@example.com");
        account.put("password", "secret1");
        account.put("account_name", "Bo");
        new UserRepository().loginWithAccount(account, false).toBlocking().single();
        UserManager.INSTANCE.loadUser(true);
    }

    /**
     * Advances the looper clock by millis, then starts each service the app requested in that
     * time, since Robolectric records startService calls without running them. The short real
     * sleep lets other threads post their results before the next round.
     */
    private void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            String name = next.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                try {
                    // The first intent for a service creates it, which runs onCreate once. Later
                    // intents for the same name only swap the intent in withIntent.
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), next).create();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                services.put(name, service);
            } else {
                service.withIntent(next);
            }
            // Delivers onStartCommand with flags 0 and startId 1 for the intent just set.
            service.startCommand(0, 1);
        }
        Thread.sleep(20);
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for at most 600 rounds of 100 ms looper time, which is 60 s of simulated time,
        // each followed by a 20 ms real sleep. The final assert turns a timeout into a test
        // failure.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) idle(100);
        assertTrue(done.getAsBoolean());
    }

    /** Intro screen -> start: the check screen, as the intro starts it. */
    private Activity startCheck() {
        Activity intro = Robolectric.buildActivity(BleDetectionDescActivity.class,
                BleDetectionDescActivity.Companion.createIntent(app, 0)).setup().get();
        intro.findViewById(R.id.detection_btn).performClick();
        // The intro only records the start request. The check activity is built from that captured
        // intent so it gets the same extras.
        Intent check = shadowOf(intro).getNextStartedActivity();
        assertEquals(BleDetectionActivity.class.getName(), check.getComponent().getClassName());
        return Robolectric.buildActivity(BleDetectionActivity.class, check).setup().get();
    }

    private Activity result(Activity check) {
        Intent next = shadowOf(check).getNextStartedActivity();
        assertEquals(BleDetectionResultActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(BleDetectionResultActivity.class, next).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aPresentScaleConnectsAndTheCheckSucceedsWithoutSavingTheReading() throws Exception {
        Activity check = startCheck();
        waitFor(() -> services.containsKey("com.dravanex.qnble.scanner.BleScanService"));
        ScaleStandIn scale = new ScaleStandIn("C8:47:8C:10:20:50", "0001", 64.3, 480);
        scale.advertise(scale.advertGatt("QN-Scale", 0xfff0));
        // The connection is accepted only after idle has started the measure service.
        waitFor(() -> services.containsKey("com.dravanex.scale.measure.ble.ScaleBleService"));
        scale.acceptConnection(ScaleStandIn.PROTOCOL_SERVICES);
        scale.notify("fff1", ScaleStandIn.wifiScaleInfo(0x20, 0x07));
        idle(100);
        scale.acceptWrite("fff2");
        scale.notify("fff1", scale.wifiWeight(0x20, 1, 0));
        waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        Activity result = result(check);
        assertEquals(app.getString(R.string.ble_detection_success), text(result, R.id.ble_detection_state_tv));
        // 500 ms more passes so that any late save would have run before the table is checked to
        // be empty.
        idle(500);
        assertTrue(MeasuredDataRepository.INSTANCE.getDao().loadAll().isEmpty());
    }

    @Test
    public void noScaleWithin20sFailsWith1213AndTheReportUploadsTheLogAndDeletesIt() throws Exception {
        Activity check = startCheck();
        waitFor(() -> services.containsKey("com.dravanex.qnble.scanner.BleScanService"));
        // From the moment the scan service was seen, 19 000 ms is still short of the 20 s limit,
        // so no result screen has started yet. The next 1 500 ms brings the total to 20 500 ms,
        // past the limit.
        idle(19_000);
        assertEquals(null, shadowOf(check).peekNextStartedActivity());
        idle(1_500);
        Activity result = result(check);
        assertEquals(app.getString(R.string.error_code, "1213"), text(result, R.id.checkCodeTV));

        // The check's log file has to exist before the report so that its deletion afterwards can
        // be seen.
        File log = new File(Logger.getFilePath());
        assertTrue(log.exists());
        result.findViewById(R.id.report_detection_btn).performClick();
        // Waits until the latest toast shows the upload-success text.
        waitFor(() -> ShadowToast.getLatestToast() != null
                && app.getString(R.string.upload_success).contentEquals(((TextView) ShadowToast.getLatestToast().getView()).getText()));
        // the report holds the scan's own lines
        assertTrue(new String(storage.files("oversea-debug").get(log.getName())).contains("scan stop"));
        // The local log is gone after the successful upload.
        assertFalse(log.exists());
    }
}
