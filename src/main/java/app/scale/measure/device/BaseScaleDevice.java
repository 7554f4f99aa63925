/*
 * Turns scale decoder events into in-process broadcasts keyed by MAC. onMeasureData and the
 * stored-data list pass each reading through process before sending. send stamps every intent with
 * the current mac, so after setMac, later broadcasts carry the new address.
 */
package app.scale.measure.device;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import b.e.d.state.BeanProcessorStore;
import b.e.d.state.MeasuredBeanProcessor;

import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One connected scale as the app sees it: decoder events become local broadcasts tagged with the
 * scale's MAC (connection/measure state, live weight, the final reading, stored readings).
 * Readings first pass the registered MeasuredBeanProcessor, then get their body composition
 * worked out for the user unless the scale sent it (data type 1).
 */
public class BaseScaleDevice {
    protected String mac;
    protected Context context;

    public BaseScaleDevice(String mac, Context context) {
        this.mac = mac;
        this.context = context;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void onMeasureStateChange(int state) {
        // The state value is passed on unchanged under the connection-state extra.
        Intent intent = new Intent("com.dravanex.ble.BROADCAST_CONNECTION_STATE");
        intent.putExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", state);
        send(intent);
    }

    public void onWeightChange(double weight, double stableWeight) {
        Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT");
        // Each live-weight broadcast also carries connection state 1.
        intent.putExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", 1);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_WEIGHT", weight);
        send(intent);
    }

    public void onMeasureData(ScaleMeasuredBean bean) {
        Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA");
        intent.putExtra("com.dravanex.scale.constant.EXTRA_MEASURED_DATA", process(bean));
        send(intent);
    }

    public void onStoredData(List<ScaleMeasuredBean> beans) {
        dispatchMeasuredDataList(beans);
    }

    protected void dispatchMeasuredDataList(List<ScaleMeasuredBean> beans) {
        // A null or empty list sends no broadcast at all.
        if (beans == null || beans.isEmpty()) {
            return;
        }
        // An ArrayList is built because putParcelableArrayListExtra accepts only that type.
        ArrayList<ScaleMeasuredBean> list = new ArrayList<>();
        for (ScaleMeasuredBean bean : beans) {
            list.add(process(bean));
        }
        Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_STORE_DATA");
        intent.putParcelableArrayListExtra("com.dravanex.scale.constant.EXTRA_STORE_DATAS", list);
        send(intent);
    }

    protected ScaleMeasuredBean process(ScaleMeasuredBean bean) {
        MeasuredBeanProcessor processor = BeanProcessorStore.getInstance().getProcessor();
        if (processor != null) {
            // The processor may return a different bean; every step below works on its result.
            bean = processor.processMeasuredBean(bean);
        }
        // For any data type other than 1 the composition is recomputed; if recalculate returns
        // null, the processed bean is sent as it is.
        if (bean.getDataType() != 1) {
            ScaleMeasuredBean calculated = bean.recalculate();
            if (calculated != null) {
                return calculated;
            }
        }
        return bean;
    }

    private void send(Intent intent) {
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        // LocalBroadcastManager delivers only to receivers registered in this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
