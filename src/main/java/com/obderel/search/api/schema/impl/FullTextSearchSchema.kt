/*
 * Describes one full-text table by its name, columns, tokenizer choice and content mode, and turns
 * that description into the executor that runs its SQL. createExecutor is the only behaviour: it
 * picks the executor class from isContentLess and hands over the name, the column list and the
 * schema context. The Android Context argument is not used by either branch.
 */
package com.obderel.search.api.schema.impl

import android.content.Context
import com.obderel.search.api.schema.intf.ISearchEngineSchema
import com.obderel.search.api.schema.intf.ISearchEngineSchemaContext
import com.obderel.search.api.schema.intf.ISearchEngineSchemaExecutor

/**
 * 全文检索Schema抽象类
 *
 * 构造函数：
 *
 * constructor(schemaName: String, columnList: List<String>, tokenizer: TOKENIZER = TOKENIZER.O_TOKENIZER_1, isContentLess: Boolean = true)
 *
 * 参数说明：
 * @param {schemaName} Schema表名
 * @param {columnList} Schema都包含哪些列。
 * @param {tokenizer} 指定的分词器
 * @param {isContentLess} 指定表是否运行在ContentLess模式下
 */
class FullTextSearchSchema(override val schemaName: String,
                           val columnList: List<String>,
                           val tokenizer: TOKENIZER = TOKENIZER.O_TOKENIZER_1,
                           val isContentLess: Boolean = true) : ISearchEngineSchema {

    /**
     * The schema context is cast, not checked, so any context other than a
     * FullTextSearchSchemaContext throws ClassCastException here. isContentLess true picks
     * FullTextSearchSchemaExecutor, false picks NonContentLessFTSExecutor.
     */
    override fun createExecutor(context: Context, schemaContext: ISearchEngineSchemaContext): ISearchEngineSchemaExecutor {
        return if (isContentLess) {
            FullTextSearchSchemaExecutor(schemaName, schemaContext as FullTextSearchSchemaContext, columnList)
        } else {
            NonContentLessFTSExecutor(schemaName, schemaContext as FullTextSearchSchemaContext, columnList)
        }
    }

    /**
     * Each entry pairs an SQL name with a type code. The codes repeat (1 and 2 each appear twice),
     * so an entry cannot be recovered from its code alone.
     */
    enum class TOKENIZER(val sqlName: String, val typeCode: Int) {
        O_TOKENIZER_1("OTokenizer1", 1),
        O_TOKENIZER_2("OTokenizer2", 2),
        O_TOKENIZER_3_FOR_TEST("OTokenizer3", 1),
        O_TOKENIZER_4_FOR_TEST("OTokenizer4", 2)
    }
}
