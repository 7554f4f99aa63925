package lib.ble.scale.util;

import android.bluetooth.BluetoothAdapter;

/**
 * The phone's Bluetooth MAC, which one-to-one broadcast scales echo to show whom they pair with.
 */
public class MacAddressUtils {

    public static String getPhoneMac() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        String mac = adapter == null ? null : adapter.getAddress();
        return mac == null ? "02:00:00:00:00:00" : mac.toUpperCase();
    }
}
