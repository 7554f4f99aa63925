/*
 * Reads the weight unit setting from preferences on every access (1 kg, 2 lb, 3 st, default 2 when
 * unset) and turns weight values and unit labels into display text or display numbers. The is-unit
 * getters all go through unitType, and nothing is cached, so a changed preference shows on the
 * next call. Some helpers branch on that current setting, others on a unit label string passed in
 * and compared against the localized kg, lb and st strings. The arithmetic and number formatting
 * are delegated to Units.
 */
package app.locale

import android.content.Context
import app.base.target.TargetProgressUtils
import app.log.DebugLog
import app.prefs.PrefsManager
import app.text.Units
import com.etekcity.health.R

/**
 * 体重单位工具类
 * 统一从 PrefsManager 读取用户设置
 */
object WeightUnits {

    /** 读取用户当前单位设置（每次调用都从 SP 读取） */
    @JvmStatic
    val unitType: Int
        get() = PrefsManager.instanceOrNull().getInt("unit_weight", 2, true)

    @JvmStatic
    val isKgUnit: Boolean
        get() = unitType == 1

    @JvmStatic
    val isLbUnit: Boolean
        get() = unitType == 2

    @JvmStatic
    val isStUnit: Boolean
        get() = unitType == 3

    /** 获取当前单位的显示名称 */
    @JvmStatic
    fun getUnitLabel(ctx: Context): String {
        // Any stored value other than 1 or 2, including unknown codes, gets the stone label here,
        // whereas getUnitLabelFor falls back to kg.
        return when {
            isKgUnit -> ctx.getString(R.string.system_weight_kg)
            isLbUnit -> ctx.getString(R.string.system_weight_lb)
            else -> ctx.getString(R.string.system_weight_st)
        }
    }

    /** 根据单位类型获取显示名称，未知类型按 kg 处理 */
    @JvmStatic
    fun getUnitLabelFor(unitType: Int, ctx: Context): String {
        return when (unitType) {
            1 -> ctx.getString(R.string.system_weight_kg)
            2 -> ctx.getString(R.string.system_weight_lb)
            3 -> ctx.getString(R.string.system_weight_st)
            else -> ctx.getString(R.string.system_weight_kg)
        }
    }

    /** 格式化体重显示（不带单位） */
    @JvmStatic
    fun formatWeight(value: Float): String {
        // Picks the precision by unit: lb gets one decimal, kg gets two, and every other setting
        // goes to the stone-pounds formatter.
        return when {
            isLbUnit -> Units.formatOneDecimal(value)
            isKgUnit -> Units.formatTwoDecimal(value)
            else -> Units.formatStonePounds(value)
        }
    }

    /** 根据指定单位格式化体重值（带单位，支持非当前单位） */
    @JvmStatic
    fun formatWeightWithUnit(value: Float, unit: String, unitType: Int, ctx: Context): String {
        // The unit argument is matched against localized label strings, so it must come from the
        // same resources; a label in another language reaches the else branch and gets one
        // decimal.
        val kg = ctx.getString(R.string.system_weight_kg)
        val lb = ctx.getString(R.string.system_weight_lb)
        val st = ctx.getString(R.string.system_weight_st)
        return when {
            unit == kg -> Units.formatDecimal(value.toDouble(), 2) + unit
            // The lb branch passes the value through Units.normalizeWeight before printing two
            // decimals, and the st branch returns the stone formatter's text without appending the
            // unit here.
            unit == lb -> Units.formatDecimal(Units.normalizeWeight(value).toDouble(), 2) + unit
            unit == st -> Units.formatStonePounds(value)
            else -> Units.formatDecimal(value.toDouble(), 1) + unit
        }
    }

    /** 获取指标类型对应的单位符号 */
    @JvmStatic
    fun getUnitSymbol(type: Int, ctx: Context): String {
        // The table is rebuilt on each call; types 1, 2, 9 and 10 follow the current unit label,
        // types 0, 3, 6, 13 and 14 map to an empty string, and any type without an entry also
        // gives an empty string.
        val map = HashMap<Int, String>()
        map[0] = ""
        map[1] = getUnitLabel(ctx)
        map[2] = getUnitLabel(ctx)
        map[3] = ""
        map[4] = "%"
        map[5] = "%"
        map[6] = ""
        map[7] = "%"
        map[8] = "%"
        map[9] = getUnitLabel(ctx)
        map[10] = getUnitLabel(ctx)
        map[11] = "%"
        map[12] = "kcal"
        map[13] = ""
        map[14] = ""
        return map[type] ?: ""
    }

    /** Converts a weight in kg to the user's display unit. */
    @JvmStatic
    fun toDisplayValue(value_kg: Float): Float = when {
        // Input is kg; kg users get it rounded to two places through Units.roundFloat, and any
        // setting other than 2 or 3 lands there as well.
        isLbUnit -> Units.normalizeWeight(value_kg)
        isStUnit -> Units.toStones(value_kg)
        else -> Units.roundFloat(value_kg, 2)
    }

    /** 若传入的是体重单位名称，则换成当前单位的显示名称，否则原样返回 */
    @JvmStatic
    fun normalizeUnit(unit: String, ctx: Context): String {
        // Only the three weight labels are rewritten, so a unit such as "%" or "kcal" from
        // getUnitSymbol passes through unchanged.
        if (unit == ctx.getString(R.string.system_weight_kg)
            || unit == ctx.getString(R.string.system_weight_lb)
            || unit == ctx.getString(R.string.system_weight_st)
        ) {
            return getUnitLabel(ctx)
        }
        return unit
    }

    /** 格式化体重数值（不带单位） */
    @JvmStatic
    fun formatWeightValue(value: Float, unit: String, unitType: Int, ctx: Context): String {
        val kg = ctx.getString(R.string.system_weight_kg)
        val lb = ctx.getString(R.string.system_weight_lb)
        val st = ctx.getString(R.string.system_weight_st)
        return when {
            unit == kg -> Units.formatDecimal(value.toDouble(), 2)
            // Unlike formatWeightWithUnit, the lb branch here keeps one decimal rather than two.
            unit == lb -> Units.formatDecimal(Units.normalizeWeight(value).toDouble(), 1)
            unit == st -> Units.formatStonePounds(value)
            else -> Units.formatDecimal(value.toDouble(), 1)
        }
    }

    /** 将英石值格式化为"XstYlb"格式，小数部分按 14 磅换算 */
    @JvmStatic
    fun formatStLb(value: Float): String {
        DebugLog.logDebug("he", "传过来的值:$value")
        // Example: 10.5 gives 10 and round(0.5 × 14) = 7, so "10st7lb"; 10.97 rounds to
        // "11st0lb".
        var st = value.toInt()
        var lb = Math.round((value - st) * 14)
        if (lb == 14) {
            st += 1
            lb = 0
        }
        return "${st}st${lb}lb"
    }

    /** 根据当前单位格式化体重值（带单位） */
    @JvmStatic
    fun formatWeightDisplay(kgValue: Float, context: Context): String {
        return when {
            // The kg branch prints the Float as it is, so 70.5 becomes "70.5" followed by the
            // label, with no rounding.
            isKgUnit -> "$kgValue${getUnitLabel(context)}"
            isLbUnit -> "${Units.normalizeWeight(kgValue)}${getUnitLabel(context)}"
            else -> Units.formatStonePounds(kgValue)
        }
    }

    /** 根据指标类型将体重值转换为当前显示单位 */
    @JvmStatic
    fun toDisplayWeight(indexTypeOfBody: Int, currentWeight: Float): Float {
        // Only these four target types count as weights; any other type returns currentWeight
        // untouched.
        return if (indexTypeOfBody == TargetProgressUtils.TARGET_TYPE_BALANCED_WEIGHT
            || indexTypeOfBody == TargetProgressUtils.TARGET_TYPE_WEIGHT_LIBRATION
            || indexTypeOfBody == TargetProgressUtils.TARGET_TYPE_WEIGHT_CHANGE
            || indexTypeOfBody == TargetProgressUtils.TARGET_TYPE_WEIGHT_CUT
        ) {
            // kg is left unconverted; st and lb users get their own unit.
            if (isKgUnit) currentWeight else if (isStUnit) Units.toStones(currentWeight) else Units.normalizeWeight(currentWeight)
        } else {
            currentWeight
        }
    }

    /** 根据指定模式格式化体重显示（带单位） */
    // unitMode：1=传入值为 kg，2=传入值为 lb，其他返回空字符串
    @JvmStatic
    fun formatWeightForMode(value: Float, context: Context, unitMode: Int = 1): String {
        // In mode 1, kg users see the value with one decimal, lb users get Units.kgToPounds of it,
        // and st users get the stone-pounds formatter.
        return when (unitMode) {
            1 -> {
                when {
                    isKgUnit -> "${Units.formatOneDecimal(value)}${getUnitLabel(context)}"
                    isLbUnit -> "${Units.kgToPounds(value)}${getUnitLabel(context)}"
                    else -> Units.formatStonePounds(value)
                }
            }

            // In mode 2, lb users see the value itself with one decimal, kg users get
            // Units.kgFromPoundsRounded, and st users go to formatStonesPounds, a different helper
            // from mode 1's formatStonePounds.
            2 -> {
                when {
                    isKgUnit -> "${Units.kgFromPoundsRounded(value)}${getUnitLabel(context)}"
                    isLbUnit -> "${Units.formatOneDecimal(value)}${getUnitLabel(context)}"
                    else -> Units.formatStonesPounds(value)
                }
            }

            else -> ""
        }
    }
}
