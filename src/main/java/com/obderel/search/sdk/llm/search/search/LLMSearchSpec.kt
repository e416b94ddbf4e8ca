/*
 * Carries one search request: the schema name, an LLMSearchQuery, a result limit, and an
 * inputLimit that defaults to 0.
 */
package com.obderel.search.sdk.llm.search.search

import com.obderel.search.api.search.intf.ISearchSpec
import com.obderel.search.sdk.llm.search.query.LLMSearchQuery

class LLMSearchSpec(
    override val schemaName: String,
    val query: LLMSearchQuery,
    val limit: Int,
    val inputLimit: Int = 0,
) : ISearchSpec
