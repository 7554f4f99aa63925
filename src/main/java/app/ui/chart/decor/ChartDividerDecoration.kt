/*
 * Paints thin dividers to the right of and below each visible RecyclerView item. It skips the last
 * adapter item unless includeLast is set, and skips any positions in the skip lists. Build it
 * through Builder, which copies its settings into the private fields and fills a 1dp default
 * width. Rectangles are placed from each child's bounds and margins and drawn in onDraw, which
 * runs before the item views.
 */
package app.ui.chart.decor

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common.base.ui.util.DensityUtil

class ChartDividerDecoration : RecyclerView.ItemDecoration() {
    private var color = 0
    private var dividerSize = 0f
    private var horizontalInset = 0
    private var verticalInset = 0
    private var includeLast = false
    /**
     * Adapter positions filled by the caller; listed items get no right or bottom divider
     * respectively.
     */
    val rightSkipPositions = ArrayList<Int>()
    val bottomSkipPositions = ArrayList<Int>()
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (isLastChild(parent, view)) {
            return
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // A fresh Paint is made on every draw pass with only its color set.
        val border = Paint()
        border.color = color
        drawRightDividers(canvas, parent, border)
        drawBottomDividers(canvas, parent, border)
    }

    fun drawBottomDividers(canvas: Canvas, parent: RecyclerView, paint: Paint) {
        // Inclusive upper bound; with no attached children the range 0..-1 is empty, and only
        // laid-out children are visited, not all adapter items.
        val childCount = parent.childCount - 1
        for (i in 0..childCount) {
            val child = parent.getChildAt(i)
            val adapterPosition = parent.getChildAdapterPosition(child)
            if (!isLastChild(parent, child) && !bottomSkipPositions.contains(adapterPosition)) {
                val params = child.layoutParams as RecyclerView.LayoutParams
                // Extends dividerSize past the child's left edge: with left 100, inset 0 and size
                // 2 the bar spans 98 to the right edge.
                val left = child.left + horizontalInset - dividerSize
                val right = child.right - horizontalInset
                val top = (child.bottom + params.bottomMargin).toFloat()
                val bottom = top + dividerSize
                canvas.drawRect(left, top, right.toFloat(), bottom, paint)
            }
        }
    }

    private fun drawRightDividers(canvas: Canvas, view: RecyclerView, paint: Paint) {
        val childCount = view.childCount - 1
        for (i in 0..childCount) {
            val currentView = view.getChildAt(i)
            val adapterPosition = view.getChildAdapterPosition(currentView)
            if (isLastChild(view, currentView) || rightSkipPositions.contains(adapterPosition)) continue
            val params = currentView.layoutParams as RecyclerView.LayoutParams
            // Sits just outside the right margin, dividerSize wide, and is shortened by
            // verticalInset at top and bottom; a child spanning 0 to 50 with inset 4 gets a bar
            // from 4 to 46.
            val left = (currentView.right + params.rightMargin).toFloat()
            val right = left + dividerSize
            val top = (currentView.top + verticalInset).toFloat()
            val bottom = (currentView.bottom - verticalInset).toFloat()
            canvas.drawRect(left, top, right, bottom, paint)
        }
    }

    // The last adapter item gets no divider unless includeLast is set
    private fun isLastChild(view: RecyclerView, child: View): Boolean {
        // An adapter must be attached or the !! throws; with 5 items only position 4 counts as
        // last.
        return !includeLast && view.getChildAdapterPosition(child) == view.adapter!!.itemCount - 1
    }

    class Builder {
        private var color = 0
        private var dividerSize = 0f
        private var verticalInset = 0
        private var horizontalInset = 0
        private var includeLast = false
        fun setColor(color: Int): Builder {
            this.color = color
            return this
        }

        fun setDividerSize(size: Float): Builder {
            dividerSize = size
            return this
        }

        fun setIncludeLast(includeLast: Boolean): Builder {
            this.includeLast = includeLast
            return this
        }

        /**
         * A size of 0 means unset and becomes 1dp via DensityUtil; other values, negatives
         * included, are kept.
         */
        fun applyDefaults() {
            if (dividerSize == 0f) {
                dividerSize = DensityUtil.dp(1f)
            }
        }

        fun build(): ChartDividerDecoration {
            // Defaults are applied before the copy, so an unset size reaches the decoration as
            // 1dp.
            applyDefaults()
            val decoration = ChartDividerDecoration()
            decoration.color = color
            decoration.dividerSize = dividerSize
            decoration.horizontalInset = horizontalInset
            decoration.includeLast = includeLast
            decoration.verticalInset = verticalInset
            return decoration
        }

        fun setVerticalInset(inset: Int): Builder {
            verticalInset = inset
            return this
        }
    }
}
