/*
 * Gives other names to the separators of BaseListAdapter. Decoration is a SeparatorDecoration,
 * none() returns the zero-height EMPTY_DIVIDER, and the decoration() extension forwards to
 * asDecoration.
 */
package app.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Row separators of a BaseListAdapter, under the names some lists use.
 */
class ListDecoration {

    class Decoration(height: Int, left: Int = 0, right: Int = 0, color: Int = 0) :
        BaseListAdapter.SeparatorDecoration(height, left, right, color)

    companion object {
        fun none(): BaseListAdapter.SeparatorDecoration = BaseListAdapter.EMPTY_DIVIDER

        fun BaseListAdapter<*, *>.decoration(
            select: (View, Int, RecyclerView, RecyclerView.State) -> BaseListAdapter.SeparatorDecoration
        ): RecyclerView.ItemDecoration = asDecoration(select)
    }
}
