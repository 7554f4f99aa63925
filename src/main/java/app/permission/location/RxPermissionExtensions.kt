/*
 * Context extension shortcuts over RxPermissions: one checks whether a single permission is held,
 * the other requests several at once. Each gets its instance from the receiving Context and
 * returns the library's result unchanged.
 */
package app.permission.location

import android.content.Context
import com.tbruyelle.rxpermissions.RxPermissions
import rx.Observable

/**
 * RxPermission扩展函数
 * 封装常用的权限操作，简化使用方式
 */
object RxPermissionExtensions {

    /**
     * 检查权限是否已授予
     */
    fun Context.rxGranted(permission: String): Boolean {
        val rxPermission = RxPermissions.getInstance(this)
        return rxPermission.isGranted(permission)
    }

    /**
     * 请求权限并获取结果
     */
    fun Context.rxPermissions(vararg permissions: String): Observable<Boolean> {
        val rxPermission = RxPermissions.getInstance(this)
        return rxPermission.request(*permissions)
    }
}
