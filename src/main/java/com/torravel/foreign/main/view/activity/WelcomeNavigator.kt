/*
 * Next-button handler for the height-unit screen and last step of this flow: opens the welcome
 * screen, then finishes the height screen so it leaves the back stack.
 */
package com.torravel.foreign.main.view.activity

import android.view.View
import android.widget.Button
import com.torravel.foreign.user.view.activity.WelcomeActivity

internal class WelcomeNavigator(private val button: Button, private val activity: FirstHeightUnitChooseActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.startActivity(WelcomeActivity.createIntent(button.context))

        activity.finish()
    }
}
