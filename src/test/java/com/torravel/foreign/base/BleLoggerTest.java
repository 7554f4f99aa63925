package com.torravel.foreign.base;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.log.DebugLog;

@RunWith(RobolectricTestRunner.class)
public class BleLoggerTest {

    @Test
    public void bleDebugLinesReachTheLogFileOnceTheBufferIsFull() throws Exception {
        StringBuilder line = new StringBuilder("scale frame ");
        while (line.length() < 2100) line.append("ab");
        File file = new File(BleLogger.INSTANCE.getLogFilePath());
        // The logger's worker thread may still be starting; lines sent before it runs are dropped.
        long deadline = System.currentTimeMillis() + 5000;
        while (!file.exists() && System.currentTimeMillis() < deadline) {
            DebugLog.logBle(line);
            Thread.sleep(50);
        }
        assertTrue(file.exists());
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains(line));
    }
}
