/*
 * Runs submitted tasks on a fixed-core thread pool whose threads are named android_0, android_1
 * and so on, rejecting null tasks up front.
 */
package app.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AppExecutor implements TaskExecutor {

    private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;

    private final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();

    private final ThreadFactory threadFactory = new NamedThreadFactory();

    /**
     * Because the LinkedBlockingQueue is unbounded, ThreadPoolExecutor adds threads beyond the
     * three core threads only when the queue refuses a task, which it never does. At most three
     * tasks run at once and later ones wait in order.
     */
    private final ThreadPoolExecutor pool = new ThreadPoolExecutor(3, 5, 10L, keepAliveUnit, taskQueue, threadFactory);

    @Override
    public void execute(Runnable runnable) {
        if (runnable == null) {
            throw new IllegalArgumentException("Runnable to execute cannot be null");
        }
        pool.execute(runnable);
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private int threadCount = 0;
        private final String namePrefix;

        public NamedThreadFactory() {
            namePrefix = "android_";
        }

        @Override
        public synchronized Thread newThread(final Runnable runnable) {
            return new Thread(runnable, namePrefix + threadCount++);
        }
    }
}
