// Stand-in for com.google.android.gms.fitness.HistoryApi (Google Play services, not served here): the
// fitness store of the signed-in account, kept in memory. A data set is stored when the client is
// connected and each of its points has a time interval and a value for every field of its type.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryApi {
    private static final int INVALID_DATA = 5001;

    private final List<DataSet> store = Collections.synchronizedList(new ArrayList<>());

    public PendingResult<Status> insertData(GoogleApiClient client, DataSet dataSet) {
        if (client == null || !client.isConnected()) {
            return new PendingResult<>(new Status(Status.API_NOT_CONNECTED));
        }
        for (DataPoint point : dataSet.getDataPoints()) {
            if (!point.isComplete()) return new PendingResult<>(new Status(INVALID_DATA));
        }
        store.add(dataSet);
        return new PendingResult<>(new Status(Status.SUCCESS));
    }

    /** The data sets stored so far, oldest first. */
    public List<DataSet> getStoredDataSets() {
        return new ArrayList<>(store);
    }
}
