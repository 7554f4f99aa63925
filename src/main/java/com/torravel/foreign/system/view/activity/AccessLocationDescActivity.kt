/*
 * Explains why location access is needed and turns a fixed address inside the explanatory text
 * into a tappable link. The launching intent's boolean extra decides what the button does. When it
 * is false, the button opens this app's system details page. When it is true, the button checks
 * both location permissions. If both are granted it opens the system location settings; if not, it
 * shows a dialog whose authorize choice requests them.
 */
package com.torravel.foreign.system.view.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.etekcity.health.R
import app.base.BaseActivity2 as BaseActivity
import com.torravel.foreign.other.widget.dialog.BaseDialog
import com.torravel.foreign.other.widget.dialog.MessageDialog
import app.text2.TextHelper
import app.permission.location.RxPermissionExtensions.rxGranted
import app.permission.location.RxPermissionExtensions.rxPermissions
import app.ui.drawable.DrawableUtils
import app.log.DebugLog

class AccessLocationDescActivity : BaseActivity() {

    lateinit var backRl: RelativeLayout

    companion object {
        /**
         * @param isNeedRequestPermission 点击按钮时是否检查并申请定位权限，默认为false
         */
        fun createIntent(
            context: Context,
            isNeedRequestPermission: Boolean = false
        ): Intent {
            // The key "extra_data" must match the one read in initViews. When it is left at the
            // default false, the button goes to the app details page.
            return Intent(
                context,
                AccessLocationDescActivity::class.java
            ).putExtra("extra_data", isNeedRequestPermission)
        }
    }


    lateinit var locationDescTv: TextView

    /**
     * The link is made only if this exact text appears inside the reason_for_address_permission
     * string.
     */
    private val url = "https://source.android.com/devices/bluetooth/ble"

    lateinit var agreeBtn: Button

    //为true时点击按钮检查并申请定位权限，否则跳转到应用详情
    private var isNeedRequestPermission = false
    override fun getLayoutId(): Int {
        return R.layout.activity_access_location_desc
    }

    override fun initViews() {
        // An intent without the extra reads as false.
        isNeedRequestPermission =
            intent.getBooleanExtra("extra_data", false)
        backRl = findViewById(R.id.back_rl)
        backRl.setOnClickListener { finish() }
        locationDescTv = findViewById(R.id.location_desc_tv)
        val stringBuffer = getString(R.string.reason_for_address_permission)
        // indexOf returns -1 when the address is absent, and then no span is set and the text
        // stays plain.
        val index = stringBuffer.indexOf(url)
        val spannableString = SpannableString(stringBuffer)
        if (index > 0) {
            // The span covers index up to index plus the address length, end exclusive, so only
            // the address itself is tappable.
            spannableString.setSpan(
                URLSpan(url),
                index,
                index + url.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        // Without LinkMovementMethod, taps on the URLSpan would not open the link.
        locationDescTv.movementMethod = LinkMovementMethod.getInstance()
        locationDescTv.text = spannableString

        agreeBtn = findViewById(R.id.agreeBtn)
        agreeBtn.background = DrawableUtils.createSolidBox(themeColor())
        // 点击按钮：需要申请权限时检查定位权限，否则跳转到应用详情
        agreeBtn.setOnClickListener {
            if (isNeedRequestPermission) {
                checkLocationPermission()
            } else {
                val builder = StringBuilder()
                // The "package:" URI with this app's package name targets this app's own entry in
                // the system app details screen.
                builder.append("package:").append(agreeBtn.context.packageName)
                val intentInner =
                    Intent("android.settings.APPLICATION_DETAILS_SETTINGS", android.net.Uri.parse(builder.toString()))
                startActivity(intentInner)
            }
        }
    }


    /**
     * Both coarse and fine location must be granted. If either is missing, the dialog is shown
     * instead.
     */
    private fun checkLocationPermission() {
        //有定位权限则跳转到手机系统定位设置，否则弹出授权窗
        if (rxGranted(
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) && rxGranted(
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            openLocationSettings()
        } else {
            showPermissionDialog()
        }
    }


    /**
     * 打开手机系统设置定位服务界面
     */
    private fun openLocationSettings() {
        val builder = StringBuilder()
        builder.append("package:").append(context.packageName)
        Uri.parse(builder.toString())
        // This intent opens the device-wide location settings, not a page for this app.
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        startActivity(intent)
    }

    /**
     * 需要权限弹窗
     */
    private fun showPermissionDialog() {
        val msg: String = TextHelper.formatResource(this, R.string.requires_turn_on_position)
        val builder = MessageDialog.Builder()
        builder.setMessage(msg)
        builder.setLabels(
                context.resources.getString(R.string.position_permission_cancel),
                context.resources.getString(
                    R.string.position_permission_authorize
                )
            )
        builder.setTextColors(
                resources.getColor(R.color.yolanda_agreement_color_two),
                resources.getColor(R.color.yolanda_agreement_color_two)
            )
        // The handler reacts only to button index 1. Labels are passed cancel first and authorize
        // second.
        builder.setListener(object : BaseDialog.ButtonClickListener {
                override fun onButtonClick(index: Int) {
                    if (index == 1) {
                        // Asks for both location permissions at once. The grant result is not
                        // acted on, and any error is only logged.
                        this@AccessLocationDescActivity.rxPermissions(
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        )
                            .subscribe({ isGranted: Boolean ->
                            }, { t: Throwable ->
                                DebugLog.logDebug(this@AccessLocationDescActivity.javaClass.simpleName, t.message)
                            })
                    }
                }
            })
        builder.setContext(context)
        // The dialog is built only after the message, labels, colours, listener and context have
        // all been set.
        builder.create().show()
    }
}
