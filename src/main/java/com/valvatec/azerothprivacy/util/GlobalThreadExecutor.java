/*
 * Shares one fixed pool of 10 threads across callers, and tasks beyond ten running at once wait in
 * the pool's queue.
 */
package com.valvatec.azerothprivacy.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GlobalThreadExecutor {
    private static final ExecutorService globalThreadExecutor = Executors.newFixedThreadPool(10);

    public static void execute(Runnable runnable) {
        globalThreadExecutor.execute(runnable);
    }
}
