package app.ui.refresh;

import app.core.common.widget.Cancellable;

import h.l;

public class CancellableTask implements Cancellable {
    l task;

    public CancellableTask(l task) {
        this.task = task;
    }

    /**
     * Running means task.a() is false; cancel calls b() only then.
     */
    @Override
    public void cancel() {
        if(!task.a()){
            task.b();
        }
    }

    @Override
    public boolean isRunning() {
        return !task.a();
    }
}
