/*
 * Adapts an RxJava Subscription to Cancellable; the Subscription passed in must be non-null, since
 * both methods call it directly.
 */
package app.ui.refresh;

import app.core.common.widget.Cancellable;

import rx.Subscription;

public class CancellableTask implements Cancellable {
    Subscription task;

    public CancellableTask(Subscription task) {
        this.task = task;
    }

    /**
     * Running means task.isUnsubscribed() is false; cancel calls unsubscribe() only then.
     */
    @Override
    public void cancel() {
        if(!task.isUnsubscribed()){
            task.unsubscribe();
        }
    }

    @Override
    public boolean isRunning() {
        return !task.isUnsubscribed();
    }
}
