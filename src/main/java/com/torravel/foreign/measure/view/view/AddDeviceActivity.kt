/*
 * Builds an add-device screen in code with Anko: a title bar whose left cancel action finishes the
 * activity, followed by two identical rounded cards. Each card holds a centered image and a text
 * styled by TextLinkHelper. The cards differ only in their image and click target: the first
 * starts the intent from BindDeviceActivity.getCallIntent, and the second starts
 * NativeWifiSacleActivity. createContent does all the layout work, and initViews adds nothing.
 */
package com.torravel.foreign.measure.view.view

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import app.base.BaseActivity2 as BaseActivity
import app.ui.text.TextLinkHelper
import com.etekcity.health.R
import com.torravel.foreign.titlebar.titleBar
import com.torravel.foreign.wifidevice.wifiview.activity.NativeWifiSacleActivity
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk15.listeners.onClick
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

class AddDeviceActivity : BaseActivity() {
    /**
     * Built on first access and reused as the background of both cards. It is filled with the
     * theme color and rounded by 5dp converted to pixels.
     */
    val backgroundDrawable: GradientDrawable by lazy {
        GradientDrawable().apply {
            setColor(getThemeColor())
            cornerRadius = dip(5).toFloat()
        }
    }

    override fun createContent() {
        // Stacks the title bar and the two cards vertically, in that order.
        verticalLayout {
            titleBar {
                setCaptionText(getString(R.string.add_device))
                setLeftText(getString(R.string.cancel))
                setLeftClickAction(Runnable { finish() })
            }

            relativeLayout {
                gravity = Gravity.CENTER_VERTICAL
                background = backgroundDrawable

                // The image sits 25dp below the card's top and the text 25dp above its bottom,
                // both centered horizontally in a card 120dp tall.
                imageView {
                    setImageResource(R.drawable.add_device_blue_image)
                }.lparams {
                    centerHorizontally()
                    topMargin = dip(25)
                }

                textView {
                    TextLinkHelper.config(this, 17f, Color.WHITE)
                }.lparams {
                    centerHorizontally()
                    alignParentBottom()
                    bottomMargin = dip(25)
                }

                onClick {
                    // The first card opens the screen that BindDeviceActivity.getCallIntent builds.
                    context.startActivity(BindDeviceActivity.getCallIntent(context))
                }
            }.lparams(matchParent, dip(120)) {
                // Each card fills the width less 10dp on either side and sits 15dp below the view
                // above it.
                topMargin = dip(15)
                horizontalMargin = dip(10)
            }

            relativeLayout {
                gravity = Gravity.CENTER_VERTICAL
                background = backgroundDrawable

                imageView {
                    setImageResource(R.drawable.add_device_wifi_image)
                }.lparams {
                    centerHorizontally()
                    topMargin = dip(25)
                }

                textView {
                    TextLinkHelper.config(this, 17f, Color.WHITE)
                }.lparams {
                    centerHorizontally()
                    alignParentBottom()
                    bottomMargin = dip(25)
                }

                // Unlike the first card, this one builds an explicit Intent for
                // NativeWifiSacleActivity and starts it from the activity itself.
                onClick {
                    startActivity(Intent(this@AddDeviceActivity.context, NativeWifiSacleActivity::class.java))
                }
            }.lparams(matchParent, dip(120)) {
                topMargin = dip(15)
                horizontalMargin = dip(10)
            }
        }
    }

    /**
     * Nothing to set up here, since createContent builds every view.
     */
    override fun initViews() {

    }

    companion object {

    }
}
