// Stand-in for com.samsung.android.sdk.healthdata.HealthDevice (Samsung Health Data SDK, not served):
// a device that data comes from.
package com.samsung.android.sdk.healthdata;

public class HealthDevice {
    private final String uuid;

    HealthDevice(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }
}
