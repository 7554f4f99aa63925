/*
 * Finds the protocol characteristics when services are discovered, enables their notifications,
 * and passes each notified value with its characteristic UUID to the decoder given at
 * construction. The three characteristic fields are shared by discovery, the notification queue,
 * write and clearCharacteristics. write uses the write characteristic that discovery chose and
 * does nothing while it is null.
 */
package com.dravanex.scale.measure.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import java.util.LinkedList;
import java.util.Queue;

import app.scale.ble.connect.base.BleManager;
import app.scale.ble.connect.base.BleManagerCallbacks;
import b.e.d.measure.wifi.WifiScaleListener;
import b.e.d.uuids.GattUuids;

/**
 * GATT link of the scales that speak the frame protocol of the Wi-Fi scale decoders: service
 * fff0 (notify fff1, write fff2) or ffe0 (notify ffe1, write ffe3), plus the battery level when
 * the scale has it. Every notification goes to the decoder.
 */
class ProtocolBleManager extends BleManager<BleManagerCallbacks> {
    private final WifiScaleListener decoder;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic batteryCharacteristic;

    ProtocolBleManager(Context context, WifiScaleListener decoder) {
        super(context);
        this.decoder = decoder;
    }

    void write(byte[] data) {
        if (writeCharacteristic != null) {
            writeCharacteristic.setValue(data);
            writeCharacteristic(writeCharacteristic);
        }
    }

    private final BleManagerGattCallback callback = new BleManagerGattCallback() {
        @Override
        protected Queue<Request> createQueue(BluetoothGatt gatt) {
            Queue<Request> requests = new LinkedList<>();
            requests.add(Request.newEnableNotificationsRequest(notifyCharacteristic));
            if (batteryCharacteristic != null) {
                requests.add(Request.newEnableNotificationsRequest(batteryCharacteristic));
            }
            return requests;
        }

        @Override
        protected boolean discoverServices(BluetoothGatt gatt) {
            // fff0 wins when both services exist. Otherwise ffe0 is tried, and if it is also
            // missing, both fields stay null.
            if (gatt.getService(GattUuids.SERVICE_FFF0) != null) {
                notifyCharacteristic = getCharacteristic(gatt, GattUuids.SERVICE_FFF0, GattUuids.CHAR_FFF1);
                writeCharacteristic = getCharacteristic(gatt, GattUuids.SERVICE_FFF0, GattUuids.CHAR_FFF2);
            } else {
                notifyCharacteristic = getCharacteristic(gatt, GattUuids.SERVICE_FFE0, GattUuids.CHAR_FFE1);
                writeCharacteristic = getCharacteristic(gatt, GattUuids.SERVICE_FFE0, GattUuids.CHAR_FFE3);
            }
            batteryCharacteristic = getCharacteristic(gatt, GattUuids.SERVICE_BATTERY, GattUuids.CHAR_BATTERY_LEVEL);
            // The battery is optional, so only the notify and write characteristics decide whether
            // the scale is supported.
            return notifyCharacteristic != null && writeCharacteristic != null;
        }

        @Override
        protected void clearCharacteristics() {
            // Nulled so that a write after the link is gone is dropped instead of using a stale
            // characteristic.
            notifyCharacteristic = null;
            writeCharacteristic = null;
            batteryCharacteristic = null;
        }

        @Override
        protected void onNotify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Battery level notifications reach the decoder too, told apart by their UUID.
            decoder.onRawNotify(characteristic.getUuid(), characteristic.getValue());
        }
    };

    @Override
    protected BleManagerGattCallback getCallback() {
        return callback;
    }
}
