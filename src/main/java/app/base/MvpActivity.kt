/*
 * Passes screen lifecycle events to the presenter, always after the superclass call: resume calls
 * onShow, pause calls onHide and destroy calls onDetach.
 */
package app.base

import com.torravel.foreign.base.BasePresenter

abstract class MvpActivity<P : BasePresenter<V>, V : BasePresenter.BaseView> : BaseActivity() {

    abstract fun getPresenter(): P

    override fun onDestroy() {
        super.onDestroy()
        getPresenter().onDetach()
    }

    override fun onPause() {
        super.onPause()
        getPresenter().onHide()
    }

    override fun onResume() {
        super.onResume()
        getPresenter().onShow()
    }
}
