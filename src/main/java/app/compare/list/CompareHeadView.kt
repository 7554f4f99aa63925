/*
 * Builds and fills a header card that compares two measurements: a 180dp themed panel, with a
 * backdrop image, the current user's round avatar and three equal columns of label, value and
 * unit, plus a rounded date pill that overlaps the panel's bottom edge. createView builds the
 * whole tree and assigns every lateinit view field. bind then copies the CompareHeadModel strings
 * into those views, loads the avatar and formats the start and end dates. Calling bind before
 * createView throws UninitializedPropertyAccessException.
 */
package app.compare.list

import android.content.Context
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
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class CompareHeadView(context: Context):BaseHolder<CompareHeadModel>(){

    /**
     * Built on first access, which happens inside createView. It uses the constructor's context,
     * not the one passed to createView. The corner radius is 15dp converted to pixels, so the
     * pill's ends look rounded at any density.
     */
    val shareBackground by lazy {
        GradientDrawable().apply {
            setColor((context.applicationContext as BaseApplication).getThemeColor())
            cornerRadius = context.dip(15).toFloat()
        }
    }

    /**
     * Each view field is assigned only inside createView. None is nullable, so bind can write to
     * them without checks.
     */
    lateinit var txTimeName: TextView
    lateinit var txTimeValue: TextView
    lateinit var txTimeUnit: TextView
    lateinit var txLossWeightName: TextView
    lateinit var txLossWeightValue: TextView
    lateinit var txLossWeightUnit: TextView
    lateinit var txLossFatName: TextView
    lateinit var txLossFatValue: TextView
    lateinit var txLossFatUnit: TextView
    lateinit var iconImage: CircleImageView


    lateinit var txDateStart: TextView
    lateinit var txDateEnd: TextView

    /**
     * position is not used. Every row shows the same layout, fed entirely from data.
     */
    override fun bind(data: CompareHeadModel, position: Int) {
        txTimeName.text = data.timeName
        txTimeValue.text = data.timeValue
        txTimeUnit.text = data.timeUnit

        txLossWeightName.text = data.weightName
        txLossWeightValue.text = data.weightValue
        txLossWeightUnit.text = data.weightUnit

        txLossFatName.text = data.fatName
        txLossFatValue.text = data.fatValue
        txLossFatUnit.text = data.fatUnit

        // The avatar always comes from the current user, not from data. If there is no current
        // user, the !! throws a NullPointerException.
        UserManager.getCurrentUser()!!.loadAvatar(iconImage)

        // vsMeasureDate fills the left (start) label and measureDate fills the right (end) label.
        // Both use the same style code, so the two dates read in the same format.
        txDateStart.text = DateUtils.formatDateStyle(data.vsMeasureDate, 2)
        txDateEnd.text = DateUtils.formatDateStyle(data.measureDate, 2)
    }

    /**
     * The root RelativeLayout has two children. Neither has a below rule, so both sit at the top,
     * and their vertical placement comes only from height and topMargin.
     */
    override fun createView(context: Context): RelativeLayout = context.relativeLayout {

        relativeLayout {
            // The panel gets an id so it can be referenced like the other RelativeLayout children.
            id = generateViewId()
            backgroundColor = (context.applicationContext as BaseApplication).getThemeColor()
            // It is added first so it draws beneath the avatar and the column row that follow.
            imageView {
                setBackgroundResource(R.mipmap.compare_share_back)
            }.lparams(matchParent, matchParent)
            // CircleImageView has no built-in Anko builder
            iconImage = ankoView({ CircleImageView(it) }, 0) {
                // The id is required because the column row uses below(iconImage), and
                // RelativeLayout rules resolve siblings by id.
                id = generateViewId()
                setImageResource(R.mipmap.ic_launcher)
            }.lparams(dip(65), dip(65)) {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                topMargin = dip(20)
            }

            linearLayout {

                verticalLayout {
                    gravity = Gravity.CENTER_HORIZONTAL
                    txTimeName = textView {
                        id = generateViewId()
                        textSize = 13f
                        textColor = 0xff999999.toInt()
                        gravity = Gravity.CENTER
                    }.lparams(matchParent, wrapContent)

                    linearLayout {
                        gravity = Gravity.CENTER_HORIZONTAL
                        txTimeValue = textView {
                            id = generateViewId()
                            textSize = 25f
                            textColor = 0xff4D4D4D.toInt()
                        }
                        txTimeUnit = textView {
                            id = generateViewId()
                            textSize = 14f
                            textColor = 0xff4D4D4D.toInt()
                        }
                    }.lparams(wrapContent, wrapContent){
                        topMargin = dip(5)
                    }
                }.lparams(dip(0), wrapContent) {
                    weight = 1f
                }

                verticalLayout {
                    gravity = Gravity.CENTER_HORIZONTAL
                    txLossWeightName = textView {
                        id = generateViewId()
                        textSize = 13f
                        textColor = 0xff999999.toInt()
                        gravity = Gravity.CENTER
                    }.lparams(matchParent, wrapContent)

                    linearLayout {
                        gravity = Gravity.CENTER_HORIZONTAL
                        txLossWeightValue = textView {
                            id = generateViewId()
                            textSize = 25f
                            textColor = 0xff4D4D4D.toInt()
                        }
                        txLossWeightUnit = textView {
                            id = generateViewId()
                            textSize = 14f
                            textColor = 0xff4D4D4D.toInt()
                        }
                    }.lparams(wrapContent, wrapContent){
                        topMargin = dip(5)
                    }
                }.lparams(dip(0), wrapContent) {
                    weight = 1f
                }

                verticalLayout {

                    gravity = Gravity.CENTER_HORIZONTAL
                    txLossFatName = textView {
                        id = generateViewId()
                        textSize = 13f
                        textColor = 0xff999999.toInt()
                        gravity = Gravity.CENTER
                    }.lparams(matchParent, wrapContent)

                    linearLayout {
                        gravity = Gravity.CENTER_HORIZONTAL
                        txLossFatValue = textView {
                            id = generateViewId()
                            textSize = 25f
                            textColor = 0xff4D4D4D.toInt()
                        }
                        txLossFatUnit = textView {
                            id = generateViewId()
                            textSize = 14f
                            textColor = 0xff4D4D4D.toInt()
                        }
                    }.lparams(wrapContent, wrapContent){
                        topMargin = dip(5)
                    }
                }.lparams(dip(0), wrapContent) {
                    weight = 1f
                }
            }.lparams(matchParent, wrapContent){
                // Places the columns under the 65dp avatar, which itself starts 20dp down. The
                // columns therefore start 20 + 65 + 15 = 100dp from the panel top.
                below(iconImage)
                topMargin = dip(15)
            }
        }.lparams(matchParent, dip(180))

        // The date pill is added after the panel, so where the two overlap it draws on top.
        linearLayout {
            gravity = Gravity.CENTER
            background = shareBackground
            padding = dip(5)

            // Each of the four spacers has width 0 and weight 1. Space the texts and icon don't
            // use is split into four equal gaps: before the start date, around the icon, and after
            // the end date.
            view().lparams(dip(0), matchParent){
                weight = 1f
            }

            txDateStart = textView {
                id = generateViewId()
                gravity = Gravity.CENTER_VERTICAL
                textColor = 0xFFFFFFFF.toInt()
                textSize = 12f
            }

            view().lparams(dip(0), matchParent){
                weight = 1f
            }

            imageView {
                gravity = Gravity.CENTER_VERTICAL
                setImageResource(R.mipmap.compare_share_white)
            }

            view().lparams(dip(0), matchParent){
                weight = 1f
            }

            txDateEnd = textView {
                id = generateViewId()
                gravity = Gravity.CENTER_VERTICAL
                textColor = 0xFFFFFFFF.toInt()
                textSize = 12f
            }

            view().lparams(dip(0), matchParent){
                weight = 1f
            }

        }.lparams(matchParent, wrapContent){
            marginStart = dip(50)
            marginEnd = dip(50)
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            // The panel is 180dp tall, so a 170dp top margin puts the pill's top 10dp inside the
            // panel and the rest below it, straddling the edge.
            topMargin = dip(170)
        }
    }

}
