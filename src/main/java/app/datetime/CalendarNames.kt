package app.datetime

import java.util.SortedMap

/** The display names of a calendar field (name to field value, as Calendar gives them) by field value, in order. */
object CalendarNames {
    fun getNames(names: Map<String, Int>): SortedMap<Int, String> = names.entries.associate { it.value to it.key }.toSortedMap()
}
