/*
 * Lays out a grid of ReportItemData entries where selecting one inserts an extended copy as a
 * full-width row just below that entry's row, with an optional full-width header at position 0.
 * The span lookup reads expandPosition, which selectIndicate sets and clearSelection resets.
 * selectIndicate also edits the shared adapter and then calls refreshDecorations.
 * refreshDecorations rebuilds the right and bottom skip sets of the shared ChartDividerDecoration
 * from selectedIndex and the empty cells of the last row, then re-adds the decoration.
 * indicateRecyclerView, adapter and indicateList are lateinit and must be assigned before any
 * selection or decoration call.
 */
package com.torravel.foreign.measure.view.layoutmanager

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.list.BaseListAdapter
import app.measure.detail.ReportItemData
import app.ui.chart.decor.ChartDividerDecoration

class IndicateGridLayoutManager(
    val headerEnabled: Boolean,
    private val gridItemDecoration: ChartDividerDecoration,
    context: Context,
    spanCount: Int
) : GridLayoutManager(context, spanCount) {
    lateinit var indicateRecyclerView: RecyclerView
    lateinit var adapter: BaseListAdapter<Any, Any>
    lateinit var indicateList: List<ReportItemData>
    /**
     * When true, empty last-row cells get only a right skip and no bottom skip.
     */
    private var decorationCacheDisabled = false

    //扩展的行
    var expandPosition = -1
        private set

    var selectedIndex = -1//原数据所在的index
        private set

    /**
     * The header cell and, when a header is enabled, the last item span the full width. The row at
     * expandPosition always spans spanCount, and every other cell takes one span.
     */
    private val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            if (position == 0) {
                return if (headerEnabled) this@IndicateGridLayoutManager.spanCount else 1
            }
            // Subtracts the header so the position can be compared with expandPosition, which
            // counts list items without the header.
            val realPosition = if (headerEnabled) position - 1 else position
            if (position == itemCount - 1 && realPosition != expandPosition) {
                return if (headerEnabled) this@IndicateGridLayoutManager.spanCount else 1
            }
            return if (realPosition == expandPosition) {
                this@IndicateGridLayoutManager.spanCount
            } else {
                1
            }
        }
    }

    init {
        setSpanSizeLookup(spanSizeLookup)
    }

    fun clearSelection() {
        expandPosition = -1
        selectedIndex = -1
        refreshDecorations()
    }

    fun addPlaceholderItems() {
        // Counts the empty cells of the last row as if there were three columns. Seven entries
        // leave two; with a header and a selection their positions are 7+0+1+1=9 and 10, because
        // the header and the extended row each push items down by one.
        if (indicateList.size % 3 > 0) {
            for (i in 0 until 3 - indicateList.size % 3) {
                val position = indicateList.size + i + (if (headerEnabled) 1 else 0) + (if (selectedIndex != -1) 1 else 0)
                gridItemDecoration.rightSkipPositions.add(position)
                if(!decorationCacheDisabled) {
                    gridItemDecoration.bottomSkipPositions.add(position)
                }
            }
        }
    }

    fun refreshDecorations() {
        // Both sets are rebuilt from scratch on each call, so positions from an earlier selection
        // do not linger.
        gridItemDecoration.rightSkipPositions.clear()
        gridItemDecoration.bottomSkipPositions.clear()

        if (selectedIndex >= 0) {
            gridItemDecoration.bottomSkipPositions.add(selectedIndex)
            // Adds the selected entry's whole three-cell row so none of its cells draws a bottom
            // divider above the extended row. For example, selectedIndex 4 gives 4%3=1 and adds 3,
            // 4 and 5.
            when (selectedIndex % 3) {
                2 -> {
                    gridItemDecoration.bottomSkipPositions.add(selectedIndex - 1)
                    gridItemDecoration.bottomSkipPositions.add(selectedIndex - 2)
                }
                1 -> {
                    gridItemDecoration.bottomSkipPositions.add(selectedIndex - 1)
                    gridItemDecoration.bottomSkipPositions.add(selectedIndex + 1)
                }
                else -> {
                    gridItemDecoration.bottomSkipPositions.add(selectedIndex + 1)
                    gridItemDecoration.bottomSkipPositions.add(selectedIndex + 2)
                }
            }
            if (headerEnabled) {
                // map returns a new list before the set is cleared, so the shifted values survive
                // the clear; with a header, 3, 4, 5 become 4, 5, 6.
                gridItemDecoration.bottomSkipPositions.map { it + 1 }.apply {
                    gridItemDecoration.bottomSkipPositions.clear()
                    gridItemDecoration.bottomSkipPositions.addAll(this)
                }
            }
        }
        addPlaceholderItems()
        // Removing before adding keeps a single registration and makes the RecyclerView recompute
        // item insets from the new skip sets.
        indicateRecyclerView.removeItemDecoration(gridItemDecoration)
        indicateRecyclerView.addItemDecoration(gridItemDecoration)
    }

    fun clearHighlight(data: ReportItemData) {
        if (selectedIndex >= 0) {
            val removeIndex = adapter.items.indexOfFirst { (it as? ReportItemData)?.extended == true }
            if (removeIndex >= 0) {
                adapter.removeAt(removeIndex)
                adapter.notifyDataSetChanged()
            }
        }
    }

    fun setDecorationCacheDisabled(value: Boolean) {
        decorationCacheDisabled = value
    }

    fun selectIndicate(data: ReportItemData) {
        val dataIndex = indicateList.indexOf(data)
        if (dataIndex >= 0) {//additem
            clearHighlight(data)

            // Selecting the entry that is already selected collapses it; any other entry moves the
            // extended row.
            if (selectedIndex == dataIndex) {
                expandPosition = -1
                selectedIndex = -1
                data.extended = false
                data.expanded = false
            } else {
                // This is the first cell after the entry's row. With spanCount 3 and dataIndex 4,
                // (4/3+1)*3=6, so the copy sits below entries 3 to 5, at adapter position 7 when
                // there is a header.
                expandPosition = ((dataIndex / spanCount) + 1) * spanCount
                data.expanded = true
                val position = if (headerEnabled) expandPosition + 1 else expandPosition
                if (selectedIndex >= 0) {
                    indicateList[selectedIndex].expanded = false
                }
                // Inserts a copy flagged extended; the original in indicateList only has its
                // expanded flag changed.
                adapter.add(data.copy(extended = true), position)
                selectedIndex = dataIndex
                adapter.notifyDataSetChanged()
                // Scrolls only when the new row lies below the last visible position.
                if (findLastVisibleItemPosition() < position) {
                    indicateRecyclerView.scrollToPosition(position)
                }
            }
            refreshDecorations()
        }
    }
}
