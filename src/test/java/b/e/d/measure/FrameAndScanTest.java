/*
 * Checks CommandBuilder's byte frames and the way ScaleBleUtils reads scan results. Frames are
 * compared byte for byte, and each one shown ends with the sum of the bytes before it, cast to a
 * byte. The scan checks wrap each ScaleStandIn advertisement in a ScanResult for a fixed address
 * and ask for the scale type and the internal model.
 */
package b.e.d.measure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;

import b.e.d.naming.ScaleBleUtils;

import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.standin.ScaleStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The frame builder, and the scan classifier naming the type of each advertisement the scale
 * stand-in sends.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameAndScanTest {

    @Test
    public void framesCarryLengthSequenceDataAndChecksum() {
        // The last byte is 0x32 + 0x04 + 0x01 = 0x37.
        assertArrayEquals(new byte[]{0x32, 0x04, 0x01, 0x37}, CommandBuilder.buildQueryFrame(1));
        BleUser user = new BleUser();
        user.setHeight(250);
        user.setGender(1);
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -3);
        user.setBirthday(birthday.getTime());
        byte[] frame = CommandBuilder.buildUserFrame(17, 2, user);
        // The second byte, 8, matches the frame's eight bytes. The last byte is the sum 255 of the
        // seven before it, stored as a byte.
        assertArrayEquals(new byte[]{17, 8, 2, (byte) 220, 6, 1, 1, (byte) (17 + 8 + 2 + 220 + 6 + 1 + 1)}, frame);
        // 2000-01-01 00:00:01 at UTC+8, low byte first
        assertArrayEquals(new byte[]{0x20, 8, 7, 1, 0, 0, 0, 0x30}, CommandBuilder.buildTimeFrame(7, 946656001000L));
    }

    private static int type(byte[] advert) {
        // Each call builds a new ScanResult with signal strength -50, so type and model come only
        // from the advertisement bytes and this address.
        ScanResult result = new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C8:47:8C:10:20:30"), advert, -50);
        return ScaleBleUtils.getScaleType(result);
    }

    private static String model(byte[] advert) {
        ScanResult result = new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C8:47:8C:10:20:30"), advert, -50);
        return ScaleBleUtils.getInternalModel(result);
    }

    @Test
    public void scanClassifierNamesEachScaleType() {
        // One scale object produces every advertisement form with model "0A1B", so each classified
        // type can also be checked to carry that model.
        ScaleStandIn scale = new ScaleStandIn("C8:47:8C:10:20:30", "0A1B", 60, 500);
        assertEquals(121, type(scale.advert121(false, 1)));
        assertEquals("0A1B", model(scale.advert121(false, 1)));
        assertEquals(123, type(scale.advert123(false, 1, 0)));
        assertEquals("0A1B", model(scale.advert123(false, 1, 0)));
        assertEquals(125, type(scale.advert125(false, 1, 0, "FFFFFF")));
        assertEquals("0A1B", model(scale.advert125(false, 1, 0, "FFFFFF")));
        // The 124 advertisement is built around a payload made by a separate call.
        byte[] qs1 = scale.advert124(scale.payload124("FFFFFF", false, 1, 0, 0, 0));
        assertEquals(124, type(qs1));
        assertEquals("0A1B", model(qs1));
        assertEquals(122, type(scale.advertLegacy(false, 1, 0)));
        assertEquals(100, type(scale.advertGatt("QN-Scale", 0xFFF0)));
        assertEquals("0A1B", model(scale.advertGatt("QN-Scale", 0xFFF0)));
        // An advertisement with another name and service is classified -1.
        assertEquals(-1, type(scale.advertGatt("Phone", 0x180D)));
        assertEquals("", model(scale.advertGatt("Phone", 0x180D)));
    }
}
