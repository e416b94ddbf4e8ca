/*
 * Holds the settings that init copies into the schema context; botId defaults to empty.
 */
package com.obderel.search.sdk.llm.search

import com.obderel.search.api.plugin.intf.ISearchEnginePluginConfig

data class LLMSearchPluginConfig(
    val appId: Int,
    val databaseName: String,
    val botId: String = ""
) : ISearchEnginePluginConfig
