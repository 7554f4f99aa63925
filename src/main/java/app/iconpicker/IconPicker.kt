/*
 * Shows a popup list of named icons in a RecyclerView. The caller passes parallel arrays of
 * drawable resource ids and names, calls setupItems with the selected index and a tint color, and
 * sets onItemSelected to learn which index was tapped. Each row draws the icon at its own position
 * beside its name, and the selected row's text and icon are tinted. Tapping a row reports its
 * position and closes the popup.
 */
package app.iconpicker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ble.wave.BubblePopup
import app.list.BaseHolder
import app.list.BaseListAdapter
import app.list.SimpleSection
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.other.widget.recycleview.layoutmanager.ExtendLinearLayoutManager
import org.jetbrains.anko.*
import org.jetbrains.anko.recyclerview.v7.recyclerView

/**
 * Icon chooser popup
 */

class IconPicker(context: Context, imageRes: Array<Int>, names: Array<String>) : BubblePopup() {
    /**
     * bind indexes this by row position, so it needs at least as many entries as names.
     */
    val imageRes = imageRes
    val names = names

    lateinit var recycleView: RecyclerView

    init {
        setContentView(context.relativeLayout {
            layoutParams = ViewGroup.LayoutParams(wrapContent, wrapContent)
            recycleView = recyclerView {
                setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER)
                layoutManager = ExtendLinearLayoutManager(context).setSpacing(dip(1))
            }.lparams(matchParent, matchParent) {
                centerHorizontally()
            }
        })
    }

    fun setupItems(color: Int, selected: Int) {
        // Every holder gets the same selected index and color; the names list is the adapter's
        // data.
        val adapter = SimpleSection(names.toList(), { ItemHolder(selected, color) })
        recycleView.adapter = adapter
        recycleView.addItemDecoration(adapter.asDecoration { _, i, _, _ ->
            if (i != names.lastIndex)
                BaseListAdapter.SeparatorDecoration(recycleView.dip(1),recycleView.dip(10),recycleView.dip(10),0x7DDFDFDF.toInt())
            else BaseListAdapter.EMPTY_DIVIDER
        })
    }

    /**
     * When null, tapping a row still closes the popup but reports nothing.
     */
    var onItemSelected: ((Int) -> Unit)? = null
    inner class ItemHolder(private val selected: Int,private val color: Int): BaseHolder<String>() {
        lateinit var tv: TextView
        override fun createView(context: Context): RelativeLayout {
            return context.relativeLayout {
                layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
                gravity = Gravity.CENTER_HORIZONTAL
                tv = textView {
                    textColor = 0xFF999999.toInt()
                    textSize = 14f
                    gravity =Gravity.CENTER
                    minWidth = dip(140)
                    horizontalPadding=dip(8)
                    rightPadding=dip(5)
                    leftPadding=dip(5)
                    singleLine=true
                    compoundDrawablePadding = dip(5)
                }.lparams(matchParent, dip(30)) {
                    centerHorizontally()
                }
            }
        }

        override fun bind(data: String, pos: Int) {
            tv.text = data
            // The bitmap is decoded again on every bind; the resource is chosen by pos, not by the
            // name text.
            val originDrawable = BitmapFactory.decodeResource(getContext().resources, imageRes[pos])
            var drawable:Bitmap
            if(selected==pos){
                // OR-ing in 0xFF000000 forces full alpha, so a color given without alpha still
                // shows as opaque text; for example, 0x3366CC becomes 0xFF3366CC.
                tv.textColor =0xff000000.toInt()or color
                // Only the selected row's icon is passed to ImageUtils.replaceColorPix with the
                // color; the other rows show the decoded bitmap unchanged.
                drawable = ImageUtils.replaceColorPix(color,originDrawable)
            }else{
                tv.textColor = 0xFF999999.toInt()
                drawable = originDrawable
            }
            tv.setCompoundDrawablesWithIntrinsicBounds(BitmapDrawable(getContext().resources, drawable), null,null, null);
        }

        override fun dispatchBind(data: String, pos: Int) {
            onItemSelected?.invoke(pos)
            // The popup closes whether or not a listener is set.
            dismiss()
        }
    }
}
