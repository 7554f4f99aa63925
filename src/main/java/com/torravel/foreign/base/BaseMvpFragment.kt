package com.torravel.foreign.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Base of the main screen's tab fragments. The fragment builds its view in createView; onShow and
 * onHide run when its tab comes to and leaves the front (shown or hidden by the tab host, or the
 * screen resumed or paused), and onViewDestroyed when its view goes away.
 */
abstract class BaseMvpFragment<P, V> : Fragment() {

    abstract fun getPresenter(): P

    abstract fun createView(context: Context, inflater: LayoutInflater): View

    open fun getActivityContext(): Context = requireContext()

    /** The theme colour the user picked. */
    fun getThemeColor(): Int = (requireContext().applicationContext as BaseApplication).themeColor

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createView(requireContext(), inflater)

    override fun onResume() {
        super.onResume()
        if (!isHidden) onShow()
    }

    override fun onPause() {
        super.onPause()
        if (!isHidden) onHide()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) onHide() else onShow()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onViewDestroyed()
    }

    open fun onShow() {}

    open fun onHide() {}

    /** Releases what the view registered; runs when the view is destroyed. */
    open fun onViewDestroyed() {}

    /** Re-colours the view after the theme colour changed. */
    open fun refreshThemeColor() {}
}
