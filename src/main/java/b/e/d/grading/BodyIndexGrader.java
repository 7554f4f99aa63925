/*
 * Contract that maps one scale reading to integer grades for BMI and body fat.
 */
package b.e.d.grading;

import com.dravanex.scale.model.BleScaleData;

public abstract class BodyIndexGrader {

    public abstract int gradeBmi(BleScaleData data);

    public abstract int gradeBodyfat(BleScaleData data);

}
