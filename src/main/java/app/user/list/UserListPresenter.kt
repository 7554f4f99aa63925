package app.user.list

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.data.repository.UserRepository
import app.prefs.PrefsManager
import app.user.service.UserListService
import com.google.gson.JsonObject
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.LoadingSubscriber
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.user.model.UserModel

/**
 * The mine tab's user list: loads the users of this phone into the view, deletes a family member
 * (server and database) and tells the view whether new messages wait (red dot).
 */
class UserListPresenter(view: UserListView) : BasePresenter<UserListView>(view) {
    private val service = UserListService()

    override fun onAttach() {
        loadUsers()
        if (UserRepository().hasLocalUser()) {
            val lastId = PrefsManager.instanceOrNull().getLong("key_system_last_id", 0L)
            service.deleteUser(lastId).subscribe(object : LoadingSubscriber<JsonObject>() {
                override fun onNext(t: JsonObject) {
                    view.showRedDot(t.has("new_message_count") && t.get("new_message_count").asInt > 0)
                }
            })
        }
    }

    fun loadUsers() {
        service.fetchUserList().subscribe(object : LoadingSubscriber<List<UserModel>>() {
            override fun onNext(t: List<UserModel>) {
                view.showUserList(t)
            }
        })
    }

    fun deleteUser(model: UserModel) {
        service.fetchUser(model.userId).subscribe(object : LoadingSubscriber<JsonObject>() {
            override fun onNext(t: JsonObject) {
                // The current member is gone: the master user goes on, as a switch of users does.
                if (model.userId == UserManager.getCurrentUser()?.userId) {
                    UserManager.setCurrentUser(UserManager.getMasterUser()!!)
                    LocalBroadcastManager.getInstance(view.activityContext).sendBroadcast(Intent("action_change_user"))
                }
                loadUsers()
            }
        })
    }
}
