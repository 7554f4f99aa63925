package app.list

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter over a list of items. [holderCreator] makes a BaseHolder for a view type, and
 * [typeSelector] (item, position) gives each item's view type (0 for all when absent). Each row is
 * bound with BaseHolder.bind; a tap on a row goes to BaseHolder.dispatchBind, unless bind gives the
 * row a click listener of its own.
 */
open class BaseListAdapter<T : Any, S>(
    items: List<T> = emptyList(),
    private val holderCreator: (Int) -> BaseHolder<*>,
    private val typeSelector: ((T, Int) -> Int)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), DataSource {

    private val data = ArrayList<T>(items)

    val items: List<T>
        get() = data

    fun setItems(items: List<T>) = setDataSource(items)

    fun setDataSource(items: List<T>) = setDataSource(0, items)

    /** Keeps the items before [from] and puts [items] after them. */
    fun setDataSource(from: Int, items: List<T>) {
        while (data.size > from) data.removeAt(data.size - 1)
        data.addAll(items)
        notifyDataSetChanged()
    }

    /** Rebinds the rows after the item at [position] changed; a negative position changes nothing. */
    fun refreshItem(position: Int) {
        if (position >= 0) notifyDataSetChanged()
    }

    fun updateItem(position: Int) = refreshItem(position)

    fun add(item: T, position: Int) = data.add(position, item)

    fun removeAt(index: Int): T = data.removeAt(index)

    override fun getItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int = typeSelector?.invoke(data[position], position) ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = holderCreator(viewType)
        holder.initRootView(parent.context)
        holder.dataSource = this
        return ItemHolder(holder)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val baseHolder = (holder as ItemHolder<Any>).baseHolder()
        val item = data[position]
        holder.itemView.setOnClickListener { baseHolder.dispatchBind(item, position) }
        baseHolder.bind(item, position)
    }

    /** The RecyclerView row of a BaseHolder. */
    class ItemHolder<T : Any>(private val holder: BaseHolder<T>) : RecyclerView.ViewHolder(holder.view) {
        fun baseHolder(): BaseHolder<T> = holder
    }

    /** A line [height] px high under a row, inset by [left] and [right] px, in [color]. */
    open class SeparatorDecoration(val height: Int, val left: Int = 0, val right: Int = 0, val color: Int = 0)

    /**
     * Draws under each row the separator that [select] (row view, position, list, state) returns
     * for it.
     */
    fun asDecoration(select: (View, Int, RecyclerView, RecyclerView.State) -> SeparatorDecoration): RecyclerView.ItemDecoration =
        object : RecyclerView.ItemDecoration() {
            private val paint = Paint()

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view)
                if (position < 0) return
                outRect.set(0, 0, 0, select(view, position, parent, state).height)
            }

            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                for (i in 0 until parent.childCount) {
                    val child = parent.getChildAt(i)
                    val position = parent.getChildAdapterPosition(child)
                    if (position < 0) continue
                    val separator = select(child, position, parent, state)
                    if (separator.height <= 0) continue
                    paint.color = separator.color
                    c.drawRect((child.left + separator.left).toFloat(), child.bottom.toFloat(),
                        (child.right - separator.right).toFloat(), (child.bottom + separator.height).toFloat(), paint)
                }
            }
        }

    companion object {
        /** The view type of a section's header row. */
        const val headerViewType = 0

        /** No separator. */
        @JvmField
        val EMPTY_DIVIDER = SeparatorDecoration(0)
    }
}
