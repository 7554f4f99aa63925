// Stand-in for com.samsung.android.sdk.healthdata.HealthConnectionErrorResult (Samsung Health Data SDK,
// not served): why the data store could not connect; the resolvable ones send the user to Samsung Health.
package com.samsung.android.sdk.healthdata;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class HealthConnectionErrorResult {
    public static final int CONNECTION_FAILURE = 1, PLATFORM_NOT_INSTALLED = 2, OLD_VERSION_PLATFORM = 4,
            PLATFORM_DISABLED = 6, USER_AGREEMENT_NEEDED = 9;

    private final int errorCode;

    public HealthConnectionErrorResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return errorCode == PLATFORM_NOT_INSTALLED || errorCode == OLD_VERSION_PLATFORM
                || errorCode == PLATFORM_DISABLED || errorCode == USER_AGREEMENT_NEEDED;
    }

    /** Opens the Samsung Health app's store page (install, upgrade) or the app itself (enable, agree). */
    public void resolve(Activity activity) {
        if (!hasResolution()) throw new IllegalStateException("no resolution for " + errorCode);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sec.android.app.shealth")));
    }
}
