/*
 * Sorts body shape, from body fat, BMI and gender, into one of nine zero-based categories, and
 * shows it as a picture, since getColors returns null. evaluate gets the index from
 * calcBodyShape2. It uses that same index for the level, for the bar image in shapeIcons, for the
 * pointer colour in shapeColors and for the name in shapeLabels. These three arrays therefore have
 * to keep the same nine-entry order.
 */
package app.report.indicator;

import android.content.Context;
import android.graphics.Color;

import app.measure.detail.ReportItemData;

import com.etekcity.health.R;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.dravanex.scale.model.BleScaleData;

public class BodyShapeIndicator extends ReportIndicator {
    /**
     * Indexed by the zero-based shape; entry i goes with label i from getShapeLabels.
     */
    private int[] shapeIcons = new int[]{R.drawable.bodyshape7, R.drawable.bodyshape3, R.drawable.bodyshape1, R.drawable.bodyshape4,
            R.drawable.bodyshape2, R.drawable.bodyshape9, R.drawable.bodyshape8, R.drawable.bodyshape5, R.drawable.bodyshape6};

    /**
     * Pointer colours by shape index, in the same order as shapeIcons and the labels.
     */
    private int[] shapeColors = new int[]{Color.parseColor("#f7b92b"),
            Color.parseColor("#f7b92b"), Color.parseColor("#4472c4"),  // 隐形肥胖型，缺乏运动型，偏瘦型
            Color.parseColor("#65d643"), Color.parseColor("#66ff66"), // 正常型，偏瘦肌肉型
            Color.parseColor("#ff0000"),
            Color.parseColor("#ff0000"), Color.parseColor("#66ff66"), // 肥胖型，偏胖型, 正常肌肉型
            Color.parseColor("#29af1d")};

    public BodyShapeIndicator(Context context) {
        super(context);
    }

    private static String[] shapeLabels;

    /**
     * Fills the static shapeLabels read by getLabels and evaluate; getLabels calls it, so the
     * report rows get their names. Each call rebuilds the array for the given Context.
     */
    public static String[] getShapeLabels(Context context) {
        // This order sets what each shape index means for the icon and colour arrays and for
        // isAbnormalShape.
        shapeLabels = new String[]{context.getResources().getString(R.string.userFigure_InvisibleObese),
                context.getResources().getString(R.string.userFigure_LackEexercise), context.getResources().getString(R.string.userFigure_Slim),
                context.getResources().getString(R.string.userFigure_Normal), context.getResources().getString(R.string.userFigure_SlimMuscle),
                context.getResources().getString(R.string.userFigure_Obese), context.getResources().getString(R.string.userFigure_Overweight),
                context.getResources().getString(R.string.userFigure_NormalMuscle), context.getResources().getString(R.string.userFigure_VeryMuscular)};
        return shapeLabels;
    }

    @Override
    public String[] getLabels() {
        return getShapeLabels(context);
    }

    private int getShapeColor(int shape) {
        return shapeColors[shape];
    }

    public static int calcBodyShape2(double bodyfat, double bmi, int gender) {
        BleScaleData bleScaleData = new BleScaleData();
        // calcBodyShape returns a one-based category, so subtracting 1 gives the index into the
        // nine-entry arrays; a result of 0 or less turns negative, which evaluate treats as no
        // shape.
        return bleScaleData.calcBodyShape(bodyfat, bmi, gender) - 1;
    }

    @Override
    public ReportItemData evaluate(MeasuredDataModel oldMeasuredData, DeviceInfoModel deviceInfoModel) {
        final int bodyShape = calcBodyShape2(oldMeasuredData.getBodyfat(), oldMeasuredData.getBmi(), oldMeasuredData.getGender());
        // No row is produced for a negative index; an index above 8 would fall outside shapeIcons
        // and shapeColors.
        if (bodyShape < 0) return null;
        ReportItemData itemData = new ReportItemData();
        itemData.setValue((float) bodyShape);
        itemData.setLevel(bodyShape);
        // Reads the static array, so it holds the labels from the latest getShapeLabels call,
        // which getLabels makes.
        itemData.setLevelNames(shapeLabels);

        itemData.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_bodyShape));
        itemData.setBarResId(shapeIcons[bodyShape]);
        itemData.setOverride(isAbnormalShape(bodyShape));
        itemData.setPointerColor(getShapeColor(bodyShape));
        return itemData;
    }

    /**
     * True for indices 3, 7 and 8, which in the label order are Normal, NormalMuscle and
     * VeryMuscular.
     */
    private static boolean isAbnormalShape(int shape) {
        return shape == 3 || shape == 7 || shape == 8;
    }

    @Override
    public int[] getColors() {
        return null;
    }

    @Override
    public int getIconRes() {
        return R.drawable.report_bodyshape;
    }

    @Override
    public int getNameRes() {
        return R.string.bodyShape;
    }

    @Override
    public int getTypeId() {
        return 0;
    }

}
