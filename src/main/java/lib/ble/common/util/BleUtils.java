/*
 * Static checks built on system services: the Bluetooth adapter through BluetoothManager, and
 * whether location is on through LocationManager. When a service or adapter is not there, the
 * methods return null or false instead of throwing.
 */
package lib.ble.common.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.location.LocationManager;

/**
 * Bluetooth and location checks for the scale layer.
 */
public class BleUtils {

    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Null when there is no BluetoothManager; callers must check before using the adapter.
        return manager == null ? null : manager.getAdapter();
    }

    public static boolean isBluetoothEnabled(Context context) {
        BluetoothAdapter adapter = getBluetoothAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isBleEnabled(Context context) {
        // Gives the same answer as isBluetoothEnabled; no separate BLE check is made.
        return isBluetoothEnabled(context);
    }

    /**
     * BLE scans and advertisements need location services on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider being on counts as enabled.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
