// Stand-in for com.google.android.gms.common.api.GoogleApiClient (Google Play services, not served
// here): the phone's sign-in/fitness service. Connecting succeeds when an API was added and every
// scope asked is one the fitness service knows; a test's own call can make connects fail instead.
// The callbacks of a connect reach the registered listeners on the main thread.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class GoogleApiClient {
    private static final Set<String> KNOWN_SCOPES = new HashSet<>(Arrays.asList(
            "https://www.googleapis.com/auth/fitness.activity.read",
            "https://www.googleapis.com/auth/fitness.activity.write",
            "https://www.googleapis.com/auth/fitness.body.read",
            "https://www.googleapis.com/auth/fitness.body.write",
            "https://www.googleapis.com/auth/fitness.location.read",
            "https://www.googleapis.com/auth/fitness.location.write"));

    private static ConnectionResult failure;

    /** A test's own call: every connect fails with this result until it is set back to null. */
    public static void setConnectFailure(ConnectionResult result) {
        failure = result;
    }

    private final List<Api> apis;
    private final Set<String> scopes;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private volatile boolean connected;

    private GoogleApiClient(Builder builder) {
        apis = builder.apis;
        scopes = builder.scopes;
        callbacks = builder.callbacks;
        failedListeners = builder.failedListeners;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Connects on the calling thread (not the main one); the listeners hear the result too. */
    public ConnectionResult blockingConnect(long time, TimeUnit unit) {
        final ConnectionResult result;
        if (failure != null) {
            result = failure;
        } else if (apis.isEmpty() || !KNOWN_SCOPES.containsAll(scopes)) {
            result = new ConnectionResult(ConnectionResult.SIGN_IN_FAILED, null, "Unknown scope or no API");
        } else {
            result = new ConnectionResult(ConnectionResult.SUCCESS);
        }
        connected = result.isSuccess();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (result.isSuccess()) {
                for (ConnectionCallbacks c : callbacks) c.onConnected(null);
            } else {
                for (OnConnectionFailedListener l : failedListeners) l.onConnectionFailed(result);
            }
        });
        return result;
    }

    public void disconnect() {
        connected = false;
    }

    public interface ConnectionCallbacks {
        int CAUSE_SERVICE_DISCONNECTED = 1;
        int CAUSE_NETWORK_LOST = 2;

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final List<Api> apis = new ArrayList<>();
        private final Set<String> scopes = new HashSet<>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addScope(Scope scope) {
            scopes.add(scope.getScopeUri());
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
