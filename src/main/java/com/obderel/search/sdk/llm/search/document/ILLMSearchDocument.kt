/*
 * Extends IDocument with the title and description text that LLM search documents expose.
 */
package com.obderel.search.sdk.llm.search.document

import com.obderel.search.api.document.intf.IDocument

interface ILLMSearchDocument : IDocument {
    /**
     * function:返回检索标题
     */
    val title: String

    /**
     * function:返回检索描述
     */
    val description: String
}
