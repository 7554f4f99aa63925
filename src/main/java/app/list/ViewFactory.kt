/*
 * Single-method interface through which each holder creates its view.
 */
package app.list

import android.content.Context
import android.view.View

fun interface ViewFactory {
    /**
     * 为一个Holder创建一个View
     * 此View可以为没有携带数据但具有完全功能的 View，推荐xml inflate功能实现
     */
    fun createView(context: Context): View
}
