/*
 * Sorts a reading into two grades per measure: a BMI or body fat below 10 gives 1, and anything
 * else, including exactly 10, gives 2.
 */
package b.e.d.grading;

import com.dravanex.scale.model.BleScaleData;

public class BmiBodyfatGrader extends BodyIndexGrader {
    @Override
    public int gradeBmi(BleScaleData data) {
        if (data.getBmi() < 10) {
            return 1;
        }
        return 2;
    }

    @Override
    public int gradeBodyfat(BleScaleData data) {
        if (data.getBodyfat() < 10) {
            return 1;
        }
        return 2;
    }
}
