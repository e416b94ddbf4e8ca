/*
 * Carries a removal request: schema name, an id list that defaults to empty, and a removeAll flag
 * that defaults to false.
 */
package com.obderel.search.sdk.llm.search.remove

import com.obderel.search.api.remove.intf.IRemoveSpec

class LLMSearchRemoveSpec(
    override val schemaName: String,
    val idList: List<Long> = emptyList(),
    val removeAll: Boolean = false,
) : IRemoveSpec
