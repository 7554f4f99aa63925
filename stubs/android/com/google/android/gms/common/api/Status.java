// Stand-in for com.google.android.gms.common.api.Status (Google Play services, not served here): the
// status code of a call (0 = success).
package com.google.android.gms.common.api;

public final class Status {
    public static final int SUCCESS = 0, API_NOT_CONNECTED = 17;

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
