package app.list

/**
 * 创建无头列表,列表数据为 [datas]
 * @param holderConverterFactory 生成对应Row数据列表
 */
internal class SimpleSection<T : Any>(
    datas: List<T> = emptyList(), holderConverterFactory: () -> BaseHolder<T>,
) : BaseListAdapter<Any, Any>(
    datas, { holderConverterFactory() }
)
