package cz.galvazo.fireposlite.core.print.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The pool CitaqV1 prints on: one background thread, so print jobs run one after another in the
 * order they were handed over.
 */
public class ThreadPoolManager2 {

    private static ThreadPoolManager2 instance;
    private final ExecutorService service = Executors.newSingleThreadExecutor();

    private ThreadPoolManager2() {
    }

    public static synchronized ThreadPoolManager2 getInstance() {
        return getInstance(false);
    }

    /**
     * With renew true a new pool replaces the current one; the old pool still finishes the jobs it
     * holds and then stops.
     */
    public static synchronized ThreadPoolManager2 getInstance(boolean renew) {
        if (instance == null || renew) {
            if (instance != null) {
                instance.service.shutdown();
            }
            instance = new ThreadPoolManager2();
        }
        return instance;
    }

    public void executeTask(Runnable runnable) {
        service.execute(runnable);
    }
}
