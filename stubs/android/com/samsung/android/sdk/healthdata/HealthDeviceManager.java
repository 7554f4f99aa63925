// Stand-in for com.samsung.android.sdk.healthdata.HealthDeviceManager (Samsung Health Data SDK, not
// served): the devices registered with the data store; the phone itself is the local device.
package com.samsung.android.sdk.healthdata;

import java.util.UUID;

public class HealthDeviceManager {
    private static final HealthDevice LOCAL = new HealthDevice(UUID.randomUUID().toString());

    private final HealthDataStore store;

    public HealthDeviceManager(HealthDataStore store) {
        this.store = store;
    }

    public HealthDevice getLocalDevice() {
        if (!store.isConnected()) throw new IllegalStateException("The data store is not connected");
        return LOCAL;
    }
}
