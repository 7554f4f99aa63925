/*
 * Drives WspDoubleDecoderImpl the way a scale would over GATT. Each check builds a characteristic
 * from a 16-bit UUID, fills it with ScaleStandIn bytes and hands it to onCharacteristic, then
 * reads back the ScaleResultListener calls that CallRecorder logged by name and arguments. The
 * decoder holds the BleUser built in setUp, so a register reply can change that user in place.
 * Wi-Fi provisioning is checked as a chain in which each scale reply yields the next outgoing
 * frame, with the main looper advanced to run queued work.
 */
package scale.ble.broadcast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Looper;

import b.e.d.measure.CommandBuilder;

import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.model.WSPWiFIInfo;
import com.dravanex.scale.standin.CallRecorder;
import com.dravanex.scale.standin.ScaleStandIn;
import com.dravanex.scale.wsp.model.recieve.UserDefinedDeleteResult;
import com.dravanex.scale.wsp.model.recieve.UserRegisterResult;
import com.dravanex.scale.wsp.model.recieve.UserVisitResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * The WSP GATT session, fed with the notifications of the scale stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WspDoubleDecoderImplTest {
    /**
     * The weight 68.4 and resistance 480 are what the assertions read back; weightKg is reassigned
     * between frames so a stored record can be told from the live one by its weight.
     */
    private final ScaleStandIn scale = new ScaleStandIn("C8:47:8C:10:20:30", "0A1B", 68.4, 480);
    private final CallRecorder recorder = new CallRecorder();
    private WspDoubleDecoderImpl decoder;
    private BleUser user;

    @Before
    public void setUp() {
        BleScale bleScale = new BleScale();
        bleScale.setMac("C8:47:8C:10:20:30");
        bleScale.setMethod(4);
        user = new BleUser();
        user.setUserId("77");
        user.setGender(1);
        // The decoder reports only to this recorded listener, and recorder.names keeps call names
        // in order, which the history-before-result check depends on.
        decoder = new WspDoubleDecoderImpl(bleScale, user, recorder.listener(ScaleResultListener.class));
    }

    /**
     * Expands the short UUID onto the Bluetooth base UUID, e.g. "2a9d" becomes
     * 00002a9d-0000-1000-8000-00805f9b34fb, and delivers value as one notification, always with 5
     * as second argument.
     */
    private void notify(String uuid16, byte[] value) {
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(
                UUID.fromString("0000" + uuid16 + "-0000-1000-8000-00805f9b34fb"), 0, 0);
        ch.setValue(value);
        decoder.onCharacteristic(ch, 5);
    }

    /**
     * Current time minus the given hours with milliseconds cleared, so an encoded frame time and
     * the decoded one can be compared in whole seconds.
     */
    private static Calendar hoursAgo(int hours) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, -hours);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    @Test
    public void measurementSessionDeliversStoredRecordsBeforeTheLiveResult() {
        // Four 0xff bytes on 2a9b are enough for exactly one data-ready and one
        // history-sync-complete call before any weight arrives.
        notify("2a9b", new byte[]{(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff});
        assertEquals(1, recorder.count("onDataReady"));
        assertEquals(1, recorder.count("onHistoryDataSyncComplete"));

        // The two flags pick the kind of weight frame: (true, false) is reported as a real-time
        // weight, (false, true) below is held as a stored record, and (false, false) gives the
        // stable weight.
        notify("2a9d", scale.wspWeight(true, false, hoursAgo(0), 1, 0));
        assertEquals(68.4, (double) recorder.last("onRealTimeWeight")[0], 0.001);

        Calendar storedTime = hoursAgo(5);
        scale.weightKg = 69.0;
        notify("2a9d", scale.wspWeight(false, true, storedTime, 1, 22.5));
        byte[][] storedBody = scale.wspBody(storedTime, 21.5, 1500, 45.2, 55.1, 2.8, 7, 17.2, 30, 82.5, 5);
        notify("2a9c", storedBody[0]);
        notify("2a9c", storedBody[1]);
        // The stored record is complete but held back; nothing is delivered until the live
        // measurement finishes.
        assertEquals(0, recorder.count("onHistoryResults"));

        Calendar now = hoursAgo(0);
        scale.weightKg = 68.4;
        notify("2a9d", scale.wspWeight(false, false, now, 1, 22.3));
        assertEquals(68.4, (double) recorder.last("onStableWeight")[0], 0.001);
        byte[][] body = scale.wspBody(now, 20.4, 1520, 46.0, 56.3, 2.9, 6, 17.5, 29, 84.0, 5);
        notify("2a9c", body[0]);
        notify("2a9c", body[1]);

        // Only after the live body frames does the held record arrive, and ahead of
        // onMeasureResult, as the index comparison requires.
        @SuppressWarnings("unchecked")
        List<ScaleMeasuredBean> stored = (List<ScaleMeasuredBean>) recorder.last("onHistoryResults")[0];
        assertEquals(1, stored.size());
        assertEquals(69.0, stored.get(0).getData().getWeight(), 0.001);
        assertEquals(storedTime.getTimeInMillis() / 1000, stored.get(0).getData().getMeasureTime().getTime() / 1000);
        assertTrue(recorder.names.indexOf("onHistoryResults") < recorder.names.indexOf("onMeasureResult"));

        ScaleMeasuredBean live = (ScaleMeasuredBean) recorder.last("onMeasureResult")[0];
        assertEquals(68.4, live.getData().getWeight(), 0.001);
        assertEquals(20.4, live.getData().getBodyfat(), 0.001);
        assertEquals(22.3, live.getData().getBmi(), 0.001);
        assertEquals(1520, live.getData().getBmr());
        assertEquals(480, live.getData().getResistance50());
        assertEquals(430, live.getData().getResistance500());
        assertEquals(1, live.getDataType());
        assertEquals(1, live.getUser().getIndex());
    }

    @Test
    public void userRegisterVisitAndDeleteReplies() {
        // A successful register reply with index 3 is reported with the user's id and also written
        // into the setUp user, whose index becomes 3.
        notify("2a9f", ScaleStandIn.wspControlPoint(1, 1, 3));
        UserRegisterResult registered = (UserRegisterResult) recorder.last("onUserRegister")[0];
        assertTrue(registered.isSuccess());
        assertEquals(3, registered.getUserIndex());
        assertEquals("77", registered.getUserId());
        assertEquals(3, user.getIndex());

        // The same reply kind with a 0 status comes back as a failed register.
        notify("2a9f", ScaleStandIn.wspControlPoint(1, 0, 0));
        assertFalse(((UserRegisterResult) recorder.last("onUserRegister")[0]).isSuccess());

        notify("2a9f", ScaleStandIn.wspControlPoint(2, 5, 0));
        UserVisitResult visit = (UserVisitResult) recorder.last("onUserVisit")[0];
        assertEquals(5, visit.getResult());
        assertEquals(5, visit.getKey());

        notify("fff1", new byte[]{32, 5, 0});
        assertTrue(((UserDefinedDeleteResult) recorder.last("onUserDefinedDelete")[0]).isSuccess());

        notify("2a25", "SN0001".getBytes());
        assertEquals("SN0001", recorder.last("onWspBowSn")[0]);
    }

    @Test
    public void wifiSetupTriedAgainAfterThreeUnansweredStartsSendsItsStartAgain() {
        WSPWiFIInfo info = new WSPWiFIInfo("home", "secret", "http://127.0.0.1/s", "http://127.0.0.1/f", "k1");
        decoder.setWifiInfo(info);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7));
        assertEquals(1242, recorder.last("onConnectionState")[0]);
        decoder.setWifiInfo(info);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, recorder.count("onRawData"));
    }

    @Test
    public void wifiAndServerProvisioningRunsAsARequestAckChain() {
        // An empty server URL is refused: the call returns false and status 26 is reported.
        assertFalse(decoder.setWifiInfo(new WSPWiFIInfo("home", "pw", "", "http://f", "key")));
        assertEquals(26, recorder.last("onStatusChanged")[0]);

        assertTrue(decoder.setWifiInfo(new WSPWiFIInfo("home", "secret", "http://127.0.0.1/s", "http://127.0.0.1/f", "k1")));
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(CommandBuilder.buildFrame(96, 1), (byte[]) recorder.last("onRawData")[0]);
        // Pairs each scale reply with the first byte of the frame sent next: mostly reply n leads
        // to n+1, but the first 107 resends 106 and the second jumps to 110, and likewise the
        // first 113 resends 112 before the second gives 114.
        int[] replies = {97, 99, 101, 103, 105, 107, 107, 111, 113, 113};
        int[] sent = {98, 100, 102, 104, 106, 106, 110, 112, 112, 114};
        for (int i = 0; i < replies.length; i++) {
            notify("fff1", ScaleStandIn.wspReply(replies[i], 1));
            assertEquals("after reply " + replies[i], sent[i], ((byte[]) recorder.last("onRawData")[0])[0] & 0xff);
        }
        // Replies 115, 119 and 116 close the chain with status 32, a connected Wi-Fi flag and, for
        // 116 carrying 0, connection state 1240.
        notify("fff1", ScaleStandIn.wspReply(115, 1));
        assertEquals(32, recorder.last("onStatusChanged")[0]);
        notify("fff1", ScaleStandIn.wspReply(119, 1));
        assertEquals(true, recorder.last("onWifiConnectStatus")[0]);
        notify("fff1", ScaleStandIn.wspReply(116, 0));
        assertEquals(1240, recorder.last("onConnectionState")[0]);
    }
}
