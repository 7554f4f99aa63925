package app.executor;

import h.h_2;

public class ServiceProvider implements AppService {

    /**
     * Each call delegates to h.m.a.a_2.a(); this class keeps no state of its own.
     */
    public h_2 getScheduler() {
        return h.m.a.a_2.a();
    }
}
