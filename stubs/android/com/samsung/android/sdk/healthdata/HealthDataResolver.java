// Stand-in for com.samsung.android.sdk.healthdata.HealthDataResolver (Samsung Health Data SDK, not
// served): the Samsung Health data store's records, kept in memory by data type. An insert needs a
// connected store, the write permission on the type and a source device on every record.
package com.samsung.android.sdk.healthdata;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthDataResolver {
    private static final Map<String, List<HealthData>> records = new HashMap<>();

    private final HealthDataStore store;

    /**
     * The handler is ignored; in the SDK it picks the thread that hears results, while this stub
     * always delivers them on the main thread.
     */
    public HealthDataResolver(HealthDataStore store, Handler handler) {
        this.store = store;
    }

    public HealthResultHolder<HealthResultHolder.BaseResult> insert(InsertRequest request) {
        if (store == null || !store.isConnected()) throw new IllegalStateException("The data store is not connected");
        if (!HealthPermissionManager.isGranted(new HealthPermissionManager.PermissionKey(request.dataType,
                HealthPermissionManager.PermissionType.WRITE))) {
            throw new SecurityException("No write permission on " + request.dataType);
        }
        for (HealthData data : request.data) {
            if (data.getSourceDevice() == null) {
                return new HealthResultHolder<>(new HealthResultHolder.BaseResult(HealthResultHolder.BaseResult.STATUS_FAILED));
            }
        }
        synchronized (records) {
            List<HealthData> list = records.get(request.dataType);
            if (list == null) records.put(request.dataType, list = new ArrayList<>());
            list.addAll(request.data);
        }
        return new HealthResultHolder<>(new HealthResultHolder.BaseResult(HealthResultHolder.BaseResult.STATUS_SUCCESSFUL));
    }

    /** The records stored so far under a data type, oldest first. */
    public static List<HealthData> getRecords(String dataType) {
        synchronized (records) {
            List<HealthData> list = records.get(dataType);
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
    }

    public static class InsertRequest {
        private final String dataType;
        private final List<HealthData> data = new ArrayList<>();

        private InsertRequest(String dataType) {
            this.dataType = dataType;
        }

        public void addHealthData(HealthData healthData) {
            data.add(healthData);
        }

        public static class Builder {
            private String dataType;

            public Builder setDataType(String dataType) {
                this.dataType = dataType;
                return this;
            }

            public InsertRequest build() {
                if (dataType == null) throw new IllegalStateException("No data type");
                return new InsertRequest(dataType);
            }
        }
    }
}
