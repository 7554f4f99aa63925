/*
 * Keeps the current user and the master user in memory as one shared object, loaded from
 * UserRepository and turned into UserModel by UserConverter. loadUser reads the repository's
 * current user and makes it both current and master. loadUserById and setCurrentUser change only
 * the current user. setCurrentUser also refreshes the master when the ids match. Several members
 * dereference masterUser or currentUser with !!, so they need a successful load first.
 */
package com.torravel.foreign.user.model

import app.mapper.UserConverter
import app.data.repository.UserRepository
import app.prefs.PrefsManager
import app.text2.TextHelper
import com.tencent.bugly.crashreport.CrashReport

/**
 * 用户信息管理
 */
object UserManager {

    private var currentUser: UserModel? = null

    //主用户
    private var masterUser: UserModel? = null
    private val userConverter = UserConverter()

    fun getCurrentUser(): UserModel? {
        return currentUser
    }

    fun isMasterUserId(userId: Long): Boolean {
        // With no master loaded, the id is compared against 0, so isMasterUserId(0) returns true.
        return userId == (masterUser?.userId ?: 0)
    }

    fun getMasterUser(): UserModel? {
        return masterUser
    }

    fun reloadUser() {
        loadUser(force = false)
    }

    fun isCurrentUserMaster(): Boolean {
        return currentUser!!.userId == masterUser!!.userId
    }

    fun clear() {
        currentUser = null
        masterUser = null
    }

    fun loadUser(force: Boolean) {
        //已经有用户数据，但是没登录，不需要加载本地文件，可以等登录之后再初始化；除非显式登录了，强制初始化
        if (service.hasLocalUser() && !PrefsManager.instanceOrNull().isLoggedIn) {
            return
        }
        // 除非手动设置需要更新，不然一直用内存中的数据
        if (!force && currentUser != null) return
        currentUser = userConverter.toUserModel(service.findCurrentUser())
        // Master and current point to the same instance until a later switch changes the current
        // user.
        masterUser = currentUser
        if (masterUser != null) {
            // Crash reports are tagged with the master's login name only when a user was found.
            CrashReport.setUserId(masterLoginName)
        }
    }

    /**
     * Returns the account unless it is blank, else the name; for example, account "" and name
     * "Amy" yield "Amy".
     */
    val masterLoginName: String
        get() = if (TextHelper.isNotBlank(masterUser!!.account)) {
            masterUser!!.account
        } else {
            masterUser!!.name
        }

    /**
     * 获取指定id的用户，并设置为当前用户
     */
    fun loadUserById(userId: Long) {
        // The master is left untouched, so this only switches which user is current.
        currentUser = userConverter.toUserModel(service.findUserById(userId))
    }

    fun setCurrentUser(userModel: UserModel) {
        currentUser = userModel
        // 更新主用户
        if (userModel.userId == masterUser!!.userId) {
            masterUser = userModel
        }
    }

    /**
     * Built lazily on first use.
     */
    private val service: UserRepository by lazy { UserRepository() }
}
