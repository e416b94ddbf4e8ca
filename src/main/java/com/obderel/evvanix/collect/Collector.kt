package com.obderel.evvanix.collect

import android.content.Context

/**
 * An interface for classes that can collect logs.
 */
interface Collector {
    /**
     * Collects logs and saves them to a ZIP file.
     *
     * @param ctx The application context.
     * @param file The path to the ZIP file to be created.
     * @return `true` if the collection and zipping were successful, `false` otherwise.
     */
    suspend fun collect(ctx: Context, file: String): Boolean
}
