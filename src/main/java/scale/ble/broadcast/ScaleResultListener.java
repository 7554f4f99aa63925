/*
 * Extends MeasureListener with callbacks for real-time and stable weights, user register, visit
 * and delete results, raw bytes, connection and Wi-Fi status, and measurement and history-sync
 * milestones.
 */
package scale.ble.broadcast;

import b.e.d.measure.MeasureListener;

import com.dravanex.scale.wsp.model.recieve.UserDefinedDeleteResult;
import com.dravanex.scale.wsp.model.recieve.UserRegisterResult;
import com.dravanex.scale.wsp.model.recieve.UserVisitResult;

public interface ScaleResultListener extends MeasureListener {

    /**
     * Takes the same three values that BroadcastScaleCallback.onGetRealTimeWeight puts into its
     * broadcast.
     */
    void onRealTimeWeight(double weight, boolean isPregnantWoman, double weightLeft);

    void onUserRegister(UserRegisterResult result);

    void onUserVisit(UserVisitResult result);

    void onUserDefinedDelete(UserDefinedDeleteResult result);

    void onWspBowLocation(boolean isReported);

    void onWspBowSn(String sn);

    void onStableWeight(double weight);

    void onRawData(byte[] data);

    void onConnectionState(int status);

    void onWifiConnectStatus(boolean isConfig);

    void onDataReady();

    void onHistoryDataSyncComplete();

    void onMeasureStart();

    void onMeasureComplete();
}
