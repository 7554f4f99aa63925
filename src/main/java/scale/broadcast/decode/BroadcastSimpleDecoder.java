/*
 * Decodes scan-time broadcast frames from a scale and passes every parsed frame straight to the
 * ScanMeasureListener, with no pairing or connection check. Along the way it records the unit in
 * its ScaleInfo and reports each state change to the store's listener.
 */
package scale.broadcast.decode;

import android.content.Context;

import b.e.d.measure.DataParser;
import b.e.d.measure.ScanMeasureListener;
import b.e.d.state.MeasureCallbackStore;
import b.e.d.state.ScaleDataListener;

import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.scale.model.BaseBroadcastData;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleInfo;

import java.util.UUID;

public class BroadcastSimpleDecoder extends DataParser {

    private ScaleInfo measureData;
    private ScanMeasureListener callback;

    public BroadcastSimpleDecoder(Context ctx, BleScale bleScale, BleUser bleUser, ScanMeasureListener measureListener) {
        super(bleScale, bleUser, measureListener);
        this.measureData = new ScaleInfo();
        this.measureData.setMac(bleScale.getMac());
        this.callback = measureListener;
    }

    @Override
    public void parseData(byte[] data, ScanResult scanResult) {
        // A null result drops the frame before any state changes.
        BaseBroadcastData broadcastData = BaseBroadcastData.parse(data, 123);
        if (broadcastData == null) {
            return;
        }
        // Masking undoes sign extension of the byte: 0xA0 gives 10. Only bit 0 becomes the unit.
        int unit = (data[10] >> 4) & 0x0f;
        this.measureData.setUnit(unit & 1);

        int state = broadcastData.getState();
        ScaleDataListener scaleDataListener = MeasureCallbackStore.getInstance().getCallback();
        if (scaleDataListener != null && measureData != null) {
            // The store's listener is called only when the raw state differs from the last one
            // stored.
            boolean change = measureData.getState() != state;
            if (change) {
                measureData.setState(state);
                scaleDataListener.onScaleData(measureData);
            }
        }

        // Stored in the inherited field and passed to onScanResult with the frame's user, weight,
        // unit and steady flags.
        this.frameIndex = broadcastData.getFrameIndex();
        double weight = broadcastData.getWeight();
        boolean hasUser = broadcastData.hasUser();
        boolean hasWeight = broadcastData.hasWeight();
        boolean hasUnit = broadcastData.hasUnit();
        boolean hasSteady = broadcastData.isSteady();
        callback.onScanResult(hasUser, hasWeight, hasUnit, weight, frameIndex, hasSteady, scanResult);
    }

    @Override
    public void onNotify(UUID uuid, byte[] data) {

    }
}
