/*
 * Writes, deletes and queries one SQLite full-text table by composing SQL text and handing it,
 * with string arguments, to the context's SQLiteSearchEngine. The column-dependent fragments are
 * built lazily, once, from columnList, so the insert and delete statements share the same
 * ROWID-plus-columns order. Writes convert each IFullTextSearchDocument through toContentValues
 * into a row id and column strings, then make one batch call while holding a lock on this
 * executor. Reads go through getQuerySQLString and bind the query's matchClause to its single
 * placeholder. Two read variants parse the comma-separated text of an auxiliary function into
 * per-column structures.
 */
package com.obderel.search.api.schema.impl

import android.content.ContentValues
import com.obderel.search.api.document.intf.IDocument
import com.obderel.search.api.document.intf.IFullTextSearchDocument
import com.obderel.search.api.remove.impl.FullTextSearchRemoveSpec
import com.obderel.search.api.remove.intf.IRemoveSpec
import com.obderel.search.api.schema.impl.bean.DocumentIsFullMatch
import com.obderel.search.api.schema.impl.bean.DocumentTokenPosition
import com.obderel.search.api.schema.intf.ISearchEngineSchemaExecutor
import com.obderel.search.api.search.impl.FullTextSearchSpec
import com.obderel.search.api.search.intf.ISearchSpec
import com.obderel.search.common.log.RuntimeLogger

/**
 * 处理全文检索Schema真正逻辑的执行者
 *
 * 代理Schema相关数据库操作，完成Schema的增删查等操作
 *
 * 构造函数：
 *
 * constructor(schemaName: String, context: FullTextSearchSchemaContext, columnList: List<String>)
 *
 * 参数说明：
 *
 * @param {schemaName} 表名称
 * @param {context} 上下文
 * @param {columnList} 列列表
 */
open class FullTextSearchSchemaExecutor(
    val schemaName: String,
    val context: FullTextSearchSchemaContext,
    val columnList: List<String>): ISearchEngineSchemaExecutor {

    companion object {
        private const val TAG = "FullTextSearchSchemaExecutor"
    }

    /**
     * One "?" for ROWID plus one ", ?" per column, so columns [title, body] give "?, ?, ?". This
     * always has one more placeholder than there are columns, matching columnString.
     */
    protected val argString by lazy {
        val argSb = StringBuilder()
        argSb.append("?")
        val size = columnList.size
        for (index in 0 until size) {
            argSb.append(", ?")
        }
        argSb.toString()
    }

    /**
     * For columns [title, body] this gives "ROWID, title, body". ROWID comes first, matching the
     * id that each argument pair carries ahead of its column strings.
     */
    protected val columnString by lazy {
        val columnSb = StringBuilder()
        columnSb.append("ROWID")
        for (column in columnList) {
            columnSb.append(", $column")
        }
        columnSb.toString()
    }

    private val insertSQLString by lazy {
        "INSERT INTO $schemaName($columnString) VALUES ($argString)"
    }

    /**
     * The column named after the table is the full-text command column. A 'delete' command must
     * repeat the row id and the row's column values, which is why removal rebuilds every column
     * value from the document rather than passing only the id.
     */
    private val removeSQLString by lazy {
        "INSERT INTO $schemaName($schemaName, $columnString) VALUES ('delete', $argString)"
    }

    /**
     * The 'delete-all' command clears every row of the table in one statement and needs no per-row
     * values.
     */
    private val removeAllSQLString by lazy {
        "INSERT INTO $schemaName($schemaName) VALUES ('delete-all')"
    }

    override fun putDocuments(list: List<IDocument>): Boolean {
        // An empty list returns true without touching the database.
        if (list.isEmpty()) {
            RuntimeLogger.warn(TAG, "putDocuments called! List is empty! Return true")
            return true
        }
        // The logged name comes from the first document, not from this executor's schemaName.
        RuntimeLogger.debug(TAG, "putDocuments called! SchemaName is ${list[0].schemaName}")

        val insertArguments = mutableListOf<Pair<Long, List<String>>>()
        // Any element that is not an IFullTextSearchDocument makes the whole method return false
        // from inside forEach, before the batch runs, so no part of the list is written.
        list.forEach {
            //ftsDocument
            val ftsDocument = when (it) {
                is IFullTextSearchDocument -> {
                    it
                }
                else -> {
                    return false
                }
            }

            //插入数据
            val contentValues = ftsDocument.toContentValues()
            val documentInsertArguments = mutableListOf<String>()
            // Values are gathered in columnList order so they line up with columnString. Each
            // column must have a non-null value in the ContentValues, because assigning
            // getAsString's result to a String throws on null.
            columnList.forEach {column ->
                val asString: String = contentValues.getAsString(column)
                documentInsertArguments.add(asString)
            }
            insertArguments.add(Pair(ftsDocument.id, documentInsertArguments))
        }
        // Only the database call is locked; the arguments are built outside the lock. The lock is
        // this executor instance, so it only orders calls made on the same executor.
        return synchronized(this) {
            context.sqLiteSearchEngine.batchInsertStringValue(schemaName, insertSQLString, insertArguments)
        }
    }

    /**
     * Returns false for a spec that is not a FullTextSearchRemoveSpec or holds a non-full-text
     * element. With removeAll it returns the engine's result, and it returns true for an empty
     * list. When none of the listed rows exists it returns false.
     */
    override fun removeDocuments(removeSpec: IRemoveSpec): Boolean {
        RuntimeLogger.debug(TAG, "removeDocuments called! SchemaName is ${removeSpec.schemaName}")
        //removeSpec
        val ftsRemoveSpec = if (removeSpec !is FullTextSearchRemoveSpec) {
            RuntimeLogger.error(TAG, "removeDocuments removeSpec type error.")
            return false
        } else {
            removeSpec
        }

        //需要删除全部数据的情况
        if (ftsRemoveSpec.removeAll) {
            return synchronized(this) {
                val res = context.sqLiteSearchEngine.executeInsert(schemaName, removeAllSQLString)
                RuntimeLogger.info(TAG, "removeDocuments remove all done. res is $res")
                res
            }
        }

        //检查删除列表为空的情况
        if (ftsRemoveSpec.list.isEmpty()) {
            RuntimeLogger.warn(TAG, "removeDocuments removeSpec list is empty.")
            return true
        }

        //准备工作
        var res = false
        val notExistIds = mutableListOf<Long>()
        val removeArguments = mutableListOf<Pair<Long, List<String>>>()

        // The existence checks and the batch delete run under one lock. This way another put or
        // remove on this executor cannot change the rows between the check and the delete.
        synchronized(this) {
            ftsRemoveSpec.list.forEach {
                //检查ftsDocument
                val ftsDocument = when (it) {
                    is IFullTextSearchDocument -> {
                        it
                    }
                    else -> {
                        // This exits removeDocuments with false and releases the lock. Rows
                        // gathered before this point are not deleted, because the batch has not
                        // run yet.
                        return res
                    }
                }

                //检查本次要删除数据是否存在
                val exists = context.sqLiteSearchEngine.queryRowId("SELECT ROWID FROM $schemaName WHERE ROWID = ? LIMIT 1", ftsDocument.id.toString())
                if (exists.isEmpty()) {
                    notExistIds.add(ftsDocument.id)
                    return@forEach
                }

                //保存本次要删除的数据
                val contentValues = ftsDocument.toContentValues()
                val documentRemoveArguments = mutableListOf<String>()
                columnList.forEach {column ->
                    val asString: String = contentValues.getAsString(column)
                    documentRemoveArguments.add(asString)
                }
                removeArguments.add(Pair(ftsDocument.id, documentRemoveArguments))
            }
            if (notExistIds.isNotEmpty()) {
                RuntimeLogger.debug(TAG, "removeDocuments removeSpec not exist rowId(${notExistIds.joinToString()}).")
            }

            // If every id was missing, res stays false and the method reports false.
            if (removeArguments.isEmpty()) {
                RuntimeLogger.debug(TAG, "removeDocuments removeArguments is empty.")
                return@synchronized
            }
            res = context.sqLiteSearchEngine.batchInsertStringValue(schemaName, removeSQLString, removeArguments)
        }
        return res
    }

    /**
     * Example: selectClause "ROWID", table "notes", BM25, limit 10, offset 20, ids [3, 7] gives
     * "SELECT ROWID FROM notes WHERE notes MATCH ? AND ROWID IN (3, 7) AND rank='bm25()' ORDER BY
     * rank LIMIT 10 OFFSET 20". Only BM25 adds ordering; any other rank method leaves row order to
     * SQLite.
     */
    protected fun getQuerySQLString(selectClause: String, tableName: String, rankMethod: FullTextSearchSpec.RankMethod, limit: Long, offset: Long, targetIdList: List<Long>): String {
        val sb = StringBuilder("SELECT $selectClause FROM $tableName WHERE $tableName MATCH ?")
        if (targetIdList.isNotEmpty()) {
            // The target ids are written into the SQL as literal numbers. An empty list adds no
            // restriction.
            sb.append(" AND ROWID IN (${targetIdList.joinToString(", ")})")
        }
        if (rankMethod == FullTextSearchSpec.RankMethod.BM25) {
            sb.append(" AND rank='bm25()' ORDER BY rank")
        }
        // A limit of 0 means no LIMIT clause, and the offset is then dropped as well.
        if (limit != 0L) {
            sb.append(" LIMIT $limit OFFSET $offset")
        }
        return sb.toString()
    }

    /**
     * Returns an empty list for a spec that is not a FullTextSearchSpec. Otherwise it returns the
     * matching row ids in the order the query yields them.
     */
    override fun getDocumentsId(searchSpec: ISearchSpec): List<Long> {
        RuntimeLogger.debug(TAG, "getDocumentsId called! SchemaName is ${searchSpec.schemaName}")
        //searchSpec
        val ftsSearchSpec = if (searchSpec !is FullTextSearchSpec) {
            RuntimeLogger.error(TAG, "getDocumentsId searchSpec type error.")
            return emptyList()
        } else {
            searchSpec
        }

        //获取SQL查询语句
        val querySQLString = getQuerySQLString("ROWID", schemaName, ftsSearchSpec.rankMethod, ftsSearchSpec.limit, ftsSearchSpec.offset, ftsSearchSpec.targetIdList)

        //查询操作
        return context.sqLiteSearchEngine.queryRowId(querySQLString, ftsSearchSpec.query.matchClause)
    }

    /**
     * Returns one DocumentTokenPosition per matching row, holding one list of integer pairs per
     * column. It returns an empty list for a spec that is not a FullTextSearchSpec.
     */
    fun getDocumentsTokenPosition(searchSpec: ISearchSpec): List<DocumentTokenPosition> {
        RuntimeLogger.debug(TAG, "getDocumentsTokenPosition called! SchemaName is ${searchSpec.schemaName}")
        //searchSpec
        val ftsSearchSpec = if (searchSpec !is FullTextSearchSpec) {
            RuntimeLogger.error(TAG, "getDocumentsTokenPosition searchSpec type error.")
            return emptyList()
        } else {
            searchSpec
        }

        //获取SQL查询语句
        //SELECT ROWID,token_position(schemaName) FROM schemaName WHERE schemaName MATCH ? ...
        val querySQLString = getQuerySQLString("ROWID,token_position($schemaName)", schemaName, ftsSearchSpec.rankMethod, ftsSearchSpec.limit, ftsSearchSpec.offset, ftsSearchSpec.targetIdList)

        //查询操作，获取结果
        //@return Pair<pRowId->Long, auxiliaryFuncStringResult->String>
        //pRowId is SQLite RowId
        //auxiliaryFuncStringResult is the result of token_position(schemaName), a comma separated int list:
        //column count N, then N value counts (one per column), then the values of each column in order,
        //read two at a time as a pair
        val resultList = context.sqLiteSearchEngine.queryRowIdAndAuxiliaryFuncStringResult(querySQLString, ftsSearchSpec.query.matchClause)

        //处理返回值，转化成返回结构
        val returnList = mutableListOf<DocumentTokenPosition>()

        resultList.forEach {result ->
            val positionList = result.second.split(',').map {tokenPos ->
                tokenPos.toInt()
            }
            // Example: "2,4,2,0,3,5,1,7,2" has N=2 columns with counts 4 and 2. Values start at
            // index N+1 = 3, so column 1 reads indices 3..6 as (0,3),(5,1). startIndex then moves
            // to 7, and column 2 reads (7,2). Any piece that is not an integer makes toInt throw.
            var startIndex = positionList[0] + 1
            val colsTokenList = mutableListOf<List<Pair<Int, Int>>>()
            (1..positionList[0]).forEach {iCol ->
                val colTokenList = mutableListOf<Pair<Int, Int>>()
                (startIndex until positionList[iCol] + startIndex step 2).forEach {tokenPosIndex ->
                    colTokenList.add(Pair(positionList[tokenPosIndex], positionList[tokenPosIndex + 1]))
                }
                // Advancing by the column's count moves startIndex to the first value of the next
                // column.
                startIndex += positionList[iCol]
                colsTokenList.add(colTokenList)
            }
            returnList.add(DocumentTokenPosition(result.first, colsTokenList))
        }
        return returnList
    }

    /**
     * Returns one DocumentIsFullMatch per matching row, holding one Boolean per column. It returns
     * an empty list for a spec that is not a FullTextSearchSpec.
     */
    fun getDocumentsIdAndIsFullMatch(searchSpec: ISearchSpec): List<DocumentIsFullMatch> {
        RuntimeLogger.debug(TAG, "getDocumentsIdAndIsFullMatch called! SchemaName is ${searchSpec.schemaName}")
        //searchSpec
        val ftsSearchSpec = if (searchSpec !is FullTextSearchSpec) {
            RuntimeLogger.error(TAG, "getDocumentsIdAndIsFullMatch searchSpec type error.")
            return emptyList()
        } else {
            searchSpec
        }

        //获取SQL查询语句
        val querySQLString = getQuerySQLString("ROWID,is_full_match($schemaName)", schemaName, ftsSearchSpec.rankMethod, ftsSearchSpec.limit, ftsSearchSpec.offset, ftsSearchSpec.targetIdList)

        //查询操作，获取结果
        //@return Pair<pRowId->Long, auxiliaryFuncStringResult->String>
        //pRowId is SQLite RowId
        //auxiliaryFuncStringResult is the result of is_full_match(schemaName), a comma separated int list
        //with one flag per column, non-zero means full match
        val resultList = context.sqLiteSearchEngine.queryRowIdAndAuxiliaryFuncStringResult(querySQLString, ftsSearchSpec.query.matchClause)

        //处理返回值，转化成返回结构
        val returnList = mutableListOf<DocumentIsFullMatch>()

        resultList.forEach {result ->
            val isFullMatchList = result.second.split(',').map {isFullMatch ->
                isFullMatch.toInt()
            }
            val colsIsFullMatchList = mutableListOf<Boolean>()
            // Flags keep their column order, and any non-zero value counts as a full match. For
            // example, "1,0,2" becomes [true, false, true].
            isFullMatchList.forEach {isFullMatch ->
                colsIsFullMatchList.add(isFullMatch != 0)
            }
            returnList.add(DocumentIsFullMatch(result.first, colsIsFullMatchList))
        }
        return returnList
    }
}
