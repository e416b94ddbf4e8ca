/*
 * Wraps a query string; the private constructor means instances come only from createQuery.
 */
package com.obderel.search.sdk.llm.search.query

import com.obderel.search.api.query.intf.IQuery

class LLMSearchQuery private constructor(val value: String) : IQuery {
    companion object {
        private const val TAG = "LLMSearchQuery"
        /**
         * Passes value through unchanged, with no trimming or empty check.
         */
        fun createQuery(value: String): LLMSearchQuery {
            return LLMSearchQuery(value)
        }
    }
}
