package app.base.target;

/**
 * Indicator type ids whose values are weights (fat-free weight 1, weight 2, skeletal muscle 9,
 * bone 10: the types that WeightUnits.getUnitSymbol gives the weight unit), so that
 * WeightUnits.toDisplayWeight converts them to the display unit.
 */
public class TargetProgressUtils {
    public static final int TARGET_TYPE_WEIGHT_LIBRATION = 1;
    public static final int TARGET_TYPE_BALANCED_WEIGHT = 2;
    public static final int TARGET_TYPE_WEIGHT_CHANGE = 9;
    public static final int TARGET_TYPE_WEIGHT_CUT = 10;
}
