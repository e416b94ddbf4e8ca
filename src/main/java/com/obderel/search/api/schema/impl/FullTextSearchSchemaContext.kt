package com.obderel.search.api.schema.impl

import com.obderel.search.api.schema.intf.ISearchEngineSchemaContext
import com.obderel.search.storage.sqlite.SQLiteSearchEngine

/**
 * 全文检索Schema执行者上下文
 */
class FullTextSearchSchemaContext(val sqLiteSearchEngine: SQLiteSearchEngine): ISearchEngineSchemaContext
