// Stand-in for com.samsung.android.sdk.healthdata.HealthPermissionManager (Samsung Health Data SDK, not
// served): the data permissions the user gave this app, kept in memory. The permission screen of
// Samsung Health is not rebuilt: a request grants what it asks, unless a test's own call says the
// user refuses.
package com.samsung.android.sdk.healthdata;

import android.app.Activity;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class HealthPermissionManager {
    private static final Set<PermissionKey> granted = new HashSet<>();
    private static boolean userRefuses;

    /** A test's own call: the user refuses (true) or allows (false) the next requests. */
    public static void setUserRefuses(boolean refuses) {
        userRefuses = refuses;
    }

    private final HealthDataStore store;

    public HealthPermissionManager(HealthDataStore store) {
        this.store = store;
    }

    public Map<PermissionKey, Boolean> isPermissionAcquired(Set<PermissionKey> keys) {
        checkConnected();
        Map<PermissionKey, Boolean> map = new LinkedHashMap<>();
        for (PermissionKey key : keys) map.put(key, granted.contains(key));
        return map;
    }

    public HealthResultHolder<PermissionResult> requestPermissions(Set<PermissionKey> keys, Activity activity) {
        checkConnected();
        if (!userRefuses) granted.addAll(keys);
        return new HealthResultHolder<>(new PermissionResult(isPermissionAcquired(keys)));
    }

    static boolean isGranted(PermissionKey key) {
        return granted.contains(key);
    }

    private void checkConnected() {
        if (store == null || !store.isConnected()) throw new IllegalStateException("The data store is not connected");
    }

    public enum PermissionType {
        READ, WRITE
    }

    public static class PermissionKey {
        private final String dataType;
        private final PermissionType permissionType;

        public PermissionKey(String dataType, PermissionType permissionType) {
            this.dataType = dataType;
            this.permissionType = permissionType;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof PermissionKey && ((PermissionKey) o).dataType.equals(dataType)
                    && ((PermissionKey) o).permissionType == permissionType;
        }

        @Override
        public int hashCode() {
            return Objects.hash(dataType, permissionType);
        }
    }

    public static class PermissionResult extends HealthResultHolder.BaseResult {
        private final Map<PermissionKey, Boolean> resultMap;

        PermissionResult(Map<PermissionKey, Boolean> resultMap) {
            super(STATUS_SUCCESSFUL);
            this.resultMap = resultMap;
        }

        public Map<PermissionKey, Boolean> getResultMap() {
            return resultMap;
        }
    }
}
