/*
 * Checks TitleBar's radio mode. After applyThemeColor and setRadios, a click on a tab must notify
 * the tab-change listener, update curRadioIndex and restyle the selected and unselected tabs.
 */
package com.torravel.foreign.titlebar

import android.app.Activity
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TitleBarTest {

    @Test
    fun radiosSwitchOnceAndMarkTheSelectedTabInTheThemeColour() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val themeColor = Color.parseColor("#03a9f4")
        val changes = mutableListOf<Int>()
        val bar = TitleBar(activity).applyThemeColor(themeColor)
        bar.setOnTabChangeListener { changes.add(it) }
        bar.setRadios("Compare", "Share")

        val tabs = bar.radioTvs!!
        tabs[1].performClick()
        // A second click on the tab that is already selected must not notify the listener again,
        // so changes ends up holding a single 1.
        tabs[1].performClick()

        assertEquals(listOf(1), changes)
        assertEquals(1, bar.curRadioIndex)
        assertEquals(themeColor, tabs[1].currentTextColor)
        // Index 3 of compoundDrawablesRelative is the bottom drawable, and only the selected tab
        // may carry one.
        assertNotNull(tabs[1].compoundDrawablesRelative[3])
        assertNull(tabs[0].compoundDrawablesRelative[3])
    }
}
