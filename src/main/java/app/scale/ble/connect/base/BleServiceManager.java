package app.scale.ble.connect.base;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

/**
 * Owns the BleManager of one kind of scale and keeps the link state: connect by MAC, connected
 * flag and address; onDeviceReady once the link can carry data.
 */
public abstract class BleServiceManager implements BleManagerCallbacks {
    protected Context mContext;
    protected boolean connected;
    protected String deviceAddress;

    public BleServiceManager(Context context) {
        this.mContext = context;
    }

    protected abstract BleManager getBleManager();

    @SuppressWarnings("unchecked")
    public void connect(String mac) {
        BleManager manager = getBleManager();
        manager.setGattCallbacks(this);
        deviceAddress = mac;
        manager.connect(mac);
    }

    @Override
    public void onDeviceConnected(BluetoothDevice device) {
        connected = true;
    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device) {
        connected = false;
    }

    @Override
    public void onDeviceReady(BluetoothDevice device) {
        onDeviceReady();
    }

    public void onDeviceReady() {
    }

    @Override
    public void onDeviceNotSupported(BluetoothDevice device) {
        getBleManager().disconnect();
    }

    public void onDestroy() {
    }
}
