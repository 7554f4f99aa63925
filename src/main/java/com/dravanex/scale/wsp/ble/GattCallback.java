/*
 * Receives GATT events for a WspBleManager: it locates the scale's services and characteristics,
 * enables notifications and indications on them, and routes results back to the manager.
 * discoverServices fills the manager's service and characteristic fields, createQueue turns the
 * ones it found into enable requests, and clearCharacteristics sets the characteristic fields back
 * to null. All of this state lives on the manager, not here. Write completions, descriptor writes
 * and reads call manager.sendNext, which moves the manager's one-at-a-time command queue forward.
 * Writes, reads and notifications hand the characteristic to manager.callbacks, tagged with
 * manager.pendingType.
 */
package com.dravanex.scale.wsp.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import sdk.ble.common.log.Logger;
import app.scale.ble.connect.base.BleManager;
import b.e.d.naming.ByteUtils;

import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

/**
 * An inner subclass of the base manager's callback, so each instance is bound to the WspBleManager
 * it serves.
 */
class GattCallback extends BleManager<WspBleManager.ResultListener>.BleManagerGattCallback {

    /**
     * Holds the same object as the enclosing instance, typed as WspBleManager so that its
     * package-private fields can be reached.
     */
    final WspBleManager manager;

    GattCallback(WspBleManager wspBleManager) {
        // This is a qualified superclass constructor call: BleManagerGattCallback is a non-static
        // inner class, so it needs wspBleManager as its enclosing instance.
        wspBleManager.super();
        manager = wspBleManager;
    }

    /**
     * Builds the setup requests from whatever discoverServices found. A missing characteristic is
     * skipped, so the queue can be empty. The order is time notifications, then user control point
     * indications, then the serial channel.
     */
    @Override
    protected Queue<BleManager.Request> createQueue(BluetoothGatt gatt) {
        Queue<BleManager.Request> requests = new LinkedList<>();
        if (manager.timeCharacteristic != null) {
            requests.add(BleManager.Request.newEnableNotificationsRequest(manager.timeCharacteristic));
        }
        if (manager.userControlPoint != null) {
            requests.add(BleManager.Request.newEnableIndicationsRequest(manager.userControlPoint));
        }
        // When the serial service exists, discoverServices points secondaryNotify at the same
        // object as serialNotify, so this branch enables it only once. Otherwise the two can be
        // different characteristics, and both are enabled, the secondary one first.
        if (manager.serialService != null) {
            if (manager.serialNotify != null) {
                requests.add(BleManager.Request.newEnableNotificationsRequest(manager.serialNotify));
            }
        } else {
            if (manager.secondaryNotify != null) {
                requests.add(BleManager.Request.newEnableNotificationsRequest(manager.secondaryNotify));
            }
            if (manager.serialNotify != null) {
                requests.add(BleManager.Request.newEnableNotificationsRequest(manager.serialNotify));
            }
        }
        return requests;
    }

    /**
     * Reports the written characteristic with the type of the last command that set one. This
     * method does not call sendNext, so it does not move the queue forward.
     */
    @Override
    protected void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        manager.callbacks.onCharacteristicResult(characteristic, manager.pendingType);
    }

    /**
     * 服务发现
     *
     * @param gatt
     * @return 全部获取到返回true
     */
    @Override
    protected boolean discoverServices(BluetoothGatt gatt) {
        // Fields are assigned in service order, and later services overwrite earlier ones. The
        // body service sets serialNotify and serialWrite. If the serial service is present, it
        // then replaces that pair and also replaces the secondary pair taken from the time
        // service.
        manager.timeService = gatt.getService(UUID.fromString("00001805-0000-1000-8000-00805f9b34fb"));
        if (manager.timeService != null) {
            manager.timeCharacteristic = manager.timeService.getCharacteristic(UUID.fromString("00002a2b-0000-1000-8000-00805f9b34fb"));
            manager.secondaryNotify = manager.timeService.getCharacteristic(UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"));
            manager.secondaryWrite = manager.timeService.getCharacteristic(UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"));
        }

        manager.userDataService = gatt.getService(UUID.fromString("0000181c-0000-1000-8000-00805f9b34fb"));
        if (manager.userDataService != null) {
            manager.userControlPoint = manager.userDataService.getCharacteristic(UUID.fromString("00002a9f-0000-1000-8000-00805f9b34fb"));
            manager.genderCharacteristic = manager.userDataService.getCharacteristic(UUID.fromString("00002a8c-0000-1000-8000-00805f9b34fb"));
            manager.heightCharacteristic = manager.userDataService.getCharacteristic(UUID.fromString("00002a8e-0000-1000-8000-00805f9b34fb"));
            manager.birthdayCharacteristic = manager.userDataService.getCharacteristic(UUID.fromString("00002a85-0000-1000-8000-00805f9b34fb"));
            manager.ageCharacteristic = manager.userDataService.getCharacteristic(UUID.fromString("00002a80-0000-1000-8000-00805f9b34fb"));
            manager.vendorCharacteristic = manager.userDataService.getCharacteristic(UUID.fromString("00002aff-0000-1000-8000-00805f9b34fb"));
        }

        manager.weightService = gatt.getService(UUID.fromString("0000181d-0000-1000-8000-00805f9b34fb"));
        if (manager.weightService != null) {
            manager.weightMeasurement = manager.weightService.getCharacteristic(UUID.fromString("00002a9d-0000-1000-8000-00805f9b34fb"));
            manager.weightFeature = manager.weightService.getCharacteristic(UUID.fromString("00002a9e-0000-1000-8000-00805f9b34fb"));
        }

        manager.bodyService = gatt.getService(UUID.fromString("0000181b-0000-1000-8000-00805f9b34fb"));
        if (manager.bodyService != null) {
            manager.bodyMeasurement = manager.bodyService.getCharacteristic(UUID.fromString("00002a9c-0000-1000-8000-00805f9b34fb"));
            manager.bodyFeature = manager.bodyService.getCharacteristic(UUID.fromString("00002a9b-0000-1000-8000-00805f9b34fb"));
            manager.serialNotify = manager.bodyService.getCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"));
            manager.serialWrite = manager.bodyService.getCharacteristic(UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb"));
        }

        manager.deviceInfoService = gatt.getService(UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb"));
        if (manager.deviceInfoService != null) {
            manager.serialNumber = manager.deviceInfoService.getCharacteristic(UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb"));
        }

        // Pointing the secondary pair at the serial pair means a device with this service passes
        // the secondary checks below even if the time service lacks its own pair.
        manager.serialService = gatt.getService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"));
        if (manager.serialService != null) {
            manager.serialNotify = manager.serialService.getCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"));
            manager.serialWrite = manager.serialService.getCharacteristic(UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb"));
            manager.secondaryNotify = manager.serialNotify;
            manager.secondaryWrite = manager.serialWrite;
        }

        // Returns true only if all fourteen listed characteristics were found;
        // vendorCharacteristic, serialNumber and the service fields are not required. Example: a
        // device with every service except the serial one still passes if the time service carries
        // the secondary pair and the body service carries the serial pair.
        return manager.timeCharacteristic != null &&
                manager.userControlPoint != null &&
                manager.genderCharacteristic != null &&
                manager.heightCharacteristic != null &&
                manager.birthdayCharacteristic != null &&
                manager.ageCharacteristic != null &&
                manager.weightMeasurement != null &&
                manager.weightFeature != null &&
                manager.bodyMeasurement != null &&
                manager.bodyFeature != null &&
                manager.secondaryWrite != null &&
                manager.secondaryNotify != null &&
                manager.serialNotify != null &&
                manager.serialWrite != null;
    }

    /**
     * Each finished write lets the manager send its next queued command, or clear its in-flight
     * marker when nothing is waiting.
     */
    @Override
    public void onWriteComplete(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        manager.sendNext();
    }

    /**
     * Sets the characteristic fields to null so that characteristics from an earlier connection
     * are not reused. The service fields are not touched here; the next discoverServices assigns
     * them again through getService.
     */
    @Override
    protected void clearCharacteristics() {
        manager.timeCharacteristic = null;
        manager.userControlPoint = null;
        manager.genderCharacteristic = null;
        manager.heightCharacteristic = null;
        manager.birthdayCharacteristic = null;
        manager.ageCharacteristic = null;
        manager.weightMeasurement = null;
        manager.weightFeature = null;
        manager.bodyMeasurement = null;
        manager.bodyFeature = null;
        manager.secondaryWrite = null;
        manager.secondaryNotify = null;
        manager.serialNotify = null;
        manager.serialWrite = null;
        manager.serialNumber = null;
    }

    /**
     * Notifications only pass data on and never call sendNext, so they never move the command
     * queue forward.
     */
    @Override
    protected void onNotify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        manager.callbacks.onCharacteristicResult(characteristic, manager.pendingType);
    }

    /**
     * Descriptor writes are how notifications and indications are switched on or off, so their
     * completion also moves the queue forward. With nothing queued, it just clears the in-flight
     * marker.
     */
    @Override
    protected void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor) {
        manager.sendNext();
    }

    /**
     * A read reports its value, logs it in hex, and then moves the queue forward, so the result is
     * delivered before the next command is issued.
     */
    @Override
    protected void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        manager.callbacks.onCharacteristicResult(characteristic, manager.pendingType);
        Logger.e(manager.tag, "onCharacteristicRead," + ByteUtils.toHexString(characteristic.getValue()));
        manager.sendNext();
    }
}
