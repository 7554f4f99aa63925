/*
 * Runs three server calls through a lazily created UserService and reacts to their JSON replies.
 * fetchControlModel stores five control flags in persistent preferences. observeBetaUser wraps the
 * bindings call in an Observable of the beta flag. reportEvent sends the event only when a local
 * user exists. Each call subscribes its own LoadingSubscriber subclass.
 */
package app.measure.db

import app.data.repository.UserRepository
import app.json.GsonParser
import app.user.service.UserService
import com.google.gson.JsonObject
import com.torravel.foreign.base.LoadingSubscriber
import com.torravel.foreign.measure.model.ControlModel
import app.prefs.PrefsManager
import rx.Observable
import rx.Subscriber

/**
 * 远程服务接口调用类
 */
object ConfigSync {
    /**
     * Built on first use and then shared by every later call on this object.
     */
    private val api : UserService by lazy { UserService() }
    private val userStore : UserRepository by lazy { UserRepository() }

    /**
     * 同步控制模块
     */
    fun fetchControlModel() {
        api.fetchAppConfig().subscribe(ControlFlagCallback())
    }

    /**
     * 获取是否为beta测试用户
     */
    fun observeBetaUser(): Observable<Boolean> {
        // Each subscription starts a new bindings request, and the callback delivers one value per
        // request without completing the stream.
        return Observable.create(object : Observable.OnSubscribe<Boolean> {
            override fun call(obj : Subscriber<in Boolean>) {
                api.fetchBindings().subscribe(BetaFlagCallback(obj))
            }
        })
    }

    /**
     * 上报控制结果事件
     */
    fun reportEvent(event : String) {
        if (!userStore.hasLocalUser()) // 本地无服务器账号的不需要上报
            return
        api.unbindDevice(event).subscribe(EventCallback())
    }

    class EventCallback : LoadingSubscriber<JsonObject>() {
        override fun onNext(t: JsonObject?) {
            super.onNext(t)
        }
        override fun onError(error: Throwable) {
            super.onError(error)
        }
    }

    class BetaFlagCallback(private val subscriber : Subscriber<in Boolean>) : LoadingSubscriber<JsonObject>() {
        override fun onNext(t : JsonObject?) {
            super.onNext(t)
            // A null body or missing key counts as not beta; any value other than 1, such as 0 or
            // 2, also gives false.
            if(t?.has("beta_user_flag") ?: false) {
                if (t!!.get("beta_user_flag").asInt == 1) {
                    subscriber.onNext(true)
                } else {
                    subscriber.onNext(false)
                }
            } else {
                subscriber.onNext(false)
            }
        }
        override fun onError(error : Throwable) {
            super.onError(error)
            // Errors become a false value instead of being passed on, so observers see onNext
            // rather than onError.
            subscriber.onNext(false)
        }
    }

    /**
     * 控制Flag回调
     */
    class ControlFlagCallback : LoadingSubscriber<JsonObject>() {
        override fun onNext(t : JsonObject) {
            super.onNext(t)
            val controlModel = GsonParser.fromJson(t, ControlModel::class.java)
            // When no preferences instance is available, the parsed config is dropped without
            // being written.
            val prefs = PrefsManager.instanceOrNull()
            prefs?.editPersistent()?.apply {
                // Each flag is stored as true only when the server value is exactly 1, so 0 and 2
                // both store false.
                putBoolean("key_allow_beta_test_flag", controlModel.allowBetaTestFlag == 1)
                putBoolean("key_stop_server_flag", controlModel.stopServerFlag == 1)
                putBoolean("key_forever_stop_server_flag", controlModel.foreverStopServerFlag == 1)
                putBoolean("key_limit_register_flag", controlModel.limitRegisterFlag == 1)
                putBoolean("key_limit_login_flag", controlModel.limitLoginFlag == 1)
                commit() // 强制提交
            }
        }
        override fun onError(error : Throwable) {
            super.onError(error)
        }
    }
}
