/*
 * Backs the compare list with two row types: a CompareHeadModel item gets view type 0 and a
 * CompareHeadHolder, and any other item gets type 1 and a CompareValueHolder.
 */
package app.compare.list

import android.content.Context
import app.list.BaseListAdapter
import com.torravel.foreign.measure.model.CompareHeadModel

class CompareAdapter2(context: Context) :
    BaseListAdapter<Any, Any>(holderCreator = { viewType ->
        when (viewType) {
            0 -> CompareHeadHolder(context)
            else -> CompareValueHolder(context)
        }
    }, typeSelector = { item, _ ->
        when (item) {
            is CompareHeadModel -> 0
            else -> 1
        }
    })
