// Stand-in for com.samsung.android.sdk.healthdata.HealthDataStore (Samsung Health Data SDK, not served):
// the connection to the Samsung Health data store on the phone. Connecting succeeds unless a test's
// own call set an error; the listener hears the result on the main thread.
package com.samsung.android.sdk.healthdata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class HealthDataStore {
    private static int connectionError;

    /** A test's own call: connects fail with this error code (0 = they succeed). */
    public static void setConnectionError(int errorCode) {
        connectionError = errorCode;
    }

    private final ConnectionListener listener;
    private boolean connected;

    public HealthDataStore(Context context, ConnectionListener listener) {
        this.listener = listener;
    }

    public void connectService() {
        final int error = connectionError;
        new Handler(Looper.getMainLooper()).post(() -> {
            connected = error == 0;
            if (connected) {
                listener.onConnected();
            } else {
                listener.onConnectionFailed(new HealthConnectionErrorResult(error));
            }
        });
    }

    public void disconnectService() {
        connected = false;
    }

    boolean isConnected() {
        return connected;
    }

    public interface ConnectionListener {
        void onConnected();

        void onConnectionFailed(HealthConnectionErrorResult error);

        void onDisconnected();
    }
}
