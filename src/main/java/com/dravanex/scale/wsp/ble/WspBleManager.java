/*
 * Sends commands to the scale one at a time over GATT and reports the results through a
 * ResultListener. send issues a command at once when nothing is in flight and queues it otherwise.
 * sendData maps the command's UUID string to a characteristic that GattCallback found, then writes
 * it, reads it or enables indications on it. GattCallback calls sendNext when a write, descriptor
 * write or read completes, which issues the next queued command or clears the in-flight marker. A
 * command that fails to start clears the marker and moves straight on to the next one.
 */
package com.dravanex.scale.wsp.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import sdk.ble.common.log.Logger;
import app.scale.ble.connect.base.BleManager;
import app.scale.ble.connect.base.BleManagerCallbacks;

import com.dravanex.scale.model.ScaleCommand;

import java.util.concurrent.ConcurrentLinkedQueue;

public class WspBleManager extends BleManager<WspBleManager.ResultListener> implements ScaleBleManager {
    String tag;
    /**
     * Type of the most recent command sent with a type other than -1. It is reported with every
     * characteristic result until it is replaced.
     */
    int pendingType;
    BluetoothGattService timeService;
    BluetoothGattCharacteristic timeCharacteristic;
    BluetoothGattService userDataService;
    BluetoothGattCharacteristic userControlPoint;
    BluetoothGattCharacteristic genderCharacteristic;
    BluetoothGattCharacteristic heightCharacteristic;
    BluetoothGattCharacteristic birthdayCharacteristic;
    BluetoothGattCharacteristic ageCharacteristic;
    BluetoothGattCharacteristic vendorCharacteristic;
    BluetoothGattService weightService;
    BluetoothGattCharacteristic weightMeasurement;
    BluetoothGattCharacteristic weightFeature;
    BluetoothGattService bodyService;
    BluetoothGattCharacteristic bodyMeasurement;
    BluetoothGattCharacteristic bodyFeature;
    /**
     * Written and notified characteristics of the secondary and serial channels. When a serial
     * service exists, the secondary pair refers to the same objects as the serial pair.
     */
    BluetoothGattCharacteristic secondaryWrite;
    BluetoothGattCharacteristic secondaryNotify;
    BluetoothGattCharacteristic serialNotify;
    BluetoothGattCharacteristic serialWrite;
    BluetoothGattService deviceInfoService;
    BluetoothGattCharacteristic serialNumber;
    BluetoothGattService serialService;
    /**
     * Non-null while a command carrying data is in flight, and send queues new commands behind it.
     * Commands with null data never set it, so a send that follows one of them goes out at once.
     */
    private byte[] pendingData;
    /**
     * Commands waiting for the one in flight to finish. It is only touched from the synchronized
     * send and sendNext, so the empty check and the poll cannot be split by another caller.
     */
    private ConcurrentLinkedQueue<ScaleCommand> pendingQueue;
    private BleManager<ResultListener>.BleManagerGattCallback gattCallback;

    /**
     * Creates its own GattCallback bound to this manager; getCallback returns that same instance.
     */
    public WspBleManager(Context context) {
        super(context);
        this.tag = "ScaleWspBleManager";
        this.pendingQueue = new ConcurrentLinkedQueue<>();
        this.gattCallback = new GattCallback(this);
    }

    /**
     * Runs when a command completes: it issues the oldest queued command, or clears pendingData
     * when the queue is empty so the next send is not held back.
     */
    final synchronized void sendNext() {
        if (!this.pendingQueue.isEmpty()) {
            ScaleCommand command = this.pendingQueue.poll();
            sendData(command.getUuid(), command.getData(), command.getType());
        } else {
            this.pendingData = null;
        }
    }

    // While data is in flight, further commands wait in the queue
    @Override
    public synchronized void send(ScaleCommand command) {
        if (this.pendingData == null) {
            sendData(command.getUuid(), command.getData(), command.getType());
        } else {
            this.pendingQueue.offer(command);
        }
    }

    @Override
    protected BleManager<ResultListener>.BleManagerGattCallback getCallback() {
        return this.gattCallback;
    }

    /**
     * Disables indications on whichever measurement characteristics were found. It does nothing
     * before discovery or after clearCharacteristics.
     */
    public void readMeasurements() {
        if (this.weightMeasurement != null) {
            disableIndications(this.weightMeasurement);
        }
        if (this.bodyMeasurement != null) {
            disableIndications(this.bodyMeasurement);
        }
    }

    /**
     * Routes by exact UUID string, so the text must be lowercase and in this full form. An unknown
     * UUID matches no case and counts as a failed send. Write cases first set data as the value;
     * read and indication cases ignore data.
     */
    private void sendData(String uuid, byte[] data, int type) {
        boolean sendResult = false;
        // Only commands that carry data mark themselves as in flight.
        if (data != null) {
            this.pendingData = data;
        }
        switch (uuid) {
            case "00002a9f-0000-1000-8000-00805f9b34fb":
                if (this.userControlPoint != null) {
                    this.userControlPoint.setValue(data);
                    sendResult = writeCharacteristic(this.userControlPoint);
                    break;
                }
                break;
            case "00002a8c-0000-1000-8000-00805f9b34fb":
                if (this.genderCharacteristic != null) {
                    this.genderCharacteristic.setValue(data);
                    sendResult = writeCharacteristic(this.genderCharacteristic);
                    break;
                }
                break;
            case "00002a8e-0000-1000-8000-00805f9b34fb":
                if (this.heightCharacteristic != null) {
                    this.heightCharacteristic.setValue(data);
                    sendResult = writeCharacteristic(this.heightCharacteristic);
                    break;
                }
                break;
            case "00002a85-0000-1000-8000-00805f9b34fb":
                if (this.birthdayCharacteristic != null) {
                    this.birthdayCharacteristic.setValue(data);
                    sendResult = writeCharacteristic(this.birthdayCharacteristic);
                    break;
                }
                break;
            case "00002a80-0000-1000-8000-00805f9b34fb":
                if (this.ageCharacteristic != null) {
                    this.ageCharacteristic.setValue(data);
                    sendResult = writeCharacteristic(this.ageCharacteristic);
                    break;
                }
                break;
            // This is the only case that reports onSent, passing whether the write started.
            case "00002aff-0000-1000-8000-00805f9b34fb":
                if (this.vendorCharacteristic != null) {
                    this.vendorCharacteristic.setValue(data);
                    sendResult = writeCharacteristic(this.vendorCharacteristic);
                    callbacks.onSent(sendResult);
                    break;
                }
                break;
            case "00002a9c-0000-1000-8000-00805f9b34fb":
                if (this.bodyMeasurement != null) {
                    sendResult = enableIndications(this.bodyMeasurement);
                    break;
                }
                break;
            case "00002a9e-0000-1000-8000-00805f9b34fb":
                if (this.weightFeature != null) {
                    sendResult = readCharacteristic(this.weightFeature);
                    break;
                }
                break;
            // Reports onFinished whatever enableIndications returned.
            case "00002a9d-0000-1000-8000-00805f9b34fb":
                sendResult = enableIndications(this.weightMeasurement);
                callbacks.onFinished();
                break;
            case "00002a9b-0000-1000-8000-00805f9b34fb":
                if (this.bodyFeature != null) {
                    sendResult = readCharacteristic(this.bodyFeature);
                    break;
                }
                break;
            case "00002a2b-0000-1000-8000-00805f9b34fb":
                if (this.timeCharacteristic != null) {
                    this.timeCharacteristic.setValue(data);
                    sendResult = writeCharacteristic(this.timeCharacteristic);
                    break;
                }
                break;
            case "0000fff2-0000-1000-8000-00805f9b34fb":
                if (this.secondaryWrite != null) {
                    this.secondaryWrite.setValue(data);
                    sendResult = writeCharacteristic(this.secondaryWrite);
                    break;
                }
                break;
            case "0000ffe2-0000-1000-8000-00805f9b34fb":
                if (this.serialWrite != null) {
                    this.serialWrite.setValue(data);
                    sendResult = writeCharacteristic(this.serialWrite);
                    break;
                }
                break;
            case "00002a25-0000-1000-8000-00805f9b34fb":
                if (this.serialNumber != null) {
                    sendResult = readCharacteristic(this.serialNumber);
                    break;
                }
                break;
        }
        Logger.e(this.tag, "sendResult=" + sendResult);
        // Clearing the marker before sendNext lets an empty queue leave the manager idle. When
        // commands are queued, each one that fails recurses through sendNext and sendData until
        // one starts or the queue runs out.
        if (!sendResult) {
            this.pendingData = null;
        }
        // A type of -1 leaves pendingType unchanged. Example: sending a type 3 command and then a
        // type -1 command keeps later results tagged 3.
        if (-1 != type) {
            this.pendingType = type;
        }
        // No completion follows a command that did not start, so move on to any queued command.
        if (!sendResult) {
            sendNext();
        }
    }

    /**
     * Results reach the application in three ways: onCharacteristicResult for writes, reads and
     * notifications with the current pendingType, onSent from the vendor write, and onFinished
     * from the weight measurement indication command.
     */
    public interface ResultListener extends BleManagerCallbacks {
        void onCharacteristicResult(BluetoothGattCharacteristic characteristic, int type);

        void onFinished();

        void onSent(boolean success);
    }
}
