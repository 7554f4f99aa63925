/*
 * Checks how TransferDataMapper turns MeasureRecord objects into the JSON array sent for
 * measurements. One record has every body value set, the other only user, time and weight; both
 * are mapped, serialised with JsonUtils, then read back field by field. The checks show renamed
 * keys, the id written as a string, times cut from milliseconds to seconds, truncated values, and
 * unset fields written as zero.
 */
package app.transfer.mapper;

import static org.junit.Assert.assertEquals;

import app.device.MeasureRecord;
import app.device.util.JsonUtils;
import app.prefs.PrefsManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TransferDataMapperTest {

    @Test
    public void twoRecordsBecomeTheMeasurementsJson() {
        // The height unit is read from persistent preferences while mapping, so it is stored
        // first; "cm" comes out as height_unit 0.
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).editPersistent()
                .putString("unit_height", "cm").commit();
        MeasureRecord full = new MeasureRecord();
        full.setUserId(7L);
        full.setTimeStamp(90_500L);
        full.setTimeZone("+08:00");
        full.setWeight(70f);
        full.setBodyfat(22f);
        full.setBmr(1523.8f);
        full.setBodyage(28);
        full.setSkeletalMuscle(30f);
        full.setBodyShapeType(4);
        full.setFfm(54.6f);
        full.setVisfat(8);
        full.setResistance(500);
        full.setResistance500(450);
        full.setResistanceTrueValue(520);
        full.setResistance500TrueValue(470);
        full.setGender(1);
        full.setHeight(175);
        full.setScaleType(2);
        full.setUserType(1);
        MeasureRecord weightOnly = new MeasureRecord();
        weightOnly.setUserId(8L);
        weightOnly.setTimeStamp(1_700_000_000_999L);
        weightOnly.setWeight(80f);

        String json = JsonUtils.INSTANCE.toJson(Arrays.asList(
                TransferDataMapper.INSTANCE.toMeasureModel(full),
                TransferDataMapper.INSTANCE.toMeasureModel(weightOnly)));

        JsonArray array = JsonParser.parseString(json).getAsJsonArray();
        assertEquals(2, array.size());
        JsonObject first = array.get(0).getAsJsonObject();
        // The numeric user id 7 is written as the string "7".
        assertEquals("7", first.get("b_user_id").getAsString());
        // 90,500 ms becomes 90 s: the milliseconds are dropped, not rounded.
        assertEquals(90, first.get("time_stamp").getAsLong());
        assertEquals("+08:00", first.get("time_zone").getAsString());
        assertEquals(0, first.get("height_unit").getAsInt());
        assertEquals(22f, first.get("bodyfat").getAsFloat(), 0f);
        // A BMR of 1523.8 comes out as 1523, cut to a whole number.
        assertEquals(1523, first.get("bmr").getAsInt());
        assertEquals(28, first.get("bodyage").getAsInt());
        // The skeletal muscle value is sent under the key sinew.
        assertEquals(30f, first.get("sinew").getAsFloat(), 0f);
        assertEquals(4, first.get("body_shape").getAsInt());
        assertEquals(54.6f, first.get("fat_free_weight").getAsFloat(), 0f);
        assertEquals(8f, first.get("visfat").getAsFloat(), 0f);
        // resistance500 goes out as sec_resistance, and the two true values go out as the actual_
        // resistances.
        assertEquals(450, first.get("sec_resistance").getAsInt());
        assertEquals(520, first.get("actual_resistance").getAsInt());
        assertEquals(470, first.get("actual_sec_resistance").getAsInt());
        JsonObject second = array.get(1).getAsJsonObject();
        assertEquals("8", second.get("b_user_id").getAsString());
        // 1,700,000,000,999 ms is also cut to whole seconds.
        assertEquals(1_700_000_000L, second.get("time_stamp").getAsLong());
        assertEquals(80f, second.get("weight").getAsFloat(), 0f);
        // Values the record never had set are written as 0 rather than left out.
        assertEquals(0f, second.get("bodyfat").getAsFloat(), 0f);
        assertEquals(0, second.get("resistance").getAsInt());
        assertEquals(0, second.get("scale_type").getAsInt());
    }
}
