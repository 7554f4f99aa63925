/*
 * Builds a Samsung Health settings screen in code with the Anko layout DSL: an image, a white row
 * holding a label and a toggle, and a description text. The toggle's state is stored under the
 * "sHealth_switch" preference. Turning it on saves true at once, gives the connector the
 * permission set and registers a listener whose connection result then overwrites both the
 * preference and the toggle. Turning it off disconnects and saves false. The connector is created
 * lazily and disconnected in onDestroy.
 */
package com.torravel.foreign.system.view.activity

import com.torravel.foreign.titlebar.titleBar
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.widget.ImageView
import app.prefs.PrefsManager
import app.shealth.SHealthConnector
import app.base.BaseActivity2 as BaseAnkoActivity
import uikit.style.applyMedicalStyle as descriptionStyle
import uikit.style.horizontalLayout
import uikit.style.applyTextStyle as textLink
import com.etekcity.health.R
import com.torravel.foreign.other.widget.switchbutton.SwitchButton
import com.samsung.android.sdk.healthdata.HealthPermissionManager
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.space
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent

class SHealthActivity : BaseAnkoActivity() {

    /**
     * Holds a single write permission for the weight data type, built only when first needed,
     * which is when the toggle is switched on.
     */
    private val permissionKeys: Set<HealthPermissionManager.PermissionKey> by lazy {
        setOf(HealthPermissionManager.PermissionKey("com.samsung.health.weight", HealthPermissionManager.PermissionType.WRITE))
    }

    /**
     * Being lazy, the connector is created on first access; onDestroy's disconnect call also
     * creates it if the toggle was never used.
     */
    val connector: SHealthConnector by lazy {
        SHealthConnector(this)
    }



    /**
     * Assigned only inside createContentView, so initViews and the listener must not run before
     * the layout is built, or the access throws.
     */
    lateinit var switchBtn: SwitchButton


    override fun initViews() {
        // Re-applies the stored state, defaulting to off when the preference was never written.
        switchBtn.setChecked(PrefsManager.instanceOrNull().getBoolean("sHealth_switch", false))
    }

    override fun onResume() {
        super.onResume()

    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, SHealthActivity::class.java)
        }
    }

    override fun createContentView() {
        verticalLayout {
            titleBar {
                setCaptionText(context.resources.getString(R.string.samsung_health))
                //默认的back事件
            }.also { setTitleBar(it) }


            imageView {
                imageResource = R.drawable.samsung_health_image
                scaleType = ImageView.ScaleType.CENTER
            }.lparams(width = wrapContent, height = wrapContent) {
                gravity = Gravity.CENTER_HORIZONTAL
                verticalMargin = dip(30)
            }

            horizontalLayout {
                backgroundColor = (Color.WHITE)
                gravity = Gravity.CENTER_VERTICAL

                textView {
                    textLink()
                    text = context.resources.getString(R.string.samsung_health)
                }.lparams(width = wrapContent, height = wrapContent) {
                    marginStart = dip(20)
                }

                // A weight of 1 makes the space take all free width, which pushes the toggle to
                // the end of the row.
                space {

                }.lparams(width = wrapContent, height = wrapContent) {
                    weight = 1f
                }



                // The toggle is built by hand rather than through the DSL; lparams gives it
                // LinearLayout parameters, and addView below places it in the row after the
                // spacer.
                switchBtn = SwitchButton(context, null).apply {
                    setThemeColor(this@SHealthActivity.themeColor)
                    setChecked(PrefsManager.instanceOrNull().getBoolean("sHealth_switch", false))
                    setChangeListener(object : SwitchButton.ChangeListener {
                        override fun onChanged(isOn: Boolean) {
                            // Shows on and saves true right away, before any connection exists; if
                            // the connection fails, the listener later resets both to false.
                            if (isOn) {
                                switchBtn.setChecked(true)
                                PrefsManager.instanceOrNull().editConfig().putBoolean("sHealth_switch", true).apply()
                                connector.setPermissionKeys(permissionKeys)
                                connector.setConnectionListener(object : SHealthConnector.ConnectionListener {
                                    override fun onConnectionChanged(connected: Boolean) {
                                        // The connection result is the final word, so a failed
                                        // connection turns the toggle and the preference off
                                        // again.
                                        PrefsManager.instanceOrNull().editConfig().putBoolean("sHealth_switch", connected).apply()
                                        switchBtn.setChecked(connected)
                                    }
                                })
                            } else {
                                // Disconnects first, then forces the toggle and the preference off
                                // so the two stay in step.
                                connector.disconnect()
                                switchBtn.setChecked(false)
                                PrefsManager.instanceOrNull().editConfig().putBoolean("sHealth_switch", false).apply()
                            }
                        }

                        // Only onChanged is used here; target changes are ignored.
                        override fun onTargetChanged(switchId: Int, isOn: Boolean) {
                        }
                    })
                }.lparams(width = wrapContent, height = wrapContent) {
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    marginEnd = dip(20)
                }
                addView(switchBtn)
            }.lparams(width = matchParent, height = dip(50))


            textView {
                descriptionStyle()
                // Puts the app name into the description string's format placeholder.
                text = context.resources.getString(R.string.shealth_description).format(context.getString(R.string.app_name))
            }.lparams(width = wrapContent, height = wrapContent) {
                topMargin = dip(25)
                horizontalMargin = dip(20)
            }
        }
    }

    override fun onDestroy() {
        // Disconnects before the base teardown so the connection does not outlive the screen.
        connector.disconnect()
        super.onDestroy()
    }


}
