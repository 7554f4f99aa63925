/*
 * Shows an introduction to the Bluetooth check, and its button walks through the check's
 * preconditions in order. Both location permissions come first, then Bluetooth must be on, and
 * only then does BleDetectionActivity start. A denied permission opens AccessLocationDescActivity
 * instead. If Bluetooth is off, GlobalDialogActivity opens. Before the check starts, the Logger is
 * pointed at a new per-run file named after the app, user, device model and current time.
 */
package com.torravel.foreign.system.view.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import app.permission.location.RxPermissionExtensions.rxGranted
import app.permission.location.RxPermissionExtensions.rxPermissions
import app.api.client.CommonParams
import app.datetime.DateUtils
import app.files.FileUtils
import app.ui.drawable.DrawableUtils
import lib.ble.common.util.BleUtils
import sdk.ble.common.log.Logger
import com.etekcity.health.R
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.base.activity.BaseActivity
import com.torravel.foreign.measure.view.view.GlobalDialogActivity
import app.data.repository.UserRepository
import org.jetbrains.anko.textColor
import java.util.Date

class BleDetectionDescActivity : BaseActivity() {

    companion object {
        /**
         * The index defaults to 0. initViews reads it back under the same key, but every value
         * leads to the description.
         */
        fun createIntent(context: Context, index: Int = 0): Intent {
            val intent = Intent(context, BleDetectionDescActivity::class.java)
                    .putExtra("ble_detection_index", index)
            return intent
        }
    }

    lateinit var mDetectionDescLl: LinearLayout
    lateinit var mDetectionDetailLl: LinearLayout
    lateinit var mDetectionBtn: Button

    override val layoutId: Int = R.layout.activity_ble_detection_tips

    /**
     * If both permissions are already granted, detection starts at once. Otherwise both are
     * requested together and the single emitted isGranted decides the next step. An error from the
     * request is only logged, and nothing else happens.
     */
    private fun checkLocationPermission() {
        if (rxGranted(Manifest.permission.ACCESS_COARSE_LOCATION) && rxGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            startDetection()
        } else {
            rxPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe({ isGranted ->
                        if (isGranted) {
                            startDetection()
                        } else {
                            this.startActivityForResult2(AccessLocationDescActivity.createIntent(context))
                        }
                    }, {
                        Logger.log(javaClass.simpleName, it.message)
                    })
        }
    }

    /**
     * This runs on every button press that passes the permission check, so the Bluetooth state is
     * checked again each time.
     */
    private fun startDetection() {
        if (!BleUtils.isBleEnabled(context)) {
            startActivityForResult2(GlobalDialogActivity.createIntent(context, 1, true))
            overridePendingTransition(R.anim.alpha_in, R.anim.anim_default_none)
        } else {
            val user = UserRepository().findCurrentUser()
            // With no current user the name is "default". A user with an empty email is named by
            // nickName. Because username is nullable, a null nickName appears as the text "null"
            // in the file name.
            val username: String? = if (user != null) {
                if (TextUtils.isEmpty(user.email)) user.nickName else user.email
            } else {
                "default"
            }

            val log = "blecheck-${CommonParams.appName}-${username}-${Build.MODEL}-${DateUtils.formatWithPattern(Date(), "yyyy-MM-dd HH:mm:ss")}.txt"

            // The file is only set here. BleDetectionActivity turns logging on in its initViews
            // and off again in onDestroy.
            Logger.setLogFile(FileUtils.getFilesDirPath(BaseApplication.appContext) + log)
            startActivityForResult2(BleDetectionActivity.createIntent(context))
        }
    }

    private fun showDescription() {
        mDetectionDescLl.visibility = View.VISIBLE
        mDetectionDetailLl.visibility = View.GONE
        mDetectionBtn.setOnClickListener {
            checkLocationPermission()
        }
    }

    override fun initViews() {
        getTitleBar()?.let {
            it.titleTv.text = getString(R.string.ble_detection)
            it.titleTv.textColor = -0x1000000
        }
        mDetectionDescLl = findViewById(R.id.ble_detection_desc_ll) as LinearLayout
        mDetectionDetailLl = findViewById(R.id.ble_detection_detail_ll) as LinearLayout
        mDetectionBtn = findViewById(R.id.detection_btn) as Button
        mDetectionBtn.background = DrawableUtils.createSolidBox(getThemeColor())
        // The when has only an else branch, so every index shows the description and wires the
        // button to checkLocationPermission.
        when (getIntent().getIntExtra("ble_detection_index", 0)) {
            else -> showDescription()
        }
    }
}
