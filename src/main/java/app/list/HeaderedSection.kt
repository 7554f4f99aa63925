/*
 * Turns one header item and a list of rows into a single flat list, for example head H with rows
 * [a, b] becomes [H, a, b]. Position 0 gets headerViewType and every other position gets
 * headerViewType + 1, and the holder factory returns the header holder only for headerViewType.
 */
package app.list

/**
 * 创建带有头列表单独Holder，头列表数据为 [headData] 其余为列表
 * @param headerHolderConverterFactory 生成Header视图
 * @param holderConverterFactory 生成对应Row数据列表
 */
internal class HeaderedSection<H : Any, T : Any>(
    headData: H, datas: List<T>,
    headerHolderConverterFactory: () -> BaseHolder<H>,
    holderConverterFactory: () -> BaseHolder<T>
) : BaseListAdapter<Any, Any>(
    // 数据，添加了头列表
    mutableListOf<Any>(headData).apply {
        addAll(datas)
    },
    { viewType ->
        // 根据类型，生成对应Holder的
        if (viewType == BaseListAdapter.headerViewType) headerHolderConverterFactory() else holderConverterFactory()
    },
    { h, position ->
        // 首行为头部类型，其余为普通类型
        if (position == 0) {
            BaseListAdapter.headerViewType
        } else {
            BaseListAdapter.headerViewType + 1
        }
    })
