// Stand-in for com.google.android.gms.common.api.Api (Google Play services, not served here): an API
// that a client is built with.
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
