/*
 * Checks that BLE debug lines logged through DebugLog reach BleLogger's log file. A second test
 * checks that, with BLE debug on and an account signed in, the file is uploaded under the
 * account's email and then deleted. Both tests use fillLogFile, which logs one long line until the
 * file exists. The upload test then waits for the file to vanish while draining the main looper.
 */
package com.torravel.foreign.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import app.api.client.RequestParams;
import app.data.repository.UserRepository;
import app.db.DbManager;
import app.log.DebugLog;
import app.prefs.PrefsManager;
import backend.BackendStandIn;
import backend.UploadStandIn;

@RunWith(RobolectricTestRunner.class)
public class BleLoggerTest {

    @BeforeClass
    public static void startServers() {
        BackendStandIn.shared();
        UploadStandIn.shared();
    }

    private static String fillLogFile() throws InterruptedException {
        StringBuilder line = new StringBuilder("scale frame ");
        while (line.length() < 2100) line.append("ab");
        File file = new File(BleLogger.INSTANCE.getLogFilePath());
        // The logger's worker thread may still be starting; lines sent before it runs are dropped.
        long deadline = System.currentTimeMillis() + 5000;
        // Bounded at five seconds so the helper returns even if the file never appears; the
        // assertions then fail instead of the test hanging.
        while (!file.exists() && System.currentTimeMillis() < deadline) {
            DebugLog.logBle(line);
            Thread.sleep(50);
        }
        return line.toString();
    }

    @Test
    public void bleDebugLinesReachTheLogFileOnceTheBufferIsFull() throws Exception {
        String line = fillLogFile();
        File file = new File(BleLogger.INSTANCE.getLogFilePath());
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains(line));
    }

    @Test
    public void withBleDebugOnTheLogFileIsUploadedAndReported() throws Exception {
        UploadStandIn storage = UploadStandIn.shared();
        Context context = RuntimeEnvironment.getApplication();
        PrefsManager.getInstance(context);
        DbManager.INSTANCE.initDatabase(context);
        // nanoTime makes the email unique, keeping this account apart from others on the shared
        // backend and letting the uploaded key be matched by its prefix.
        String email = "log" + System.nanoTime() + "@example.com";
        RequestParams account = new RequestParams();
        account.put("email", email);
        account.put("password", "secret1");
        account.put("account_name", "Log");
        new UserRepository().loginWithAccount(account, false).toBlocking().single();
        DebugLog.setBleDebugEnabled(true);
        String line = fillLogFile();

        DebugLog.setBleDebugEnabled(true);
        File file = new File(BleLogger.INSTANCE.getLogFilePath());
        // Up to 500 rounds of 20 ms, about ten seconds, idling the main looper each round so work
        // posted there can finish.
        for (int i = 0; i < 500 && file.exists(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the file goes once the error report (commons/save_errors.json) is through
        assertTrue(!file.exists());
        Map<String, byte[]> logs = storage.files("app-log");
        // Exactly one object in the app-log bucket, keyed by the email followed by a dash.
        assertEquals(1, logs.size());
        String key = logs.keySet().iterator().next();
        assertTrue(key.startsWith(email + "-"));
        assertTrue(new String(logs.get(key), StandardCharsets.UTF_8).contains(line));
    }
}
