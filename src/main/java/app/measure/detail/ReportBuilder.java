/*
 * Builds the report rows for one measurement. The device model decides which indicators appear.
 * The region decides between the standard set and the legacy set for indicators that have both.
 * Each chosen indicator evaluates the record, and the builder then stamps name, icon, type, labels
 * and colors on the row and marks it valid or invalid. Rows keep the order in which indicators
 * were added, and callers read them through getList or look one up by type with findIndicator.
 */
package app.measure.detail;

import android.content.Context;

import app.locale.AreaChecker;
import app.log.DebugLog;
import app.measure.analysis.legacy.LegacyBmiIndicator;
import app.measure.analysis.legacy.LegacyBmrIndicator;
import app.measure.analysis.legacy.LegacyBodyAgeIndicator;
import app.measure.analysis.legacy.LegacyBodyFatIndicator;
import app.measure.analysis.legacy.LegacyBoneIndicator;
import app.measure.analysis.legacy.LegacySkeletalMuscle;
import app.measure.analysis.legacy.LegacyVisceralFat;
import app.measure.analysis.legacy.LegacyWater;
import app.measure.analysis.legacy.LegacyWeight;
import app.report.indicator.BmrIndicator;
import app.report.indicator.BodyAgeIndicator;
import app.report.indicator.BodyShapeIndicator;
import app.report.indicator.FatFreeWeightIndicator;
import app.report.indicator.MuscleIndicator;
import app.report.indicator.ProteinIndicator;
import app.report.indicator.ReportIndicator;
import app.report.indicator.SkeletalMuscle;
import app.report.indicator.SubcutaneousFat;
import app.report.standard.BmiStandard;
import app.report.standard.BodyFatStandard;
import app.report.standard.BoneStandard;
import app.report.standard.VisceralFatStandard;
import app.report.standard.WaterStandard;
import app.report.standard.WeightStandard;
import app.util.ListUtils;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReportBuilder {
    // 报告数据
    public final List<ReportItemData> indicators = new ArrayList<>();

    /**
     * Assigned at the end of the constructor, after all rows are built.
     */
    public MeasuredDataModel measuredData;
    // 设备依赖
    private Map<String, DeviceInfoModel> deviceModels = new HashMap<>();

    /**
     * deviceInfoModel must not be null, because its has checks are called on it directly. The
     * record is passed to each indicator and is also read for age and for the body fat range.
     */
    public ReportBuilder(MeasuredDataModel record, final DeviceInfoModel deviceInfoModel, Context context) {
        List<DeviceInfoModel> deviceModelList = new ArrayList<>(deviceModels.values());
        // 合并指标
        List<ReportBuilder> reportDatas = new ArrayList<>();
        for (DeviceInfoModel model : deviceModelList) {
            reportDatas.add(new ReportBuilder(record, model, context));
        }
        Iterator<ReportBuilder> it = reportDatas.iterator();
        ArrayList<ReportItemData> tmp = new ArrayList<>();
        while (it.hasNext()) {
            tmp = ListUtils.merge(it.next().indicators, tmp);
        }
        final DeviceInfoModel dm = deviceInfoModel;
        List<ReportIndicator> defs = new ArrayList<>();

        // The region is read once, so every indicator in this report comes from the same set. It
        // chooses between two versions for weight, BMI, body fat, visceral fat, water, skeletal
        // muscle, bone, BMR and body age.
        boolean isEastAsiaRegion = AreaChecker.INSTANCE.isEastAsiaRegion();
        if (isEastAsiaRegion) {
            DebugLog.logDebug("ReportData", "使用第一套指标");
        } else {
            DebugLog.logDebug("ReportData", "使用第二套指标");
        }

        // The order of these checks is the order of rows in the report. findIndicator returns the
        // first match, so moving a block reorders the display.
        if (dm.hasWeight()) {
            if (isEastAsiaRegion) {
                defs.add(new WeightStandard(context));
            } else {
                defs.add(new LegacyWeight(context));
            }
        }
        if (dm.hasBmi()) {
            if (isEastAsiaRegion) {
                defs.add(new BmiStandard(context));
            } else {
                defs.add(new LegacyBmiIndicator(context));
            }
        }
        if (dm.hasBodyfat()) {
            if (isEastAsiaRegion) {
                defs.add(new BodyFatStandard(context));
            } else {
                defs.add(new LegacyBodyFatIndicator(context));
            }
        }
        // Body shape has a single implementation used in both regions, as do fat-free weight,
        // subcutaneous fat, muscle and protein.
        if (dm.hasBodyshape()) {
            defs.add(new BodyShapeIndicator(context));
        }
        if (dm.hasFfm()) {
            defs.add(new FatFreeWeightIndicator(context));
        }
        if (dm.hasSubfat()) {
            defs.add(new SubcutaneousFat(context));
        }
        if (dm.hasVisfat()) {
            if (isEastAsiaRegion) {
                defs.add(new VisceralFatStandard(context));
            } else {
                defs.add(new LegacyVisceralFat(context));
            }
        }
        if (dm.hasWater()) {
            if (isEastAsiaRegion) {
                defs.add(new WaterStandard(context));
            } else {
                defs.add(new LegacyWater(context));
            }
        }
        if (dm.hasMuscle()) {
            defs.add(new MuscleIndicator(context));
        }
        if (dm.hasSkeletalMuscle()) {
            if (isEastAsiaRegion) {
                defs.add(new SkeletalMuscle(context));
            } else {
                defs.add(new LegacySkeletalMuscle(context));
            }
        }
        if (dm.hasBone()) {
            if (isEastAsiaRegion) {
                defs.add(new BoneStandard(context));
            } else {
                defs.add(new LegacyBoneIndicator(context));
            }
        }
        if (dm.hasProtein()) {
            defs.add(new ProteinIndicator(context));
        }
        if (dm.hasBmr()) {
            if (isEastAsiaRegion) {
                defs.add(new BmrIndicator(context));
            } else {
                defs.add(new LegacyBmrIndicator(context));
            }
        }
        if (dm.hasBodyage()) {
            if (isEastAsiaRegion) {
                defs.add(new BodyAgeIndicator(context));
            } else {
                defs.add(new LegacyBodyAgeIndicator(context));
            }
        }

        // Age stays 0 when no birthday is set. It then fails the priority check below for any
        // indicator whose priority is above 0.
        int age = 0;
        if (record.getBirthday() != null) {
            age = record.getAge();
        }
        for (ReportIndicator def : defs) {
            ReportItemData indicator = def.evaluate(record, dm);
            // An indicator can return null, and it is then left out of the report.
            if (indicator == null) {
                continue;
            }

            indicator.setName(def.getTitle());
            indicator.setLogoResId(def.getIconRes());
            indicator.setType(def.getTypeId());
            indicator.setLevelNames(def.getLabels());
            int[] colors = def.getColors();
            // The pointer color is colors[getLevel()], so the level that evaluate sets must be a
            // valid index into this array, or an ArrayIndexOutOfBoundsException is thrown. A null
            // or empty array skips both color settings.
            if (colors != null && colors.length > 0) {
                indicator.setColors(colors);
                indicator.setPointerColor(colors[indicator.getLevel()]);
            }

            // Index-only indicators are always valid. Any other indicator needs an age of at least
            // getPriority() and a body fat value in range. For example, age 0 against a priority
            // of 10 is invalid whatever the body fat.
            if (def.isIndexOnly()) {
                indicator.setValid(true);
            } else {
                if (age < def.getPriority()) {
                    indicator.setValid(false);
                } else {
                    if (record.isBodyfatInRange()) {
                        indicator.setValid(true);
                    } else {
                        indicator.setValid(false);
                    }
                }
            }

            indicators.add(indicator);
        }

        this.measuredData = record;
    }

    public MeasuredDataModel getMd() {
        return measuredData;
    }

    /**
     * Returns the live list rather than a copy, so changes a caller makes also show in
     * findIndicator.
     */
    public List<ReportItemData> getList() {
        return indicators;
    }

    /**
     * Scans the rows in order and returns the first whose type equals typeId. It returns null when
     * the device lacked that indicator or its evaluate returned null.
     */
    public ReportItemData findIndicator(int typeId) {
        for (ReportItemData indicator : indicators) {
            if (indicator.getType() == typeId) {
                return indicator;
            }
        }
        return null;
    }
}
