/*
 * Keeps one shared connection manager for the height scale. connect stores the user, the scale and
 * its MAC, and creates or retargets the BaseScaleDevice listener. Once the device is ready, a
 * HeightScaleDecoder is built from them and attached to ScaleSession. Values from the GATT manager
 * go to that decoder, and its callbacks come back here to reach the listener or leave as local
 * broadcasts. Data that arrives before the device is ready, or after onDestroy, is dropped, and
 * onDestroy clears the singleton so the next getInstance builds a new one.
 */
package com.dravanex.heightscale.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.scale.ble.connect.base.BleManager;
import app.scale.ble.connect.base.BleServiceManager;
import sdk.ble.common.log.Logger;
import app.scale.measure.device.BaseScaleDevice;
import b.e.d.measure.MeasureMarker;
import app.scale.core.ScaleSession;
import app.scale.decoder.HeightScaleDecoder;
import app.scale.decoder.ScaleDeviceCallback;

import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.List;
import java.util.UUID;

public class HeightScaleBleServiceManager extends BleServiceManager implements HeightScaleGattManager.CharacteristicListener, ScaleDeviceCallback, MeasureMarker {
    private HeightScaleGattManager gattManager;
    private HeightScaleDecoder dataParser;
    private static HeightScaleBleServiceManager instance;
    private BleUser user;
    private BleScale scale;
    /**
     * Created on the first connect that has valid arguments, then reused with its MAC updated on
     * later connects.
     */
    private BaseScaleDevice measureListener;

    private HeightScaleBleServiceManager(Context context) {
        super(context);
    }

    /**
     * The context is used only when the instance is created; later calls ignore it until onDestroy
     * sets instance back to null.
     */
    protected static HeightScaleBleServiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new HeightScaleBleServiceManager(context);
        }
        return instance;
    }

    @Override
    protected BleManager getBleManager() {
        // Created lazily, so connect's null-argument branch can tell whether a GATT manager ever
        // existed.
        if (gattManager == null) {
            gattManager = new HeightScaleGattManager(mContext);
        }
        return gattManager;
    }

    @Override
    public void onDestroy() {
        // The decoder is cleared first so that any value still arriving during teardown is dropped
        // by the null check in onCharacteristicReceived.
        dataParser = null;
        // The listener is detached only if connect has recorded a scale.
        if (scale != null) {
            ScaleSession.getInstance().attachListener(null);
        }
        // Clearing connected after the disconnect makes onStatusChanged ignore any later states.
        if (gattManager != null && connected) gattManager.disconnect();
        connected = false;
        if (measureListener != null) {
            // The listener gets state 0 before it is dropped.
            measureListener.onMeasureStateChange(0);
        }
        deviceAddress = null;
        measureListener = null;
        Logger.e("身高一体机连接服务onDestroy");
        super.onDestroy();
        // The singleton is cleared last, so the next getInstance builds a fresh manager with a new
        // GATT manager.
        instance = null;
    }

    public void shutdown() {
        onDestroy();
    }

    public void connect(Context context, BleScale bleScale, BleUser bleUser) {
        // If the user or the scale is null, nothing is stored. Without a GATT manager the whole
        // singleton is destroyed; otherwise only the link is disconnected, and the previous user
        // and scale are kept.
        if (bleUser == null || bleScale == null) {
            if (gattManager == null) {
                Logger.e("HeightScaleBleServiceManager", "mBleManager为空断开连接");
                HeightScaleBleServiceManager.this.onDestroy();
            } else {
                gattManager.disconnect();
            }
            Logger.e("HeightScaleBleServiceManager", "bleUser=" + bleUser + ",bleScale=" + bleScale);
            return;
        }
        user = bleUser;
        scale = bleScale;
        // The MAC becomes deviceAddress, which the listener and the battery and weight broadcasts
        // use.
        deviceAddress = bleScale.getMac();
        if (measureListener == null) {
            measureListener = new BaseScaleDevice(deviceAddress, mContext);
        } else {
            measureListener.setMac(deviceAddress);
        }
        super.connect(deviceAddress);

    }

    @Override
    public void setBatteryState(int state) {
        Intent broadCast = new Intent("com.dravanex.scale.constant.BROADCAST_GET_BATTERY_DATA");
        broadCast.putExtra("com.dravanex.scale.constant.EXTRA_BATTERY_DATA", state);
        broadCast.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", deviceAddress);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadCast);
    }

    @Override
    public void setHeartRateSupport(boolean isSupport) {
        // Unlike the battery and weight broadcasts, this one carries no device address.
        Intent broadCast = new Intent("com.dravanex.scale.constant.BROADCAST_GET_IS_SUPPORT_DATA");
        broadCast.putExtra("com.dravanex.scale.constant.IS_SUPPORT_HEART_DATA", isSupport);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadCast);
    }

    @Override
    public void onDeviceReady() {
        super.onDeviceReady();
        // The decoder needs the user and scale stored by connect. It gets this manager as its
        // callback, so its results come back through onWeightUpdate, onMeasureResult,
        // onHistoryResults and the broadcast methods.
        dataParser = new HeightScaleDecoder(scale, user, this);
        ScaleSession.getInstance().attachListener(dataParser);
    }

    @Override
    public void onCharacteristicReceived(BluetoothGattCharacteristic characteristic) {
        // The field is read once, so a concurrent onDestroy that nulls it cannot cause a null
        // dereference between the check and the call.
        HeightScaleDecoder parser = dataParser;
        if (parser == null) return;
        Logger.e("收到 " + Logger.formatBytes(characteristic.getValue()));
        parser.handleNotification(characteristic.getUuid(), characteristic.getValue());
    }

    @Override
    public void onStatusChanged(int newState) {
        Logger.d("HeightScaleBleServiceManager", "onMeasureStateChange--newState:" + newState);
        // States that arrive after the connected flag is cleared, for example after onDestroy, are
        // not passed on.
        if (!connected) {
            return;
        }
        if (measureListener != null) {
            measureListener.onMeasureStateChange(newState);
        }
    }


    @Override
    public void onWeightUpdate(double weight, double unit) {
        if (measureListener != null) {
            measureListener.onWeightChange(weight, unit);
        }
    }

    @Override
    public void onMeasureResult(ScaleMeasuredBean scaleMeasuredBean) {
        if (measureListener != null) {
            measureListener.onMeasureData(scaleMeasuredBean);
        }
    }

    @Override
    public void onHistoryResults(List<ScaleMeasuredBean> scaleMeasuredBeanList) {
        if (measureListener != null) {
            measureListener.onStoredData(scaleMeasuredBeanList);
        }
    }

    @Override
    public void sendData(UUID characterUuid, byte[] data) {
        // The UUID is not used; every packet goes to the GATT manager's single write
        // characteristic and its queue.
        if (gattManager != null) {
            gattManager.sendData(data);
        }
    }



    @Override
    public void sendReadRequest(UUID characterUuid) {
    }



    @Override
    public void reportWeight(double weight) {
        // Broadcasts the stable weight together with the device address so receivers can tell
        // which scale sent it.
        Intent broadCast = new Intent("com.dravanex.scale.constant.BROADCAST_GET_STABLE_WEIGHT");
        broadCast.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", deviceAddress);
        broadCast.putExtra("com.dravanex.scale.constant.STABLE_WEIGHT", weight);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadCast);
    }


}
