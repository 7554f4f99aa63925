// Stand-in for com.google.android.gms.fitness.Fitness (Google Play services, not served here): the
// History API that a client is built with, and its entry point.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;

public final class Fitness {
    public static final Api HISTORY_API = new Api("Fitness.HISTORY_API");
    public static final HistoryApi HistoryApi = new HistoryApi();

    private Fitness() {
    }
}
