package com.torravel.foreign.base;

import app.log.DebugLog;

import rx.Subscriber;

/**
 * A subscriber that does nothing by default: callers override the events they need. An error
 * nobody handles is logged.
 */
public class LoadingSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        DebugLog.logError("LoadingSubscriber", String.valueOf(e));
    }

    @Override
    public void onNext(T t) {
    }
}
