/*
 * Adds OSearchEngine extensions that look up the executor registered under the spec's schemaName
 * and forward LLM searches to it. Each extension runs the search only when that executor is an
 * LLMSearchSchemaExecutor. Otherwise it logs an error and returns an empty list, so a missing or
 * wrong executor looks the same to callers as a search with no hits.
 */
package com.obderel.search.sdk.llm.search

import com.obderel.search.api.OSearchEngine
import com.obderel.search.common.log.RuntimeLogger
import com.obderel.search.sdk.llm.search.document.DefaultLLMSearchDocument
import com.obderel.search.sdk.llm.search.search.LLMSearchSpec
import com.obderel.search.sdk.llm.search.shema.LLMSearchSchemaExecutor

/**
 * 备注：LLMSearch 与 OSearchEngine 交互层
 */

private const val TAG = "LLMSearchOSearchEngineExt"

/**
 * function:通过id-score数据进行文档检索
 */
fun OSearchEngine.getDocumentsIdAndScore(searchSpec: LLMSearchSpec): List<Pair<Long, Double>> {
    val executor =
        this.getExecutor<DefaultLLMSearchDocument>(schemaName = searchSpec.schemaName)
    return if (executor != null && executor is LLMSearchSchemaExecutor) {
        // The executor searches without a caller-supplied list and returns (id, score) pairs.
        executor.getDocumentsIdAndScore(searchSpec)
    } else {
        RuntimeLogger.error(TAG, "getDocumentsIdAndScore executor type error.")
        emptyList()
    }
}

/**
 * function:通过自定义文档列表进行文档检索
 */
fun OSearchEngine.getDocumentsIdAndScore(
    searchSpec: LLMSearchSpec,
    documents: List<DefaultLLMSearchDocument>
): List<Pair<Long, Double>> {
    val executor =
        this.getExecutor<DefaultLLMSearchDocument>(schemaName = searchSpec.schemaName)
    return if (executor != null && executor is LLMSearchSchemaExecutor) {
        // Unlike the one-argument overload, this hands the caller's own document list to the
        // executor.
        executor.getDocumentsIdAndScore(searchSpec, documents)
    } else {
        RuntimeLogger.error(TAG, "getDocumentsIdAndScore executor type error.")
        emptyList()
    }
}

/**
 * function:通过自定义文档列表进行文档检索（仅返回id）
 */
fun OSearchEngine.getDocumentsId(
    searchSpec: LLMSearchSpec,
    documents: List<DefaultLLMSearchDocument>
): List<Long> {
    val executor =
        this.getExecutor<DefaultLLMSearchDocument>(schemaName = searchSpec.schemaName)
    return if (executor != null && executor is LLMSearchSchemaExecutor) {
        // The lookup matches the other extensions, but only ids come back; the error log reuses
        // the getDocumentsIdAndScore message.
        executor.getDocumentsId(searchSpec, documents)
    } else {
        RuntimeLogger.error(TAG, "getDocumentsIdAndScore executor type error.")
        emptyList()
    }
}
