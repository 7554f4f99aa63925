/*
 * Drives a TabActivity host with two fragment pages and checks that switching tabs shows the
 * chosen page, hides the other, and reports the change to each page. Page records every onShow as
 * true and every onHide as false, in order. Host builds its own container, registers both pages
 * and opens the first one in initViews.
 */
package com.torravel.foreign.base.activity

import android.content.Context
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.etekcity.health.R
import com.torravel.foreign.base.BaseMvpFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TabActivityTest {

    class Page(private val label: String) : BaseMvpFragment<Unit, Unit>() {
        val shown = mutableListOf<Boolean>()
        override fun getPresenter() = Unit
        override fun createView(context: Context, inflater: LayoutInflater): View = TextView(context).apply { text = label }
        override fun onShow() { shown.add(true) }
        override fun onHide() { shown.add(false) }
    }

    class Host : TabActivity() {
        val pages = arrayOf<BaseMvpFragment<*, *>>(Page("measure"), Page("charts"))
        override val isLoginRequired = false
        override fun initViews() {
            // The test later looks this container up by the same id to count the page views
            // attached to it.
            setContentView(FrameLayout(this).apply { id = R.id.fragmentContainer })
            initTabs(0, pages)
            showTab(0)
        }
    }

    @Test
    fun tabChangeShowsTheChosenPageAndHidesTheOther() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val measure = host.pages[0] as Page
        val charts = host.pages[1] as Page

        host.onTabChange(1)
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(charts, host.currentTab)
        assertTrue(measure.isHidden)
        // last() reads only the most recent callback, so events from the first showTab in
        // initViews do not affect these checks.
        assertEquals(false, measure.shown.last())
        assertEquals(true, charts.shown.last())

        host.onTabChange(0)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(measure.isHidden)
        assertTrue(charts.isHidden)
        val container = host.findViewById<FrameLayout>(R.id.fragmentContainer)
        // Both page views are still in the container after switching back and forth, so tab
        // changes hide pages rather than remove them and the count stays 2.
        assertEquals(2, container.childCount)
    }
}
