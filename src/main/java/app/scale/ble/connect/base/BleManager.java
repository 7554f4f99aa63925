/*
 * Drives a single BluetoothGatt through connecting, service discovery and an enable queue that
 * runs one request at a time, then forwards GATT events to the subclass's BleManagerGattCallback.
 * connect opens the link. onConnectionStateChange then starts discovery, and onServicesDiscovered
 * calls start. Each onDescriptorWrite moves the queue on until it drains and onDeviceReady fires.
 * The gatt, device and connected fields are shared by the public methods and the GATT callback,
 * and connected keeps a disconnect from being reported twice.
 */
package app.scale.ble.connect.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.Queue;
import java.util.UUID;

import sdk.ble.common.log.Logger;

/**
 * One GATT link to a scale. It connects, discovers services, asks the subclass's
 * BleManagerGattCallback whether the services it needs are there, enables the notifications and
 * indications of its initial queue one by one, then reports the device ready. GATT events reach
 * the callback on the thread they arrive on, while the characteristic still holds their value.
 */
public abstract class BleManager<T extends BleManagerCallbacks> {
    /**
     * The standard Client Characteristic Configuration descriptor; writing it tells the peripheral
     * to send notifications or indications.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    protected final Context context;
    public T callbacks;
    /**
     * Null before connect and after disconnect; the read, write and config helpers return false
     * while it is null.
     */
    private BluetoothGatt gatt;
    private BluetoothDevice device;
    /**
     * Set on STATE_CONNECTED and cleared by whichever comes first, disconnect() or the disconnect
     * event, so onDeviceDisconnected is reported once per link.
     */
    private boolean connected;

    public BleManager(Context context) {
        // Only the application context is kept, so the manager does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    protected abstract BleManagerGattCallback getCallback();

    public void setGattCallbacks(T callbacks) {
        this.callbacks = callbacks;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect(String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no Bluetooth adapter or a null MAC, nothing happens and no callback is made.
        if (adapter != null && mac != null) {
            connect(adapter.getRemoteDevice(mac));
        }
    }

    public void connect(BluetoothDevice device) {
        // Any earlier link is closed before a new one is opened, so one BluetoothGatt stays open
        // at a time.
        if (gatt != null) {
            gatt.close();
        }
        this.device = device;
        Logger.d("BleManager", "connect " + device.getAddress());
        // autoConnect false asks for a direct connection; all results come back through
        // gattCallback.
        gatt = device.connectGatt(context, false, gattCallback);
    }

    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        // A link is reported as disconnected only if it had reached STATE_CONNECTED, and the
        // subclass clears its characteristics before the report.
        if (connected) {
            connected = false;
            getCallback().clearCharacteristics();
            if (callbacks != null) {
                callbacks.onDeviceDisconnected(device);
            }
        }
    }

    protected BluetoothGattCharacteristic getCharacteristic(BluetoothGatt gatt, UUID service, UUID characteristic) {
        BluetoothGattService s = gatt.getService(service);
        // Null when the device lacks the service or the service lacks the characteristic.
        return s == null ? null : s.getCharacteristic(characteristic);
    }

    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        // False without a link or a characteristic; otherwise whatever BluetoothGatt answers for
        // starting the write. The outcome arrives later in onCharacteristicWrite.
        return gatt != null && characteristic != null && gatt.writeCharacteristic(characteristic);
    }

    protected boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        return gatt != null && characteristic != null && gatt.readCharacteristic(characteristic);
    }

    protected boolean enableIndications(BluetoothGattCharacteristic characteristic) {
        return setConfig(characteristic, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
    }

    protected boolean disableIndications(BluetoothGattCharacteristic characteristic) {
        return setConfig(characteristic, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
    }

    private boolean setConfig(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (gatt == null || characteristic == null) {
            return false;
        }
        // Local delivery is switched on for any value except the disable constant itself, which is
        // compared by reference. It is set even when the descriptor below is missing.
        gatt.setCharacteristicNotification(characteristic, value != BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null) {
            return false;
        }
        descriptor.setValue(value);
        // True only means the write was started; its completion comes back through
        // onDescriptorWrite, which drives the initial queue.
        return gatt.writeDescriptor(descriptor);
    }

    /**
     * One step of the initial queue: enable notifications or indications on a characteristic.
     */
    public static final class Request {
        final BluetoothGattCharacteristic characteristic;
        final byte[] value;

        private Request(BluetoothGattCharacteristic characteristic, byte[] value) {
            this.characteristic = characteristic;
            this.value = value;
        }

        public static Request newEnableNotificationsRequest(BluetoothGattCharacteristic characteristic) {
            return new Request(characteristic, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        }

        public static Request newEnableIndicationsRequest(BluetoothGattCharacteristic characteristic) {
            return new Request(characteristic, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        }
    }

    /**
     * The subclass's part of the link: which services it needs, what to enable first, and what to
     * do with each GATT event.
     */
    public abstract class BleManagerGattCallback {
        /**
         * Non-null only from start until the queue drains; while it is set, descriptor writes move
         * the queue on instead of reaching onDescriptorWrite.
         */
        private Queue<Request> initQueue;

        protected abstract Queue<Request> createQueue(BluetoothGatt gatt);

        protected abstract boolean discoverServices(BluetoothGatt gatt);

        protected abstract void clearCharacteristics();

        protected void onNotify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        /**
         * Defaults to the notification path, so a subclass that overrides only onNotify receives
         * both kinds.
         */
        protected void onIndicate(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onNotify(gatt, characteristic);
        }

        protected void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        public void onWriteComplete(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        protected void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor) {
        }

        protected void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        private void start(BluetoothGatt gatt) {
            if (!discoverServices(gatt)) {
                Logger.e("BleManager", "required services not found");
                if (callbacks != null) {
                    callbacks.onDeviceNotSupported(device);
                }
                return;
            }
            // The queue is built after discovery, so the subclass can look up its characteristics
            // on the discovered gatt.
            initQueue = createQueue(gatt);
            next();
        }

        /**
         * Runs the next request of the initial queue; true while one is in flight.
         */
        private boolean next() {
            if (initQueue == null) {
                return false;
            }
            // With requests A and B, start runs A. A's descriptor write runs B. B's write then
            // finds the queue empty, clears it and reports the device ready.
            Request request = initQueue.poll();
            if (request == null) {
                initQueue = null;
                if (callbacks != null) {
                    callbacks.onDeviceReady(device);
                }
                // Returning true here keeps the last request's descriptor write away from the
                // subclass hook.
                return true;
            }
            // A request that cannot be started is skipped and the next one is tried at once, so a
            // queue whose requests all fail still ends in onDeviceReady.
            if (!setConfig(request.characteristic, request.value)) {
                return next();
            }
            return true;
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, int status, final int newState) {
            Logger.d("BleManager", "connection state " + newState + ", status " + status);
            {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    connected = true;
                    if (callbacks != null) {
                        callbacks.onDeviceConnected(device);
                    }
                    // Discovery starts right after the connection is reported; its result arrives
                    // in onServicesDiscovered.
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED && connected) {
                    // A disconnect event for a link that never connected, or that disconnect()
                    // already handled, is ignored here.
                    connected = false;
                    getCallback().clearCharacteristics();
                    if (callbacks != null) {
                        callbacks.onDeviceDisconnected(device);
                    }
                }
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, int status) {
            getCallback().start(g);
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt g, final BluetoothGattCharacteristic characteristic) {
            // Treated as an indication only when the characteristic supports indicate but not
            // notify; a characteristic that supports both goes to onNotify.
            final boolean indication = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0
                    && (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0;
            if (indication) {
                getCallback().onIndicate(g, characteristic);
            } else {
                getCallback().onNotify(g, characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic characteristic, int status) {
            // Every write result reaches both hooks, in this order.
            getCallback().onCharacteristicWrite(g, characteristic);
            getCallback().onWriteComplete(g, characteristic);
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt g, final BluetoothGattCharacteristic characteristic, int status) {
            getCallback().onCharacteristicRead(g, characteristic);
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, final BluetoothGattDescriptor descriptor, int status) {
            // While the initial queue runs, each descriptor write moves it on; only writes made
            // after it has drained reach the subclass's onDescriptorWrite.
            if (!getCallback().next()) {
                getCallback().onDescriptorWrite(g, descriptor);
            }
        }
    };
}
