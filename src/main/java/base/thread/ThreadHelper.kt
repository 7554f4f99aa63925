package base.thread

import rx.Scheduler
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The schedulers that the app's Rx chains run on: blocking work on the IO pool, results on the
 * main thread.
 */
object ThreadHelper {

    @JvmStatic
    val ioThread: Scheduler
        get() = Schedulers.io()

    @JvmStatic
    val uiThread = UiThread()

    class UiThread {
        val scheduler: Scheduler
            get() = AndroidSchedulers.mainThread()
    }
}
