/*
 * A started service that holds one measurement session at a time. start passes the scale and user
 * as extras, and each new pair closes the old session before connect builds the next one. connect
 * picks the decoder by device type, then either registers with BleScanService under its own
 * requester id or opens a GATT manager. Advertisements come back through scanReceiver and
 * onAdvertisement, and GATT notifications through the managers. The decoders report through the
 * listener methods here, which mostly forward to the BroadcastScaleCallback in device.
 */
package com.dravanex.scale.measure.ble;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.qnble.scanner.BleScanService;
import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleCommand;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.wsp.ble.WspBleManager;
import com.dravanex.scale.wsp.model.recieve.UserDefinedDeleteResult;
import com.dravanex.scale.wsp.model.recieve.UserRegisterResult;
import com.dravanex.scale.wsp.model.recieve.UserVisitResult;
import com.dravanex.scale.wsp.model.send.VisitUser;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import b.e.d.measure.BaseParser;
import b.e.d.measure.DataParser;
import b.e.d.measure.ScanMeasureListener;
import b.e.d.measure.wifi.WifiConfigDecoder;
import b.e.d.measure.wifi.WifiScaleCallback;
import app.data.resistance.ResistanceCalibrator;
import b.e.d.state.BeanProcessorStore;
import b.e.d.state.VisitUserStore;
import sdk.ble.scale.measure.wifi.FullProtocolDecoder;
import scale.ble.broadcast.BroadcastScaleCallback;
import scale.ble.broadcast.ScaleResultListener;
import scale.ble.broadcast.WspDoubleDecoderImpl;
import scale.broadcast.decode.BroadcastDoubleDecoder;
import scale.broadcast.decode.BroadcastLegacyDecoder;
import scale.broadcast.decode.BroadcastQS1Decoder;
import scale.broadcast.decode.BroadcastSimpleDecoder;
import scale.broadcast.decode.BroadcastSingleUserDecoder;
import scale.broadcast.decode.MeasureCallback;

/**
 * The measurement session with one scale, by its device type: broadcast scales (120/121 single
 * user, 122 legacy, 123 kitchen, 124 QS1, 125 one-to-one kitchen) are read from the shared
 * scanner's results, WSP scales (131) over GATT (WspBleManager), the other GATT scales (1, 100,
 * 130) with the Wi-Fi scale frame protocol (ProtocolBleManager). Everything decoded goes out
 * through BroadcastScaleCallback as local broadcasts: connection state (1 connected, 0 gone,
 * else the measure state), live weight, the reading and stored readings; readings first pass the
 * impedance correction (ResistanceCalibrator).
 */
public class ScaleBleService extends Service implements ScaleResultListener, ScanMeasureListener, MeasureCallback,
        WspBleManager.ResultListener, WifiScaleCallback {
    private static final String EXTRA_SCALE = "com.dravanex.scale.constant.EXTRA_SCALE";
    private static final String EXTRA_USER = "com.dravanex.scale.constant.EXTRA_USER";
    /**
     * Requester id for the shared scanner; since BleScanService keeps a set, repeated starts under
     * it count once.
     */
    private static final String SCAN_ID = "scale_ble_service";
    /**
     * Characteristic that the user visit and register commands in onDeviceReady are written to.
     */
    private static final String USER_CONTROL_POINT = "00002a9f-0000-1000-8000-00805f9b34fb";

    private BleScale scale;
    private BleUser user;
    private int type;
    private BroadcastScaleCallback device;
    private BaseParser decoder;
    private WspBleManager wspManager;
    private ProtocolBleManager protocolManager;
    /**
     * True from the first onConnected until the next onDisconnected. It gates the 1 and 0 state
     * reports and is what isReady answers.
     */
    private boolean connected;
    /**
     * Steady flag of the previous kitchen scale frame, so that onScanResult builds only one
     * reading per steady stretch.
     */
    private boolean lastSteady;

    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ScanResult result = intent.getParcelableExtra(BleScanService.EXTRA_DEVICE_APPEAR);
            // The scanner reports every device, so only advertisements from this session's MAC go
            // on, compared without regard to case. A null scale after close drops them all.
            if (result != null && scale != null && result.getDevice().getAddress().equalsIgnoreCase(scale.getMac())) {
                onAdvertisement(result);
            }
        }
    };

    /** Starts the session with the scale for the user. */
    public static void start(Context context, BleScale scale, BleUser user) {
        context.startService(new Intent(context, ScaleBleService.class).putExtra(EXTRA_SCALE, scale).putExtra(EXTRA_USER, user));
    }

    /** Ends the session. */
    public static void stop(Context context) {
        context.stopService(new Intent(context, ScaleBleService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The impedance-correcting processor is installed once per service instance, before any
        // session starts.
        BeanProcessorStore.getInstance().setProcessor(new ResistanceCalibrator());
        // Registered for the service's lifetime, not per session; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(scanReceiver, new IntentFilter(BleScanService.ACTION_DEVICE_APPEAR));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BleScale newScale = intent == null ? null : intent.getParcelableExtra(EXTRA_SCALE);
        BleUser newUser = intent == null ? null : intent.getParcelableExtra(EXTRA_USER);
        // Both extras are needed; a command without them, including a null intent, leaves the
        // running session as it is.
        if (newScale != null && newUser != null) {
            // Closing first stops the previous scan registration, GATT link and keep-alive before
            // the fields are overwritten.
            close();
            connect(newScale, newUser);
        }
        return START_NOT_STICKY;
    }

    private void connect(BleScale bleScale, BleUser bleUser) {
        scale = bleScale;
        user = bleUser;
        // A missing device type counts as 0, so it takes the default frame-protocol branch below.
        type = bleScale.getDeviceType() == null ? 0 : bleScale.getDeviceType();
        device = new BroadcastScaleCallback(bleScale.getMac(), this);
        // Reset for each session, so that the new scale's first connect is reported and its first
        // steady weight produces a reading.
        connected = false;
        lastSteady = false;
        switch (type) {
            case 120:
            case 121:
                decoder = new BroadcastSingleUserDecoder(this, scale, user, this);
                break;
            case 122:
                decoder = new BroadcastLegacyDecoder(this, scale, user, this);
                break;
            case 123:
                decoder = new BroadcastSimpleDecoder(this, scale, user, this);
                break;
            case 124:
                decoder = new BroadcastQS1Decoder(this, scale, user, this, this);
                break;
            case 125:
                decoder = new BroadcastDoubleDecoder(this, scale, user, true, this, this);
                break;
            case 131:
                WspDoubleDecoderImpl wsp = new WspDoubleDecoderImpl(scale, user, this);
                decoder = wsp;
                wspManager = new WspBleManager(this);
                wspManager.setGattCallbacks(this);
                wspManager.connect(scale.getMac());
                // GATT sessions return here, so only the broadcast types fall through to
                // startScan.
                return;
            default:
                // Type 130 gets WifiConfigDecoder; every other unlisted type, including 0, gets
                // FullProtocolDecoder. Both are wired to ProtocolBleManager, which feeds them
                // notifications, while they write through onFrameSent.
                FullProtocolDecoder protocol = type == 130 ? new WifiConfigDecoder(scale, user, this)
                        : new FullProtocolDecoder(scale, user, this);
                decoder = protocol;
                protocolManager = new ProtocolBleManager(this, protocol);
                protocolManager.setGattCallbacks(this);
                protocolManager.connect(scale.getMac());
                return;
        }
        BleScanService.startScan(this, SCAN_ID);
    }

    private void onAdvertisement(ScanResult result) {
        byte[] raw = result.getScanRecord().getBytes();
        SparseArray<byte[]> manufacturer = result.getScanRecord().getManufacturerSpecificData();
        // SparseArray keeps keys in ascending order, so this is the payload, without the company
        // id, of the lowest company id advertised. It is null when the advertisement has none.
        byte[] payload = manufacturer.size() > 0 ? manufacturer.valueAt(0) : null;
        // For types 120 to 123, the first matching advertisement marks the session connected; for
        // 124 and 125, only a call to onConnected does.
        if (!connected && type != 124 && type != 125) {
            onConnected();
        }
        // DataParser decoders and the legacy decoder get the whole advertisement. The others get
        // only the manufacturer payload, and nothing at all when it is missing.
        if (decoder instanceof DataParser) {
            ((DataParser) decoder).parseData(raw, result);
        } else if (decoder instanceof BroadcastLegacyDecoder) {
            decoder.onNotify(null, raw);
        } else if (decoder != null && payload != null) {
            decoder.onNotify(null, payload);
        }
    }

    private void close() {
        // Only types 120 to 125 registered with the scanner in connect, so only they unregister.
        // The check on scale keeps a second close from sending another stop.
        if (scale != null && type >= 120 && type <= 125) {
            BleScanService.stopScan(this, SCAN_ID);
        }
        if (wspManager != null) {
            wspManager.disconnect();
            wspManager = null;
        }
        if (protocolManager != null) {
            protocolManager.disconnect();
            protocolManager = null;
        }
        // The QS1 and frame-protocol decoders have a keep-alive that is stopped here, before the
        // decoder is dropped.
        if (decoder instanceof BroadcastQS1Decoder) {
            ((BroadcastQS1Decoder) decoder).stopKeepAlive();
        } else if (decoder instanceof FullProtocolDecoder) {
            ((FullProtocolDecoder) decoder).stopKeepAlive();
        }
        // Nulling scale makes scanReceiver ignore late advertisements; device and connected stay
        // until the next connect resets them.
        decoder = null;
        scale = null;
    }

    @Override
    public void onDestroy() {
        // Unregistering first means no advertisement reaches onAdvertisement while close tears the
        // session down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(scanReceiver);
        close();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // ------------------------------------------------ pairing of one-to-one broadcast scales

    @Override
    public void onConnected() {
        // Reports 1 only on the change from disconnected, so repeated advertisements or ready
        // callbacks do not repeat it; device is null before the first session.
        if (!connected && device != null) {
            connected = true;
            device.onMeasureStateChange(1);
        }
    }

    @Override
    public void onDisconnected() {
        // Reports 0 only once per connected stretch.
        if (connected && device != null) {
            connected = false;
            device.onMeasureStateChange(0);
        }
    }

    // ------------------------------------------------ GATT link of WSP scales

    @Override
    public void onDeviceConnected(BluetoothDevice bluetoothDevice) {
    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice bluetoothDevice) {
        // A dropped GATT link of either manager reaches the session as a disconnect.
        onDisconnected();
    }

    @Override
    public void onDeviceReady(BluetoothDevice bluetoothDevice) {
        // Both managers call back here, so frame-protocol scales are also marked connected; they
        // then return, since only WSP sessions have wspManager.
        onConnected();
        if (wspManager == null) {
            return;
        }
        wspManager.send(new ScaleCommand("00002a9b-0000-1000-8000-00805f9b34fb", null, 0));
        wspManager.send(new ScaleCommand("00002a9c-0000-1000-8000-00805f9b34fb", null, 0));
        wspManager.send(new ScaleCommand("00002a9d-0000-1000-8000-00805f9b34fb", null, 0));
        // user control point: visit the users the app knows on this scale, else register this one
        // under a consent key taken from its id; the key comes back with the scale's reply
        List<VisitUser> visits = VisitUserStore.getInstance().getUsers();
        // When users are stored, only visits are sent; when none are stored and the user is
        // already registered, nothing is written to the control point.
        if (visits != null && !visits.isEmpty()) {
            for (VisitUser visit : visits) {
                // Visit command: 0x02, the stored user index, then the key low byte first; for
                // example, index 1 and key 1234 give 02 01 D2 04.
                wspManager.send(new ScaleCommand(USER_CONTROL_POINT, new byte[]{0x02, (byte) visit.getUserIndex(),
                        (byte) visit.getKey(), (byte) (visit.getKey() >> 8)}, visit.getKey()));
            }
        } else if (!user.isRegistered()) {
            // The consent key is the absolute hash of the user id's decimal text, modulo 10000.
            // The command is 0x01 followed by the key, low byte first; for example, key 1234
            // (0x04D2) gives 01 D2 04.
            int key = Math.abs(String.valueOf(user.getUserId()).hashCode()) % 10000;
            wspManager.send(new ScaleCommand(USER_CONTROL_POINT, new byte[]{0x01, (byte) key, (byte) (key >> 8)}, key));
        }
    }

    @Override
    public void onDeviceNotSupported(BluetoothDevice bluetoothDevice) {
        // Disconnects whichever manager exists but keeps the session fields; a new start or
        // onDestroy clears them through close.
        if (wspManager != null) {
            wspManager.disconnect();
        }
        if (protocolManager != null) {
            protocolManager.disconnect();
        }
    }

    @Override
    public void onCharacteristicResult(BluetoothGattCharacteristic characteristic, int type) {
        // Only WSP sessions use characteristic results; for any other decoder they are dropped.
        if (decoder instanceof WspDoubleDecoderImpl) {
            ((WspDoubleDecoderImpl) decoder).onCharacteristic(characteristic, type);
        }
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onSent(boolean success) {
    }

    // ------------------------------------------------ decoder results

    @Override
    public void onWeightUpdate(double weightKg, double stableWeightKg) {
        // The decoder callbacks below forward to device without a null check; connect sets it
        // before any decoder exists.
        device.onWeightChange(weightKg, stableWeightKg);
    }

    @Override
    public void onStatusChanged(int status) {
        device.onMeasureStateChange(status);
    }

    @Override
    public void onMeasureResult(ScaleMeasuredBean measuredBean) {
        device.onMeasureData(measuredBean);
    }

    @Override
    public void onHistoryResults(List<ScaleMeasuredBean> beans) {
        device.onMeasuredDataList(beans, false);
    }

    /** Kitchen scales: live weight until the scale is steady, then one reading. */
    @Override
    public void onScanResult(boolean hasUser, boolean hasWeight, boolean hasUnit, double weightKg, int frameIndex, boolean steady, ScanResult result) {
        // Example: frames unsteady 1.2, steady 1.5, steady 1.5, unsteady 0.3 give live weights 1.2
        // and 0.3 and one reading of 1.5 kg.
        if (!steady) {
            device.onWeightChange(weightKg, 0);
        } else if (!lastSteady) {
            // The reading carries only weight, time, MAC, method and user; no body data is set.
            BleScaleData data = new BleScaleData();
            data.setWeight(weightKg);
            data.setMeasureTime(new Date());
            data.setMac(scale.getMac());
            data.setMethod(scale.getMethod());
            ScaleMeasuredBean bean = new ScaleMeasuredBean();
            bean.setData(data);
            bean.setUser(user);
            device.onMeasureData(bean);
        }
        lastSteady = steady;
    }

    @Override
    public void onRealTimeWeight(double weight, boolean isPregnantWoman, double weightLeft) {
        device.onGetRealTimeWeight(weight, isPregnantWoman, weightLeft);
    }

    @Override
    public void onUserRegister(UserRegisterResult result) {
        device.onGetUserRegisterData(result);
    }

    @Override
    public void onUserVisit(UserVisitResult result) {
        device.onGetUserVisitData(result);
    }

    @Override
    public void onUserDefinedDelete(UserDefinedDeleteResult result) {
        device.onGetUserDefinedDeleteData(result);
    }

    @Override
    public void onWspBowLocation(boolean isReported) {
        device.onGetWspBowLocation(isReported);
    }

    @Override
    public void onWspBowSn(String sn) {
        device.onGetWspBowSn(sn);
    }

    @Override
    public void onStableWeight(double weight) {
        device.onGetStableWeight(weight);
    }

    @Override
    public void onRawData(byte[] data) {
        if (wspManager != null) {
            // Frames that the WSP decoder wants written go to characteristic fff2, with -1 where
            // the control point commands carry their key; without a WSP link they are dropped.
            wspManager.send(new ScaleCommand("0000fff2-0000-1000-8000-00805f9b34fb", data, -1));
        }
    }

    @Override
    public void onConnectionState(int status) {
        device.onMeasureStateChange(status);
    }

    @Override
    public void onWifiConnectStatus(boolean isConfig) {
        device.onWifiConnectStatusChanged(isConfig);
    }

    @Override
    public void onDataReady() {
        device.onReadyReadWeightBodyData();
    }

    @Override
    public void onHistoryDataSyncComplete() {
    }

    @Override
    public void onMeasureStart() {
    }

    @Override
    public void onMeasureComplete() {
    }

    // ------------------------------------------------ frame protocol scales

    @Override
    public void onFrameSent(UUID characteristicUuid, byte[] data) {
        // Frames from the frame-protocol decoders leave through ProtocolBleManager.write, which
        // drops them until the write characteristic is found.
        if (protocolManager != null) {
            protocolManager.write(data);
        }
    }

    @Override
    public void onBeanMeasured(UUID characteristicUuid, ScaleMeasuredBean measuredBean) {
        device.onMeasureData(measuredBean);
    }

    @Override
    public void onWeightReceived(double weightKg) {
        device.onGetStableWeight(weightKg);
    }

    @Override
    public boolean isReady() {
        // Tells the frame-protocol decoder whether onConnected has run since the last disconnect.
        return connected;
    }

    /**
     * The remaining frame-protocol callbacks are accepted and ignored; Wi-Fi setup, battery,
     * resistance and step reports go nowhere from this service.
     */
    @Override
    public void onWifiConfigured(String ssid, String password) {
    }

    @Override
    public void onConnected(UUID characteristicUuid) {
    }

    @Override
    public void onPercentChanged(double percent) {
    }

    @Override
    public void onResistanceChanged(int resistance50, int resistance500) {
    }

    @Override
    public void onFrameReceived(UUID characteristicUuid, byte[] data) {
    }

    @Override
    public void onSwitchChanged(boolean enabled) {
    }

    @Override
    public void onStepChanged(int step) {
    }

    @Override
    public void onFrameAck(UUID characteristicUuid, byte[] data) {
    }

    @Override
    public void onBatteryLevel(int level) {
    }

    @Override
    public void onScaleInfo(String mac, String internalModel) {
    }

    @Override
    public void setHemProtocol(boolean hem) {
    }

    @Override
    public void onScaleStatus(int sceneNumber, int userId) {
    }

    @Override
    public void onModelReceived() {
    }
}
