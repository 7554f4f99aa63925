package app.base

import com.torravel.foreign.base.BasePresenter

abstract class MvpActivity<P : BasePresenter<V>, V : BasePresenter.BaseView> : BaseActivity() {

    abstract val presenter: P

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        presenter.onHide()
    }

    override fun onResume() {
        super.onResume()
        presenter.onShow()
    }
}
