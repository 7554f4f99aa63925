/*
 * Runs whole measurement sessions through ScaleBleService while ScaleStandIn answers over
 * Robolectric's Bluetooth, and checks the local broadcasts the app receives. setUp records every
 * broadcast of the six actions in arrival order and builds user 12, 165 cm tall and aged 31.
 * startSession starts the service the way the app does, then builds it from the queued intent.
 * Each test plays the scale's side step by step and idles the main looper after each step, so the
 * service's posted work runs before the checks.
 */
package com.dravanex.scale.measure.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.db.DbManager;
import app.device.MeasureRecord;
import app.measure.db.MeasuredDataRepository;

import com.dravanex.qnble.scanner.BleScanService;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.standin.ScaleStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A measurement session as the app starts it (ScaleBleService.start), with the scale stand-in
 * on the other side of Robolectric's Bluetooth: what the app receives are the SDK's broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class ScaleBleServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> received = new ArrayList<>();
    private BleUser user;

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Measurement records go through the database; the first test stores the user's last
        // reading there.
        DbManager.INSTANCE.initDatabase(app);
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"com.dravanex.ble.BROADCAST_CONNECTION_STATE",
                "com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT", "com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA",
                "com.dravanex.scale.constant.BROADCAST_GET_STORE_DATA", "com.dravanex.scale.constant.BROADCAST_ON_READY_READ_WEIGHT_BODY_DATA",
                "com.dravanex.scale.constant.BROADCAST_GET_USER_REGISTER_DATA"}) {
            filter.addAction(action);
        }
        // Every broadcast of these actions is appended in arrival order, which both last and
        // received.get(0) rely on.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);
        user = new BleUser();
        user.setUserId("12");
        user.setGender(0);
        user.setHeight(165);
        Calendar birthday = Calendar.getInstance();
        // Moving the birthday 31 years back makes the user 31, and the frame-protocol test reads
        // that age back from the reply.
        birthday.add(Calendar.YEAR, -31);
        user.setBirthday(birthday.getTime());
    }

    private ServiceController<ScaleBleService> startSession(ScaleStandIn scale, int type) {
        BleScale bleScale = new BleScale();
        bleScale.setMac(scale.macString());
        bleScale.setMethod(3);
        bleScale.setDeviceType(type);
        // start only queues the service start on the application. The test takes the queued
        // intent, builds the service from it, and runs create and one start command.
        ScaleBleService.start(app, bleScale, user);
        ServiceController<ScaleBleService> session = Robolectric.buildService(ScaleBleService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        idle();
        return session;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the newest received broadcast of the action, or null if none came.
     */
    private Intent last(String action) {
        Intent found = null;
        for (Intent intent : received) {
            if (intent.getAction().equals(action)) {
                found = intent;
            }
        }
        return found;
    }

    @Test
    public void broadcastScaleSessionTurnsAdvertisementsIntoACorrectedMeasurement() {
        // the user's last valid reading, ten minutes ago, at 545 ohm
        MeasureRecord last = new MeasureRecord();
        last.setUserId(12L);
        last.setBodyfat(28f);
        last.setWater(50f);
        last.setResistance(545);
        last.setResistance500(500);
        last.setTimeStamp(System.currentTimeMillis() - 600_000L);
        // The record is stored before the session starts, so it is already there as this user's
        // last reading.
        MeasuredDataRepository.INSTANCE.getDao().insert(last);
        ScaleStandIn scale = new ScaleStandIn("C8:47:8C:10:20:30", "0A1B", 58.6, 560);
        // For type 121 the service starts BleScanService, which the test must build itself from
        // the queued intent.
        startSession(scale, 121);
        Intent scan = shadowOf(app).getNextStartedService();
        assertEquals(BleScanService.class.getName(), scan.getComponent().getClassName());
        Robolectric.buildService(BleScanService.class, scan).create().startCommand(0, 1);

        // After the first advertisement, the first broadcast is connection state 1 and the live
        // weight follows.
        scale.advertise(scale.advert121(false, 1));
        idle();
        assertEquals(1, received.get(0).getIntExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", -9));
        assertEquals(58.6, last("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT")
                .getDoubleExtra("com.dravanex.scale.constant.EXTRA_WEIGHT", 0), 0.001);

        // The second advertisement, built with true, produces the measured-data broadcast.
        scale.advertise(scale.advert121(true, 3));
        idle();
        Intent data = last("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA");
        assertEquals(scale.macString(), data.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS"));
        ScaleMeasuredBean bean = data.getParcelableExtra("com.dravanex.scale.constant.EXTRA_MEASURED_DATA");
        assertEquals(58.6, bean.getData().getWeight(), 0.001);
        // within 30 minutes and 30 ohm of the last reading: the impedance correction keeps that one
        assertEquals(545, bean.getData().getResistance50());
        // The scale's own 560 ohm stays in the true value while the corrected value is the stored
        // 545. The gap is 560 − 545 = 15 ohm, and the stored reading is 10 minutes old.
        assertEquals(560, bean.getData().getTrueResistance50());
        assertTrue(bean.getData().getBodyfat() > 20 && bean.getData().getBodyfat() < 40);
        assertTrue(bean.getData().getBmr() > 1000);
        assertEquals("12", bean.getUser().getUserId());
    }

    @Test
    public void endedSessionsLeaveNoKeepAliveScheduled() {
        // a frame protocol scale that goes quiet before it acknowledges the time frame
        ScaleStandIn scale = new ScaleStandIn("C8:47:8C:10:20:33", "0A1D", 90.4, 430);
        // The scale answers the connection with the info frame and one more frame, then sends
        // nothing further.
        ServiceController<ScaleBleService> session = startSession(scale, 100);
        scale.acceptConnection(ScaleStandIn.PROTOCOL_SERVICES);
        idle();
        scale.notify("fff1", ScaleStandIn.wifiScaleInfo(0x20, 0x07));
        idle();
        scale.notify("fff1", ScaleStandIn.frame(0x14, 0x20));
        idle();
        // Two sessions are destroyed: this one mid-session and a second one of type 124 right
        // after it starts. Neither may leave a pending task behind.
        session.destroy();
        startSession(new ScaleStandIn("C8:47:8C:10:20:32", "0A1D", 60.0, 500), 124).destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // After four seconds of looper time, a next scheduled time of ZERO means nothing is left
        // queued.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void wspScaleSessionRunsOverGatt() {
        ScaleStandIn scale = new ScaleStandIn("C8:47:8C:10:20:31", "0A1C", 66.2, 501);
        startSession(scale, 131);
        scale.acceptConnection(ScaleStandIn.WSP_SERVICES);
        idle();
        assertEquals(1, last("com.dravanex.ble.BROADCAST_CONNECTION_STATE").getIntExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", -9));
        // The app's read of 2a9b is answered with these bytes, after which the app broadcasts that
        // it is ready to read weight and body data.
        scale.answerRead("2a9b", new byte[]{(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff});
        idle();
        assertTrue(last("com.dravanex.scale.constant.BROADCAST_ON_READY_READ_WEIGHT_BODY_DATA") != null);

        // acceptWrite returns the bytes the app wrote to 2a9f, and the first byte is expected to
        // be 0x01.
        byte[] register = scale.acceptWrite("2a9f");
        assertEquals(0x01, register[0]);
        // The control-point reply and one weight notification lead to the user-register broadcast
        // and a live weight of 66.2.
        scale.notify("2a9f", ScaleStandIn.wspControlPoint(1, 1, 2));
        scale.notify("2a9d", scale.wspWeight(true, false, Calendar.getInstance(), 2, 0));
        idle();
        assertTrue(last("com.dravanex.scale.constant.BROADCAST_GET_USER_REGISTER_DATA") != null);
        assertEquals(66.2, last("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT")
                .getDoubleExtra("com.dravanex.scale.constant.EXTRA_WEIGHT", 0), 0.001);

        Calendar stored = Calendar.getInstance();
        stored.add(Calendar.DAY_OF_YEAR, -1);
        // A record dated a day back arrives as a weight plus a body record split over two
        // notifications, and it is delivered as stored data.
        scale.notify("2a9d", scale.wspWeight(false, true, stored, 2, 24.3));
        byte[][] old = scale.wspBody(stored, 30.1, 1300, 40, 50, 2.4, 5, 16, 33, 80, 4);
        scale.notify("2a9c", old[0]);
        scale.notify("2a9c", old[1]);
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MINUTE, -1);
        // A record from a minute ago becomes the live reading instead, with its body fat of 29.5.
        scale.notify("2a9d", scale.wspWeight(false, false, now, 2, 24.3));
        byte[][] body = scale.wspBody(now, 29.5, 1310, 41, 51, 2.4, 5, 16, 32, 81, 4);
        scale.notify("2a9c", body[0]);
        scale.notify("2a9c", body[1]);
        idle();
        ScaleMeasuredBean bean = last("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA")
                .getParcelableExtra("com.dravanex.scale.constant.EXTRA_MEASURED_DATA");
        assertEquals(66.2, bean.getData().getWeight(), 0.001);
        assertEquals(29.5, bean.getData().getBodyfat(), 0.001);
        ArrayList<ScaleMeasuredBean> history = last("com.dravanex.scale.constant.BROADCAST_GET_STORE_DATA")
                .getParcelableArrayListExtra("com.dravanex.scale.constant.EXTRA_STORE_DATAS");
        // Only the day-old record is in the stored list.
        assertEquals(1, history.size());
        assertEquals(30.1, history.get(0).getData().getBodyfat(), 0.001);
    }

    @Test
    public void frameProtocolScaleSessionAnswersTheScaleAndDeliversReadingsAndStoredRecords() {
        ScaleStandIn scale = new ScaleStandIn("C8:47:8C:10:20:32", "0A1D", 90.4, 430);
        startSession(scale, 100);
        scale.acceptConnection(ScaleStandIn.PROTOCOL_SERVICES);
        idle();
        scale.notify("fff1", ScaleStandIn.wifiScaleInfo(0x20, 0x07));
        idle();
        // This is the reply written to fff2 in answer to the info frame. Bytes 5 and 6 carry the
        // user's height 165 and age 31; the height is masked with 0xff because 165 is negative as
        // a signed byte.
        byte[] reply = scale.acceptWrite("fff2");
        assertEquals(19, reply[0]);
        assertEquals(165, reply[5] & 0xff);
        assertEquals(31, reply[6]);

        // The two weight frames differ only in their second argument. After both, the live weight
        // and the full reading are broadcast.
        scale.notify("fff1", scale.wifiWeight(0x20, 0, 0));
        scale.notify("fff1", scale.wifiWeight(0x20, 1, 0));
        idle();
        assertEquals(90.4, last("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT")
                .getDoubleExtra("com.dravanex.scale.constant.EXTRA_WEIGHT", 0), 0.001);
        ScaleMeasuredBean bean = last("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA")
                .getParcelableExtra("com.dravanex.scale.constant.EXTRA_MEASURED_DATA");
        // The broadcast resistance is the scale's own 430 ohm.
        assertEquals(430, bean.getData().getResistance50());
        assertTrue(bean.getData().getBodyfat() > 30);

        // A record two hours old comes back in the stored-data broadcast.
        scale.notify("fff1", scale.wifiStored(0x20, 1, 1, System.currentTimeMillis() - 7_200_000L));
        idle();
        ArrayList<ScaleMeasuredBean> stored = last("com.dravanex.scale.constant.BROADCAST_GET_STORE_DATA")
                .getParcelableArrayListExtra("com.dravanex.scale.constant.EXTRA_STORE_DATAS");
        assertEquals(90.4, stored.get(0).getData().getWeight(), 0.001);
    }
}
