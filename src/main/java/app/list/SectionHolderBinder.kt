/*
 * Wraps one BaseHolder so that section-based callers can drive it like a plain row holder. Section
 * arguments are ignored: bindRow calls bind, onRowAttached calls dispatchBind, and createView
 * builds the wrapped holder's root view.
 */
package app.list

import android.content.Context
import android.view.View

/**
 * 一个 允许传入Holder 的 Holder转换器，使得所有带 Section 与 Row 的VH当做 无Section分割 的VH处理
 */
class SectionHolderBinder<Section : Any, Row : Any>(
    private val holder: BaseHolder<Row>? = null
) : BaseSectionHolder<Section, Row>() {
    /**
     * 绑定对应Row数据,外部调用
     */
    override fun bindRow(section: Section, sectionIndex: Int, row: Row, rowIndex: Int) {
        holder?.bind(row, rowIndex)
    }

    override fun onRowAttached(section: Section, sectionIndex: Int, row: Row, rowIndex: Int) {
        holder?.dispatchBind(row, rowIndex)
    }

    override fun createView(context: Context): View {
        // When there is no holder, an empty View is returned so createView still gives back a
        // view.
        return holder?.initRootView(context) ?: View(context)
    }
}
