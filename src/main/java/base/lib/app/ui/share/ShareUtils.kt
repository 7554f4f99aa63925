/*
 * Shares a file through the system chooser as a content URI from the app's FileProvider; .png
 * files go as image/png and any other file as text/csv.
 */
package base.lib.app.ui.share

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/** Hands a file to the apps that can share it. */
object ShareUtils {
    fun shareFile(context: Context, path: String) {
        val file = File(path)
        val intent = Intent(Intent.ACTION_SEND)
            .setType(if (file.extension == "png") "image/png" else "text/csv")
            .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file))
            .putExtra(Intent.EXTRA_SUBJECT, file.name)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The read grant lets the chosen app open the URI, and NEW_TASK allows starting from a
        // non-Activity context.
        context.startActivity(Intent.createChooser(intent, file.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
