/*
 * Keeps a user's measured data in step with the server. A start request carries a user id; if that
 * user is idle and someone is logged in, one round runs, uploading offline records if there are
 * any and otherwise pulling from the server. A subscriber observes each round on the main thread
 * and either ends the sync or starts another round. The syncing flag passes from round to round,
 * and results go out as local broadcasts carrying the user id.
 */
package com.torravel.foreign.service.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.util.LongSparseArray
import app.log.DebugLog
import app.measure.db.MeasuredDataRepository
import app.prefs.PrefsManager
import com.torravel.foreign.base.LoadingSubscriber
import com.torravel.foreign.domain.measure.dao.MeasuredDataListResult
import rx.android.schedulers.AndroidSchedulers

/**
 * 数据同步服务
 */
class SynMeasuredDataService : Service() {

    companion object {

        /**
         * Sent after each round that leaves more to sync, so listeners can refresh partial data.
         */
        private var actionDataUpdate = "action_measured_data_update"

        private var actionDataUpdateAll = "action_measured_data_update_all"

        private var actionDataUpdateError = "action_measured_data_update_error"

        fun getActionUpdate(): String {
            return actionDataUpdate
        }

        fun getActionUpdateAll(): String {
            return actionDataUpdateAll
        }

        @JvmStatic
        fun getActionError(): String {
            return actionDataUpdateError
        }

        @JvmStatic
        fun start(context: Context, userId: Long) {
            // onStartCommand treats 0, the default when the extra is absent, as no request.
            val intent = Intent(context, SynMeasuredDataService::class.java).putExtra("key_user_id", userId)
            context.startService(intent)
        }


    }

    //以用户id为键,标记该用户当前是否正在同步
    val syncing = LongSparseArray<Boolean>()

    private val mUserRepository by lazy { PrefsManager.instanceOrNull() }


    override fun onBind(intent: Intent): IBinder? {
        return LocalBinder()
    }

    inner class LocalBinder() : Binder()

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            val userId = intent.getLongExtra("key_user_id", 0L)
            if (userId != 0L) {
                val sync = syncing[userId]
                if (sync == null || !sync) {//此用户当前没有正在进行的同步
                    if (mUserRepository.isLoggedIn()) {
                        startSync(userId)
                    }
                }
            }

        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * 同步数据
     */
    private fun startSync(userId: Long) {
        // Set before the async call so a start request arriving mid-round is dropped; a follow-up
        // round sets it again while it is already true.
        syncing.put(userId, true)
        val unsynced = MeasuredDataRepository.listOfflineData()
        (if (!unsynced.isEmpty()) {
            MeasuredDataRepository.uploadModels(userId, unsynced)
        } else {
            MeasuredDataRepository.syncFromServer(userId)
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(SyncSubscriber(userId))
    }

    private inner class SyncSubscriber(private val userId: Long) : LoadingSubscriber<MeasuredDataListResult>() {

        //本订阅是否已开始下一轮同步,此时标记归下一轮所有
        private var continued = false

        override fun onCompleted() {
            super.onCompleted()
            // If onNext already launched the next round, that round owns the flag; deleting it
            // here would let a new start request run a second concurrent sync.
            if (!continued) {
                syncing.delete(userId)
            }
        }

        override fun onError(e: Throwable?) {
            super.onError(e)
            syncing.delete(userId)
            broadcast(getActionError())
        }

        override fun onNext(t: MeasuredDataListResult) {
            // Example: an upload round ends but countUnsynced returns 3, so another round starts
            // and a partial-update broadcast is sent; once previousFlag is not 1 and the count is
            // 0, only the all-done broadcast goes out.
            if (t.previousFlag != 1 && MeasuredDataRepository.countUnsynced() <= 0) {//数据同步完了并且服务器没有了需要同步的
                DebugLog.logDebug("dev", "数据同步完成")
                broadcast(getActionUpdateAll())
            } else {
                DebugLog.logDebug("dev", "数据没有同步完,继续同步")
                // When logged out no round starts, continued stays false, and onCompleted clears
                // the flag.
                if (mUserRepository.isLoggedIn()) {
                    continued = true
                    startSync(userId)
                }
                broadcast(getActionUpdate())
            }

        }

        private fun broadcast(action: String) {
            val intent = Intent(action).putExtra("key_user_id", userId)
            LocalBroadcastManager.getInstance(this@SynMeasuredDataService).sendBroadcast(intent)
        }
    }
}
