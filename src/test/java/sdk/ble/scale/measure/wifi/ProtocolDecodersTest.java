/*
 * Feeds the simple and full Wi-Fi protocol decoders ScaleStandIn frames through onRawNotify and
 * checks both sides: callbacks to a recorded WifiScaleCallback and the frames written back, read
 * from the last onFrameSent call. The setUp user has height 178 and a birthday forty years and two
 * days back, so the age sent to the scale is 40. Offline records are collected and checked as one
 * delivered list.
 */
package sdk.ble.scale.measure.wifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import b.e.d.measure.CommandBuilder;
import b.e.d.measure.wifi.WifiScaleCallback;

import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.standin.CallRecorder;
import com.dravanex.scale.standin.ScaleStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * The Wi-Fi scale protocol decoders (simple and full), fed with the scale stand-in's frames.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolDecodersTest {
    /**
     * Every frame here arrives on this one notify UUID.
     */
    private static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private final ScaleStandIn scale = new ScaleStandIn("C8:47:8C:10:20:30", "0A1B", 81.3, 455);
    private final CallRecorder recorder = new CallRecorder();
    private BleScale bleScale;
    private BleUser user;

    @Before
    public void setUp() {
        bleScale = new BleScale();
        bleScale.setMac("C8:47:8C:10:20:30");
        user = new BleUser();
        user.setUserId("5");
        user.setHeight(178);
        user.setGender(1);
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -40);
        // Two extra days keep the birthday past its anniversary, so the age is 40 on any run day.
        birthday.add(Calendar.DAY_OF_YEAR, -2);
        user.setBirthday(birthday.getTime());
    }

    private byte[] lastSent() {
        // Argument 1 of onFrameSent holds the written bytes.
        return (byte[]) recorder.last("onFrameSent")[1];
    }

    @Test
    public void simpleProtocolAnswersTheScaleAndReportsTheFinalReadingOnce() {
        SimpleProtocolDecoder decoder = new SimpleProtocolDecoder(bleScale, user, recorder.listener(WifiScaleCallback.class));
        // An info frame for 0x21 gives status 5 and a reply built with the user's height 178 and
        // age 40.
        decoder.onRawNotify(NOTIFY, ScaleStandIn.wifiScaleInfo(0x21, 0));
        assertEquals(5, recorder.last("onStatusChanged")[0]);
        assertArrayEquals(CommandBuilder.buildFrame(19, 0x21, 178, 40, 0, 1), lastSent());

        decoder.onRawNotify(NOTIFY, scale.wifiWeight(0x21, 0, 0));
        assertEquals(81.3, (double) recorder.last("onWeightUpdate")[0], 0.001);

        // Stage 0 only updates the weight, stage 1 prompts the user frame, and stage 2 gives one
        // result even when repeated, then buildSimpleFrame(0x21, 16).
        decoder.onRawNotify(NOTIFY, scale.wifiWeight(0x21, 1, 0));
        assertArrayEquals(CommandBuilder.buildUserFrame(17, 0x21, user), lastSent());
        decoder.onRawNotify(NOTIFY, scale.wifiWeight(0x21, 2, 0));
        decoder.onRawNotify(NOTIFY, scale.wifiWeight(0x21, 2, 0));
        assertEquals(1, recorder.count("onMeasureResult"));
        ScaleMeasuredBean bean = (ScaleMeasuredBean) recorder.last("onMeasureResult")[0];
        assertEquals(81.3, bean.getData().getWeight(), 0.001);
        assertEquals(455, bean.getData().getResistance50());
        assertArrayEquals(CommandBuilder.buildSimpleFrame(0x21, 16), lastSent());
    }

    @Test
    public void fullProtocolReadsResultsWithHeartRateAndOfflineRecords() {
        FullProtocolDecoder decoder = new FullProtocolDecoder(bleScale, user, recorder.listener(WifiScaleCallback.class));
        decoder.onRawNotify(NOTIFY, ScaleStandIn.wifiScaleInfo(0x20, 0x07));
        // The info frame turns off the HEM protocol flag; 400 ms of looper time pass before the
        // reply's first byte 0x20 is checked.
        assertEquals(false, recorder.last("setHemProtocol")[0]);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertEquals(0x20, lastSent()[0]);

        decoder.onRawNotify(NOTIFY, scale.wifiWeight(0x20, 2, 72));
        ScaleMeasuredBean bean = (ScaleMeasuredBean) recorder.last("onMeasureResult")[0];
        assertEquals(81.3, bean.getData().getWeight(), 0.001);
        assertEquals(72, bean.getData().getHeartRate());
        assertEquals(405, bean.getData().getResistance500());

        long now = System.currentTimeMillis();
        // Three stored frames give one list of two records, the last being the hour-old 80.9 kg
        // one with its time kept to the second.
        decoder.onRawNotify(NOTIFY, scale.wifiStored(0x20, 1, 2, now - 86_400_000L));
        assertNull(recorder.last("onHistoryResults"));
        decoder.onRawNotify(NOTIFY, scale.wifiStored(0x20, 2, 1, now + 86_400_000L));
        assertNull(recorder.last("onHistoryResults"));
        scale.weightKg = 80.9;
        decoder.onRawNotify(NOTIFY, scale.wifiStored(0x20, 2, 2, now - 3_600_000L));
        @SuppressWarnings("unchecked")
        List<ScaleMeasuredBean> stored = (List<ScaleMeasuredBean>) recorder.last("onHistoryResults")[0];
        assertEquals(2, stored.size());
        assertEquals(80.9, stored.get(1).getData().getWeight(), 0.001);
        assertEquals((now - 3_600_000L) / 1000, stored.get(1).getData().getMeasureTime().getTime() / 1000);
    }

    @Test
    public void fullProtocolDeliversOfflineRecordsWhenTheLastOneIsSkipped() {
        FullProtocolDecoder decoder = new FullProtocolDecoder(bleScale, user, recorder.listener(WifiScaleCallback.class));
        long now = System.currentTimeMillis();
        // A future-dated final frame still lets the earlier record through once.
        decoder.onRawNotify(NOTIFY, scale.wifiStored(0x20, 1, 2, now - 3_600_000L));
        decoder.onRawNotify(NOTIFY, scale.wifiStored(0x20, 2, 2, now + 86_400_000L));
        assertEquals(1, recorder.count("onHistoryResults"));
    }

    @Test
    public void fullProtocolResultCarriesTheScaleUsersAgeAndAthleteType() {
        FullProtocolDecoder decoder = new FullProtocolDecoder(bleScale, user, recorder.listener(WifiScaleCallback.class));
        decoder.onRawNotify(NOTIFY, ScaleStandIn.wifiScaleInfo(0x20, 0x07));
        // weight 81.30, final, impedances 455/405, then user 5, female, age 35, athlete level 2, 176.5 cm, 81.3 kg
        decoder.onRawNotify(NOTIFY, ScaleStandIn.frame(0x10, 0x20, 0x1f, 0xc2, 1, 1, 0xc7, 1, 0x95, 0,
                5, 1, 35, 2, 0x06, 0xe5, 0x03, 0x2d));
        // The result's user is built from the frame: age 35 and height 176.5 come from the scale
        // while the setUp user stays at 40.
        BleUser measured = ((ScaleMeasuredBean) recorder.last("onMeasureResult")[0]).getUser();
        assertEquals(35, measured.getAge());
        // The frame's level 2 is expected as athlete type 1 and its gender value as 0, so neither
        // passes through unchanged.
        assertEquals(1, measured.getAthleteType());
        assertEquals(0, measured.getGender());
        assertEquals(176.5, measured.getHeight(), 0.001);
        assertEquals(40, user.getAge());
    }
}
