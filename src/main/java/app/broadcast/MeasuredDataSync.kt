/*
 * Runs a per-user sync of measured data and reports progress through local broadcasts. start
 * stores the context and, for a nonzero user who is logged in and not already marked in
 * syncingUsers, calls syncUser. syncUser uploads offline records if any exist, otherwise it pulls
 * from the server, and handles results on the main thread. While the result or the local table
 * shows more work, syncUser starts another pass and the user stays marked; otherwise the mark is
 * cleared on completion or error. Receivers find the user id under "key_user_id".
 */
package app.broadcast

import android.content.Context
import android.content.Intent
import android.util.LongSparseArray
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.data.repository.UserRepository
import app.log.DebugLog
import app.prefs.PrefsManager
import app.measure.db.MeasuredDataRepository
import com.torravel.foreign.base.LoadingSubscriber
import com.torravel.foreign.domain.measure.dao.MeasuredDataListResult
import rx.android.schedulers.AndroidSchedulers

object MeasuredDataSync {

    /**
     * Assigned by start before the zero-id check, and read by broadcast, so start must run before
     * any sync reports.
     */
    lateinit var context: Context

    private val ACTION_UPDATE = "action_measured_data_update"
    private val ACTION_UPDATE_ALL = "action_measured_data_update_all"
    private val ACTION_UPDATE_ERROR = "action_measured_data_update_error"
    val actionUpdate get() = ACTION_UPDATE
    val actionUpdateAll get() = ACTION_UPDATE_ALL
    @JvmStatic
    val actionUpdateError get() = ACTION_UPDATE_ERROR

    private val store by lazy { UserRepository() }
    /**
     * A user present here with true makes start skip them; the entry is removed on error, or on
     * completion when no further pass was started.
     */
    val syncingUsers = LongSparseArray<Boolean>()

    fun start(context: Context, loggedUserId: Long) {
        this.context = context
        if (loggedUserId == 0L) {
            return
        }

        // A missing entry counts as not syncing, so this check blocks a second concurrent sync for
        // the same user.
        if (!(syncingUsers.get(loggedUserId) ?: false) && PrefsManager.instanceOrNull().isLoggedIn()) {
            DebugLog.logDebug("SynMeasuredDataStore", "当前线程为--" + Thread.currentThread())
            syncUser(loggedUserId)
        }
    }

    private fun syncUser(userId: Long) {
        syncingUsers.put(userId, true)
        val unsyncedData = MeasuredDataRepository.listOfflineData()
        // Pending local data is uploaded first; a server pull happens only when nothing is waiting
        // offline.
        val sync = if (unsyncedData.isEmpty()) {
            MeasuredDataRepository.syncFromServer(userId)
        } else {
            MeasuredDataRepository.uploadModels(userId, unsyncedData)
        }

        sync.observeOn(AndroidSchedulers.mainThread()).subscribe(object : LoadingSubscriber<MeasuredDataListResult>() {
            // Set when onNext starts a new pass, so this subscriber's onCompleted leaves the
            // user's mark to the newer pass.
            private var continued = false

            override fun onCompleted() {
                super.onCompleted()
                if (!continued) {
                    syncingUsers.remove(userId)
                }
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                syncingUsers.remove(userId)
                broadcast(ACTION_UPDATE_ERROR)
            }

            override fun onNext(t: MeasuredDataListResult) {
                super.onNext(t)
                // More work remains if the server sets previousFlag to 1 or unsynced rows are
                // still counted; without a local user no new pass starts, yet ACTION_UPDATE is
                // still sent.
                if (t.previousFlag == 1 || MeasuredDataRepository.countUnsynced() > 0) {
                    DebugLog.logDebug("hdr", "数据没有同步完,继续同步")
                    if (store.hasLocalUser()) {
                        continued = true
                        syncUser(userId)
                    }
                    broadcast(ACTION_UPDATE)

                } else {
                    DebugLog.logDebug("hdr", "数据同步完成")
                    broadcast(ACTION_UPDATE_ALL)
                }
            }

            private fun broadcast(action: String) {
                val intent = Intent(action).putExtra("key_user_id", userId)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }
        })
    }

}
