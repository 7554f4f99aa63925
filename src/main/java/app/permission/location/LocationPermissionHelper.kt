/*
 * Requests location-related runtime permissions through one shared RxPermissions instance. It can
 * show an explanatory dialog before the system prompt and a go-to-settings dialog after a denial.
 * checkAndRequestPermission decides whether a rationale dialog comes first; its button, or the
 * direct path, leads into requestPermission, which starts the request and passes the result to the
 * callback. Both consult grantedMap, a per-permission timestamp, so a permission asked for within
 * the last 10 seconds is not asked again. Coarse location counts as granted only when fine
 * location is granted too.
 */
package app.permission.location

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import app.log.DebugLog
import app.text2.TextHelper
import com.etekcity.health.R
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.base.LoadingSubscriber
import com.torravel.foreign.other.widget.dialog.BaseDialog
import com.torravel.foreign.other.widget.dialog.MessageDialog.MessageDialogBuilder
import com.tbruyelle.rxpermissions.RxPermissions
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import java.util.HashMap
import kotlin.math.abs

object LocationPermissionHelper {
    /**
     * Built lazily from the application context, so every call uses the same instance whichever
     * Context the caller passes.
     */
    val rxPermissions: RxPermissions by lazy {
        RxPermissions.getInstance(BaseApplication.getAppContext())
    }
    /**
     * Permission name mapped to the millis when it was last requested or its rationale shown. A
     * value of 0 marks a reset, which isRequestedRecently treats as long past.
     */
    val grantedMap: HashMap<String, Long> = HashMap()

    /**
     * 申请定位权限；notifyOnDenied 为 true 时，若没有发起申请则回调 false
     */
    @JvmStatic
    fun requestLocationPermission(context: Context,notifyOnDenied: Boolean, callback: (Boolean) -> Unit) {
        DebugLog.logBle("尝试申请定位权限")
      // The result is false only when a request within the last 10 seconds suppressed this one. In
      // every other case it is true, including when the permission is already held or a dialog or
      // request was started.
      val grantResult =   checkAndRequestPermission(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            context,
            context.getResources().getString(R.string.android_permission_request_location_before),
            TextHelper.formatTwoResources(context, R.string.android_permission_request_location_after, R.string.app_name),
        ){ granted ->
            callback(granted)
        }
        // The suppressed path never invokes the callback, so this is the only way the caller hears
        // of it. An already-granted permission returns true here, so the callback is not fired
        // twice.
        if (notifyOnDenied && !grantResult){
            callback(false)
        }

    }

    /**
     * 检查权限状态，如果未授权则请求
     */
    @JvmStatic
    fun checkAndRequestPermission(
        permission: String,
        context: Context?,
        rationale: String?,
        deniedWarning: String?,
        callback: (Boolean) -> Unit
    ): Boolean {
        // 检查权限是否已授予
        var hasPermission = rxPermissions.isGranted(permission)
        // 特殊处理：粗略定位需要同时检查粗略和精确定位权限
        if (permission == Manifest.permission.ACCESS_COARSE_LOCATION) {
            // Both must be held: if coarse is granted but fine is not, this is false and the flow
            // goes on to request both.
            hasPermission =
                rxPermissions.isGranted(permission) && rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        // 如果权限已授予，直接返回
        if (hasPermission) {
            callback(true)
            return true
        }
        // 如果权限未授予，但10秒内已经申请过，不再重复申请
        if (isRequestedRecently(permission)) {
            // Returns without calling the callback; the caller learns of this only through the
            // false result.
            return false
        }
        // 需要向用户说明权限用途时，先显示说明再请求权限
        if (context is Activity && context.shouldShowRequestPermissionRationale(permission)) {
            if (rationale != null) {
                // 显示权限描述
                grantedMap[permission] = System.currentTimeMillis()
                val dialogBuilder = MessageDialogBuilder()
                dialogBuilder.setMessage(rationale)
                dialogBuilder.setLabels(context.resources.getString(R.string.sure))
                dialogBuilder.setCanceledOnTouchOutside(false)
                dialogBuilder.setContext(context)
                dialogBuilder.setListener(object : BaseDialog.OnButtonClickListener {
                    override fun onButtonClick(index: Int) {
                        // Resetting to 0 lets requestPermission pass its recent-request check,
                        // since now minus 0 is far above 10000.
                        grantedMap[permission] = 0
                        requestPermission(permission, context, deniedWarning, callback)
                    }
                })
                val dialog = dialogBuilder.create()
                dialog.show()
            } else {
                requestPermission(permission, context, deniedWarning, callback)
            }
            // True means a flow was started; the actual outcome arrives later through the
            // callback.
            return true
        }
        // 如果权限描述不为空，显示权限描述
        if (rationale != null && context != null) {
            grantedMap[permission] = System.currentTimeMillis()
            val dialogBuilder = MessageDialogBuilder()
            dialogBuilder.setMessage(rationale)
            dialogBuilder.setLabels(context.resources.getString(R.string.sure))
            dialogBuilder.setContext(context)
            dialogBuilder.setCanceledOnTouchOutside(false)
            dialogBuilder.setListener(object : BaseDialog.OnButtonClickListener {
                override fun onButtonClick(index: Int) {
                    grantedMap[permission] = 0
                    requestPermission(permission, context, deniedWarning, callback)
                }
            })
            val dialog = dialogBuilder.create()
            dialog.show()
            return true
        }

        // No rationale text or no context, so the system request is made directly.
        requestPermission(permission, context, deniedWarning, callback)
        return true
    }

    /**
     * 检查权限是否在最近申请过
     */
    @JvmStatic
    private fun isRequestedRecently(permission: String): Boolean {
        val lastTime = grantedMap[permission]
        if (lastTime != null) {
            val currentTimeMillis = System.currentTimeMillis()
            DebugLog.logBle("上一次时间:${lastTime} 现在:${currentTimeMillis} 差值:${currentTimeMillis - lastTime}")
            //判断：现在的时间 与上次的时间 相差小于10秒 ，表明刚才申请过这个权限了
           return abs(System.currentTimeMillis() - lastTime) < 10 * 1000
        }else {
            return false
        }
    }

    /**
     * 检查权限状态，如果未授权则申请，被拒绝时提示前往设置
     */
    @JvmStatic
    fun requestPermission(
        permission: String,
        context: Context?,
        warn: String?,
        callback: (Boolean) -> Unit
    ) {
        // 检查权限是否已授予
        var hasPermission = rxPermissions.isGranted(permission)
        // 特殊处理：粗略定位需要同时检查粗略和精确定位权限
        if (permission == Manifest.permission.ACCESS_COARSE_LOCATION) {
            // Same two-permission rule as in checkAndRequestPermission, because this method can be
            // called directly.
            hasPermission =
                rxPermissions.isGranted(permission) && rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        // 如果权限已授予，直接返回
        if (hasPermission) {
            callback(true)
            return
        }
         // 如果权限未授予，但10秒内已经申请过，不再重复申请
        if (isRequestedRecently(permission)) {
            DebugLog.logBle("刚才 已经申请过权限了")
            // Dropped silently: the callback is not invoked.
            return
        }
        //记录 申请权限的时间
        grantedMap[permission] = System.currentTimeMillis()
        var observable: Observable<Boolean> = rxPermissions.request(permission)
        if (permission == Manifest.permission.ACCESS_COARSE_LOCATION) {
            // With several permissions, the library emits a single Boolean that is true only when
            // all of them are granted.
            observable = rxPermissions.request(permission, Manifest.permission.ACCESS_FINE_LOCATION)
        }
        // 使用Rx观察权限结果
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(object :LoadingSubscriber<Any?>() {
            override fun onNext(t: Any?) {
                handleResult(t as Boolean)
            }


            private fun handleResult(granted: Boolean) {
                if (granted) {
                    callback(true)
                } else {
                    if (Manifest.permission.ACCESS_COARSE_LOCATION == permission || Manifest.permission.ACCESS_FINE_LOCATION == permission) {
                        DebugLog.logBle("申请蓝牙定位权限失败")
                    }
                    // The caller is told of the denial before the settings dialog appears.
                    callback(false)
                    if (warn != null) {
                        if (context != null) {
                            // 显示权限被拒绝的提示
                            showGoToSettingsDialog(context, warn)
                        }
                    }
                }
            }
        })
    }

    /**
     * 显示权限被拒绝时跳转到应用设置的dialog
     */
    @JvmStatic
    fun showGoToSettingsDialog(context: Context, warn: String) {
        val dialogBuilder = MessageDialogBuilder()
        dialogBuilder.setMessage(warn)
        dialogBuilder.setLabels(context.resources.getString(R.string.sure))
        dialogBuilder.setCanceledOnTouchOutside(false)
        dialogBuilder.setContext(context)
        dialogBuilder.setListener(object : BaseDialog.OnButtonClickListener {
            override fun onButtonClick(index: Int) {
                // A "package:" URI opens this app's details page in system settings, where the
                // user can grant the permission by hand.
                val packageURI = Uri.parse("package:" + context.packageName)
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
                context.startActivity(intent)
            }
        })
        val dialog = dialogBuilder.create()
        dialog.show()
    }
    /**
     * 显示开启 位置信息的对话框
     */
    @JvmStatic
    fun showLocationSettingDialog(context: Context): Dialog {
        val builder = MessageDialogBuilder()
        builder.setMessageRes(R.string.android_ask_open_location_setting)
        builder.setLabels(context.getResources().getString(R.string.sure))
        builder.setListener(object : BaseDialog.OnButtonClickListener {
            override fun onButtonClick(index: Int) {
                if (index == 1) { //index 为 1 时打开定位设置页
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    context.startActivity(intent)
                }
            }
        })
        builder.setContext(context)
        val dialog = builder.create()
        // The context must be an Activity, or this cast throws. The dialog is returned even when
        // it is not shown because the Activity is finishing.
        if (!(context as Activity).isFinishing) {
            dialog.show()
        }
        return dialog
    }

    /**
     * 检测是否开启了定位信息
     * android 6.0以下，不需要
     * 位置信息 关闭时，此接口不会有 值；
     */
    @JvmStatic
    fun isLocationDisabled(context: Context): Boolean {
            // Before API 23, location is reported as enabled without checking.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false
            }
            val locationProviders: String? = Settings.Secure.getString(
                    context.contentResolver,
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED
                )
            // The setting holds a comma-separated list of enabled providers. An empty or missing
            // value is treated as location switched off.
            return locationProviders == null || locationProviders.isEmpty()
        }
}
