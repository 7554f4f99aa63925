package com.torravel.foreign.base

import android.content.Context

/**
 * Base of the screens' presenters. The screen calls onAttach once its views exist, onShow and
 * onHide as it comes to and leaves the front, and onDestroy when it goes away.
 */
open class BasePresenter<V : BasePresenter.BaseView>(val view: V) {

    /** The view this presenter drives. */
    val activityContext: V
        get() = view

    open fun onAttach() {
    }

    open fun onShow() {
    }

    open fun onHide() {
    }

    open fun onResume() {
    }

    open fun onDestroy() {
    }

    interface BaseView {
        val activityContext: Context

        val ctx: Context
            get() = activityContext
    }

    /** A view that is a screen of its own. */
    interface ActivityView : BaseView
}
