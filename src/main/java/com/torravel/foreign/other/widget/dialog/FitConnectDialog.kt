/*
 * Builds a modal prompt in code with the Anko layout DSL that asks the user to connect Google Fit
 * or Fitbit. The fitbit flag is fixed at construction and selects the picture, the message, the
 * button label and the activity the button opens. Results reach the optional FitDialogListener:
 * the skip link reports onSkip, and the connect button reports onGoogleFitConnect only on the
 * Google Fit path. Both controls then dismiss the dialog.
 */
package com.torravel.foreign.other.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import uikit.style.applyRoundStyle as applyButtonStyle
import uikit.style.applyTextStyle
import com.etekcity.health.R
import com.torravel.foreign.system.view.activity.FitBitActivity
import com.torravel.foreign.system.view.activity.GoogleFitActivity
import org.jetbrains.anko.*
import org.jetbrains.anko.sdk15.listeners.onClick

class FitConnectDialog @JvmOverloads constructor(context: Context, buttonColor: Int, fragmentActivity: FragmentActivity,
        val fitbit: Boolean = false, val listener: FitDialogListener? = null,
        themeResId: Int = R.style.myDialogTheme)
    : Dialog(context, themeResId) {

    init {
        val contentView = context.verticalLayout {
            layoutParams = ViewGroup.LayoutParams(dip(300), ViewGroup.LayoutParams.WRAP_CONTENT)
            backgroundColor = Color.WHITE

            imageView {
                if (!fitbit) {
                    imageResource = R.drawable.google_fit_image
                } else {
                    imageResource = R.drawable.fitbit_image_and_text
                }
            }.lparams(width = wrapContent) {
                topMargin = dip(25)
                gravity = Gravity.CENTER_HORIZONTAL
            }

            textView {
                applyTextStyle()
                // Starts hidden and gets no text here, so it takes no space in the layout.
                visibility = View.GONE
                gravity = Gravity.CENTER_HORIZONTAL
            }.lparams(width = wrapContent) {
                topMargin = dip(15)
                horizontalMargin = dip(20)
            }

            textView {
                applyTextStyle()
                if (fitbit) {
                    text = context.resources.getText(R.string.fitbit_pass_due)
                } else {
                    text = context.resources.getText(R.string.googlefit_connect_fail)
                }
                gravity = Gravity.CENTER_HORIZONTAL
            }.lparams(width = wrapContent) {
                topMargin = dip(25)
                horizontalMargin = dip(20)
            }

            button {
                // A 22dp corner radius on the 45dp-tall button rounds its ends into near half
                // circles.
                applyButtonStyle(buttonColor, -1, cornerRadius = dip(22))

                // Padding is zeroed so the label is placed only by the centered gravity inside the
                // fixed 45dp height.
                padding = 0

                gravity = Gravity.CENTER

                if (!fitbit) {
                    text = context.resources.getText(R.string.connect_to_google_fit)
                } else {
                    text = context.resources.getText(R.string.connect_to_fitbit)
                }
                onClick {
                    // Only the Google Fit branch calls the listener; a Fitbit connect notifies no
                    // one, and a null listener is skipped on either path.
                    if (fitbit.not()) {
                        context.startActivity(GoogleFitActivity.createIntent(context))
                        listener?.onGoogleFitConnect()
                    } else {
                        context.startActivity(FitBitActivity.createIntent(context))
                    }
                    // Runs after the activity is launched, on both branches.
                    dismiss()
                }

            }.lparams(width = matchParent, height = dip(45)) {
                topMargin = dip(20)
                horizontalMargin = dip(25)
            }

            textView {
                applyTextStyle()
                text = context.resources.getText(R.string.skip)
                onClick {
                    listener?.onSkip()
                    dismiss()
                }
            }.lparams(width = wrapContent) {
                topMargin = dip(10)
                bottomMargin = dip(20)
                gravity = Gravity.CENTER_HORIZONTAL
            }
        }

        setContentView(contentView)
        // A back press or an outside tap closes the dialog without calling onSkip or
        // onGoogleFitConnect.
        setCancelable(true)
        setCanceledOnTouchOutside(true)

    }
}
