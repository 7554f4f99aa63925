/*
 * Shared fixture for the scale tests, built on Robolectric. Before each test, signIn enables the
 * Bluetooth adapter and grants location permissions. Only the first call in a JVM creates a fresh
 * account, keeping its user id and email in static fields. idle advances the main looper and
 * starts by hand any services the app asked for, and waitFor repeats idle until a condition holds.
 * connect chains these steps: it opens a Host, waits for the scan service, advertises the scale,
 * waits for the session's service, and answers the GATT connection.
 */
package app.measure.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.api.client.RequestParams;
import app.data.repository.UserRepository;
import app.db.DbManager;
import app.device.MeasureRecord;
import app.measure.db.MeasuredDataRepository;
import app.measure.detail.ReportBuilder;
import app.measure.view.MeasureView;
import app.prefs.PrefsManager;
import backend.BackendStandIn;

import com.dravanex.scale.standin.ScaleStandIn;
import com.torravel.foreign.system.model.scan.ScanDevice;
import com.torravel.foreign.user.model.UserManager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The measure tab's scale session and scanner as the tab joins them (a scanned scale is connected),
 * with the scale stand-in on the other side of Robolectric's Bluetooth and the backend stand-in.
 * Each test class runs in its own JVM: the app's singletons keep the first test's database.
 */
public abstract class ScaleSessionBase {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * One controller per service class name, so a later start of the same service reuses that
     * instance instead of creating a second one.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Static so these survive between tests in one class; a non-null backend marks that sign-in
     * already happened.
     */
    static BackendStandIn backend;
    static long userId;
    static String email;

    /** The measure tab's part: the scanner shows a scale and the session connects it. */
    public static class Host extends FragmentActivity implements MeasureView, HomeView {
        ScaleBlePresenter session;
        ScanDevicePresenter scanner;
        final List<ScanDevice> shown = new ArrayList<>();
        ReportBuilder report;
        boolean bluetoothOffPrompt;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            session = new ScaleBlePresenter(this, this);
            scanner = new ScanDevicePresenter(this);
            scanner.setScanId("measure_fragment_scan");
            session.registerReceivers();
            scanner.onAttach();
        }

        @Override
        protected void onResume() {
            super.onResume();
            session.onResume();
            scanner.onShow();
        }

        @Override
        public Context getActivityContext() {
            return this;
        }

        @Override
        public void showState(ScanDevice device) {
            shown.add(device);
            // The scan stops only when the session accepts the device; a refused device leaves
            // scanning running.
            if (session.connectDevice(device)) scanner.stopScan();
        }

        @Override
        public ReportBuilder getReportData() {
            return report;
        }

        @Override
        public void showState(ReportBuilder reportData) {
            report = reportData;
        }

        @Override
        public void showSaveSuccess() {
            bluetoothOffPrompt = true;
        }

        @Override public void showLoading(boolean state) { }
        @Override public void showEmpty() { }
        @Override public void showRefresh() { }
        @Override public void showError() { }
        @Override public void showContent() { }
        @Override public void showProgress() { }
        @Override public void hideProgress() { }
        @Override public void showEmpty2() { }
        @Override public void showError2() { }
        @Override public void refreshView() { }
        @Override public void showLoading() { }
        @Override public void setWeightValue(float weightValue) { }
    }

    @Before
    public void signIn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Bluetooth and permissions are reset for every test, but the account is created only
        // once.
        if (backend != null) return;
        backend = BackendStandIn.shared();
        PrefsManager.getInstance(app);
        DbManager.INSTANCE.initDatabase(app);
        RequestParams account = new RequestParams();
        // nanoTime makes the email unique, so each run registers a new account on the shared
        // backend.
        email = "s" + System.nanoTime() + "@example.com";
        account.put("email", email);
        account.put("password", "secret1");
        account.put("account_name", "Sam");
        // Blocks until the login Observable emits; RxJava's single throws if it emits no item or
        // more than one.
        new UserRepository().loginWithAccount(account, false).toBlocking().single();
        UserManager.INSTANCE.loadUser(true);
        userId = UserManager.INSTANCE.getCurrentUser().userId;
    }

    void idle() throws InterruptedException {
        // Advances the main looper's clock by 100 ms, running the tasks that fall due, before
        // draining the service queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            String name = next.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            // The first start of a class builds and creates the service; later starts hand the new
            // intent to the existing controller.
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), next).create();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                services.put(name, service);
            } else {
                service.withIntent(next);
            }
            // Every start uses flags 0 and start id 1.
            service.startCommand(0, 1);
        }
        // A real-time pause that lets work on background threads catch up between passes.
        Thread.sleep(20);
    }

    void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 passes, each at least 20 ms of real time. The extra idle after the loop lets
        // work triggered by the condition settle before the final assert.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) idle();
        idle();
        assertTrue(done.getAsBoolean());
    }

    List<MeasureRecord> saved(long user) {
        List<MeasureRecord> rows = new ArrayList<>();
        for (MeasureRecord r : MeasuredDataRepository.INSTANCE.getDao().loadAll()) {
            // Filters in memory after loading every row.
            if (r.getUserId() == user) rows.add(r);
        }
        return rows;
    }

    boolean weighed(long user, float kg) {
        // Matches within 0.01 kg, so a stored 60.004 counts as 60.
        for (MeasureRecord r : saved(user)) if (Math.abs(r.getWeight() - kg) < 0.01f) return true;
        return false;
    }

    /** Opens the host, lets the scanner find the scale and the session connect to it over GATT. */
    Host connect(ScaleStandIn scale) throws InterruptedException {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // The scanner's service must be running before the advertisement, or the scale would not
        // be seen.
        waitFor(() -> services.containsKey("com.dravanex.qnble.scanner.BleScanService"));
        scale.advertise(scale.advertGatt("QN-Scale", 0xfff0));
        waitFor(() -> services.containsKey("com.dravanex.scale.measure.ble.ScaleBleService"));
        // The first device shown to Host must be this scale, identified by its MAC.
        assertEquals(scale.macString(), host.shown.get(0).getMac());
        scale.acceptConnection(ScaleStandIn.PROTOCOL_SERVICES);
        scale.notify("fff1", ScaleStandIn.wifiScaleInfo(0x20, 0x07));
        // Lets the app handle the info notification before the scale accepts the write on "fff2".
        idle();
        scale.acceptWrite("fff2");
        return host;
    }
}
