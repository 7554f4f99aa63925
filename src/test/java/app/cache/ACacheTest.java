/*
 * Exercises ACache: expiry read from a header at the front of a stored string, removal, eviction
 * when the cache is full, and JSON arrays. withExpiry builds the header the cache recognises. A
 * value without that header is read back unchanged and does not expire.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonArray;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ACacheTest {

    /**
     * Pads the creation time to 13 digits, then adds a dash, the lifetime in seconds and a space.
     * Example: 5, 60 and "x" give "0000000000005-60 x".
     */
    private static String withExpiry(long createdMillis, long seconds, String value) {
        return String.format("%013d-%d %s", createdMillis, seconds, value);
    }

    @Test
    public void entriesExpireAfterTheirSeconds() {
        ACache cache = ACache.getInstance(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        cache.put("fresh", withExpiry(now, 60, "kept value"));
        // Created two minutes ago with a 60-second lifetime, so the entry is already past its
        // expiry. The repeated read checks that the miss stays a miss.
        cache.put("old", withExpiry(now - 120_000, 60, "gone"));
        cache.put("plain", "no header");

        assertEquals("kept value", cache.getAsString("fresh"));
        assertNull(cache.getAsString("old"));
        assertNull(cache.getAsString("old"));
        assertEquals("no header", cache.getAsString("plain"));
        cache.remove("plain");
        assertNull(cache.getAsString("plain"));
    }

    @Test
    public void aFullCacheEvictsPastAKeyThatWasReadButNeverStored() throws InterruptedException {
        // Opens its own cache directory, so these limits do not touch the getInstance cache used
        // by the other tests.
        ACache cache = ACache.openInstance(new File(RuntimeEnvironment.getApplication().getCacheDir(), "small"), 10, 100);
        assertNull(cache.getAsString("never stored"));
        Thread.sleep(10);
        cache.put("a", "12345");
        // The put runs on a daemon thread joined for five seconds. If it blocks while making room,
        // the assertion fails instead of the test hanging, and the thread does not keep the JVM
        // alive.
        Thread put = new Thread(() -> cache.put("b", "123456"));
        put.setDaemon(true);
        put.start();
        put.join(5000);
        assertFalse("the put that needs room never returns", put.isAlive());
        assertNull(cache.getAsString("a"));
        assertEquals("123456", cache.getAsString("b"));
    }

    @Test
    public void jsonArraysRoundTrip() {
        ACache cache = ACache.getInstance(RuntimeEnvironment.getApplication());
        JsonArray users = new JsonArray();
        users.add("a");
        users.add(2);
        cache.put("users", users);
        assertEquals(users, cache.getAsJsonArray("users"));
        cache.put("bad", "{not an array");
        assertNull(cache.getAsJsonArray("bad"));
    }
}
