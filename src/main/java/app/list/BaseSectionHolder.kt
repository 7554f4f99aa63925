package app.list

import android.content.Context
import android.view.View

/**
 * 用于section之内的行，标题行等的View生产与数据绑定
 */
@Suppress("LeakingThis")
abstract class BaseSectionHolder<Section, Row> : ViewFactory {
    // 保存 createView 创建的 View
    lateinit var view: View

    /**
     * 创建并保存此Holder的View
     */
    fun initView(context: Context): View {
        // Stores the view for later binds; reading view before this has run throws
        // UninitializedPropertyAccessException.
        view = createView(context)
        return view
    }

    /**
     * 绑定对应Row数据,外部调用
     */
    abstract fun bindRow(section: Section, sectionIndex: Int, row: Row, rowIndex: Int)

    /**
     * 在某个位置上 setData 后，通知此 Holder（此时此位置的 holder 拥有新数据）
     */
    open fun onRowAttached(section: Section, sectionIndex: Int, row: Row, rowIndex: Int) {}
}
