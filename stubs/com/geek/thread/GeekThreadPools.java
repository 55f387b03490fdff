// Stand-in for GeekThread's GeekThreadPools (not served by any registry): runs the app's
// database and sync work on a background thread pool.
package com.geek.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class GeekThreadPools {

    // One worker keeps the tasks in the order they were handed in, so a write is done before a
    // later read of the same rows. Daemon threads do not keep the process alive.
    private static final ExecutorService POOL = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "GeekThreadPool");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void executeWithGeekThreadPool(Runnable runnable) {
        POOL.execute(runnable);
    }
}
