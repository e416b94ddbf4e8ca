/*
 * Holds a schema name and builds that schema's executor. The executor needs the given schema
 * context to be an LLMSearchSchemaContext, and any other context type makes the cast throw
 * ClassCastException.
 */
package com.obderel.search.sdk.llm.search.shema

import android.content.Context

import com.obderel.search.api.schema.intf.ISearchEngineSchema
import com.obderel.search.api.schema.intf.ISearchEngineSchemaContext
import com.obderel.search.api.schema.intf.ISearchEngineSchemaExecutor

class LLMSearchSchema(
    override val schemaName: String,
) : ISearchEngineSchema {
    override fun createExecutor(
        context: Context,
        schemaContext: ISearchEngineSchemaContext
    ): ISearchEngineSchemaExecutor = LLMSearchSchemaExecutor(schemaName, schemaContext as LLMSearchSchemaContext)
}
