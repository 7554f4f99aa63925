// Stand-in for com.google.android.gms.common.api.ResultCallback (Google Play services, not served here).
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
