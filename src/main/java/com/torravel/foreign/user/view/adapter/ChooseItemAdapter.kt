/*
 * Builds a list of tappable rows, one per FeedBackData, each showing its name on the left and an
 * arrow icon on the right. The adapter starts with an empty list, and the lambda passed to
 * BaseListAdapter creates one holder per row. Each holder builds its row in createView, fills the
 * name in bind, and passes the row's data and position to the click listener in dispatchBind.
 */
package com.torravel.foreign.user.view.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.text.TextLinkHelper
import app.list.BaseHolder
import app.list.BaseListAdapter
import app.presenter.FeedBackData
import app.ui.util.generateViewId
import com.etekcity.health.R
import org.jetbrains.anko.*

class ChooseItemAdapter(context: Context, clickListener: ((data: FeedBackData, position: Int) -> Unit)) :
        BaseListAdapter<FeedBackData, Any>(emptyList(), {
            // nameTv and chooseIv are lateinit and are assigned only in createView, so createView
            // must run before bind touches nameTv.
            object : BaseHolder<FeedBackData>() {
                lateinit var nameTv: TextView
                lateinit var chooseIv: ImageView
                override fun dispatchBind(data: FeedBackData, position: Int) {
                    // The row's data and position are passed on unchanged to the listener given to
                    // the constructor.
                    clickListener(data,position)
                }

                override fun bind(data: FeedBackData, position: Int) {
                    nameTv.text = data.name
                }

                override fun createView(context: Context): RelativeLayout = context.relativeLayout {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(50))
                    chooseIv = imageView {
                        // A generated id is needed because the leftOf(chooseIv) rule below finds
                        // its anchor by id.
                        id = generateViewId()
                        imageResource = R.drawable.system_item_arrow
                    }.lparams{
                        marginEnd = dip(30)
                        centerVertically()
                        alignParentRight()
                    }
                    nameTv = textView {
                        id = generateViewId()
                        TextLinkHelper.applyTextStyle(this)
                    }.lparams {
                        marginStart = dip(30)
                        centerVertically()
                        // Keeps long names from running under the arrow; chooseIv must already
                        // have its id when this rule is set.
                        leftOf(chooseIv)
                    }
                    space {}.lparams(dip(1), matchParent)
                }
            }
        })
