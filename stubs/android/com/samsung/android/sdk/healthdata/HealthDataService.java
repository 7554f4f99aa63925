// Stand-in for com.samsung.android.sdk.healthdata.HealthDataService (Samsung Health Data SDK, a local
// AAR that no registry serves): initialising the SDK for an app.
package com.samsung.android.sdk.healthdata;

import android.content.Context;

public class HealthDataService {
    public void initialize(Context context) {
        if (context == null) throw new IllegalArgumentException("context is null");
    }
}
