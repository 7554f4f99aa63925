/*
 * One chart indicator entry: its display name, image resource id and type code.
 */
package app.chart.index

data class IndexData(
    val name: String,
    val imageRes: Int,
    val type: Int
)
