package app.executor;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

public class ServiceProvider implements AppService {

    /**
     * Each call delegates to AndroidSchedulers.mainThread(); this class keeps no state of its own.
     */
    public Scheduler getScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
