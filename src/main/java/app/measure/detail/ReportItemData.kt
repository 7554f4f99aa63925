/*
 * Holds one report row: a measured value, its level among named ranges, and display resources. The
 * checked state defaults to level equaling standIndex. Once setOverride runs, the stored choice
 * wins, since nothing resets hasOverride. toString is overridden so the array fields print their
 * contents rather than identities.
 */
package app.measure.detail

data class ReportItemData(
    var type: Int = 0,
    var level: Int = 0,
    var standIndex: Int = 0,
    var textInfo: String? = null,
    var levelNames: Array<String>? = null,
    var boundaries: FloatArray? = null,
    var colors: IntArray? = null,
    var name: String? = null,
    var valid: Boolean = true,
    var unit: String = "",
    var value: Float = 0F,
    var valueType: Int = 0,
    var logoResId: Int = 0,
    var barResId: Int = 0,
    var pointerResId: Int = 0,
    var pointerColor: Int = 0,
    var showMark: Boolean = false,
    var extended: Boolean = false,
    var expanded: Boolean = false,
    var score: Float = 0F
) {
    companion object

    /**
     * Declared in the body, so these two flags are left out of the generated equals, hashCode and
     * copy.
     */
    private var hasOverride: Boolean = false
    private var overrideValue: Boolean = false

    fun setOverride(checked: Boolean) {
        hasOverride = true
        overrideValue = checked
    }

    fun isChecked():Boolean {
        return if (hasOverride) {
            overrideValue
        } else
            level == standIndex
    }
    val levelName: String
        get() {
            return if (valid && !levelNames.isNullOrEmpty()) {
                // level must be in range: with three names, level 3 throws.
                levelNames!![level]
            } else {
                ""
            }
        }

    override fun toString(): String {
        return "ReportItemData(type=$type, level=$level, standIndex=$standIndex, textInfo=$textInfo, levelNames=${levelNames.contentToString()}, boundaries=${boundaries.contentToString()}, colors=${colors.contentToString()}, name=$name, valid=$valid, unit=$unit, value=$value, valueType=$valueType, logoResId=$logoResId, barResId=$barResId, pointerResId=$pointerResId, pointerColor=$pointerColor, showMark=$showMark, extended=$extended, expanded=$expanded, score=$score)"
    }
}
