package com.torravel.foreign.base

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.toast.ToastUtil
import base.lib.app.ui.share.ShareUtils
import com.etekcity.health.R
import java.io.File

/** Saves or shares a picture of a list with all its rows. */
object ScreenshotUtils {

    /** The height of all rows of [view], each measured at the list's width. */
    fun measureRecyclerViewHeight(view: RecyclerView): Int {
        var height = 0
        for (i in 0 until view.childCount) {
            val child = view.getChildAt(i)
            child.measure(View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            height += child.measuredHeight
        }
        return height
    }

    /** Writes the picture to the pictures folder and says where; null when it could not be written. */
    fun saveImage(context: Context, view: RecyclerView): File? {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name).trim())
        val file = File(dir, "compare-${System.currentTimeMillis()}.png")
        val saved = runCatching {
            dir.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }.getOrDefault(false)
        ToastUtil.showToast(context, if (saved) file.absolutePath else context.getString(R.string.file_generate_fail))
        return if (saved) file else null
    }

    fun shareImage(context: Context, view: RecyclerView) {
        saveImage(context, view)?.let { ShareUtils.shareFile(context, it.absolutePath) }
    }
}
