/*
 * Sends the report parameters to UserService2.fetchUsers and handles the JSON reply through a
 * ProgressSubscriber bound to the view. A status_code equal to the string 20000 calls
 * view.onDataSaved. A reply without status_code shows the generic alert toast, and any other code
 * does nothing. On error, only an ApiException shows a toast, using its message or the generic
 * alert when the message is empty.
 */
package app.ui.report

import android.text.TextUtils
import app.api.error.ApiException
import app.base.ProgressSubscriber
import app.toast.ToastUtil
import app.user.service.UserService2
import com.etekcity.health.R
import com.google.gson.JsonObject
import com.torravel.foreign.base.BasePresenter

class ReportPresenter(view: ReportView) : BasePresenter<ReportView>(view) {
    /**
     * Created on the first request and reused afterwards.
     */
    private val model: UserService2 by lazy { UserService2() }

    fun requestReportData(i: Int,params: List<NameValuePair>) {
        model.fetchUsers(i,params).subscribe(object: ProgressSubscriber<JsonObject>(view) {
            override fun onNext(jsonObject: JsonObject) {
                super.onNext(jsonObject)
                val jsonElement = jsonObject["status_code"]
                if (jsonElement == null) {
                    ToastUtil.showToast(this@ReportPresenter.view.activityContext, this@ReportPresenter.view.activityContext.getString(R.string.alertErrorMessage))
                } else {
                    if (jsonElement.asString == "20000") {
                        this@ReportPresenter.view.onDataSaved()
                    }
                }
            }

            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                // Other throwables get only the handling in super.onError.
                if (throwable is ApiException) {
                    if (TextUtils.isEmpty(throwable.message)) {
                        ToastUtil.showToast(
                            this@ReportPresenter.view.activityContext,
                            this@ReportPresenter.view.activityContext.getString(R.string.alertErrorMessage)
                        )
                    } else {
                        ToastUtil.showToast(this@ReportPresenter.view.activityContext, throwable.message)
                    }
                }
            }
        })
    }

}
