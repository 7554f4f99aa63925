/*
 * Handles the GATT side of the height scale link. It finds one notify characteristic and one write
 * characteristic, enables notifications, and passes notified, indicated and read values to the
 * listener. Outgoing packets are sent one at a time: pendingData marks the write in flight,
 * sendData writes at once when it is null and otherwise queues, and each completed write or
 * indication sends the next queued packet. Methods that touch pendingData synchronize on this
 * manager, so the caller's thread and the BLE callback thread see one state.
 */
package com.dravanex.heightscale.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import app.scale.ble.connect.base.BleManager;
import app.scale.ble.connect.base.BleManagerCallbacks;
import app.scale.ble.BleUuids;
import app.scale.ble.connect.base.BleManager.BleManagerGattCallback;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class HeightScaleGattManager extends BleManager<HeightScaleGattManager.CharacteristicListener> implements HeightScaleBleCallback {
    /**
     * Set by discoverServices and reset to null by clearCharacteristics.
     */
    BluetoothGattCharacteristic notifyCharacteristic;
    BluetoothGattCharacteristic writeCharacteristic;
    /**
     * The packet currently being written; null means no write is in flight.
     */
    private byte[] pendingData;
    private final BleManager<CharacteristicListener>.BleManagerGattCallback gattCallback
            = new WriteGattCallback(this);

    HeightScaleGattManager(Context context) {
        super(context);
    }

    public interface CharacteristicListener extends BleManagerCallbacks {
        void onCharacteristicReceived(BluetoothGattCharacteristic characteristic);
    }

    @Override
    protected BleManager<CharacteristicListener>.BleManagerGattCallback getCallback() {
        return gattCallback;
    }

    /**
     * Packets waiting while a write is in flight. sendData offers to this queue and
     * writeNextPacket polls from it.
     */
    private ConcurrentLinkedQueue<byte[]> writeQueue = new ConcurrentLinkedQueue<>();

    class WriteGattCallback extends BleManager<CharacteristicListener>.BleManagerGattCallback {
        @Override
        protected Queue<BleManager.Request> createQueue(final BluetoothGatt gatt) {
            Queue<BleManager.Request> requests = new LinkedList<>();
            // Only notifications are enabled at setup; no request is queued for the write
            // characteristic.
            requests.add(BleManager.Request.newEnableNotificationsRequest(notifyCharacteristic));
            return requests;
        }

        @Override
        protected void onNotify(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            callbacks.onCharacteristicReceived(characteristic);
        }

        @Override
        protected void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            callbacks.onCharacteristicReceived(characteristic);
        }

        @Override
        protected void onIndicate(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            callbacks.onCharacteristicReceived(characteristic);
            // An indication also moves the write queue forward, just as a completed write does.
            writeNextPacket();
        }

        @Override
        public void onWriteComplete(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            writeNextPacket();
        }

        @Override
        protected void clearCharacteristics() {
            notifyCharacteristic = null;
            writeCharacteristic = null;
            // Locked because sendData and writeNextPacket read and write pendingData under the
            // same monitor.
            synchronized (HeightScaleGattManager.this) {
                pendingData = null;
            }
        }

        @Override
        protected boolean discoverServices(final BluetoothGatt gatt) {
            // Both characteristics come from the service found by WRITE_UUID, and the write
            // characteristic is looked up by INDICATE_UUID.
            final BluetoothGattService service = gatt.getService(BleUuids.WRITE_UUID);
            if (service != null) {
                notifyCharacteristic = HeightScaleGattManager.this.getCharacteristic(gatt, BleUuids.WRITE_UUID, BleUuids.NOTIFY_UUID);
                writeCharacteristic = HeightScaleGattManager.this.getCharacteristic(gatt, BleUuids.WRITE_UUID, BleUuids.INDICATE_UUID);
            }
            // Setup succeeds only when both characteristics are found.
            return notifyCharacteristic != null && writeCharacteristic != null;
        }

        WriteGattCallback(HeightScaleGattManager heightScaleBleManager) {
            super();
        }
    }

    /**
     * For example, after sendData(A) and sendData(B), A is written and B is queued. When A
     * completes, B is polled and written. When B completes, the queue is empty and pendingData
     * becomes null, so the next sendData writes directly.
     */
    final synchronized void writeNextPacket() {
        if (!writeQueue.isEmpty()) {
            pendingData = writeQueue.poll();
            writeValue(pendingData);
        } else {
            pendingData = null;
        }
    }

    /**
     * 把数据写入特征值中
     */
    private void writeValue(byte[] data) {
        // Without a write characteristic no write is issued, so no completion would move the queue
        // forward. Clearing pendingData lets the next sendData write directly.
        if (writeCharacteristic != null) {
            writeCharacteristic.setValue(data);
            writeCharacteristic(writeCharacteristic);
        } else {
            pendingData = null;
        }
    }

    /**
     * A packet is written at once only when no write is pending; otherwise it waits in the queue
     * for writeNextPacket.
     */
    public synchronized void sendData(byte[] data) {
        if (pendingData == null) {
            pendingData = data;
            writeValue(data);
        } else {
            writeQueue.offer(data);
        }
    }


}
