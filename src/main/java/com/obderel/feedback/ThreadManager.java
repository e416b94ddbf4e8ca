/*
 * A lazily created singleton holds one cached thread pool, which background jobs reach through
 * start() and coroutines through dispatcher(). If the pool refuses a job, start() waits half a
 * second, swaps in a fresh singleton and resubmits the job there. stop() shuts the pool down and
 * clears the singleton, so the next getInstance() builds a new pool.
 */
package com.obderel.feedback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

public class ThreadManager {
    private volatile static ThreadManager sInstance = null;
    private final ExecutorService mPool;

    private ThreadManager() {
        mPool = Executors.newCachedThreadPool();
    }

    /**
     * Double-checked locking: the volatile field keeps other threads from seeing a partly built
     * instance, and the lock is taken only while the field is null.
     */
    public static ThreadManager getInstance() {
        if (sInstance == null) {
            synchronized (ThreadManager.class) {
                if (sInstance == null) {
                    sInstance = new ThreadManager();
                }
            }
        }

        return sInstance;
    }

    public static ExecutorCoroutineDispatcher dispatcher() {
        return ExecutorsKt.from(getInstance().mPool);
    }

    /**
     * Add a new task into the thread pool.<br>
     * @param job The new task runnable.
     */
    public void start(Runnable job) {
        // Null jobs are dropped silently.
        if (job == null) return;

        try {
            mPool.execute(job);
        } catch (RejectedExecutionException e) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
                // Restores the interrupt flag so the calling code can still see the interruption.
                Thread.currentThread().interrupt();
            }

            ThreadManager.sInstance = null;
            ThreadManager.sInstance = getInstance();
            // The retry goes to the new instance's pool, not to mPool of this object.
            getInstance().start(job);
        }
    }

    /**
     * Destroy the thread pool.
     */
    public void stop() {
        if (sInstance == null) return;

        synchronized(ThreadManager.class)
        {
            if (sInstance != null && sInstance.mPool != null) {
                sInstance.mPool.shutdownNow();
                sInstance = null;
            }
        }
    }
}
