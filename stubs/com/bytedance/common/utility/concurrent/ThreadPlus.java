// Stand-in for the vendor utility library's background thread helper.
package com.bytedance.common.utility.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPlus {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private ThreadPlus() {
    }

    public static void submitRunnable(Runnable runnable) {
        EXECUTOR.submit(runnable);
    }
}
