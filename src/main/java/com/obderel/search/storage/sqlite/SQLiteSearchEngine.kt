/*
 * Runs caller-built SQL against a WCDB database that SQLiteDatabaseManager opens, and can rebuild
 * that manager later. Compiled statements are cached by their exact SQL text and rebound for every
 * write. Writes run inside one transaction each: they log failures and return a status instead of
 * throwing. Queries bind one argument and copy cursor rows into lists. Every public method is
 * @Synchronized on the engine, so the shared statement cache and manager are used by one thread at
 * a time.
 */
package com.obderel.search.storage.sqlite

import android.content.ContentValues
import android.content.Context
import com.obderel.search.api.config.SQLCipherConfig
import com.obderel.search.api.config.SQLiteTrace
import com.obderel.search.api.migration.MigrationContainer
import com.obderel.search.common.log.RuntimeLogger
import com.obderel.search.storage.sqlite.manager.SQLiteDatabaseManager
import com.obderel.search.storage.sqlite.schema.intf.ISQLiteTableSchema
import com.tencent.wcdb.database.SQLiteDatabase
import com.tencent.wcdb.database.SQLiteStatement
import java.util.concurrent.ConcurrentHashMap

/**
 * Each constructor argument goes unchanged to the first SQLiteDatabaseManager;
 * recreateSqliteDatabaseManager takes the same set for later rebuilds.
 */
internal class SQLiteSearchEngine(
    context: Context,
    databaseName: String,
    version: Int,
    schemaList: List<ISQLiteTableSchema>,
    passPhrase: String? = null,
    sqlCipherConfig: SQLCipherConfig? = null,
    migrationContainer: MigrationContainer? = null,
) {
    companion object {
        private const val TAG = "SQLiteSearchEngine"
    }

    /**
     * Declared var so recreateSqliteDatabaseManager can swap it; every method calls getDatabase()
     * through this field and so reaches the current database.
     */
    private var sqliteDatabaseManager = SQLiteDatabaseManager(
        context = context,
        databaseName = databaseName,
        version = version,
        schemaList = schemaList,
        passPhrase = passPhrase,
        sqlCipherConfig = sqlCipherConfig,
        migrationContainer = migrationContainer,
    )

    /**
     * Entries are never evicted one by one; the whole map is closed and cleared only when the
     * manager is recreated, because the statements belong to the old database.
     */
    private val statementMap = ConcurrentHashMap<String, SQLiteStatement>()

    private fun getCachedStatement(sqlString: String): SQLiteStatement {
        return statementMap[sqlString] ?: let {
            val newStatement = sqliteDatabaseManager.getDatabase().compileStatement(sqlString)
            statementMap[sqlString] = newStatement
            newStatement
        }
    }

    @Synchronized
    fun recreateSqliteDatabaseManager(
        context: Context,
        databaseName: String,
        version: Int,
        schemaList: List<ISQLiteTableSchema>,
        passPhrase: String?,
        sqlCipherConfig: SQLCipherConfig?,
        migrationContainer: MigrationContainer?,
    ) {
        // Statements are closed before the manager is, and the map is emptied so the next call
        // compiles against the new database rather than reusing handles from the closed one.
        statementMap.values.forEach { it.close() }
        statementMap.clear()
        sqliteDatabaseManager.close()
        sqliteDatabaseManager = SQLiteDatabaseManager(
            context = context,
            databaseName = databaseName,
            version = version,
            schemaList = schemaList,
            passPhrase = passPhrase,
            sqlCipherConfig = sqlCipherConfig,
            migrationContainer = migrationContainer,
        )
    }

    /**
     * Compile or beginTransaction errors happen outside the try and propagate to the caller; only
     * failures while executing are turned into a false result.
     */
    @Synchronized
    fun executeInsert(tableName: String, insertSQL: String): Boolean {
        val insertStatement: SQLiteStatement =  getCachedStatement(sqlString = insertSQL)
        sqliteDatabaseManager.getDatabase().beginTransaction()
        var isError = false
        try {
            val rowId: Long = insertStatement.executeInsert()
            // A -1 row id marks a failed insert, so the transaction is left unmarked and
            // endTransaction rolls it back.
            if (rowId == -1L) {
                RuntimeLogger.error(TAG, "executeInsert error! Statement.executeInsert return $rowId.")
                isError = true
            }
            if (!isError) {
                sqliteDatabaseManager.getDatabase().setTransactionSuccessful()
            }
        } catch (e: Exception) {
            isError = true
            RuntimeLogger.error(TAG, "executeInsert error!\n${e.stackTraceToString()}")
        }
        // endTransaction commits only if setTransactionSuccessful ran, otherwise it rolls back; it
        // runs on both the success and the error path.
        sqliteDatabaseManager.getDatabase().endTransaction()
        return !isError
    }

    /**
     * Each Pair binds its first value as parameter 1 and its strings from parameter 2 on, e.g.
     * Pair(7, ["a", "b"]) binds 1=7, 2="a", 3="b". The SQL needs one more placeholder than the
     * list has strings. All rows share one transaction, so one failure rolls back the whole batch.
     * An empty list commits nothing and returns true.
     */
    @Synchronized
    fun batchInsertStringValue(tableName: String, insertSQL: String, arguments: List<Pair<Long, List<String>>>): Boolean {
        val insertStatement: SQLiteStatement =  getCachedStatement(sqlString = insertSQL)
        sqliteDatabaseManager.getDatabase().beginTransaction()
        var isError = false
        try {
            for (argumentsList in arguments) {
                // Bind ROWID
                insertStatement.bindLong(1, argumentsList.first)
                // Bind SQL arguments
                var index = 2
                argumentsList.second.forEach { arg ->
                    insertStatement.bindString(index, arg)
                    index++
                }
                val rowId = insertStatement.executeInsert()
                if (rowId == -1L) {
                    RuntimeLogger.error(TAG, "batchInsertStringValue error! executeInsert return $rowId. (RowID is ${argumentsList.first})")
                    isError = true
                    // Stops at the first failed row; rows inserted earlier in this call are undone
                    // by the rollback.
                    break
                }
            }
            if (!isError) {
                sqliteDatabaseManager.getDatabase().setTransactionSuccessful()
            }
        } catch (e: Exception) {
            isError = true
            RuntimeLogger.error(TAG, "batchInsertStringValue error!\n${e.stackTraceToString()}")
        }
        sqliteDatabaseManager.getDatabase().endTransaction()
        return !isError
    }

    /**
     * matchClause is the only bound argument, so querySQL must have exactly one placeholder.
     * Column 0 is read as a Long. Query errors are not caught here and reach the caller. The
     * cursor is closed by use.
     */
    @Synchronized
    fun queryRowId(querySQL: String, matchClause: String): List<Long> {
        val resultList: MutableList<Long> = mutableListOf()
        sqliteDatabaseManager.getDatabase().rawQuery(
            querySQL,
            arrayOf(matchClause),
        ).use { cursor ->
            RuntimeLogger.debug(TAG, "queryRowId cursor size is ${cursor.count}")
            while (cursor.moveToNext()) {
                resultList.add(cursor.getLong(0))
            }
        }
        return resultList
    }

    @Synchronized
    fun queryRowIdAndAuxiliaryFuncStringResult(querySQL: String, matchClause: String): List<Pair<Long, String>> {
        val resultList: MutableList<Pair<Long, String>> = mutableListOf()
        sqliteDatabaseManager.getDatabase().rawQuery(
            querySQL,
            arrayOf(matchClause),
        ).use { cursor ->
            RuntimeLogger.debug(TAG, "queryRowId cursor size is ${cursor.count}")
            while (cursor.moveToNext()) {
                // Column 0 is read as the row id and column 1 as the auxiliary function's text
                // result.
                resultList.add(Pair(cursor.getLong(0), cursor.getString(1)))
            }
        }
        return resultList
    }

    @Synchronized
    fun queryRowIdAndStringColumn(querySQL: String, matchClause: String, columnList: List<String>): List<Pair<Long, ContentValues>> {
        val resultList: MutableList<Pair<Long, ContentValues>> = mutableListOf()
        sqliteDatabaseManager.getDatabase().rawQuery(
            querySQL,
            arrayOf(matchClause),
        ).use { cursor ->
            RuntimeLogger.debug(TAG, "queryRowIdAndStringColumn cursor size is ${cursor.count}")
            // The result must expose a column literally named rowid. This lookup is by name,
            // unlike the positional reads in the other query methods.
            val rowIdIndex = cursor.getColumnIndex("rowid")
            if (rowIdIndex == -1) {
                RuntimeLogger.error(TAG, "queryRowIdAndStringColumn ROWID index is -1")
                // This return leaves the whole function from inside the inline use block, so the
                // cursor is still closed and an empty list comes back.
                return resultList
            }
            val columnIndexMap: MutableMap<String, Int> = mutableMapOf()
            for (columnName in columnList) {
                val columnIndex = cursor.getColumnIndex(columnName)
                // One missing requested column makes the method return an empty list, because all
                // lookups finish before any row is read.
                if (columnIndex == -1) {
                    RuntimeLogger.error(TAG, "queryRowIdAndStringColumn $columnName index is -1")
                    return resultList
                }
                columnIndexMap[columnName] = columnIndex
            }
            while (cursor.moveToNext()) {
                val contentValues = ContentValues()
                for ((columnName, columnIndex) in columnIndexMap) {
                    // SQL NULL is stored as a null value, so callers can tell it apart from an
                    // empty string.
                    contentValues.put(columnName, if (cursor.isNull(columnIndex)) { null } else { cursor.getString(columnIndex) })
                }
                resultList.add(Pair(cursor.getLong(rowIdIndex), contentValues))
            }
        }
        return resultList
    }

    /**
     * If the statement throws, the += never completes, so the result is (false, 0) and the
     * transaction rolls back.
     */
    @Synchronized
    fun executeDelete(tableName: String, deleteSQL: String): Pair<Boolean, Int> {
        val deleteStatement: SQLiteStatement =  getCachedStatement(sqlString = deleteSQL)
        sqliteDatabaseManager.getDatabase().beginTransaction()
        var isError = false
        var totalDeleteCount = 0
        try {
            totalDeleteCount += deleteStatement.executeUpdateDelete()
            sqliteDatabaseManager.getDatabase().setTransactionSuccessful()
        } catch (e: Exception) {
            isError = true
            RuntimeLogger.error(TAG, "executeDelete error!\n${e.stackTraceToString()}")
        }
        sqliteDatabaseManager.getDatabase().endTransaction()
        return Pair(!isError, totalDeleteCount)
    }

    /**
     * Each id is bound as parameter 1 and the affected counts are summed, e.g. [3, 5] removing 1
     * and 0 rows returns (true, 1). If a later id throws, the transaction rolls back but the count
     * already summed is still returned with false.
     */
    @Synchronized
    fun batchDeleteByLongValue(tableName: String, deleteSQL: String, arguments: List<Long>): Pair<Boolean, Int> {
        val deleteStatement: SQLiteStatement =  getCachedStatement(sqlString = deleteSQL)
        sqliteDatabaseManager.getDatabase().beginTransaction()
        var isError = false
        var totalDeleteCount = 0
        try {
            arguments.forEach { sqlArg ->
                deleteStatement.bindLong(1, sqlArg)
                totalDeleteCount += deleteStatement.executeUpdateDelete()
            }
            sqliteDatabaseManager.getDatabase().setTransactionSuccessful()
        } catch (e: Exception) {
            isError = true
            RuntimeLogger.error(TAG, "batchInsertStringValue error!\n${e.stackTraceToString()}")
        }
        sqliteDatabaseManager.getDatabase().endTransaction()
        return Pair(!isError, totalDeleteCount)
    }

    @Synchronized
    fun setSQLiteDatabaseTraceCallback(sqliteTrace: SQLiteTrace?) {
        // A null trace detaches any callback that was installed earlier.
        if (sqliteTrace == null) {
            sqliteDatabaseManager.getDatabase().setTraceCallback(null)
            return
        }
        // Forwards WCDB trace events to the API-level trace callback
        val wcdbTraceCallback = object : com.tencent.wcdb.database.SQLiteTrace {
            override fun onSQLExecuted(
                db: SQLiteDatabase?,
                sql: String,
                type: Int,
                time: Long
            ) {
                sqliteTrace.onSQLExecuted(sql, type, time)
            }

            override fun onConnectionObtained(
                db: SQLiteDatabase?,
                sql: String,
                waitTime: Long,
                isPrimary: Boolean
            ) {
                sqliteTrace.onConnectionObtained(sql, waitTime, isPrimary)
            }

            override fun onConnectionPoolBusy(
                db: SQLiteDatabase?,
                sqlWaiting: String,
                waitTime: Long,
                wantPrimaryConnection: Boolean,
                sqlRunning: MutableList<com.tencent.wcdb.database.SQLiteTrace.TraceInfo<String>>?,
                longLastingActions: MutableList<com.tencent.wcdb.database.SQLiteTrace.TraceInfo<Array<StackTraceElement>>>?
            ) {
                // Each WCDB TraceInfo is copied field by field into the API type; a null list
                // stays null rather than becoming empty.
                val sqlRunningCallback = sqlRunning?.map { traceInfo ->
                    SQLiteTrace.TraceInfo(traceInfo.info, traceInfo.time, traceInfo.tid)
                }
                val longLastingActionsCallback = longLastingActions?.map { traceInfo ->
                    SQLiteTrace.TraceInfo(traceInfo.info, traceInfo.time, traceInfo.tid)
                }
                sqliteTrace.onConnectionPoolBusy(sqlWaiting, waitTime, wantPrimaryConnection, sqlRunningCallback, longLastingActionsCallback)
            }

            override fun onDatabaseCorrupted(db: SQLiteDatabase?) {
                sqliteTrace.onDatabaseCorrupted()
            }

        }
        sqliteDatabaseManager.getDatabase().setTraceCallback(wcdbTraceCallback)
    }

}
