/*
 * Bound service that drives one scale's BLE connection and republishes its events as local
 * broadcasts. Callers bind, get the service through ScaleBleBinder, then call connect with a
 * device and its ScaleInfo; the MAC and ScaleInfo saved there are attached to later broadcasts and
 * answer the scale queries. createBleConnection must have run before connect, disconnect or
 * writeData, since those use the BleConnection it stores. Received data, discovery, connection and
 * disconnection each become an Intent with a fixed action sent through LocalBroadcastManager, so
 * only receivers inside this app get them.
 */
package com.torravel.foreign.measure.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ble.library.core.service.base.BaseBleConnection;
import ble.library.core.service.base.BaseBleService;
import com.torravel.foreign.measure.model.ScaleInfo;

import java.util.UUID;

public class ScaleBleService extends BaseBleService implements BleConnection.BleConnectionListener {
    private String macAddress;
    private ScaleInfo scaleInfo;
    BleConnection bleConnection;
    /**
     * Set through setQnScale1 and copied into every data broadcast under qn_scale1; false until
     * set.
     */
    boolean qnScale1 = false;

    @Override
    public IBinder onBind(Intent intent) {
        return new ScaleBleBinder();
    }


    @Override
    protected BaseBleConnection createBleConnection() {
        bleConnection = new BleConnection(this);
        return bleConnection;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the saved target; afterwards getScaleType falls back to 7 and both scale checks
        // return false.
        macAddress = null;
        scaleInfo = null;
    }

    public class ScaleBleBinder extends Binder {
        public ScaleBleService getService() {
            return ScaleBleService.this;
        }
    }

    public void connect(BluetoothDevice device, ScaleInfo scaleInfo) {
        // The address is saved before connecting, so callbacks fired during the attempt already
        // carry it in their mac extra.
        this.macAddress = device.getAddress();
        this.scaleInfo = scaleInfo;
        bleConnection.connect(device);
    }

    public void disconnect() {
        bleConnection.disconnect();
    }

    //写数据
    public void writeData(UUID serviceUUID, UUID writeUUID, byte[] writeData) {
        bleConnection.writeData(serviceUUID, writeUUID, writeData);
    }

    //收到数据
    @Override
    public void onDataReceived(UUID serviceUUID, byte[] scanData) {
        Intent bleReceiveIntent = new Intent("action_ble_receive_data");
        bleReceiveIntent.putExtra("uuid", serviceUUID);
        bleReceiveIntent.putExtra("data", scanData);
        // Receivers get the service UUID, the raw bytes and the current qnScale1 flag together in
        // one intent.
        bleReceiveIntent.putExtra("qn_scale1", qnScale1);
        LocalBroadcastManager.getInstance(this).sendBroadcast(bleReceiveIntent);
    }

    @Override
    public void onDeviceDiscovered(boolean discovered) {
        Intent discoveryIntent = new Intent("action_ble_discovered");
        discoveryIntent.putExtra("mac", macAddress);
        LocalBroadcastManager.getInstance(this).sendBroadcast(discoveryIntent);
    }

    @Override
    public void onDeviceDisconnected() {
        Intent disConnectIntent = new Intent("action_ble_disconnected");
        disConnectIntent.putExtra("mac", macAddress);
        LocalBroadcastManager.getInstance(this).sendBroadcast(disConnectIntent);
    }

    @Override
    public void onDeviceConnected() {
        Intent connectedIntent = new Intent("action_ble_connected");
        connectedIntent.putExtra("mac", macAddress);
        LocalBroadcastManager.getInstance(this).sendBroadcast(connectedIntent);
        // Stops the service after announcing the connection; a bound service is not destroyed
        // while clients remain bound.
        this.stopSelf();
    }

    @Override
    public void onConnectFailed(String mac, int status) {
        // A failed attempt is broadcast under the disconnect action, with the address saved in
        // connect.
        Intent connectedIntent = new Intent("action_ble_disconnected");
        connectedIntent.putExtra("mac", macAddress);
        LocalBroadcastManager.getInstance(this).sendBroadcast(connectedIntent);
        this.stopSelf();
    }

    @Override
    public int getScaleType() {
        // Falls back to 7 when no ScaleInfo is held, for example before connect or after
        // onDestroy.
        return scaleInfo == null ? 7 : scaleInfo.scaleType;
    }

    @Override
    public void setQnScale1(boolean qnScale1) {
        this.qnScale1 = qnScale1;
    }

    @Override
    public String getMacAddress() {
        return this.macAddress;
    }

    @Override
    public boolean isUnknownScale() {
        return scaleInfo != null && "UNKNOW".equals(scaleInfo.scaleName);
    }

    @Override
    public boolean isQnScaleModel() {
        // True only when the name is QN-Scale and internalModel is 0000; a null ScaleInfo gives
        // false, as it does in isUnknownScale.
        return scaleInfo != null && "QN-Scale".equals(scaleInfo.scaleName) && "0000".equals(scaleInfo.internalModel);
    }
}
