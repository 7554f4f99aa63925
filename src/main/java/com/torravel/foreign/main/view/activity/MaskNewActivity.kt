/*
 * Shows a series of full-screen images, passed as drawable ids in the "key_res" extra, one per
 * tap, and closes after the last. buildLayout makes a transparent root, and initViews shows the
 * first image and installs the tap handler.
 */
package com.torravel.foreign.main.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import app.base.BaseActivity
import com.etekcity.health.R
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.linearLayout

class MaskNewActivity : BaseActivity() {
    companion object {
        fun createIntent(context: Context, res: IntArray): Intent {
            val intent = Intent(context, MaskNewActivity::class.java).putExtra("key_res", res)
            return intent
        }
    }

    lateinit var rootView: ViewGroup

    override fun initViews() {
        overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_bottom_exit)
        val res = intent.getIntArrayExtra("key_res")
        // The extra must be present with at least one id, since res[0] is read here.
        Handler().post { rootView.backgroundResource = res[0] }
        var index = 0
        // 每次点击切换到下一张图片，最后一张时关闭页面
        val clickListener: ((View) -> Unit) = {
            if (index == res.size - 1) {
                finish()
            } else {
                // For three ids, taps one and two show res[1] and res[2], and the third tap finds
                // index 2 equal to size - 1 and finishes. With one id, the first tap finishes.
                rootView.backgroundResource = res[++index]
            }
        }
        rootView.setOnClickListener(clickListener)
    }

    override fun buildLayout() {
        rootView = linearLayout {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun finish() {
        super.finish()
        // Uses the same bottom animations on close as on open.
        overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_bottom_exit)
    }
}
