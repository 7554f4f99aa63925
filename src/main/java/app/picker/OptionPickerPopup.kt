/*
 * Shows a popup list of options, each a pair of an icon resource id and a label, and reports the
 * tapped label. The init block builds a padded RelativeLayout holding a RecyclerView, sets it as
 * the popup content, then calls setupAdapter, which needs recycleView to be assigned already.
 * setupAdapter wraps the items in a SimpleSection whose holder creates, binds and handles each
 * row. Tapping a row passes its label to onSelected, then dismisses the popup.
 */
package app.picker

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.iconpicker.PopupBase
import app.list.BaseHolder
import app.list.ListDecoration
import app.list.ListDecoration.Companion.decoration
import app.list.SimpleSection
import app.ui.text.TextLinkHelper
import app.ui.util.generateViewId
import com.etekcity.health.R
import com.torravel.foreign.other.widget.recycleview.layoutmanager.ExtendLinearLayoutManager
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.padding
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class OptionPickerPopup(context: Context, style: Int, val items: List<Pair<Int, String>>, defaultItem: String = ""
                        , private var useDarkText: Boolean = true)
    : PopupBase() {


    /**
     * Each name becomes the pair (0, name), so rows built this way never show an icon and are
     * matched only by their label.
     */
    constructor(context: Context, style: Int, defaultItem: String, itemNames: List<String>) : this(context, style, itemNames.map { (0 to it) }
            , defaultItem)


    /**
     * Receives the label (the pair's second value) of the tapped row; when it is null, a tap only
     * dismisses the popup.
     */
    var onSelected: ((String) -> Unit)? = null


    fun isUseDarkText(): Boolean {
        return useDarkText
    }


    /**
     * Assigned inside the init block's layout builder; setupAdapter and the divider lambda read
     * it, so it must not be touched before init has run.
     */
    lateinit var recycleView: RecyclerView

    init {

        val rootView = context.relativeLayout {
            layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent)
            padding = dip(15)

            recycleView = recyclerView {
                overScrollMode = View.OVER_SCROLL_NEVER

                layoutManager = ExtendLinearLayoutManager(context).setSpacing(dip(1))
            }.lparams(width = wrapContent, height = wrapContent)
        }


        // The content view is set before setupAdapter so the list is already part of the popup
        // when its adapter and decoration are attached.
        setContentView(rootView)


        setupAdapter()
    }


    fun show(anchor: View) {
        show(anchor, true)
    }


    fun show(anchor: View, animate: Boolean) {
        show(anchor, -1, animate)
    }

    fun setupAdapter() {
        val adapter = SimpleSection(items.toList(), {
            object : BaseHolder<Pair<Int, String>>() {

                lateinit var tv: TextView
                lateinit var iv: ImageView

                override fun bind(data: Pair<Int, String>, position: Int) {
                    // Only the row at index 2 depends on useDarkText; for example, with
                    // useDarkText false the third row turns gray and every other row stays black.
                    if (position == 2) {
                        if (isUseDarkText()) {
                            tv.textColor = Color.BLACK
                        } else {
                            tv.textColor = context.resources.getColor(R.color.color_gray_cccccc)
                        }

                    } else {
                        tv.textColor = Color.BLACK
                    }
                    // The text is set on every bind, so a recycled row never keeps the label of an
                    // earlier item.
                    tv.text = data.second

                    // An icon id of 0 means no icon: the ImageView becomes GONE, so it takes no
                    // space and the text moves to the row's start.
                    if (data.first != 0) {
                        iv.visibility = View.VISIBLE
                        iv.imageResource = data.first
                    } else {
                        iv.visibility = View.GONE
                    }
                }


                /**
                 * The callback runs before dismiss, so it gets the label while the popup is still
                 * showing.
                 */
                override fun dispatchBind(data: Pair<Int, String>, position: Int) {
                    onSelected?.invoke(data.second)
                    dismiss()
                }


                override fun createView(context: Context): LinearLayout {
                    return context.linearLayout {
                        gravity = Gravity.NO_GRAVITY
                        orientation = LinearLayout.HORIZONTAL
                        layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
                        // Rows are at least 140 dp wide even for short labels, so narrow options
                        // still give a wide touch target.
                        minimumWidth = dip(140)


                        // The holder keeps its own references to iv and tv; createView must run
                        // before bind, or the lateinit fields throw.
                        iv = imageView {
                            id = generateViewId()

                        }.lparams(width = wrapContent, height = wrapContent) {
                            marginStart = dip(10)
                            topMargin = dip(5)
                            bottomMargin = dip(5)
                        }


                        textView {
                            id = generateViewId()
                            TextLinkHelper.setStyle(this, 14f, TextLinkHelper.linkColor(context))
                            singleLine = true

                        }.lparams(width = wrapContent, height = wrapContent) {
                            leftMargin = dip(10)
                            rightMargin = dip(10)
                            topMargin = dip(5)
                            bottomMargin = dip(5)
                        }.also { tv = it }
                    }
                }

            }
        })

        recycleView.adapter = adapter

        // Divider below every row except the last one
        recycleView.addItemDecoration(adapter.decoration { _, position, _, _ ->
            if (position != items.lastIndex) {
                ListDecoration.Decoration(recycleView.dip(1), color = 0x7ddfdfdf)
            } else {
                ListDecoration.none()
            }

        })


    }


}
