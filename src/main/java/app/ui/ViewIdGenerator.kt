package app.ui

import app.ui.util.generateViewId as nextViewId

/**
 * Gives views built in code ids that clash with no resource id.
 */
object ViewIdGenerator {

    fun generateId(): Int = nextViewId()

    fun generateViewId(): Int = nextViewId()
}
