/*
 * Decodes broadcast frames from a single-user scale into live weight updates and steady
 * measurement results. onNotify copies the frame count and index into its ScaleInfo and reports
 * state changes to the store's listener. It then re-advertises with the configured user position
 * and reports the weight to the MeasureListener. Steady results are deduplicated by the frame's
 * sequence number.
 */
package scale.broadcast.decode;

import android.content.Context;
import android.os.Build;

import b.e.d.measure.BaseParser;
import b.e.d.measure.MeasureListener;
import b.e.d.measure.SendCallback;
import lib.ble.scale.measure.mapping.ScaleValueMapper;
import b.e.d.state.MeasureCallbackStore;
import b.e.d.state.ScaleConfigStore;
import b.e.d.state.ScaleDataListener;

import com.dravanex.scale.measure.broadcast.BroadcastAdvertiser;
import com.dravanex.scale.model.BaseBroadcastData;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleConfig;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleInfo;
import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.Calendar;
import java.util.UUID;

public class BroadcastSingleUserDecoder extends BaseParser implements SendCallback {

    private Context context;
    private ScaleInfo measureData;
    private int lastSequence = Integer.MIN_VALUE;

    public BroadcastSingleUserDecoder(Context ctx, BleScale bleScale, BleUser bleUser, MeasureListener measureListener) {
        super(bleScale, bleUser, measureListener);
        this.context = ctx;
        measureData = new ScaleInfo();
        this.measureData.setMac(scale.getMac());
    }

    @Override
    public void onNotify(UUID uuid, byte[] data) {
        // A null parse result drops the frame before anything is updated.
        BaseBroadcastData broadcastData = BaseBroadcastData.parse(data, 121);
        if (broadcastData == null) {
            return;
        }
        boolean isSteady = broadcastData.isSteady();
        int state = broadcastData.getState();
        // Frame count and index reach the store's listener only when they arrive together with a
        // state change.
        this.frameCount = broadcastData.getFrameCount();
        this.measureData.setFrameCount(this.frameCount);
        this.frameIndex = broadcastData.getFrameIndex();
        this.measureData.setFrameIndex(this.frameIndex);

        ScaleDataListener scaleDataListener = MeasureCallbackStore.getInstance().getCallback();
        if (scaleDataListener != null && measureData != null) {
            // The raw state is mapped by ScaleValueMapper before it is compared and stored.
            boolean change = measureData.getState() != ScaleValueMapper.toState(state);
            if (change) {
                measureData.setState(ScaleValueMapper.toState(state));
                scaleDataListener.onScaleData(measureData);
            }
        }

        // The advertisement is sent on every parsed frame, steady or not, and needs
        // ScaleConfigStore to hold a config.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BleScaleConfig scaleConfig = ScaleConfigStore.getInstance().getConfig();
            int userPosition = ScaleValueMapper.toUserPosition(scaleConfig.getUserPosition());
            BroadcastAdvertiser.getInstance(this).startAdvertise(context, scale.getModelId(), scale.getInternalModel(), userPosition);
        }

        double weight = broadcastData.getWeight();
        if (isSteady) {
            int sequence = broadcastData.getSequence();
            // lastSequence starts at a value no frame carries, so the first steady frame is
            // always reported.
            if (lastSequence == sequence) {
                return;
            }
            lastSequence = sequence;
            int measuredImpedance = broadcastData.getImpedance();
            // Status 7 is raised only when the frame carries an impedance above zero; the result
            // is delivered either way.
            boolean haveImpedance = (measuredImpedance > 0);
            if (haveImpedance) {
                onStatusChanged(7);
            }
            ScaleMeasuredBean scaleMeasuredBean = buildMeasuredBean(
                    buildScaleData(weight, Calendar.getInstance().getTime(), measuredImpedance, 0, false), user);
            listener.onMeasureResult(scaleMeasuredBean);
            onStatusChanged(9);
        } else {
            listener.onWeightUpdate(weight, 0.0);
            onStatusChanged(6);
        }
    }

    @Override
    public void onSendStart() {

    }

    @Override
    public void onSendEnd() {

    }
}
