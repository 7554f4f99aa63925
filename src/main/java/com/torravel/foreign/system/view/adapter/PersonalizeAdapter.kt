/*
 * Shows a list of UnitData rows, each with the item's name and a tinted mark that appears only for
 * the chosen item. The adapter starts with an empty list and gets every holder from
 * ColorItemFactory. createView builds a row and fills the view fields that bind later sets, and
 * dispatchBind hands the row's data and position to the listener passed to the adapter.
 */
package com.torravel.foreign.system.view.adapter

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.etekcity.health.R
import com.torravel.foreign.other.image.ImageUtils
import app.list.BaseHolder
import app.list.BaseListAdapter
import app.presenter.UnitData
import uikit.style.circleImageFactory as circleImageView
import uikit.style.applyTextStyle as setPersonalizeItemTextStyle
import org.jetbrains.anko.*

class PersonalizeAdapter(ctx: Context, themeColor: Int, clickListener: (UnitData, Int) -> Unit) :
    BaseListAdapter<UnitData, Any>(emptyList(), ColorItemFactory(clickListener, ctx, themeColor)) {
    // The viewType argument is not read, so every row the adapter creates has this same layout.
    class ColorItemFactory(val clickListener: (UnitData, Int) -> Unit,
                           val context: Context,
                           val themeColor: Int
    ) :
        (Int) -> BaseHolder<*> {
        override fun invoke(viewType: Int): BaseHolder<*> = object : BaseHolder<UnitData>() {
            override fun bind(data: UnitData, pos: Int) {
                nameTv.text = data.name
                // The mark is set on every bind in both directions, so a reused holder does not
                // keep the mark of the item it showed before.
                chooseIv.visibility = if (data.choose) View.VISIBLE else View.GONE
            }

            override fun dispatchBind(data: UnitData, position: Int) {
                clickListener(data, position)
            }


            // Both views are assigned in createView; calling bind before createView would throw
            // UninitializedPropertyAccessException.
            lateinit var nameTv: TextView
            lateinit var chooseIv: ImageView
            override fun createView(ctx: Context): _LinearLayout = with(ctx) {
                circleImageView {
                    layoutParams = ViewGroup.LayoutParams(matchParent, dip(50))
                    nameTv = textView {
                        setPersonalizeItemTextStyle()
                    }.lparams(wrapContent, wrapContent) {
                        marginStart = dip(40)
                        gravity = Gravity.CENTER_VERTICAL
                    }
                    // The weighted zero-width space takes all free width, which pushes the mark to
                    // the end edge.
                    space().lparams(0, matchParent) { weight = 1f }
                    chooseIv = imageView {
                        visibility = View.GONE
                        imageBitmap = bitmap
                    }.lparams(wrapContent, wrapContent) {
                        marginEnd = dip(30)
                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    }
                }
            }

            // Built once per holder, on first use in createView. It recolours the drawable to
            // the themeColor given at construction, so later theme changes do not re-tint existing
            // holders.
            val bitmap by lazy {
                ImageUtils.replaceColorPix(this@ColorItemFactory.context, R.drawable.system_persinalize_themecolor_cricle_red, themeColor)
            }
        }
    }
}
