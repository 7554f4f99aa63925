/*
 * Base for report rows, where each indicator turns a measurement into a ReportItemData. This class
 * holds the shared palette, the Context used for resources, the default priority and index-only
 * flag, and the threshold logic. Subclasses call applyThresholds or applyDirectionalThresholds.
 * These store the boundaries on the item, then set its level by counting how many thresholds the
 * value passes. Thresholds are walked in array order, and each caller shown passes them ascending.
 */
package app.report.indicator;

import android.content.Context;
import android.graphics.Color;

import app.locale.AreaChecker;
import app.measure.detail.ReportItemData;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

public abstract class ReportIndicator {
    public static final int COLOR_PURPLE = Color.parseColor("#A98CE9");
    public static final int COLOR_CYAN = Color.parseColor("#39BEE7");
    public static final int COLOR_LIME = Color.parseColor("#AACC1D");
    public static final int COLOR_YELLOW = Color.parseColor("#F1C40F");
    public static final int COLOR_RED = Color.parseColor("#E74C3C");
    public static final int COLOR_GREEN = Color.parseColor("#53A505");
    public static final int COLOR_BLUE = Color.parseColor("#4472c4");

    public static final int COLOR_DARK_GREEN = Color.parseColor("#29AF1D");
    public static final int COLOR_LIGHT_GREEN = Color.parseColor("#66ff66");
    public static final int COLOR_SOFT_GREEN = Color.parseColor("#65D643");
    public static final int COLOR_ORANGE = Color.parseColor("#F7B92B");
    public static final int COLOR_MAGENTA = Color.parseColor("#cc00ff");
    public static final int COLOR_PURE_RED = Color.parseColor("#ff0000");

    protected Context context;

    public ReportIndicator(Context context) {
        this.context = context;
    }

    /**
     * One boundary; direction 1, the default, lets a value equal to it pass into the next level,
     * while direction 0 keeps that value below.
     */
    public static class Threshold {
        float value;
        int direction = 1;

        public Threshold(float value) {
            this.value = value;
        }

        public Threshold(float value, int direction) {
            this.value = value;
            this.direction = direction;
        }
    }

    public abstract int getIconRes();

    public abstract int getNameRes();

    public abstract int getTypeId();

    public abstract int[] getColors();

    public abstract String[] getLabels();

    protected Threshold[] createThresholds(float[] values) {
        // Every threshold gets the default direction 1, so values equal to a boundary count as
        // passed.
        Threshold[] thresholds = new Threshold[values.length];
        for (int i = 0; i < values.length; i++) {
            thresholds[i] = new Threshold(values[i]);
        }
        return thresholds;
    }

    public final String getTitle() {
        return context.getResources().getString(getNameRes());
    }

    /**
     * Default rank for indicators that do not override it; several subclasses return 4 or 18
     * instead.
     */
    public int getPriority() {
        return 10;
    }

    /**
     * True when AreaChecker reports the East Asia region; subclasses use it to pick an alternate
     * colour palette.
     */
    protected boolean useAlternateStandard() {
        return AreaChecker.INSTANCE.isEastAsiaRegion();
    }

    protected Threshold[] createDirectionalThresholds(float[] values, int[] directions) {
        if (values.length != directions.length) {
            throw new IllegalArgumentException("values 和 directions 的长度必须相等");
        }
        Threshold[] thresholds = new Threshold[values.length];
        for (int i = 0; i < values.length; i++) {
            thresholds[i] = new Threshold(values[i], directions[i]);
        }
        return thresholds;
    }

    protected void applyThresholds(ReportItemData itemData, float[] values, float currentValue, int standIndex) {
        itemData.setBoundaries(values);
        applyLevel(itemData, createThresholds(values), currentValue, standIndex);
    }

    protected void applyDirectionalThresholds(ReportItemData itemData, float[] values,
                                              int[] directions, float currentValue, int standIndex) {
        itemData.setBoundaries(values);
        applyLevel(itemData, createDirectionalThresholds(values, directions),
                currentValue, standIndex);
    }

    private void applyLevel(ReportItemData itemData, Threshold[] thresholds,
                            float currentValue, int standIndex) {
        // The level counts the thresholds passed from the start and stops at the first one not
        // passed. With bounds {49, 59} and directions {1, 0}: 40 gives 0, 49 gives 1, 59 gives 1
        // and 60 gives 2. An empty array leaves the level at 0.
        itemData.setStandIndex(standIndex);
        int level = 0;
        for (int i = 0; i < thresholds.length; i++) {
            if (currentValue < thresholds[i].value) {
                break;
            }
            // a value equal to a boundary with direction 0 stays in the lower level
            if (currentValue == thresholds[i].value && thresholds[i].direction == 0) {
                break;
            }
            level++;
        }
        itemData.setLevel(level);
    }

    public abstract ReportItemData evaluate(MeasuredDataModel dataModel, DeviceInfoModel deviceInfo);

    /**
     * Default false; BmiIndicator overrides it to return true.
     */
    public boolean isIndexOnly() {
        return false;
    }
}
