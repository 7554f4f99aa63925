/*
 * Builds a 10-byte advertisement from the phone MAC, the model and the user slot, and runs it as a
 * non-connectable, low-latency BLE advertisement under manufacturer id 0xFFFF. One shared instance
 * holds the current advertiser, the last payload and the send callback. Every start call goes
 * through advertise, which stops the previous advertisement before starting the new one.
 * restartAdvertise replays the stored payload, and a start failure clears the advertiser so that a
 * later restart can retry.
 */
package com.dravanex.scale.measure.broadcast;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;

import b.e.d.measure.SendCallback;
import lib.ble.scale.util.MacAddressUtils;
import sdk.ble.common.log.Logger;

/**
 * Answers one-to-one broadcast scales: the phone advertises manufacturer data (company 0xFFFF)
 * that the scale reads back. Payload: the reversed last three bytes of the phone MAC, the
 * internal model (2 bytes), the user position, then a kind byte (0 measure, 1 pair, 2 history)
 * and, for history, the steady flag, the history flag and the index acknowledged.
 */
public class BroadcastAdvertiser {
    /**
     * Created eagerly; all callers share this one instance's advertiser, payload and callback.
     */
    private static final BroadcastAdvertiser INSTANCE = new BroadcastAdvertiser();

    private SendCallback sendCallback;
    private BluetoothLeAdvertiser advertiser;
    private byte[] lastPayload;

    private final AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
        @Override
        public void onStartFailure(int errorCode) {
            Logger.e("BroadcastAdvertiser", "advertise failed:" + errorCode);
            // Clearing the advertiser makes stopAdvertise return false and lets
            // restartAdvertise(false) resend the stored payload.
            advertiser = null;
        }
    };

    public static BroadcastAdvertiser getInstance(SendCallback callback) {
        // Each call replaces the callback, so only the latest caller is told of onSendStart.
        INSTANCE.sendCallback = callback;
        return INSTANCE;
    }

    public void startAdvertise(Context context, String modelId, String internalModel, int userPosition) {
        advertise(payload(internalModel, userPosition, 0, false, false, 0));
    }

    public void startPairAdvertise(Context context, String modelId, String internalModel, int userPosition) {
        advertise(payload(internalModel, userPosition, 1, false, false, 0));
    }

    public void startHistoryAdvertise(Context context, String modelId, String internalModel, int userPosition,
                                      boolean steady, boolean history, int historyIndex) {
        advertise(payload(internalModel, userPosition, 2, steady, history, historyIndex));
    }

    /**
     * Sends the last advertisement again (the scale listens in short windows).
     */
    public void restartAdvertise(boolean force) {
        // Without force, this resends only when nothing is advertising: after a start failure,
        // after stopAdvertise, or when no advertiser could be obtained. lastPayload survives
        // stopAdvertise.
        if (lastPayload != null && (force || advertiser == null)) {
            advertise(lastPayload);
        }
    }

    public boolean stopAdvertise(Context context) {
        if (advertiser == null) {
            return false;
        }
        advertiser.stopAdvertising(advertiseCallback);
        advertiser = null;
        return true;
    }

    private byte[] payload(String internalModel, int userPosition, int kind, boolean steady, boolean history, int index) {
        String[] mac = MacAddressUtils.getPhoneMac().split(":");
        // Only a 4-character string is parsed, as hex. For example, "0A1B" gives 0x0A1B, which is
        // sent as 0x0A then 0x1B. Any other length gives 0, and a 4-character string that is not
        // hex throws NumberFormatException.
        int model = internalModel == null || internalModel.length() != 4 ? 0 : Integer.parseInt(internalModel, 16);
        // Takes the last three MAC octets in reverse, so AA:BB:CC:DD:EE:FF gives FF EE DD.
        // userPosition and index keep only their low byte, so an index of 256 is sent as 0.
        return new byte[]{(byte) Integer.parseInt(mac[5], 16), (byte) Integer.parseInt(mac[4], 16),
                (byte) Integer.parseInt(mac[3], 16), (byte) (model >> 8), (byte) model, (byte) userPosition,
                (byte) kind, (byte) (steady ? 1 : 0), (byte) (history ? 1 : 0), (byte) index};
    }

    private void advertise(byte[] payload) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }
        // Stopping first makes the new payload replace the old one rather than run beside it.
        if (advertiser != null) {
            advertiser.stopAdvertising(advertiseCallback);
        }
        advertiser = adapter.getBluetoothLeAdvertiser();
        if (advertiser == null) {
            return;
        }
        // The payload is stored only after an advertiser exists, so restartAdvertise replays the
        // last payload that was actually passed to startAdvertising.
        lastPayload = payload;
        if (sendCallback != null) {
            sendCallback.onSendStart();
        }
        AdvertiseSettings settings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                .setConnectable(false)
                .build();
        AdvertiseData data = new AdvertiseData.Builder().addManufacturerData(0xFFFF, payload).build();
        advertiser.startAdvertising(settings, data, advertiseCallback);
    }
}
