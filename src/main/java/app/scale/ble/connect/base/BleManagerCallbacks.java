package app.scale.ble.connect.base;

import android.bluetooth.BluetoothDevice;

/**
 * What a BleManager reports about its link.
 */
public interface BleManagerCallbacks {
    void onDeviceConnected(BluetoothDevice device);

    void onDeviceDisconnected(BluetoothDevice device);

    /** Services found and the initial notifications enabled: the device can be talked to. */
    void onDeviceReady(BluetoothDevice device);

    void onDeviceNotSupported(BluetoothDevice device);
}
