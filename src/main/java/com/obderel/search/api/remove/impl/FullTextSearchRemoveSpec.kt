package com.obderel.search.api.remove.impl

import com.obderel.search.api.document.intf.IDocument
import com.obderel.search.api.remove.intf.IRemoveSpec

/**
 * 全文检索的删除定义
 *
 * 删除方式有两种：
 * 1. 删除所有数据，此时调用
 *
 * fun FullTextSearchRemoveSpec(schemaName: String)
 *
 * 2. 删除指定的数据，此时调用
 *
 * fun FullTextSearchRemoveSpec(schemaName: String, list:List<IDocument>)
 *
 * PS：
 * 1，构造类与删除方式的定义是按照两种需求方式进行定义，真实删除的时候是根据内部参数 removeAll 决定的。
 * 2，如果删除整个列表中的某一或某几条数据，则需要 ftsEngine 也理解这个列表中所有数据的结构。
 *
 * @param {schemaName} 要删除的数据表名
 * @param {list} 要删除数据的列表
 */
class FullTextSearchRemoveSpec @JvmOverloads constructor(override val schemaName: String,
                               val list: List<IDocument>,
                               val removeAll:Boolean = false): IRemoveSpec {
    constructor(schemaName: String) : this(schemaName, listOf(), true)
}
