/*
 * Declares the contract a search engine plugin fulfils: it reports which schemas it accepts, sets
 * itself up from them, and reports its name.
 */
package com.obderel.search.api.plugin.intf

import android.content.Context
import com.obderel.search.api.schema.intf.ISearchEngineSchema
import com.obderel.search.api.schema.intf.ISearchEngineSchemaContext

interface ISearchEnginePlugin {
    fun canHandle(schema: ISearchEngineSchema): Boolean
    fun init(
        context: Context,
        config: ISearchEnginePluginConfig,
        schemaList: List<ISearchEngineSchema>
    ): ISearchEngineSchemaContext
   fun getPluginName(): String
}
