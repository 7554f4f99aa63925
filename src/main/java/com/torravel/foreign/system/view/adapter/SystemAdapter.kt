/*
 * Builds the settings list: rows for SystemItem entries and a footer row with a logout button.
 * ViewTypeSelector maps each data object to type 0 or 1, and HolderFactory creates the matching
 * holder. Tapping an item row calls presenter.openItem with the row's name resource, and the voice
 * row's switch writes its state to VoiceDataModel.enabled and the "voice_switch" preference. The
 * footer asks for confirmation before calling presenter.logout or presenter.forceLogout, and
 * isLogined decides which dialog it shows. Both holders use the constructor themeColor when their
 * views are built and re-read the "theme_color" preference on each bind.
 */
package com.torravel.foreign.system.view.adapter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.etekcity.health.R
import com.torravel.foreign.other.widget.dialog.BaseDialog
import com.torravel.foreign.other.widget.dialog.CustomMessageDialog
import com.torravel.foreign.other.widget.dialog.MessageDialog
import com.torravel.foreign.other.widget.switchbutton.SwitchButton
import com.torravel.foreign.system.model.SystemSettingModel as SystemItem
import com.torravel.foreign.system.model.VoiceDataModel
import app.prefs.PrefsManager
import app.list.BaseHolder
import app.list.BaseListAdapter
import app.presenter.SystemSettingsPresenter
import app.feedback.view.ThemeColorView
import uikit.style.applyTextStyle as setSystemItemTextStyle
import uikit.style.applyRoundStyle as setTextLinkColor
import org.jetbrains.anko.*
import org.jetbrains.anko.sdk15.listeners.onClick

class SystemAdapter(themeColor: Int, presenter: SystemSettingsPresenter, isLogined: Boolean) :
    BaseListAdapter<Any, Any>(emptyList(), HolderFactory(presenter, themeColor, isLogined), ViewTypeSelector) {
    /**
     * The type argument is erased at run time, so the cast only checks that the holder is an
     * ItemHolder. Any other holder class gives null and nothing is called.
     * onViewDetachedFromWindow below works the same way with onViewDetached.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        (holder as? ItemHolder<SystemItem>)?.baseHolder()?.onViewAttached()
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        (holder as? ItemHolder<SystemItem>)?.baseHolder()?.onViewDetached()
    }

    // Settings items use view type 0, everything else (the logout footer) uses 1
    object ViewTypeSelector : (Any, Int) -> Int {
        /**
         * For example, a SystemItem gives 0 and the String bound by the footer holder gives 1;
         * HolderFactory must use the same numbers.
         */
        override fun invoke(data: Any, pos: Int): Int = when (data) {
            is SystemItem -> 0
            else -> 1
        }
    }

    class HolderFactory(val presenter: SystemSettingsPresenter, val themeColor: Int, val isLogined: Boolean) :
        (Int) -> BaseHolder<*> {
        /**
         * Type 0 builds a settings row; every other value, not only 1, builds the logout footer.
         */
        override fun invoke(viewType: Int): BaseHolder<*> = when (viewType) {
            0 -> object : BaseHolder<SystemItem>() {
                lateinit var itemLayout: ViewGroup
                lateinit var iconIv: ImageView
                lateinit var nameTv: TextView
                lateinit var arrowIv: ImageView
                lateinit var newVersionIv: ImageView
                lateinit var soundBtn: SwitchButton


                override fun bind(data: SystemItem, pos: Int) {
                    // Read from preferences on each bind, defaulting to ThemeColorView.colorGreen,
                    // so rows bound after a theme change use the new colour. This local hides the
                    // themeColor property, which is only applied when the view is created.
                    val themeColor =
                        PrefsManager.instanceOrNull().getInt("theme_color", ThemeColorView.colorGreen, true)
                    soundBtn.setThemeColor(themeColor)
                    // Reset on each bind because holders are reused across rows.
                    arrowIv.setImageResource(R.drawable.system_item_arrow)
                    // Each branch sets all three visibilities, so a reused row never keeps state
                    // from the row it showed before. The voice row swaps the arrow for the switch,
                    // the about row adds the new-version badge when "key_new_version" is true, and
                    // all other rows show only the arrow.
                    when (data.nameRes) {
                        R.string.measure_voice -> {
                            arrowIv.visibility = View.GONE
                            soundBtn.visibility = View.VISIBLE
                            newVersionIv.visibility = View.GONE
                        }
                        R.string.SystemViewController_about -> {
                            arrowIv.visibility = View.VISIBLE
                            soundBtn.visibility = View.GONE
                            newVersionIv.visibility =
                                when (PrefsManager.instanceOrNull().getBoolean("key_new_version", false, true)) {
                                    true -> View.VISIBLE
                                    else -> View.GONE
                                }
                        }
                        else -> {
                            arrowIv.visibility = View.VISIBLE
                            soundBtn.visibility = View.GONE
                            newVersionIv.visibility = View.GONE
                        }
                    }
                    iconIv.setImageResource(data.iconRes)
                    nameTv.text = getContext().getString(data.nameRes)
                    // Replaced on each bind, so a tap opens the item currently bound rather than
                    // one shown earlier in this holder.
                    itemLayout.setOnClickListener {
                        presenter.openItem(data.nameRes)
                    }
                }

                override fun createView(ctx: Context): View = with(ctx) {
                    // A FrameLayout stacks its children, so they are placed only by gravity and
                    // margins. The badge sits 50dp from the end, left of the arrow, while the
                    // switch and the arrow share the 15dp end spot, which is why bind shows only
                    // one of them.
                    itemLayout = frameLayout {
                        layoutParams = ViewGroup.LayoutParams(matchParent, dip(50))
                        backgroundColor = Color.WHITE
                        iconIv = imageView {
                        }.lparams(wrapContent, wrapContent) {
                            gravity = Gravity.CENTER_VERTICAL
                            marginStart = dip(15)
                        }
                        nameTv = textView {
                            setSystemItemTextStyle()
                        }.lparams(wrapContent, wrapContent) {
                            gravity = Gravity.CENTER_VERTICAL
                            marginStart = dip(50)
                        }
                        arrowIv = imageView {
                            imageResource = R.drawable.system_item_arrow
                        }.lparams(wrapContent, wrapContent) {
                            gravity = Gravity.END or Gravity.CENTER_VERTICAL
                            marginEnd = dip(15)
                        }
                        newVersionIv = imageView {
                            imageResource = R.drawable.system_new_version
                            visibility = View.GONE
                        }.lparams(wrapContent, wrapContent) {
                            gravity = Gravity.END or Gravity.CENTER_VERTICAL
                            marginEnd = dip(50)
                        }
                        // Created with its constructor rather than the layout DSL, so it is not
                        // added automatically; lparams sets its layout params and addView below
                        // attaches it.
                        soundBtn = SwitchButton(ctx).apply {
                            visibility = View.GONE
                            setThemeColor(this@HolderFactory.themeColor)
                            // Each new item holder reloads the shared VoiceDataModel.enabled from
                            // "voice_switch", default true. The switch's checked state is set only
                            // here, never in bind.
                            VoiceDataModel.enabled =
                                    PrefsManager.instanceOrNull().getBoolean("voice_switch", true, true)
                            isChecked = VoiceDataModel.enabled
                            setChangeListener(object : SwitchButton.ChangeListener {
                                override fun onChanged(checked: Boolean) {
                                    // Updates the shared flag, then persists the new value under
                                    // "voice_switch", the key each new holder reads at creation.
                                    VoiceDataModel.enabled = checked
                                    val prefs = PrefsManager.instanceOrNull()
                                    val editor = prefs.editPersistent()
                                    editor.putBoolean("voice_switch", checked)
                                    editor.commit()
                                }

                                override fun onTargetChanged(position: Int, checked: Boolean) {

                                }
                            })
                        }.lparams(wrapContent, wrapContent) {
                            gravity = Gravity.END or Gravity.CENTER_VERTICAL
                            marginEnd = dip(15)
                        }
                        addView(soundBtn)
                    }
                    itemLayout
                }

                override fun onViewAttached() {

                }

                override fun onViewDetached() {

                }
            }
            else -> object : BaseHolder<String>() {
                // Assigned in createView and restyled in bind.
                lateinit var logoutBtn: Button
                override fun createView(ctx: Context): RelativeLayout = with(ctx) {
                    relativeLayout {
                        layoutParams = ViewGroup.LayoutParams(matchParent, dip(80))
                        logoutBtn = button {
                            padding = 0
                            text = ctx.getString(R.string.MyViewController_logout)
                            // Styled with the constructor themeColor here; bind applies the
                            // preference colour the same way.
                            setTextLinkColor(themeColor, -1)
                            onClick {
                                // isLogined is fixed when the adapter is built, so the kind of
                                // dialog does not change for the life of this adapter.
                                if (isLogined) {
                                    // run returns the value of create(), and show() is called on
                                    // that result.
                                    MessageDialog.MessageDialogBuilder().run {
                                        setMessage(ctx.getString(R.string.MyViewController_doLogOut))
                                        setContext(ctx)
                                        setListener(object : BaseDialog.SimpleDialogListener() {
                                            override fun onOtherButtonClick() {
                                                presenter.logout()
                                            }
                                        })
                                        create()
                                    }.show()
                                } else {
                                    CustomMessageDialog.Builder().run {
                                        setMessage(ctx.getString(R.string.warm_prompt))
                                        setDescTextSize(18)
                                        setTitle(ctx.getString(R.string.leave_guest_mode))
                                        setLabels(ctx.getString(R.string.sure), ctx.getString(R.string.cancel))
                                        listener = object : BaseDialog.OnButtonClickListener {
                                            override fun onButtonClick(pos: Int) {
                                                // Only position 0 calls forceLogout; any other
                                                // position does nothing here.
                                                when (pos) {
                                                    0 -> presenter.forceLogout()
                                                }
                                            }
                                        }
                                        setContext(ctx)
                                        create()
                                    }.show()
                                }
                            }
                        }.lparams(dip(310), dip(42)) {
                            verticalMargin = dip(20)
                            gravity = Gravity.CENTER
                        }

                    }
                }

                // The footer's data and position are not used; binding only refreshes the button
                // colour from the "theme_color" preference.
                override fun bind(data: String, pos: Int) {
                    val themeColor =
                        PrefsManager.instanceOrNull().getInt("theme_color", ThemeColorView.colorGreen, true)
                    logoutBtn.setTextLinkColor(themeColor, -1)
                }

            }
        }
    }
}
