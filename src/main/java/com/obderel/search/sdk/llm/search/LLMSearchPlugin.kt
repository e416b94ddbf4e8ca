/*
 * Connects LLM search to the engine. canHandle claims only LLMSearchSchema instances. init turns
 * an LLMSearchPluginConfig into an LLMSearchSchemaContext that carries the Android context, app
 * id, database name and bot id.
 */
package com.obderel.search.sdk.llm.search

import android.content.Context

import com.obderel.search.api.plugin.intf.ISearchEnginePlugin
import com.obderel.search.api.plugin.intf.ISearchEnginePluginConfig
import com.obderel.search.api.schema.intf.ISearchEngineSchema
import com.obderel.search.api.schema.intf.ISearchEngineSchemaContext
import com.obderel.search.sdk.llm.search.shema.LLMSearchSchema
import com.obderel.search.sdk.llm.search.shema.LLMSearchSchemaContext

class LLMSearchPlugin : ISearchEnginePlugin {

    companion object {
        private const val TAG = "LLMSearchPlugin"
    }

    override fun getPluginName(): String {
        return "LLMSearchPlugin"
    }

    override fun init(
        context: Context,
        config: ISearchEnginePluginConfig,
        schemaList: List<ISearchEngineSchema>
    ): ISearchEngineSchemaContext {
        // Any config other than LLMSearchPluginConfig throws ClassCastException here, so callers
        // must register this plugin with that config type.
        config as LLMSearchPluginConfig
        return LLMSearchSchemaContext(
            context,
            appId = config.appId,
            databaseName = config.databaseName,
            botId = config.botId
        )
    }

    override fun canHandle(schema: ISearchEngineSchema): Boolean {
        // Only the schema's type is tested; none of its fields are inspected.
        if (schema is LLMSearchSchema) {
            return true
        }
        return false
    }
}
