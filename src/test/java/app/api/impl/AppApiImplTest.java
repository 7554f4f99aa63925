package app.api.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.api2.VersionRepository;
import app.db.DbManager;
import app.prefs.PrefsManager;
import backend.BackendStandIn;

import com.torravel.foreign.main.model.VersionData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The app's revision check (VersionRepository through AppApiImpl) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppApiImplTest {

    private static Object check() throws InterruptedException {
        List<Object> got = new ArrayList<>();
        // A null result is stored as "latest"; an error is stored as the throwable itself, so the
        // later equals or cast fails on it.
        new VersionRepository().checkVersion().subscribe(v -> got.add(v == null ? "latest" : v), got::add);
        // Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper each round so
        // results posted to the main thread get delivered.
        for (int i = 0; got.isEmpty() && i < 500; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Throws IndexOutOfBoundsException when nothing arrived in time, failing the test.
        return got.get(0);
    }

    @Test
    public void revisionCheckOffersTheUpgradeToAnOlderVersionOnly() throws InterruptedException {
        BackendStandIn server = BackendStandIn.shared();
        Context context = RuntimeEnvironment.getApplication();
        PrefsManager prefs = PrefsManager.getInstance(context);
        DbManager.INSTANCE.initDatabase(context);
        // Update checks switched on and catalogue version 3 stored before the first check, which
        // must then find nothing newer.
        prefs.editPersistent().putBoolean("sp_key_app_version_update", true).putString("device_info_version", "3").commit();
        assertEquals("latest", check());

        // The server's catalogue 4 is newer than the stored 3, so the next check must return a
        // VersionData for 2.1.0.
        server.publish("4", "2.1.0");
        VersionData upgrade = (VersionData) check();
        assertEquals("2.1.0", upgrade.versionName);
        // the new device catalogue came with it, so the app now holds the latest version
        assertEquals("4", prefs.getString("device_info_version", null, true));
        // Asking again with nothing new published gives no upgrade.
        assertEquals("latest", check());
    }
}
