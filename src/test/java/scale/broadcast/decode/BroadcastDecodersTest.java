/*
 * Checks each broadcast scale decoder, all built with the same BleScale and BleUser and a recorded
 * listener. Input comes from ScaleStandIn, either as a whole advertisement wrapped in a ScanResult
 * for parseData or as manufacturer data passed to onNotify. A second recorder is set as the
 * singleton MeasureCallbackStore callback, so scale-info states can be checked apart from the
 * decoder's own listener. Robolectric shadows supply the phone's Bluetooth address, whose tail
 * decides which double-scale adverts count as this phone's.
 */
package scale.broadcast.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import b.e.d.measure.MeasureListener;
import b.e.d.measure.ScanMeasureListener;
import b.e.d.state.MeasureCallbackStore;
import b.e.d.state.ScaleDataListener;

import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleInfo;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.standin.CallRecorder;
import com.dravanex.scale.standin.ScaleStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Each broadcast scale type decoded from the advertisement the scale stand-in sends.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastDecodersTest {
    private static final String PHONE_MAC = "11:22:33:44:55:66";
    /**
     * The last three bytes of PHONE_MAC reversed byte by byte; adverts carrying it pair with this
     * phone, while another tail makes the double decoder disconnect.
     */
    private static final String PHONE_TAIL = "665544";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Weight 72.45 and resistance 512 are the values most results are expected to carry.
     */
    private final ScaleStandIn scale = new ScaleStandIn("C8:47:8C:10:20:30", "0A1B", 72.45, 512);
    private final CallRecorder recorder = new CallRecorder();
    private final CallRecorder scaleInfo = new CallRecorder();
    private BleScale bleScale;
    private BleUser user;

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress(PHONE_MAC);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Singleton state: set for every test and cleared in tearDown, otherwise a later test
        // would still report into this recorder.
        MeasureCallbackStore.getInstance().setCallback(scaleInfo.listener(ScaleDataListener.class));
        bleScale = new BleScale();
        bleScale.setMac("C8:47:8C:10:20:30");
        bleScale.setMethod(3);
        user = new BleUser();
        user.setUserId("1024");
    }

    @After
    public void tearDown() {
        MeasureCallbackStore.getInstance().setCallback(null);
    }

    /**
     * Wraps bytes as a scan hit from the scale's device at RSSI -60; parseData decoders get both
     * the bytes and this result.
     */
    private ScanResult scanResult(byte[] advert) {
        return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C8:47:8C:10:20:30"), advert, -60);
    }

    @Test
    public void singleUserScaleReportsLiveWeightThenOneResultPerSequence() {
        BroadcastSingleUserDecoder decoder = new BroadcastSingleUserDecoder(context, bleScale, user, recorder.listener(MeasureListener.class));
        ScanResult found = scanResult(scale.advert121(false, 1));
        // onNotify takes only the manufacturer-specific payload under ScaleStandIn.COMPANY, not
        // the whole advert, and its first argument is null throughout.
        byte[] live = found.getScanRecord().getManufacturerSpecificData().get(ScaleStandIn.COMPANY);
        decoder.onNotify(null, live);
        assertEquals(72.45, (double) recorder.last("onWeightUpdate")[0], 0.001);
        // An unfinished reading gives the live weight and status 6 only.
        assertEquals(6, recorder.last("onStatusChanged")[0]);

        // Two identical finished payloads share sequence 3, so the second counts as a repeat and
        // only one result is delivered.
        decoder.onNotify(null, scale.payload121(true, 3));
        decoder.onNotify(null, scale.payload121(true, 3));
        assertEquals(1, recorder.count("onMeasureResult"));
        ScaleMeasuredBean bean = (ScaleMeasuredBean) recorder.last("onMeasureResult")[0];
        assertEquals(72.45, bean.getData().getWeight(), 0.001);
        assertEquals(512, bean.getData().getResistance50());
        assertEquals("C8:47:8C:10:20:30", bean.getData().getMac());
        assertEquals("1024", bean.getUser().getUserId());
        // The result also pushes a ScaleInfo with state 9 through MeasureCallbackStore.
        assertEquals(9, ((ScaleInfo) scaleInfo.last("onScaleData")[0]).getState());
    }

    @Test
    public void singleUserScaleDeliversAFirstResultWithSequenceZero() {
        BroadcastSingleUserDecoder decoder = new BroadcastSingleUserDecoder(context, bleScale, user, recorder.listener(MeasureListener.class));
        // A first payload with sequence 0 still gives a result, so 0 is not taken as already seen.
        scale.sequence = 0;
        decoder.onNotify(null, scale.payload121(true, 3));
        assertEquals(1, recorder.count("onMeasureResult"));
    }

    @Test
    public void simpleScaleHandsWeightAndUnitToTheScanListener() {
        BroadcastSimpleDecoder decoder = new BroadcastSimpleDecoder(context, bleScale, user, recorder.listener(ScanMeasureListener.class));
        // Unit 1 and state 2 come back in ScaleInfo, while the scan listener gets the flag at
        // argument 0, the weight at 3 and the ScanResult itself at 6.
        byte[] advert = scale.advert123(true, 2, 1);
        ScanResult result = scanResult(advert);
        decoder.parseData(advert, result);
        Object[] call = recorder.last("onScanResult");
        assertEquals(true, call[0]);
        assertEquals(72.45, (double) call[3], 0.001);
        assertEquals(result, call[6]);
        ScaleInfo info = (ScaleInfo) scaleInfo.last("onScaleData")[0];
        assertEquals(1, info.getUnit());
        assertEquals(2, info.getState());
    }

    @Test
    public void doubleScalePairsWithThisPhoneOnlyAndDropsOtherPhones() {
        CallRecorder pair = new CallRecorder();
        BroadcastDoubleDecoder decoder = new BroadcastDoubleDecoder(context, bleScale, user, true,
                recorder.listener(ScanMeasureListener.class), pair.listener(MeasureCallback.class));
        // This phone's tail connects once and reaches onScanResult; another tail disconnects and
        // adds no scan result, keeping the count at 1.
        byte[] mine = scale.advert125(true, 1, 0, PHONE_TAIL);
        decoder.parseData(mine, scanResult(mine));
        assertEquals(1, pair.count("onConnected"));
        assertEquals(72.45, (double) recorder.last("onScanResult")[3], 0.001);

        byte[] other = scale.advert125(true, 1, 0, "ABCDEF");
        decoder.parseData(other, scanResult(other));
        assertEquals(1, pair.count("onDisconnected"));
        assertEquals(1, recorder.count("onScanResult"));
    }

    @Test
    public void qs1ScaleDeliversLiveResultAndStoredRecordsWithTheirTime() {
        // The MeasureCallback recorder here is never read; only MeasureListener calls are checked.
        BroadcastQS1Decoder decoder = new BroadcastQS1Decoder(context, bleScale, user, recorder.listener(MeasureListener.class),
                new CallRecorder().listener(MeasureCallback.class));
        decoder.onNotify(null, scale.payload124(PHONE_TAIL, true, 3, 0, 0, 0));
        assertEquals(512, ((ScaleMeasuredBean) recorder.last("onMeasureResult")[0]).getData().getResistance50());

        long now = System.currentTimeMillis();
        long older = now - 3 * 3600_000L;
        scale.weightKg = 70.1;
        // The first stored frame is held, so onHistoryResults stays null, and the next releases
        // both records, the older first with its time kept to the second.
        decoder.onNotify(null, scale.payload124(PHONE_TAIL, true, 3, 1, 2, older));
        assertNull(recorder.last("onHistoryResults"));
        scale.weightKg = 70.6;
        decoder.onNotify(null, scale.payload124(PHONE_TAIL, true, 3, 2, 1, older + 3600_000L));
        @SuppressWarnings("unchecked")
        List<ScaleMeasuredBean> stored = (List<ScaleMeasuredBean>) recorder.last("onHistoryResults")[0];
        assertEquals(2, stored.size());
        assertEquals(70.1, stored.get(0).getData().getWeight(), 0.001);
        assertEquals(older / 1000, stored.get(0).getData().getMeasureTime().getTime() / 1000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void qs1SecondSyncDeliversOnlyItsRecordOnThePhonesClock() {
        BroadcastQS1Decoder decoder = new BroadcastQS1Decoder(context, bleScale, user, recorder.listener(MeasureListener.class),
                new CallRecorder().listener(MeasureCallback.class));
        // Records stamped an hour ahead: one record is delivered, with its time replaced by the
        // phone's clock within 5 s.
        long ahead = System.currentTimeMillis() + 3600_000L;
        decoder.onNotify(null, scale.payload124(PHONE_TAIL, true, 3, 1, 1, ahead));
        decoder.onNotify(null, scale.payload124(PHONE_TAIL, true, 3, 2, 1, ahead));
        @SuppressWarnings("unchecked")
        List<ScaleMeasuredBean> stored = (List<ScaleMeasuredBean>) recorder.last("onHistoryResults")[0];
        assertEquals(1, stored.size());
        assertEquals(System.currentTimeMillis(), stored.get(0).getData().getMeasureTime().getTime(), 5000);
    }

    @Test
    public void legacyScaleReadsRawBytesAndSkipsARepeatedSequence() {
        BroadcastLegacyDecoder decoder = new BroadcastLegacyDecoder(context, bleScale, user, recorder.listener(MeasureListener.class));
        // An unfinished legacy frame gives the live weight through onNotify.
        decoder.onNotify(null, scale.advertLegacy(false, 1, 0));
        assertEquals(72.45, (double) recorder.last("onWeightUpdate")[0], 0.001);
        decoder.onNotify(null, scale.advertLegacy(true, 3, 0));
        decoder.onNotify(null, scale.advertLegacy(true, 3, 0));
        assertEquals(1, recorder.count("onMeasureResult"));
        ScaleMeasuredBean bean = (ScaleMeasuredBean) recorder.last("onMeasureResult")[0];
        // Expected as 510, not the 512 given to ScaleStandIn.
        assertEquals(510, bean.getData().getResistance50());
        assertNotNull(bean.getData().getMeasureTime());
        // Ten zero bytes give no further result.
        decoder.onNotify(null, new byte[10]);
        assertEquals(1, recorder.count("onMeasureResult"));
    }
}
