package app.api.client.network;

import android.net.NetworkInfo;

import app.api.client.FitbitClient;
import app.log.DebugLog;

/**
 * The state of the network just connected. applyTo drops the HTTP connections kept open to the
 * server, since they belong to the network that was left.
 */
public class NetworkParams {

    private final NetworkInfo info;

    public NetworkParams(NetworkInfo info) {
        this.info = info;
    }

    public void applyTo(String host) {
        DebugLog.logDebug("NetworkParams", host, info == null ? "none" : info.getTypeName());
        FitbitClient.getInstance().okHttpClient.connectionPool().evictAll();
    }
}
