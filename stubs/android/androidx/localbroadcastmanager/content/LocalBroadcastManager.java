// Stand-in for androidx.localbroadcastmanager.content.LocalBroadcastManager (not served by a reachable registry):
// in-process broadcasts; each registered receiver whose IntentFilter matches gets the intent on the main thread.
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocalBroadcastManager {
    private static LocalBroadcastManager instance;

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Object[]> registrations = new ArrayList<>();

    private LocalBroadcastManager(Context appContext) {
        this.appContext = appContext;
    }

    /** One manager per application. */
    public static synchronized LocalBroadcastManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A different application context replaces the manager and drops all registrations in this
        // stub, unlike androidx, which keeps one instance for the whole process.
        if (instance == null || instance.appContext != app) instance = new LocalBroadcastManager(app);
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (registrations) {
            registrations.add(new Object[]{receiver, filter});
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (registrations) {
            registrations.removeIf(r -> r[0] == receiver);
        }
    }

    /** Queues the intent for every matching receiver; returns false when none matches. */
    public boolean sendBroadcast(Intent intent) {
        List<Object[]> matched = matching(intent);
        if (matched.isEmpty()) return false;
        mainHandler.post(() -> deliver(matched, intent));
        return true;
    }

    private List<Object[]> matching(Intent intent) {
        List<Object[]> matched = new ArrayList<>();
        synchronized (registrations) {
            for (Object[] r : registrations) {
                if (((IntentFilter) r[1]).match(appContext.getContentResolver(), intent, false, "LocalBroadcastManager") >= 0) {
                    matched.add(r);
                }
            }
        }
        return matched;
    }

    private void deliver(List<Object[]> matched, Intent intent) {
        for (Object[] r : matched) {
            boolean stillRegistered;
            synchronized (registrations) {
                stillRegistered = registrations.contains(r);
            }
            if (stillRegistered) ((BroadcastReceiver) r[0]).onReceive(appContext, intent);
        }
    }
}
