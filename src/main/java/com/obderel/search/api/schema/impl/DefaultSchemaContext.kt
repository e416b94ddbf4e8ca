package com.obderel.search.api.schema.impl

import com.obderel.search.api.schema.intf.ISearchEngineSchemaContext

/**
 * 默认的Schema执行者上下文
 */
class DefaultSchemaContext: ISearchEngineSchemaContext
