/*
 * Shows a screen promoting another app with a single download button, styled in the theme colour,
 * that opens that app's store listing.
 */
package com.torravel.foreign.measure.view.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Button
import app.base.BaseActivity2
import app.resources.ResourceIds
import app.ui.drawable.DrawableUtils
import com.etekcity.health.R

class IntroduceVesyncActivity : BaseActivity2() {
    override fun getLayoutId() = R.layout.activity_introduce_vesync

    override fun setupViews() {
        findViewById<Button>(ResourceIds.download_now_btn).background =
            DrawableUtils.createSolidBox(this.themeColor)

        findViewById<Button>(ResourceIds.download_now_btn).setOnClickListener { openAppStore() }
    }

    /**
     * This first tries the market: scheme, which resolves only when a store app can handle it, and
     * then falls back to the web listing URL. If neither resolves, nothing happens. Any exception
     * is swallowed, so a failure leaves the user on this screen without a message.
     */
    fun openAppStore() {
        try {
            val intent = Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.etekcity.vesyncplatform"));
            if (intent.resolveActivity(packageManager) != null) {
                startActivityForResult2(intent);
            } else {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.etekcity.vesyncplatform"));
                if (intent.resolveActivity(packageManager) != null) {
                    startActivityForResult2(intent);
                }
            }
        } catch (exception: Exception) {
        }
    }

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK allows launching from a context that is not an activity, such as
         * GlobalDialogActivity's link handler.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, IntroduceVesyncActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

    }
}
