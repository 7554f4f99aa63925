/*
 * View contract through which a presenter pushes a single integer count.
 */
package app.feedback.view

import com.torravel.foreign.base.BasePresenter

interface CountView : BasePresenter.BaseView {
    fun setCount(count: Int)
}
