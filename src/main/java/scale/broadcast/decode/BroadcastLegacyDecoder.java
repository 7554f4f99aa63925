/*
 * Decodes fixed-layout notification packets of at least 17 bytes from a scale into live weight
 * updates and steady measurement results. onNotify reads the unit, state and steady bits from byte
 * 10, the impedance from byte 7 and the raw weight from bytes 5 and 6. It reports state changes to
 * the store's listener and results to the MeasureListener.
 */
package scale.broadcast.decode;

import android.content.Context;

import b.e.d.measure.BaseParser;
import b.e.d.measure.MeasureListener;
import lib.ble.scale.measure.mapping.ScaleValueMapper;
import b.e.d.state.MeasureCallbackStore;
import b.e.d.state.ScaleDataListener;
import b.e.d.naming.ByteUtils;

import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleInfo;
import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.Calendar;
import java.util.UUID;

public class BroadcastLegacyDecoder extends BaseParser {

    private int lastSequence = Integer.MIN_VALUE;
    private ScaleInfo measureData;

    public BroadcastLegacyDecoder(Context ctx, BleScale bleScale, BleUser bleUser, MeasureListener measureListener) {
        super(bleScale, bleUser, measureListener);
        this.measureData = new ScaleInfo();
        this.measureData.setState(0);
        this.measureData.setMac(bleScale.getMac());
    }

    @Override
    public void onNotify(UUID uuid, byte[] data) {
        if (data == null) return;
        if (data.length < 17) return;
        // Unsigned byte times ten: 0x32 (50) gives 500. Zero means no impedance, and then status 7
        // is not raised.
        int impedance = (data[7] & 0xFF) * 10;
        byte loseLowByte = data[10];
        // For byte 10 = 0x0D (binary 1101): unit is bit 3 = 1, state bits 1-2 give 2, and bit 0
        // marks the frame steady.
        int unit = (loseLowByte & 0x08) >> 3;
        this.measureData.setUnit(unit);
        // bit1-2 为状态，0 按 1 处理
        int state = ((loseLowByte >> 1) & 0x03) == 0 ? 1 : ((loseLowByte >> 1) & 0x03);
        ScaleDataListener scaleDataListener = MeasureCallbackStore.getInstance().getCallback();
        if (scaleDataListener != null && measureData != null) {
            // The raw state is mapped by ScaleValueMapper before it is compared, so the stored
            // state is always the mapped value.
            boolean change = measureData.getState() != ScaleValueMapper.toState(state);
            if (change) {
                measureData.setState(ScaleValueMapper.toState(state));
                scaleDataListener.onScaleData(measureData);
            }
        }
        boolean isSteady = (loseLowByte & 0x01) == 1;
        int rawWeight = ByteUtils.bytesToInt(data[5], data[6]);
        double weight = scaleDown(rawWeight, 100.0);
        boolean haveImpedance = impedance > 0;
        if (haveImpedance) {
            onStatusChanged(7);
        }
        if (isSteady) {
            ScaleMeasuredBean scaleMeasuredBean = buildMeasuredBean(
                    buildScaleData(weight, Calendar.getInstance().getTime(), impedance, 0, false), user);
            // The bean is built on every steady frame but delivered only when byte 4 differs from
            // the previous steady frame. Byte 4 is compared as a signed byte, and lastSequence
            // starts at a value no byte holds, so the first steady frame is delivered.
            if (lastSequence != data[4]) {
                listener.onMeasureResult(scaleMeasuredBean);
                onStatusChanged(9);
            }
            lastSequence = data[4];
        } else {
            listener.onWeightUpdate(weight, 0.0);
            onStatusChanged(6);
        }
    }

}
