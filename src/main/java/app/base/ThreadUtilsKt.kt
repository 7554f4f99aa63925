package app.base

import app.thread.ThreadHelper
import h.e_2

/**
 * 后台线程订阅，主线程回调
 */
fun <T> e_2<T>.prepareThread(): e_2<T> {
    return b(ThreadHelper.instance.workerScheduler())
        .a(h.m.a.a_2.a())
}
