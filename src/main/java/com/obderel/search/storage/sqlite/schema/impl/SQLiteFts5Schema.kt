/*
 * Builds the SQL that creates and drops an SQLite FTS5 virtual table from a column list, a
 * tokenizer choice and a contentless flag. The create statement joins the columns with commas and
 * appends content='' when contentless. It then adds the tokenizer's sqlName and, for two of the
 * four tokenizers, prefix indexes of lengths 1 to 5.
 */
package com.obderel.search.storage.sqlite.schema.impl

import com.obderel.search.api.schema.impl.FullTextSearchSchema
import com.obderel.search.common.log.RuntimeLogger
import com.obderel.search.storage.sqlite.schema.intf.ISQLiteTableSchema

class SQLiteFts5Schema (
    override val tableName: String,
    private val columnList: List<String>,
    private val tokenizer: FullTextSearchSchema.TOKENIZER,
    private val isContentLess: Boolean
) : ISQLiteTableSchema {

    companion object {
        private const val TAG = "SQLiteFts5Schema"
    }

    override fun toCreateTableSQLString(): String {
        // An empty column list is logged and yields an empty string, so callers get no SQL rather
        // than a malformed statement.
        if (columnList.isEmpty()) {
            RuntimeLogger.error(TAG, "Translate to SQL string error. Column list is empty!")
            return ""
        }

        // For example, ["title", "body"] becomes "title, body".
        var columns = columnList[0]
        val columnSize = columnList.size
        for (i in 1 until columnSize) {
            columns += (", " + columnList[i])
        }

        if (isContentLess) {
            columns += (", content=''")
        }

        // The when covers every enum constant with no else, so adding a tokenizer fails
        // compilation until it gets a branch.
        return when (tokenizer) {
            FullTextSearchSchema.TOKENIZER.O_TOKENIZER_1 ->
                "CREATE VIRTUAL TABLE $tableName USING fts5(" +
                        "$columns, tokenize='${tokenizer.sqlName}')"

            FullTextSearchSchema.TOKENIZER.O_TOKENIZER_2 ->
                "CREATE VIRTUAL TABLE $tableName USING fts5(" +
                        "$columns, prefix='1 2 3 4 5', tokenize='${tokenizer.sqlName}')"

            FullTextSearchSchema.TOKENIZER.O_TOKENIZER_3_FOR_TEST ->
                "CREATE VIRTUAL TABLE $tableName USING fts5(" +
                        "$columns, tokenize='${tokenizer.sqlName}')"

            FullTextSearchSchema.TOKENIZER.O_TOKENIZER_4_FOR_TEST ->
                "CREATE VIRTUAL TABLE $tableName USING fts5(" +
                        "$columns, prefix='1 2 3 4 5', tokenize='${tokenizer.sqlName}')"
        }
    }

    override fun toDeleteTableSQLString(): String {
        return "DROP TABLE $tableName"
    }
}
