package com.obderel.search.sdk.llm.search.document

/**
 * 备注： 基本文档实现
 */
data class DefaultLLMSearchDocument(
    override val id: Long,
    override val schemaName: String,
    override val title: String,
    override val description: String,
) : ILLMSearchDocument
