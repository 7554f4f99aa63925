/*
 * Decodes broadcast frames from a scale that pairs with one phone, reporting live weights, steady
 * results and batches of history records. The constructor starts a 3 s re-advertise loop. onNotify
 * then runs per frame: it checks whether the scale echoes this phone's MAC, updates the ScaleInfo
 * frame data and state, and re-advertises with the frame's steady and history flags. Once
 * connected, it delivers either a live reading or one history record. History records collect in
 * measureList until a frame with history total 1 flushes them, after a possible clock correction.
 * Both keep-alive tasks live on a static handler and must be removed through stopKeepAlive.
 */
package scale.broadcast.decode;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import lib.ble.common.util.BleUtils;
import sdk.ble.common.log.Logger;
import b.e.d.measure.BaseParser;
import b.e.d.measure.MeasureListener;
import b.e.d.measure.SendCallback;
import lib.ble.scale.measure.mapping.ScaleValueMapper;
import b.e.d.state.MeasureCallbackStore;
import b.e.d.state.ScaleConfigStore;
import b.e.d.state.ScaleDataListener;
import lib.ble.scale.util.MacAddressUtils;

import com.dravanex.scale.measure.broadcast.BroadcastAdvertiser;
import com.dravanex.scale.model.BaseBroadcastData;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleConfig;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleInfo;
import com.dravanex.scale.model.ScaleMeasuredBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BroadcastQS1Decoder extends BaseParser implements SendCallback {

    private int lastSequence = Integer.MIN_VALUE;
    private ScaleInfo measureData;
    /**
     * Last history index accepted. It starts at 0 and is not reset after a flush.
     */
    private int lastCount;
    private Context context;
    private MeasureCallback callback;
    /**
     * Holds the history records gathered since the last flush.
     */
    private CopyOnWriteArrayList<ScaleMeasuredBean> measureList = new CopyOnWriteArrayList<>();
    /**
     * Used only to format the log line in the flush.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Reused for each flush: cleared, refilled from measureList and handed to onHistoryResults.
     */
    private List<ScaleMeasuredBean> sortedMeasures = new ArrayList<>();
    private boolean connected = false;
    private static Handler mainHandler3 = new Handler(Looper.getMainLooper());

    public BroadcastQS1Decoder(Context ctx, BleScale bleScale, BleUser bleUser, MeasureListener measureListener, MeasureCallback pairListener) {
        super(bleScale, bleUser, measureListener);
        this.context = ctx;
        this.measureData = new ScaleInfo();
        this.measureData.setMac(bleScale.getMac());
        this.callback = pairListener;
        // Re-advertises every 3 s from construction until the scale echoes this phone's MAC or
        // the service drops this decoder (stopKeepAlive).
        mainHandler3.postDelayed(this.keepAliveTask3000, 3000);
    }

    /**
     * Below Lollipop it does nothing and does not post itself again, so the loop stops after one
     * run.
     */
    private Runnable keepAliveTask3000 = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BroadcastAdvertiser.getInstance(BroadcastQS1Decoder.this).restartAdvertise(true);
                mainHandler3.postDelayed(this, 3000);
            }
        }
    };
    /**
     * Posted afresh on every history frame, so it first runs only after 2 s without one. It then
     * re-advertises every 2 s until the next history frame or a flush removes it.
     */
    private Runnable keepAliveTask2000 = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BroadcastAdvertiser.getInstance(BroadcastQS1Decoder.this).restartAdvertise(true);
                mainHandler3.postDelayed(this, 2000);
            }
        }
    };

    /**
     * Removes both re-advertising tasks, so the static handler no longer holds this decoder.
     */
    public void stopKeepAlive() {
        mainHandler3.removeCallbacks(keepAliveTask3000);
        mainHandler3.removeCallbacks(keepAliveTask2000);
    }

    @Override
    public void onNotify(UUID uuid, byte[] data) {
        BaseBroadcastData broadcastData = BaseBroadcastData.parse(data, 124);
        if (broadcastData == null) {
            return;
        }

        // For a phone MAC of AA:BB:CC:DD:EE:FF, matchMac is "FFEEDD". Fewer than six fields would
        // throw.
        String phoneMac = MacAddressUtils.getPhoneMac();
        String[] split = phoneMac.split(":");
        // 取手机MAC后三段（倒序）与秤广播中的MAC比对
        String matchMac = split[5] + split[4] + split[3];
        Logger.info("BroadcastQS1DecoderImpl", "scaleMac=" + broadcastData.getMac() + ",matchMac=" + matchMac + ",phoneMac=" + Arrays.toString(split));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (BleUtils.isLocationEnabled(context)) {
                boolean match = broadcastData.getMac().equals(matchMac);
                boolean all = broadcastData.getMac().equals("FFFFFF");
                if (match || all) {
                    // Guarded by connected, so onConnected fires once per change from disconnected
                    // to connected.
                    if (!connected) {
                        callback.onConnected();
                        connected = true;
                    }
                    Logger.infoMessage("一对一已连接");
                }

                // A MAC that is neither FFFFFF nor this phone's clears connected and fires
                // onDisconnected on each such frame. The frame is dropped before any advertising
                // or result.
                boolean error = !broadcastData.getMac().equals("FFFFFF") && !broadcastData.getMac().equals(matchMac);
                if (error) {
                    Logger.infoMessage("一对一已被其他设备连接");
                    connected = false;
                    callback.onDisconnected();
                    return;
                }
            } else {
                if (!connected) {
                    callback.onConnected();
                    connected = true;
                }
                Logger.infoMessage("高于5.0的Android系统但是无法发送广播的手机一对一直接连接");
            }
        } else {
            if (!connected) {
                callback.onConnected();
                connected = true;
            }
            Logger.infoMessage("低于5.0的Android系统一对一直接连接");
        }

        // Only an exact echo of this phone ends the constructor's 3 s loop; FFFFFF does not.
        if (broadcastData.getMac().equals(matchMac)) {
            mainHandler3.removeCallbacks(keepAliveTask3000);
        }
        boolean isSteady = broadcastData.isSteady();
        int state = broadcastData.getState();
        this.frameCount = broadcastData.getFrameCount();
        this.measureData.setFrameCount(this.frameCount);
        this.frameIndex = broadcastData.getFrameIndex();
        this.measureData.setFrameIndex(this.frameIndex);
        ScaleDataListener scaleDataListener = MeasureCallbackStore.getInstance().getCallback();
        if (scaleDataListener != null && measureData != null) {
            // The state is mapped according to the frame's protocol type before comparing, so the
            // listener hears only changes in the mapped value.
            boolean change = measureData.getState() != ScaleValueMapper.toStateByProtocol(state, broadcastData.getProtocolType());
            if (change) {
                measureData.setState(ScaleValueMapper.toStateByProtocol(state, broadcastData.getProtocolType()));
                scaleDataListener.onScaleData(measureData);
            }
        }

        // This runs before the connected check, so frames are answered even while disconnected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BleScaleConfig scaleConfig = ScaleConfigStore.getInstance().getConfig();
            // The configured user position is mapped by protocol type before it is advertised.
            int userPosition = ScaleValueMapper.toUserPositionByProtocol(scaleConfig.getUserPosition(), broadcastData.getProtocolType());
            BroadcastAdvertiser.getInstance(this).startHistoryAdvertise(context, scale.getModelId(), scale.getInternalModel(), userPosition,
                    broadcastData.isSteady(), broadcastData.isHistory(), broadcastData.getHistoryIndex());
        }

        if (!connected) {
            return;
        }

        double weight = broadcastData.getWeight();
        if (!broadcastData.isHistory()) {
            if (isSteady) {
                // lastSequence starts at a value no frame carries, so the first steady frame is
                // always reported.
                int sequence = broadcastData.getSequence();
                if (lastSequence == sequence) {
                    return;
                }
                lastSequence = sequence;
                int measuredImpedance = broadcastData.getImpedance();
                onStatusChanged(7);
                ScaleMeasuredBean scaleMeasuredBean = buildMeasuredBean(
                        buildScaleData(weight, Calendar.getInstance().getTime(), measuredImpedance, 0, false), user);
                listener.onMeasureResult(scaleMeasuredBean);
                onStatusChanged(9);
            } else {
                listener.onWeightUpdate(weight, 0.0);
                onStatusChanged(6);
            }
        } else {
            Logger.print(new Object[]{"当前数据：" + broadcastData.getHistoryIndex() + ",总数据:" + broadcastData.getHistoryTotal()});
            mainHandler3.removeCallbacks(keepAliveTask2000);
            mainHandler3.postDelayed(keepAliveTask2000, 2000);
            int count = broadcastData.getHistoryIndex();
            // Repeats of the last history index and index 0 are both skipped without being added.
            if (lastCount == count) {
                return;
            }
            if (count == 0) {
                return;
            }
            lastCount = count;
            int measuredImpedance = broadcastData.getImpedance();
            ScaleMeasuredBean scaleMeasuredBean = buildMeasuredBean(
                    buildScaleData(weight, broadcastData.getMeasureTime(), measuredImpedance, 0, false), user);
            // measureList is cleared after each flush, so a flush delivers only the records gathered since the last one.
            measureList.add(scaleMeasuredBean);

            // A frame whose history total is 1 triggers the flush.
            if (broadcastData.getHistoryTotal() == 1) {
                long curTime = System.currentTimeMillis();
                long maxTime = latestMeasureTime();
                // Positive when the scale's latest record is ahead of the phone's clock. If the
                // latest record is 10:05:00 and the phone reads 10:00:00, diffTime is 300000 ms.
                // That exceeds 60000, so every record moves back 5 minutes and the latest lands at
                // 10:00:00. An empty list gives a latest time of 0, a negative diffTime and no
                // shift.
                long diffTime = maxTime - curTime;
                Logger.info("BroadcastQS1DecoderImpl", "maxTime=" + dateFormat.format(new Date(maxTime)) + ",diffTime=" + diffTime);
                if (diffTime > 60 * 1000) {
                    adjustMeasureTimes(diffTime);
                }
                sortedMeasures.clear();
                sortedMeasures.addAll(measureList);
                listener.onHistoryResults(sortedMeasures);
                measureList.clear();
                // A completed flush also stops the 2 s re-advertise loop.
                mainHandler3.removeCallbacks(keepAliveTask2000);
            }
        }
    }

    /**
     * Returns the largest measure time in measureList in epoch milliseconds, or 0 when the list is
     * empty.
     */
    private long latestMeasureTime() {
        long result = 0;
        for (ScaleMeasuredBean bean : measureList) {
            long mills = bean.getData().getMeasureTime().getTime();
            if (mills > result) {
                result = mills;
            }
        }
        return result;
    }

    /**
     * Moves every record back by diffTime, so a diffTime of 90000 ms moves each record back
     * 90 s.
     */
    private void adjustMeasureTimes(long diffTime) {
        // Changes the beans in place, so the shifted times are what the flush hands on.
        for (ScaleMeasuredBean bean : measureList) {
            long mills = bean.getData().getMeasureTime().getTime();
            bean.getData().setMeasureTime(new Date(mills - diffTime));
        }
    }

    @Override
    public void onSendStart() {

    }

    @Override
    public void onSendEnd() {

    }

}
