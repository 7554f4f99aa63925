/*
 * Shows an empty FrameLayout for any String, giving a row with no content; bind ignores its data.
 */
package app.compare.list

import android.content.Context
import android.widget.FrameLayout
import app.list.BaseHolder
import org.jetbrains.anko.frameLayout

class PlaceholderHolder : BaseHolder<String>(){

    override fun createView(context: Context): FrameLayout {
        return context.frameLayout {
        }
    }

    override fun bind(data: String, position: Int) {

    }

}
