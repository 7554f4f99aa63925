/*
 * View callback the submit presenter invokes after a successful reply.
 */
package app.presenter

import com.torravel.foreign.base.BasePresenter

interface FeedBackSubmitView : BasePresenter.BaseView {
    fun onSubmitSuccess()
}
