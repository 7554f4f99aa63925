/*
 * Checks the report's level rules, value by value, around band thresholds, and the ranges that
 * depend on sex, age, height and weight. setUp stores the area and weight-unit preferences before
 * each test. person builds a model whose birthday is the first day of month 5 of the current year
 * minus the given age. The last test checks which rows ReportBuilder marks invalid for a
 * 15-year-old and for a very low body fat.
 */
package app.report.indicator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.datetime.DateUtils;
import app.measure.analysis.legacy.LegacyVisceralFat;
import app.measure.detail.ReportBuilder;
import app.measure.detail.ReportItemData;
import app.prefs.PrefsManager;
import app.report.standard.BoneStandard;
import app.report.standard.WeightStandard;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReportRulesTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        PrefsManager.getInstance(context).editPersistent()
                .putString("sp_key_system_area", "CN").putInt("unit_weight", 1).commit();
    }

    private static MeasuredDataModel person(int gender, int age, int height, float weight) {
        MeasuredDataModel md = new MeasuredDataModel();
        md.setGender(gender);
        md.setHeight(height);
        md.setWeight(weight);
        // Age counts back from the current year, so results follow the clock's year.
        md.setBirthday(DateUtils.parseYmd(Calendar.getInstance().get(Calendar.YEAR) - age, 5, 1));
        return md;
    }

    /**
     * Always a 30-year-old man, 175 cm and 70 kg, so only the muscle value varies.
     */
    private static int muscleLevel(MuscleIndicator indicator, float muscle) {
        MeasuredDataModel md = person(1, 30, 175, 70f);
        md.setMuscle(muscle);
        return indicator.evaluate(md, null).getLevel();
    }

    @Test
    public void levelsOnEachSideOfAThreshold() {
        // male muscle 49 / 59: the lower bound belongs to the standard band, so does the upper
        MuscleIndicator muscle = new MuscleIndicator(context);
        assertEquals(0, muscleLevel(muscle, 48.9f));
        assertEquals(1, muscleLevel(muscle, 49f));
        assertEquals(1, muscleLevel(muscle, 59f));
        assertEquals(2, muscleLevel(muscle, 59.1f));

        // legacy visceral fat 6 / 11 / 15 with directions 0, 0, 1
        LegacyVisceralFat visfat = new LegacyVisceralFat(context);
        // With direction 0 a value equal to its threshold stays below it (6 is level 0, 11 is
        // level 1). With direction 1 it moves up (15 is level 3).
        int[] values = {6, 7, 11, 12, 14, 15};
        int[] levels = {0, 1, 1, 2, 2, 3};
        for (int i = 0; i < values.length; i++) {
            MeasuredDataModel md = person(0, 30, 160, 55f);
            md.setVisfat(values[i]);
            assertEquals("visfat " + values[i], levels[i], visfat.evaluate(md, null).getLevel());
        }

        // standard weight of a 170 cm man: (170 - 80) * 0.7 = 63; 90 % and 110 % both stay "qualified"
        WeightStandard weight = new WeightStandard(context);
        ReportItemData at = weight.evaluate(person(1, 30, 170, 69.3f), null);
        // Boundaries are 80, 90, 110 and 120 percent of 63 kg.
        assertArrayEquals(new float[]{50.4f, 56.7f, 69.3f, 75.6f}, at.getBoundaries(), 0.001f);
        assertEquals(2, at.getLevel());
        // 0.1 kg over 110 percent moves to level 3, and 0.1 kg under 90 percent drops to level 1.
        assertEquals(3, weight.evaluate(person(1, 30, 170, 69.4f), null).getLevel());
        assertEquals(2, weight.evaluate(person(1, 30, 170, 56.7f), null).getLevel());
        assertEquals(1, weight.evaluate(person(1, 30, 170, 56.6f), null).getLevel());
    }

    @Test
    public void standardRangesFollowSexAgeHeightAndWeight() {
        SkeletalMuscle sinew = new SkeletalMuscle(context);
        assertArrayEquals(new float[]{44f, 52.4f}, sinew.evaluate(person(1, 30, 170, 70f), null).getBoundaries(), 0f);
        // One centimetre more height, at the same weight, gives a different range.
        assertArrayEquals(new float[]{49.4f, 59.4f}, sinew.evaluate(person(1, 30, 171, 70f), null).getBoundaries(), 0f);
        assertArrayEquals(new float[]{29.1f, 34.7f}, sinew.evaluate(person(0, 30, 149, 50f), null).getBoundaries(), 0f);

        BoneStandard bone = new BoneStandard(context);
        assertArrayEquals(new float[]{2.3f, 2.7f}, bone.evaluate(person(1, 30, 175, 60f), null).getBoundaries(), 0f);
        // For a 175 cm man the range moves up once the weight passes 60 kg.
        assertArrayEquals(new float[]{2.7f, 3.1f}, bone.evaluate(person(1, 30, 175, 60.1f), null).getBoundaries(), 0f);
        // A 165 cm, 60 kg woman gets the same range as the 175 cm, 60 kg man.
        assertArrayEquals(new float[]{2.3f, 2.7f}, bone.evaluate(person(0, 30, 165, 60f), null).getBoundaries(), 0f);

        // BMR standard: ratio 37.7 up to age 30 and 37.9 from 31 for men; 35.0 for women of both
        BmrIndicator bmr = new BmrIndicator(context);
        MeasuredDataModel man30 = person(1, 30, 170, 60f);
        man30.setBmr(1414f);
        ReportItemData bmr30 = bmr.evaluate(man30, null);
        // The only boundary is the standard BMR itself. Here it equals the measured 1414, which is
        // level 1.
        assertArrayEquals(new float[]{1414f}, bmr30.getBoundaries(), 0f);
        assertEquals(1, bmr30.getLevel());
        MeasuredDataModel man31 = person(1, 31, 170, 60f);
        man31.setBmr(1414f);
        // From 31 the ratio rises to 37.9, the standard climbs above 1414, and the level drops to
        // 0.
        assertEquals(0, bmr.evaluate(man31, null).getLevel());
        // The woman's model differs from man31 only in gender, so her boundary, cast to int, must
        // equal calcBmr of man31 at ratio 35.0.
        assertEquals(BmrIndicator.calcBmr(man31, 35.0f),
                (int) bmr.evaluate(person(0, 31, 170, 60f), null).getBoundaries()[0]);

        // body age is standard up to the real age
        BodyAgeIndicator bodyAge = new BodyAgeIndicator(context);
        MeasuredDataModel young = person(1, 30, 175, 70f);
        young.setBodyage(30);
        assertEquals(0, bodyAge.evaluate(young, null).getLevel());
        young.setBodyage(31);
        assertEquals(1, bodyAge.evaluate(young, null).getLevel());
    }

    @Test
    public void rowsBelowTheirAgeOrWithBodyFatOutOfRangeAreInvalid() {
        DeviceInfoModel device = DeviceInfoModel.createStandard("scale", "0001");
        MeasuredDataModel teen = person(1, 15, 170, 55f);
        teen.setBodyfat(15f);
        ReportBuilder report = new ReportBuilder(teen, device, context);
        // For the 15-year-old, indicators 2 and 4 stay valid while 8 is invalid.
        assertTrue(report.findIndicator(2).getValid());
        assertTrue(report.findIndicator(4).getValid());
        assertFalse(report.findIndicator(8).getValid());
        // An invalid row has an empty level name.
        assertEquals("", report.findIndicator(8).getLevelName());

        MeasuredDataModel noFat = person(1, 30, 170, 55f);
        // At 5 percent body fat, indicator 4 becomes invalid while 3 stays valid.
        noFat.setBodyfat(5f);
        ReportBuilder lowFat = new ReportBuilder(noFat, device, context);
        assertTrue(lowFat.findIndicator(3).getValid());
        assertFalse(lowFat.findIndicator(4).getValid());
    }
}
