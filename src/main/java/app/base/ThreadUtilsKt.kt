/*
 * Runs the subscription on the shared io scheduler and delivers every callback on the Android main
 * thread.
 */
package app.base

import base.thread.ThreadHelper
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * 后台线程订阅，主线程回调
 */
fun <T> Observable<T>.prepareThread(): Observable<T> {
    return subscribeOn(ThreadHelper.ioThread)
        .observeOn(AndroidSchedulers.mainThread())
}
