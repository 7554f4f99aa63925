/*
 * Sends a request through a lazily created UserService and notifies the view only when the reply's
 * status_code reads 20000 in any letter case. Any other reply, or a null one, leaves the view
 * uncalled.
 */
package app.presenter

import app.user.service.UserService
import com.google.gson.JsonObject
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.LoadingSubscriber

class FeedBackSubmitPresenter(view : FeedBackSubmitView) : BasePresenter<FeedBackSubmitView>(view){

    private val model: UserService by lazy { UserService() }

    fun submitFeedback() {
        model.logoutUser().subscribe(object : LoadingSubscriber<JsonObject>(){
            override fun onNext(t: JsonObject?) {
                super.onNext(t)
                if (t!= null&&t["status_code"].asString.equals("20000",ignoreCase = true)){
                    view.onSubmitSuccess()
                }
            }
            override fun onError(t: Throwable?) {
                super.onError(t)
            }

        })
    }
}
