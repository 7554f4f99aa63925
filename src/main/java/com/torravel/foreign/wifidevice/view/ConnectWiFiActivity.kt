/*
 * Builds the screen that gets a device onto Wi-Fi and sends the user to SetWiFiPwdActivity once it
 * is connected. createLayout reads the key_is_wifi extra into isWifi and builds the title, a
 * spinning ring, a failure group, and a bottom button. initViews uses these lateinit views, so
 * createLayout must run first. initViews shows or hides views based on isWifi and wires the
 * button. A tap either goes to SetWiFiPwdActivity or opens the system Wi-Fi settings and registers
 * WifiStateReceiver. The receiver then updates wifiConnected and isWifi and calls initViews again.
 */
package com.torravel.foreign.wifidevice.view

import com.torravel.foreign.titlebar.titleBar
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import app.api.client.CommonParams
import app.base.BaseActivity
import uikit.style.horizontalLayout
import com.etekcity.health.R
import com.torravel.foreign.wifidevice.widget.LVCircularRing
import com.torravel.foreign.wifidevice.widget.lVCircularRing
import org.jetbrains.anko.*

class ConnectWiFiActivity : BaseActivity() {


    companion object {
    }

    // Assigned in createLayout; started there and again by initViews when isWifi is true.
    lateinit var circularRing: LVCircularRing

    lateinit var connectFail: LinearLayout
    lateinit var setButton: Button

    // This starts false and only the receiver sets it, so the first tap always opens Wi-Fi
    // settings, even when the device is already on Wi-Fi.
    var wifiConnected = false

    // Comes from the key_is_wifi intent extra, which defaults to false. WifiStateReceiver
    // overwrites it later.
    var isWifi = false

    // A single instance, registered each time a tap takes the settings branch.
    val wifiReceiver = WifiStateReceiver()


    // Also called from WifiStateReceiver. With Wi-Fi the spinner and the button show; without
    // it only the button shows. connectFail is hidden in both branches.
    override fun initViews() {
        if (isWifi) {
            circularRing.visibility = View.VISIBLE
            circularRing.startWithDuration(300)
            setButton.visibility = View.VISIBLE
            connectFail.visibility = View.GONE
        } else {
            circularRing.visibility = View.GONE
            connectFail.visibility = View.GONE
            setButton.visibility = View.VISIBLE
        }

        //点击按钮
        setButton.setOnClickListener {
            if (CommonParams.isWifi(this) && wifiConnected) {
                startActivity(Intent(this, SetWiFiPwdActivity::class.java))
            } else {
                val intent = Intent()
                intent.action = Settings.ACTION_WIFI_SETTINGS
                startActivity(intent)
                // The receiver is registered only after settings opens, so connectivity changes
                // made there are caught when they occur.
                registerReceiver(wifiReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
            }
        }
    }

    override fun createLayout() {
        // This is read before any view is built, because the ring and the button text both depend
        // on it.
        isWifi = intent.getBooleanExtra("key_is_wifi",false)
        verticalLayout {
            backgroundColor = Color.WHITE

            titleBar {
                setCaptionText(getString(R.string.connect))
            }

            horizontalLayout{
                textView {
                    textSize = 14f
                    gravity = Gravity.CENTER_VERTICAL
                }.lparams(width = wrapContent,height = wrapContent){
                    marginStart = dip(20)
                    topMargin = dip(15)
                }
                imageView {
                    backgroundResource = R.drawable.wifi_device_net_connect_flag
                }.lparams(width = wrapContent,height = wrapContent){
                    marginStart = dip(5)
                }
            }.lparams(width = wrapContent,height = wrapContent){
                topMargin = dip(20)
            }
            circularRing = lVCircularRing {
                setBarColor(getThemeColor())
                if (isWifi) startWithDuration(300)
            }.lparams(width = dip(80),height = dip(80)){
                topMargin = dip(30)
                gravity = Gravity.CENTER
            }

            connectFail = verticalLayout {
                imageView {
                    backgroundResource = R.drawable.wifi_device_net_connect_fail
                }.lparams(width = wrapContent,height = wrapContent){
                    gravity = Gravity.CENTER
                }
                textView {
                    textSize = 14f
                    textColorResource = R.color.color_gray_999999
                }.lparams(width = wrapContent,height = wrapContent){
                    topMargin = dip(10)
                }
            }.lparams(width = wrapContent,height = wrapContent){
                gravity = Gravity.CENTER
                topMargin = dip(30)
            }
            // The zero-height space with weight 1 takes up the leftover height, which pushes the
            // button row to the bottom.
            space {}.lparams(width = matchParent,height = 0){
                weight = 1f
            }
            linearLayout {
                orientation = LinearLayout.HORIZONTAL
                padding = dip(10)
                setButton = button {
                    // Without Wi-Fi the button gets no text here; only the receiver sets it, and
                    // only once Wi-Fi is connected.
                    if (isWifi) text = getString(R.string.LoginAndRegister_next)
                    textColor = Color.WHITE
                    val drawable = GradientDrawable()
                    // A 50dp radius gives rounded ends to any button up to 100dp tall.
                    drawable.cornerRadius = dip(50).toFloat()
                    drawable.setColor(getThemeColor())
                    background = drawable
                    gravity = Gravity.CENTER
                }.lparams(width = matchParent,height = wrapContent){
                    gravity = Gravity.CENTER
                }
            }.lparams(width = matchParent, height = wrapContent) {
                gravity = Gravity.BOTTOM
                bottomMargin = dip(15)
            }
        }
    }

    inner class WifiStateReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // The current connection state is queried here; the broadcast intent's contents are
            // not used.
            wifiConnected = CommonParams.isWifi(this@ConnectWiFiActivity)
            if (wifiConnected) {
                setButton.text = getString(R.string.LoginAndRegister_next)
            }
            // Copying the result into isWifi lets initViews show the spinner once connected. The
            // button text is never reset, so it stays set after Wi-Fi is lost again.
            isWifi = wifiConnected
            initViews()
        }


    }
}
