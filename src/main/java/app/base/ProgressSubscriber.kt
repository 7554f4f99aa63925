/*
 * Shows a loading dialog for the life of an Rx subscription and closes it on the first item, on
 * completion or on error. On error it shows a toast: the server message for an ApiException, or
 * the generic network text for a host or network failure. Any other error is dismissed without a
 * toast. Subclasses extend onNext and the other callbacks and call super so that the dialog still
 * closes.
 */
package app.base

import android.accounts.NetworkErrorException
import android.app.Dialog
import android.content.Context
import android.widget.TextView
import app.api.error.ApiException
import app.api.error.NetworkException
import app.log.DebugLog
import app.toast.ToastUtil
import com.etekcity.health.R
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.callback.ActivityHost
import rx.Subscriber
import java.net.UnknownHostException

/**
 * 显示loading
 */
abstract class ProgressSubscriber<T>(context: Context) : Subscriber<T>() {

    private val context: Context
    /**
     * The dialog is created on first getProgressDialog, which is normally onStart. It can be
     * cancelled, has a transparent window background and shows the loading text.
     */
    private val progressDialogLazy: Dialog by lazy {
        Dialog(
            context,
            R.style.progress_dialog
        ).apply {
            // 设置它的ContentView
            setContentView(R.layout.progress_dialog)
            setCancelable(true)
            window!!.setBackgroundDrawableResource(android.R.color.transparent)
            findViewById<TextView>(R.id.id_tv_loadingmsg).text =
                context.getString(R.string.HistoryViewController_loading)
        }
    }

    /**
     * Both secondary constructors only take a Context from the given host and delegate to the
     * primary constructor.
     */
    constructor(view: ActivityHost) : this(view.context)
    constructor(view: BasePresenter.BaseView) : this(view.activityContext)


    override fun onStart() {
        getProgressDialog().show()
    }

    override fun onCompleted() {
        getProgressDialog().dismiss()
    }

    override fun onNext(t: T) {
        // Closes the dialog on the first item, without waiting for onCompleted. dismiss is called
        // again on completion.
        getProgressDialog().dismiss()
    }

    override fun onError(error: Throwable) {
        getProgressDialog().dismiss()
        // Prints the stack trace only in debug mode.
        if (DebugLog.debugMode) {
            error.printStackTrace()
        }
        if (error is ApiException) {
            ToastUtil.showToast(context, error.message)
        } else if (error is UnknownHostException || error is NetworkException || error is NetworkErrorException) {
            ToastUtil.showToast(
                context!!,
                context!!.resources.getString(R.string.network_bad)
            )
        }
    }


    fun getProgressDialog(): Dialog {
        return progressDialogLazy
    }

    fun getContext(): Context {
        return context
    }

    init {
        this.context = context
    }
}
