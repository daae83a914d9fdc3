package cn.com.qualezo.sdk.common.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The ad SDK's background threads.
 */
public final class ThreadPool {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable task, TimeUnit unit) {
        executor.execute(task);
    }
}
