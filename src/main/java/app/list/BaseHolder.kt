/*
 * Base class for list item holders: it builds its root view through ViewFactory.createView and
 * binds data to it. initRootView must run before view or getContext is used, because both depend
 * on the lateinit view. dispatchBind and dispatchRecyclableChanged are the outside entry points,
 * and subclasses implement bind. dataSource must be assigned before anything reads it.
 */
package app.list

import android.content.Context
import android.view.View

@Suppress("LeakingThis")
abstract class BaseHolder<T : Any> : ViewFactory {

    /**
     * 此Holder创建的根View
     */
    lateinit var view: View

    /**
     * 数据绑定回调
     */
    private var bindCallback: ((T, Int) -> Unit)? = null

    /**
     * 延迟获取View所在的Context
     */
    private val contextLazy = lazy { view.context }

    /**
     * 是否可复用
     */
    private var recyclable = false

    /**
     * 创建并保存此Holder的View
     */
    fun initRootView(context: Context): View {
        view = createView(context)
        return view
    }

    /**
     * 分发绑定数据，调用绑定回调
     */
    open fun dispatchBind(data: T, position: Int) {
        bindCallback?.invoke(data, position)
    }

    /**
     * 分发可复用状态的变化
     */
    open fun dispatchRecyclableChanged(value: Boolean) {
        // The state is saved before the hook runs, so isRecyclable already returns the new value
        // inside onRecyclableChanged.
        recyclable = value
        onRecyclableChanged(value)
    }

    /**
     * 此Holder所属的数据源
     */
    lateinit var dataSource: DataSource

    /**
     * 绑定对应数据位置的Item，外部调用
     */
    abstract fun bind(data: T, position: Int)

    /**
     * 回调函数，可自行实现
     */
    open fun onViewAttached() {}

    open fun onViewDetached() {}

    /**
     * 获取View所在的Context
     */
    open fun getContext(): Context {
        // The context is taken from view on the first call and cached, so reassigning view later
        // does not change what this returns.
        return contextLazy.value
    }

    /**
     * 可复用状态变化时回调
     */
    open fun onRecyclableChanged(value: Boolean) {}

    /**
     * 当前是否可复用
     */
    open fun isRecyclable() = recyclable
}
