/*
 * Presenter for a ProfileView. fetchUser passes the user id to MessageService.deleteMessage and
 * subscribes a ProfileCallback, which only hands each item on to LoadingSubscriber.
 */
package app.account.presenter

import app.user.service.MessageService
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.LoadingSubscriber

class ProfilePresenter(view: ProfileView) : BasePresenter<ProfileView>(view){
    private val repository = MessageService()

    fun fetchUser(userId: Long) {
        repository.deleteMessage(userId).subscribe(ProfileCallback())
    }

    private class ProfileCallback : LoadingSubscriber<Any>() {
        override fun onNext(item: Any) {
            super.onNext(item)
        }
    }
}
