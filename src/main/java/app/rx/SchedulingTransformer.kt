package app.rx

import base.thread.ThreadHelper
import h.e_2
import h.h_2

/**
 * 用来调度IO、UI线程的工具类
 */
abstract class SchedulingTransformer(
    private val ioScheduler: h_2 = ThreadHelper.ioThread,
    private val uiScheduler: h_2 = ThreadHelper.uiThread.scheduler
) {
    init {
        h.u.e_2.a()
    }

    /**
     * Applies ioScheduler first, then uiScheduler, both fixed at construction.
     */
    fun <T> applySchedulers(observable: e_2<T>): e_2<T> = observable.b(ioScheduler).a(uiScheduler)
}
