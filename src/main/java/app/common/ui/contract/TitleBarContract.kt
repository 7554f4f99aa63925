package app.common.ui.contract

/**
 * A title bar that tells whether the content under it is scrolled to the top.
 */
interface TitleBarContract {
    fun setTopChangeListener(listener: (Boolean) -> Unit)
}
