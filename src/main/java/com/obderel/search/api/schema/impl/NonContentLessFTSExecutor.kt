/*
 * Runs deletes, queries and batch upserts against one SQLite full-text table named by the schema,
 * which keeps its column text alongside a ROWID per document. Removal either clears the whole
 * table or deletes rows whose ROWID equals each document id. Inserts turn each document into
 * ContentValues, read the values in columnList order and pair them with the id before one batch
 * call. Queries select ROWID plus every column and bind the spec's match clause.
 */
package com.obderel.search.api.schema.impl

import android.content.ContentValues
import com.obderel.search.api.document.intf.IDocument
import com.obderel.search.api.document.intf.IFullTextSearchDocument
import com.obderel.search.api.remove.impl.FullTextSearchRemoveSpec
import com.obderel.search.api.remove.intf.IRemoveSpec
import com.obderel.search.api.search.impl.FullTextSearchSpec
import com.obderel.search.api.search.intf.ISearchSpec
import com.obderel.search.common.log.RuntimeLogger

class NonContentLessFTSExecutor(
    schemaName: String,
    context: FullTextSearchSchemaContext,
    columnList: List<String>
) : FullTextSearchSchemaExecutor(schemaName, context, columnList) {
    companion object {
        private const val TAG = "NonContentLessFTSExecutor"
    }

    /**
     * Built once, on first use, from the schema name; the single placeholder is bound to each
     * document id.
     */
    private val removeSQLString: String by lazy {
        "DELETE FROM $schemaName WHERE ROWID=?"
    }

    private val removeAllSQLString: String by lazy {
        "DELETE FROM $schemaName"
    }

    /**
     * INSERT OR REPLACE lets putDocuments act as an upsert rather than failing on a row that
     * already exists.
     */
    private val insertOrReplaceSQLString: String by lazy {
        "INSERT OR REPLACE INTO $schemaName($columnString) VALUES ($argString)"
    }

    override fun removeDocuments(removeSpec: IRemoveSpec): Boolean {
        RuntimeLogger.debug(TAG, "removeDocuments called! SchemaName is ${removeSpec.schemaName}")
        // A remove spec of any other type is rejected without touching the database.
        if (removeSpec !is FullTextSearchRemoveSpec) {
            RuntimeLogger.error(TAG, "removeDocuments removeSpec type error.")
            return false
        }
        // removeAll wins over the list, so any listed documents are ignored; the Boolean result is
        // the first element of the engine's pair.
        if (removeSpec.removeAll) {
            val res = context.sqLiteSearchEngine.executeDelete(schemaName, removeAllSQLString)
            RuntimeLogger.info(TAG, "removeDocuments remove all done. res is $res")
            return res.first
        }
        // An empty list counts as success and makes no database call.
        if (removeSpec.list.isEmpty()) {
            RuntimeLogger.warn(TAG, "removeDocuments removeSpec list is empty.")
            return true
        }
        // Items that are not full-text documents are dropped here, so a list of three items with
        // one foreign item deletes two ids.
        val idList = removeSpec.list.mapNotNull {
            if (it is IFullTextSearchDocument) {
                it.id
            } else {
                null
            }
        }
        val res =
            context.sqLiteSearchEngine.batchDeleteByLongValue(schemaName, removeSQLString, idList)
        RuntimeLogger.debug(TAG, "removeDocuments done. res is $res")
        return res.first
    }

    /**
     * Returns an empty list when the spec is not a FullTextSearchSpec; otherwise each row's ROWID
     * comes paired with its column values.
     */
    fun getDocumentsIdAndContentValues(searchSpec: ISearchSpec): List<Pair<Long, ContentValues>> {
        RuntimeLogger.debug(
            TAG,
            "getDocumentsIdAndContentValues called! SchemaName is ${searchSpec.schemaName}"
        )
        if (searchSpec !is FullTextSearchSpec) {
            RuntimeLogger.error(TAG, "getDocumentsIdAndContentValues searchSpec type error.")
            return emptyList()
        }
        val querySQLString = getQuerySQLString(
            "ROWID, ${columnList.joinToString(", ")}",
            schemaName,
            searchSpec.rankMethod,
            searchSpec.limit,
            searchSpec.offset,
            searchSpec.targetIdList
        )
        return context.sqLiteSearchEngine.queryRowIdAndStringColumn(querySQLString, searchSpec.query.matchClause, columnList)
    }

    override fun putDocuments(list: List<IDocument>): Boolean {
        if (list.isEmpty()) {
            RuntimeLogger.warn(TAG, "putOrReplaceDocuments called! List is empty! Return true")
            return true
        }
        RuntimeLogger.debug(TAG, "putOrReplaceDocuments called! SchemaName is ${list[0].schemaName}")
        val insertArguments = ArrayList<Pair<Long, List<String>>>()
        // A single foreign document makes the whole call return false before anything is written.
        list.forEach {
            if (it !is IFullTextSearchDocument) {
                return false
            }
            val contentValues = it.toContentValues()
            val documentInsertArguments = ArrayList<String>()
            // Values are gathered in columnList order, the same order used to build the query's
            // column list.
            columnList.forEach { columnName ->
                documentInsertArguments.add(contentValues.getAsString(columnName))
            }

            insertArguments.add(Pair(it.id, documentInsertArguments))
        }
        // Batch inserts on one executor run one at a time.
        synchronized(this) {
            return context.sqLiteSearchEngine.batchInsertStringValue(
                schemaName,
                insertOrReplaceSQLString,
                insertArguments
            )
        }
    }
}
