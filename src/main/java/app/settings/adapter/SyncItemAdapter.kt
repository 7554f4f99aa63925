/*
 * Shows the sync rows as a list whose single row layout is built in code with Anko: a 50dp
 * RelativeLayout with the item name at the start and an arrow image at the end. The adapter starts
 * with an empty list, so rows appear only once the base adapter is given data. Whatever view type
 * the base adapter asks for, the delegate returns a fresh holder with the same layout. Binding
 * sets the name text, and dispatchBind hands the row and its position to the click listener from
 * the constructor.
 */
package app.settings.adapter

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.text.TextLinkHelper
import app.list.BaseHolder
import app.list.BaseListAdapter
import app.settings.sync.SyncData
import app.ui.util.generateViewId
import com.etekcity.health.R
import org.jetbrains.anko.alignParentEnd
import org.jetbrains.anko.alignParentStart
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView

class SyncItemAdapter(context: Context,type:Int, clickListener: (SyncData, Int) -> Unit) : BaseListAdapter<SyncData, Any>(
    emptyList(), SyncItemDelegate(clickListener)
) {

    private class SyncItemDelegate(private val clickListener: (SyncData, Int) -> Unit) :
        (Int) -> BaseHolder<out SyncData> {

        override fun invoke(type: Int): BaseHolder<out SyncData> {
           // A new holder object is made on each call, whatever the type value.
           return viewHolder()

        }

        private fun viewHolder(): BaseHolder<SyncData> {

            return object : BaseHolder<SyncData>() {
                /**
                 * Assigned inside createView, so bind works only after createView has run for this
                 * holder.
                 */
                lateinit var nameTv: TextView
                override fun dispatchBind(data: SyncData, position: Int) {
                    clickListener(data,position)
                }

                override fun bind(data: SyncData, position: Int) {
                    nameTv.text = data.name
                }


                override fun createView(context: Context): RelativeLayout {
                    return context.relativeLayout {
                        layoutParams = ViewGroup.LayoutParams(matchParent, dip(50))

                        imageView {
                            // Ids from generateViewId keep the two children distinct inside the
                            // RelativeLayout.
                            id = generateViewId()
                            imageResource = R.drawable.system_item_arrow
                        }.lparams {
                            marginEnd = dip(20)
                            alignParentEnd()
                            centerVertically()
                        }
                        nameTv = textView {
                            id = generateViewId()
                            TextLinkHelper.applyStyle(this)
                        }.lparams {
                            marginStart = dip(30)
                            // applies to the enclosing RelativeLayout
                            gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                            alignParentStart()
                            centerVertically()
                        }
                    }

                }

            }
        }


    }
}
