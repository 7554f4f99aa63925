/*
 * Tests ReportBuilder, which turns a stored record, converted with toMeasuredDataModel, plus a
 * device description into an ordered list of report indicators. Each indicator has a type, value,
 * unit, level boundaries, level name and pointer color. The preferences sp_key_system_area and
 * unit_weight are written before a report is built, because the results depend on them: area "CN"
 * and area "US" give different body-fat level names, and unit_weight 1, 2 and 3 give kg, lb and
 * st. A record without body-composition data yields only the weight indicator.
 */
package app.measure.detail;

import static app.measure.convert.MeasuredModelKt.toMeasuredDataModel;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.device.MeasureRecord;
import app.locale.WeightUnits;
import app.prefs.PrefsManager;
import app.report.indicator.BodyShapeIndicator;
import app.report.indicator.ReportIndicator;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportBuilderTest {
    private Context context;
    private PrefsManager prefs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = PrefsManager.getInstance(context);
        // Each test starts with an empty area and unit 1, kg.
        setPrefs("", 1);
    }

    private void setPrefs(String area, int weightUnit) {
        prefs.editPersistent().putString("sp_key_system_area", area).putInt("unit_weight", weightUnit).commit();
    }

    /** A stored record of a user of the given age, as the measure screen reads it back. */
    private static MeasureRecord record(int gender, int age, float weight, Float bodyfat) {
        MeasureRecord r = new MeasureRecord();
        r.setUserId(7L);
        r.setTimeStamp(1_700_000_000_000L);
        r.setGender(gender);
        r.setHeight(175);
        // The birth year is the current year minus age, so the record's age stays near the given
        // value whenever the test runs.
        r.setBirthday((Calendar.getInstance().get(Calendar.YEAR) - age) + "-05-01");
        r.setWeight(weight);
        // With no body fat, every composition field stays unset, as in an old weight-only record.
        if (bodyfat != null) {
            r.setBodyfat(bodyfat);
            r.setBmi(22.9f);
            r.setSubfat(18f);
            r.setVisfat(8);
            r.setWater(55f);
            r.setMuscle(50f);
            r.setBone(3f);
            r.setProtein(17f);
            r.setBmr(1500f);
            r.setBodyage(28);
            r.setResistance(500);
        }
        return r;
    }

    private ReportBuilder report(MeasureRecord r, DeviceInfoModel device) {
        return new ReportBuilder(toMeasuredDataModel(r), device, context);
    }

    private static List<Integer> types(ReportBuilder report) {
        List<Integer> types = new ArrayList<>();
        // Types are collected in the builder's order, so the assertions also check ordering.
        for (ReportItemData item : report.indicators) {
            types.add(item.getType());
        }
        return types;
    }

    @Test
    public void sameWeightGivesManAndWomanTheirOwnBodyFatLevels() {
        DeviceInfoModel device = DeviceInfoModel.createStandard("scale", "0001");

        setPrefs("CN", 1);
        ReportBuilder man = report(record(1, 32, 70f, 22f), device);
        ReportBuilder woman = report(record(0, 32, 70f, 22f), device);
        // For a standard scale the man's report has eleven indicators, types 2 to 13 without 9.
        assertEquals(List.of(2, 3, 4, 5, 6, 7, 8, 10, 11, 12, 13), types(man));
        ReportItemData manFat = man.findIndicator(4);
        ReportItemData womanFat = woman.findIndicator(4);
        assertEquals(22f, manFat.getValue(), 0f);
        // Body fat 22 falls between 21 and 26 of the man's boundaries, giving "High" and yellow;
        // for the woman it falls between 21 and 31, giving "Standard", lime and checked.
        assertArrayEquals(new float[]{11f, 21f, 26f}, manFat.getBoundaries(), 0f);
        assertEquals("High", manFat.getLevelName());
        assertEquals(ReportIndicator.COLOR_YELLOW, manFat.getPointerColor());
        assertArrayEquals(new float[]{21f, 31f, 36f}, womanFat.getBoundaries(), 0f);
        assertEquals("Standard", womanFat.getLevelName());
        assertEquals(ReportIndicator.COLOR_LIME, womanFat.getPointerColor());
        assertTrue(womanFat.isChecked());
        assertFalse(manFat.isChecked());
        // body shape labels reach the rows that show them
        assertEquals(9, new BodyShapeIndicator(context).getLabels().length);

        // outside East Asia the legacy standards apply
        setPrefs("US", 1);
        // With area "US" the same 22 gives "Acceptable" for the man and "Fit" for the woman.
        assertEquals("Acceptable", report(record(1, 32, 70f, 22f), device).findIndicator(4).getLevelName());
        assertEquals("Fit", report(record(0, 32, 70f, 22f), device).findIndicator(4).getLevelName());
    }

    @Test
    public void oldRecordWithoutImpedanceGivesWeightOnlyList() {
        DeviceInfoModel weightScale = new DeviceInfoModel();
        // Only the weight flag is set, so the device offers no body-composition indicators.
        weightScale.weight = 1;
        MeasureRecord old = record(1, 40, 80f, null);
        old.setHeight(180);

        ReportBuilder report = report(old, weightScale);

        // The report has only type 2, the weight indicator.
        assertEquals(List.of(2), types(report));
        ReportItemData weight = report.findIndicator(2);
        assertEquals(80f, weight.getValue(), 0f);
        // BMI 18.5 / 25 / 30 at 180 cm
        assertArrayEquals(new float[]{59.94f, 81f, 97.2f}, weight.getBoundaries(), 0.001f);
        // Each bound is BMI × 1.8² = BMI × 3.24, so 18.5, 25 and 30 give 59.94, 81 and 97.2; 80 kg
        // lies between 59.94 and 81, which is "Normal".
        assertEquals("Normal", weight.getLevelName());
        assertNull(report.findIndicator(4));
        // The missing body fat reads back as 0.
        assertEquals(0f, report.getMd().getBodyfat(), 0f);
    }

    @Test
    public void sameRecordInKgLbAndSt() {
        DeviceInfoModel device = DeviceInfoModel.createStandard("scale", "0001");
        String[] expected = {"70.00", "154.4", "11st0.4lb"};
        String[] units = {"kg", "lb", "st"};
        // Units 1 to 3 map through units[unit - 1] and expected[unit - 1] to kg, lb and st, all
        // for the same 70 kg record.
        for (int unit = 1; unit <= 3; unit++) {
            setPrefs("", unit);
            ReportItemData weight = report(record(1, 32, 70f, 22f), device).findIndicator(2);
            assertEquals(units[unit - 1], weight.getUnit());
            assertEquals(expected[unit - 1],
                    WeightUnits.formatWeightValue(weight.getValue(), weight.getUnit(), weight.getType(), context));
        }
        // the measure tab's figure in st: 69.8 kg is 153.8 lb, 10 st 13.8 lb, which rounds to a whole 11 st
        assertEquals("11st0lb", WeightUnits.formatStLb(WeightUnits.toDisplayValue(69.8f)));
    }
}
