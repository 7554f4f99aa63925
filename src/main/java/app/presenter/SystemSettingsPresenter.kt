/*
 * Drives the system settings screen. On attach it builds the ordered row list and hands it to the
 * view, and openItem maps a tapped row's string resource id to the activity it launches. logout
 * and forceLogout clear local session state and announce the logout by local broadcast. Rows are
 * identified by their name resource id, and that id ties a row built in onAttach to its branch in
 * openItem. The lazily created UserRepository is consulted both when building rows and when
 * opening feedback.
 */
package app.presenter

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.cache.ACache
import app.data.repository.UserRepository
import app.fitbit.FitbitHelper
import app.prefs.PrefsManager
import cn.jpush.android.api.JPushInterface
import com.etekcity.health.R
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.measure.view.view.MyDeviceActivity
import com.torravel.foreign.system.model.SystemSettingModel
import com.torravel.foreign.system.view.activity.AboutActivity
import com.torravel.foreign.system.view.activity.BleDetectionDescActivity
import com.torravel.foreign.system.view.activity.DeleteAccountActivity
import com.torravel.foreign.system.view.activity.DevicePassWordActivity
import com.torravel.foreign.system.view.activity.FeedBackNoLoginActivity
import com.torravel.foreign.system.view.activity.FitBitActivity
import com.torravel.foreign.system.view.activity.GoogleFitActivity
import com.torravel.foreign.system.view.activity.LanguageChooseActivity
import com.torravel.foreign.system.view.activity.SHealthActivity
import com.torravel.foreign.system.view.activity.ServiceHotLineActivity
import com.torravel.foreign.system.view.activity.SetGoalActivity
import com.torravel.foreign.system.view.activity.TermsActivity
import com.torravel.foreign.system.view.activity.ThemeColorActivity
import com.torravel.foreign.system.view.activity.TransferDataActivity
import com.torravel.foreign.system.view.activity.VideoTutorialActivity
import com.torravel.foreign.system.view.activity.WeighRemindActivity
import com.torravel.foreign.system.view.activity.WeightUnitShiftActivity

/**
 * 系统设置presenter
 *
 */

class SystemSettingsPresenter(view : SystemSettingsView) : BasePresenter<SystemSettingsView>(view){

    /**
     * The repository is created on first use, which is normally the hasLocalUser check in
     * onAttach.
     */
    private val userSession: UserRepository by lazy { UserRepository() }

    /**
     * Arguments pass straight through to SystemSettingModel in the same order: icon drawable, name
     * string id, then the isGroup and divider flags.
     */
    fun createItem(icon: Int, name: Int,isGroup: Boolean,divider : Boolean): SystemSettingModel {
        return SystemSettingModel(icon,name,isGroup,divider)
    }

    override fun onAttach() {
        // Sixteen rows are always added, and two more depend on whether a local user exists, so
        // the list has 18 rows either way.
        val items = ArrayList<SystemSettingModel>()
        items.add(createItem(R.drawable.system_setting_individuation,R.string.ThemeColorViewController_title,true,false))
        items.add(createItem(R.drawable.system_setting_goal,R.string.goal_set,false,false))
        items.add(createItem(R.drawable.system_setting_weight,R.string.personalize_unit_switch,false,false))
        items.add(createItem(R.drawable.system_voice_switch,R.string.measure_voice,false,true))
        items.add(createItem(R.drawable.system_ble_detection,R.string.ble_detection,true,true))
        items.add(createItem(R.drawable.google_fit_heart_image,R.string.google_fit,true,false))
        items.add(createItem(R.drawable.fitbit_image,R.string.fit_bit,false,false))
        items.add(createItem(R.drawable.samsung_health_icon,R.string.samsung_health,false,false))
        items.add(createItem(R.drawable.system_setting_device,R.string.SystemViewController_mydevice,false,false))
        items.add(createItem(R.drawable.system_setting_clock,R.string.SystemViewController_remind,false,false))
        items.add(createItem(R.drawable.system_setting_dvicepwd,R.string.SystemViewController_password,false,true))
        items.add(createItem(R.drawable.system_video_tutorial,R.string.system_video,true,false))
        items.add(createItem(R.drawable.system_call_phone,R.string.system_service_line,false,true))
        items.add(createItem(R.drawable.system_language,R.string.system_language_choose,true,false))
        items.add(createItem(R.drawable.system_setting_feedback,R.string.SystemViewController_feedback,false,false))
        items.add(createItem(R.drawable.system_setting_about,R.string.SystemViewController_about,false,false))
        // With a local user the list ends with delete account and then terms. Without one it ends
        // with terms and then transfer data.
        if (userSession.hasLocalUser()){
            items.add(createItem(R.drawable.system_setting_delete_account,R.string.SystemViewController_delete_account,false,false))
        }
        if (userSession.hasLocalUser()){
            // Terms gets divider true only when it is the last row. In the else branch the true
            // flag moves to the transfer-data row that follows it.
            items.add(createItem(R.drawable.system_setting_terms,R.string.SystemViewController_terms,false,true))
        }else{
            items.add(createItem(R.drawable.system_setting_terms,R.string.SystemViewController_terms,false,false))
            items.add(createItem(R.drawable.system_setting_transfer_data,R.string.system_transfer,false,true))
        }
        // showItems is called once with the complete list, and no rows are added afterwards.
        view.showItems(items)
    }

    /**
     * Stops push, drops the cached user list, clears the tourist-entry flag and resets the
     * background flag. Only then does it broadcast kit_new_action_user_logout with
     * need_show_stop_server false, so the state is already cleared when the broadcast is sent.
     */
    fun logout() {
        JPushInterface.stopPush(view.ctx.applicationContext)
        ACache.getInstance(view.ctx).remove("key_cache_user_list")

        // commit writes synchronously, so the flag is stored before the broadcast goes out.
        PrefsManager.instanceOrNull().editPersistent()
                .putBoolean("key_is_tourist_enter", false)
                .commit()

        BaseApplication.isInBackground = false
        val intent = Intent("kit_new_action_user_logout")
        intent.putExtra("need_show_stop_server", false)
        LocalBroadcastManager.getInstance(view.ctx).sendBroadcast(intent)
    }

    /**
     * Does everything logout does, in a different order, and additionally revokes Fitbit
     * authorization first with a null argument. The broadcast is identical to the one logout
     * sends.
     */
    fun forceLogout() {
        BaseApplication.isInBackground = false
        // Revocation is called before any local state is cleared.
        FitbitHelper.revokeAuthorization(null)
        PrefsManager.instanceOrNull().editPersistent()
                .putBoolean("key_is_tourist_enter", false)
                .commit()
        JPushInterface.stopPush(view.ctx.applicationContext)
        ACache.getInstance(view.ctx).remove("key_cache_user_list")
        val intent = Intent()
        intent.action = "kit_new_action_user_logout"
        intent.putExtra("need_show_stop_server", false)
        LocalBroadcastManager.getInstance(view.ctx).sendBroadcast(intent)
    }

    /**
     * name is a string resource id, the same one given to createItem. An id with no branch, such
     * as R.string.measure_voice, starts nothing.
     */
    fun openItem(name: Int) {
        when(name){

            R.string.ThemeColorViewController_title ->view.ctx.startActivity(ThemeColorActivity.createIntent(view.ctx))
            R.string.SystemViewController_mydevice -> view.ctx.startActivity(MyDeviceActivity.createIntent(view.ctx))
            R.string.fit_bit ->view.ctx.startActivity(FitBitActivity.createIntent(view.ctx))
            R.string.google_fit ->view.ctx.startActivity(GoogleFitActivity.createIntent(view.ctx))
            R.string.samsung_health ->view.ctx.startActivity(SHealthActivity.createIntent(view.ctx))
            R.string.SystemViewController_password ->view.ctx.startActivity(DevicePassWordActivity.newIntent(view.ctx))
            R.string.SystemViewController_feedback ->{
                if (userSession.hasLocalUser()){
                    view.ctx.startActivity(FeedBackNoLoginActivity.createIntent(view.ctx,0))
                }else{
                    view.ctx.startActivity(FeedBackNoLoginActivity.createIntent(view.ctx,0))
                }
            }
            R.string.SystemViewController_terms ->view.ctx.startActivity(TermsActivity.createIntent(view.ctx))
            R.string.SystemViewController_delete_account ->view.ctx.startActivity(DeleteAccountActivity.createIntent(view.ctx))
            R.string.SystemViewController_about ->view.ctx.startActivity(AboutActivity.newIntent(view.ctx))
            R.string.SystemViewController_remind ->view.ctx.startActivity(WeighRemindActivity.getStartIntent(view.ctx))
            R.string.system_transfer ->view.ctx.startActivity(TransferDataActivity.createIntent(view.ctx))
            // The goal and unit rows build explicit intents directly instead of going through an
            // activity factory.
            R.string.goal_set ->view.ctx.startActivity(Intent(view.ctx, SetGoalActivity::class.java))
            R.string.personalize_unit_switch ->view.ctx.startActivity(Intent(view.ctx, WeightUnitShiftActivity::class.java))
            R.string.ble_detection ->view.ctx.startActivity(BleDetectionDescActivity.createIntent(view.ctx))
            R.string.system_video ->view.ctx.startActivity(VideoTutorialActivity.createIntent(view.ctx))
            R.string.system_service_line ->view.ctx.startActivity(ServiceHotLineActivity.createIntent(view.ctx))
            R.string.system_language_choose ->view.ctx.startActivity(LanguageChooseActivity.createIntent(view.ctx))
        }

    }
}
