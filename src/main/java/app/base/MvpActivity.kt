package app.base

import com.torravel.foreign.base.BasePresenter

abstract class MvpActivity<P : BasePresenter<V>, V : BasePresenter.BaseView> : BaseActivity() {

    abstract val presenter: P

    override fun onDestroy() {
        super.onDestroy()
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onShow()
    }

    override fun onResume() {
        super.onResume()
        presenter.onHide()
    }
}
