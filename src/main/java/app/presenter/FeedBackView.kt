/*
 * View that receives the feedback topic list built on attach.
 */
package app.presenter

import com.torravel.foreign.base.BasePresenter

interface FeedBackView : BasePresenter.BaseView {
    fun showItems(items: List<FeedBackData>)
}
