package base.lib.app.ui.share

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

/** Hands a file to the apps that can share it. */
object ShareUtils {
    fun shareFile(context: Context, path: String) {
        val file = File(path)
        val intent = Intent(Intent.ACTION_SEND)
            .setType(if (file.extension == "png") "image/png" else "text/csv")
            .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
            .putExtra(Intent.EXTRA_SUBJECT, file.name)
        context.startActivity(Intent.createChooser(intent, file.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
