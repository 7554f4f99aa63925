/*
 * Maps result-grid items to row holders. The second lambda picks a view type from each item's
 * runtime class, and the first builds a holder for that type. The list starts empty.
 */
package app.compare.list

import android.content.Context
import app.list.BaseHolder
import app.list.BaseListAdapter
import app.measure.detail.ReportItemData
import com.torravel.foreign.measure.view.layoutmanager.IndicateGridLayoutManager

class ResultGridAdapter (context: Context, headHolder: BaseHolder<CompareResultData>?,
                         gridLayoutManager: IndicateGridLayoutManager, indicatorTextColor: Int)
    : BaseListAdapter<Any, Any>(emptyList(), { type ->
        when (type) {
            // A head row needs a non-null headHolder; with null, this throws when a holder for a
            // CompareResultData item is created.
            ITEM_HEAD -> headHolder!!
            ITEM_INDICATE -> MeasureValueHolder(indicatorTextColor, gridLayoutManager)
            ITEM_BODY_SHAPE -> ReportItemHolder(gridLayoutManager)
            // Empty strings map here. The else below also catches -1, which is returned for
            // unknown item classes, so those get a MedicalHolder.
            ITEM_UNKNOWN_SMALL -> PlaceholderHolder()
            else -> MedicalHolder()
        }
    }, { data, _ ->
        when(data) {
            is CompareResultData -> ITEM_HEAD

            is ReportItemData -> {
                // Extended items get the body-shape holder and the rest get the value cell.
                if (data.extended) ITEM_BODY_SHAPE else ITEM_INDICATE
            }

            is String -> if (data.isNotEmpty()) ITEM_MEDICAL else ITEM_UNKNOWN_SMALL

            else -> -1
        }
    }) {

    companion object {
        private const val ITEM_HEAD = 0
        private const val ITEM_INDICATE = 1
        private const val ITEM_BODY_SHAPE = 2
        private const val ITEM_MEDICAL = 4
        private const val ITEM_UNKNOWN_SMALL = 3
    }
}
