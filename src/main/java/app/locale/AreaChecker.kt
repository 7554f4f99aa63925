package app.locale

import app.prefs.PrefsManager

object AreaChecker {
    /** Checks if the current region is in East Asia (China, Hong Kong, Japan, South Korea, Macau, Taiwan). */
    fun isEastAsiaRegion(): Boolean {
        // Matching is exact and case-sensitive; an unset area reads as the empty default, so the
        // result is false.
        val area = PrefsManager.instanceOrNull().getString("sp_key_system_area", "", true)
        return when (area) {
            "CN", "HK", "JP", "KR", "MO", "TW" -> true
            else -> false
        }
    }
}
