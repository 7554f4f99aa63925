/*
 * Next-button handler for the weight-unit screen: opens the height-unit screen, then finishes the
 * weight screen so it leaves the back stack.
 */
package com.torravel.foreign.main.view.activity

import android.view.View
import android.widget.Button

internal class HeightPageNavigator(private val button: Button, private val activity: FirstUnitChooseActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.startActivity(FirstHeightUnitChooseActivity.createIntent(button.context))

        activity.finish()
    }
}
