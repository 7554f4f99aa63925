/*
 * Makes an observable do its work on the IO scheduler and deliver results on the UI scheduler. By
 * default both schedulers come from ThreadHelper.
 */
package app.rx

import base.thread.ThreadHelper
import rx.Observable
import rx.Scheduler
import rx.schedulers.Schedulers

/**
 * 用来调度IO、UI线程的工具类
 */
abstract class SchedulingTransformer(
    private val ioScheduler: Scheduler = ThreadHelper.ioThread,
    private val uiScheduler: Scheduler = ThreadHelper.uiThread.scheduler
) {
    init {
        Schedulers.start()
    }

    /**
     * subscribeOn decides where the source runs, and observeOn decides where subscribers receive
     * its items.
     */
    fun <T> applySchedulers(observable: Observable<T>): Observable<T> = observable.subscribeOn(ioScheduler).observeOn(uiScheduler)
}
