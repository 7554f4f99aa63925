/*
 * Builds and fills the header row of a comparison list. createView assembles a 180dp themed banner
 * with a round avatar, and a rounded themed pill holding a date label that overlaps the banner's
 * bottom edge. bind loads the current user's avatar into that image and writes the formatted
 * measure date into the label. bind depends on createView having run, because both views are
 * lateinit fields that are assigned only while the layout is built.
 */
package app.compare.list

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import app.datetime.DateUtils
import app.list.BaseHolder
import app.ui.util.generateViewId
import com.etekcity.health.R
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.measure.model.CompareHeadModel
import com.torravel.foreign.other.widget.imageview.CircleImageView
import com.torravel.foreign.user.model.UserManager
import app.common.base.widget.circleImageView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

/**
 * The constructor context is used only to build the pill background, which is created once per
 * holder.
 */
class CompareHeadHolder(context: Context) : BaseHolder<CompareHeadModel>() {
    lateinit var iconImage: CircleImageView
    lateinit var txDateEnd: TextView
    /**
     * Built on first access and then reused, so every call of getBackgroundDrawable returns this
     * same instance; the 15dp corner radius is converted to pixels, and the cast fails if the
     * application object is not a BaseApplication.
     */
    private val backgroundLazy: GradientDrawable by lazy {
        GradientDrawable().apply {
            setColor((context.applicationContext as BaseApplication).themeColor)
            cornerRadius = context.dip(15).toFloat()
        }
    }

    override fun createView(context: Context): RelativeLayout {
        return with(context) {
            relativeLayout {
                // Banner block with a fixed 180dp height; the themed color shows wherever the back
                // image leaves gaps.
                relativeLayout {
                    id = generateViewId()
                    backgroundColor = (context.applicationContext as BaseApplication).themeColor
                    imageView {
                        setBackgroundResource(R.mipmap.compare_share_back)
                    }.lparams(matchParent, matchParent)
                    // created with theme 1
                    iconImage = circleImageView(1) {
                        // An id is required here because RelativeLayout resolves the
                        // below(iconImage) rule further down by view id.
                        id = generateViewId()
                        setImageResource(R.mipmap.ic_launcher)
                    }.lparams(dip(65), dip(65)) {
                        centerHorizontally()
                        topMargin = dip(40)
                    }

                    linearLayout {
                    }.lparams(matchParent, wrapContent) {
                        below(iconImage)
                        topMargin = dip(15)
                    }
                }.lparams(matchParent, dip(180))

                // The outer RelativeLayout has no below rule for this pill, so topMargin 170dp
                // puts it 10dp above the bottom of the 180dp banner; it is added later, so it
                // draws on top.
                linearLayout {
                    gravity = Gravity.CENTER
                    background = getBackgroundDrawable()
                    setPadding(dip(5), dip(5), dip(5), dip(5))
                    txDateEnd = textView {
                        id = generateViewId()
                        gravity = Gravity.CENTER_VERTICAL
                        textColor = Color.WHITE
                        textSize = 12f
                    }
                }.lparams(matchParent, wrapContent) {
                    // Width is the parent width minus 100dp, with 50dp on each side.
                    marginStart = dip(50)
                    marginEnd = dip(50)
                    centerHorizontally()
                    topMargin = dip(170)
                }
            }
        }
    }

    fun getBackgroundDrawable(): GradientDrawable {
        return backgroundLazy

    }

    override fun bind(data: CompareHeadModel, position: Int) {
        // The !! throws if no user is logged in.
        UserManager.getCurrentUser()!!.loadAvatar(this.iconImage)
        // Style code 2 is passed straight to DateUtils.formatDateStyle.
        txDateEnd.text = DateUtils.formatDateStyle(data.measureDate, 2)
    }
}
