/*
 * Stores search documents in a per-name SQLite table and sends prompts to a Coze bot through an
 * LLMClient. Each row holds a schema name, data id, title and description. Inserts and both delete
 * paths reuse lazily compiled statements, and each runs in one transaction that is committed only
 * when no step failed. Every database method locks on the open helper, so the shared statements
 * are never bound by two threads at once. Chat calls lock separately on the client. The database
 * and its table are created on first access to the writable database, so no setup call is needed.
 */
package com.obderel.search.sdk.llm.search.shema

import android.content.Context

import com.obderel.search.api.schema.intf.ISearchEngineSchemaContext
import com.obderel.search.common.log.RuntimeLogger
import com.obderel.search.sdk.llm.api.LLMClient
import com.obderel.search.sdk.llm.api.chat.TextChatMessageContent
import com.obderel.search.sdk.llm.coze.CozeBotLLM
import com.obderel.search.sdk.llm.search.document.DefaultLLMSearchDocument
import com.obderel.search.sdk.llm.search.document.ILLMSearchDocument
import com.tencent.wcdb.Cursor
import com.tencent.wcdb.database.SQLiteDatabase
import com.tencent.wcdb.database.SQLiteOpenHelper
import com.tencent.wcdb.database.SQLiteStatement

/**
 * The constructor arguments are read only by the property initializers below: appId configures the
 * Coze client, databaseName picks the database file, and botId picks the bot that every chat
 * request targets.
 */
class LLMSearchSchemaContext(
    context: Context,
    appId: Int,
    databaseName: String,
    botId: String,
) : ISearchEngineSchemaContext {

    companion object {
        private const val TAG = "LLMSearchSchemaContext"

        private const val DATABASE_NAME_PREFIX = "llm_search_"

        private const val DATABASE_VERSION = 1

        private const val LLM_SEARCH_TABLE_NAME = "llm_search_document"

        private const val LLM_SEARCH_COLUMN_ID = "id"

        private const val LLM_SEARCH_COLUMN_SCHEMA_NAME = "schema_name"

        private const val LLM_SEARCH_DATA_ID = "data_id"

        private const val LLM_SEARCH_COLUMN_TITLE = "title"

        private const val LLM_SEARCH_COLUMN_DESCRIPTION = "description"

        private const val DEFAULT_LLM_BOT_ID = "YOUR_COZE_BOT_ID"
    }

    private val llmClient: LLMClient = LLMClient(CozeBotLLM(appId))

    /**
     * A blank or whitespace-only botId, such as "  ", falls back to DEFAULT_LLM_BOT_ID.
     */
    private val botId: String = botId.ifBlank {
        DEFAULT_LLM_BOT_ID
    }

    private val sqliteOpenHelper: SQLiteOpenHelper = run {
        // For databaseName "notes" the file is named OSE_llm_search_notes, so each distinct
        // databaseName gets its own database file.
        val fullDatabaseName = "OSE_" + DATABASE_NAME_PREFIX + databaseName
        object : SQLiteOpenHelper(
            context,
            fullDatabaseName,
            null,
            DATABASE_VERSION
        ) {
            /**
             * Runs only when the database file does not exist yet. The table keeps its own
             * autoincrement id apart from data_id, and no uniqueness rule covers schema_name with
             * data_id, so inserting the same document twice stores two rows.
             */
            override fun onCreate(db: SQLiteDatabase?) {
                RuntimeLogger.info(TAG, "SQLite database[${fullDatabaseName}] onCreate!")
                if (db == null) {
                    RuntimeLogger.error(TAG,"SQLite database[${fullDatabaseName}] onCreate db is null.")
                    return
                }
                db.execSQL("CREATE TABLE IF NOT EXISTS ${LLM_SEARCH_TABLE_NAME} (${LLM_SEARCH_COLUMN_ID} INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,${LLM_SEARCH_COLUMN_SCHEMA_NAME} TEXT NOT NULL,${LLM_SEARCH_DATA_ID} INTEGER NOT NULL,${LLM_SEARCH_COLUMN_TITLE} TEXT NOT NULL,${LLM_SEARCH_COLUMN_DESCRIPTION} TEXT NOT NULL)")
                RuntimeLogger.info(TAG, "SQLite database[${fullDatabaseName}] onCreate success!")
            }

            override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
                RuntimeLogger.info(TAG, "SQLite database[${fullDatabaseName}] onUpgrade! From $oldVersion to $newVersion!")
            }
        }
    }

    /**
     * Compiled once on first use and then reused. Bound values stay on a statement between
     * executions, so every caller rebinds all parameters while holding the helper's lock.
     */
    private val insertStatement: SQLiteStatement by lazy {
        val sql =
            "INSERT INTO $LLM_SEARCH_TABLE_NAME (${LLM_SEARCH_COLUMN_SCHEMA_NAME}, ${LLM_SEARCH_DATA_ID}, ${LLM_SEARCH_COLUMN_TITLE}, ${LLM_SEARCH_COLUMN_DESCRIPTION}) VALUES (?, ?, ?, ?)"
        sqliteOpenHelper.writableDatabase.compileStatement(sql)
    }

    private val removeBySchemaNameStatement: SQLiteStatement by lazy {
        val sql =
            "DELETE FROM $LLM_SEARCH_TABLE_NAME WHERE ${LLM_SEARCH_COLUMN_SCHEMA_NAME} = ?"
        sqliteOpenHelper.writableDatabase.compileStatement(sql)
    }

    private val removeByDataIdStatement: SQLiteStatement by lazy {
        val sql =
            "DELETE FROM $LLM_SEARCH_TABLE_NAME WHERE ${LLM_SEARCH_COLUMN_SCHEMA_NAME} = ? AND ${LLM_SEARCH_DATA_ID} =?"
        sqliteOpenHelper.writableDatabase.compileStatement(sql)
    }

    /**
     * Inserts the whole list in one transaction and returns true only if every row was stored. An
     * empty list commits an empty transaction and returns true.
     */
    fun putDocumentsToSQLiteDatabase(list: List<ILLMSearchDocument>): Boolean {
        return synchronized(sqliteOpenHelper) {
            val db = sqliteOpenHelper.writableDatabase
            db.beginTransaction()
            var isError = false
            try {
                for (document in list) {
                    val rowId = insertStatement.run {
                        bindString(
                            1,
                            document.schemaName
                        )
                        bindLong(
                            2,
                            document.id
                        )
                        bindString(
                            3,
                            document.title
                        )
                        bindString(
                            4,
                            document.description
                        )
                        executeInsert()
                    }
                    // executeInsert returns -1 when the row was not stored. Breaking here leaves
                    // the transaction unmarked, so endTransaction rolls back the rows already
                    // inserted; a failure on the third of five documents keeps none of them.
                    if (rowId == -1L) {
                        RuntimeLogger.error(
                            TAG,
                            "putDocumentsToSQLiteDatabase error! executeInsert return ${rowId}. (DataId is ${document.id})"
                        )
                        isError = true
                        break
                    }
                }
                if (!isError) {
                    db.setTransactionSuccessful()
                }
            } catch (e: Exception) {
                isError = true
                RuntimeLogger.error(
                    TAG,
                    "putDocumentsToSQLiteDatabase error!\n${e.stackTraceToString()}"
                )
            }
            // Reached on both the normal and the caught-exception paths, and it commits only if
            // setTransactionSuccessful ran.
            db.endTransaction()
            !isError
        }
    }

    /**
     * Reads the stored documents of one schema. limit is passed as the raw SQL LIMIT text, and
     * null leaves the query unlimited. Query failures are logged and give an empty list, so a
     * caller cannot tell an error from a schema with no rows.
     */
    fun getDatabaseDocuments(
        schemaName: String,
        limit: String?
    ): List<DefaultLLMSearchDocument> {
        return synchronized(sqliteOpenHelper) {
            val cursor: Cursor? = try {
                sqliteOpenHelper.writableDatabase.query(
                    /* table = */ LLM_SEARCH_TABLE_NAME,
                    /* columns = */ arrayOf(
                        LLM_SEARCH_DATA_ID,
                        LLM_SEARCH_COLUMN_TITLE,
                        LLM_SEARCH_COLUMN_DESCRIPTION,
                    ),
                    /* selection = */ "${LLM_SEARCH_COLUMN_SCHEMA_NAME} = ?",
                    /* selectionArgs = */ arrayOf(schemaName),
                    /* groupBy = */null,
                    /* having = */null,
                    /* orderBy = */null,
                    /* limit = */ limit
                )
            } catch (t: Throwable) {
                RuntimeLogger.error(
                    TAG,
                    "getDocuments error!\n${t.stackTraceToString()}"
                )
                null
            }
            if (cursor != null) {
                val resultList = ArrayList<DefaultLLMSearchDocument>()
                cursor.use {
                    // Indexes 0 to 2 follow the column order of the projection above, and
                    // schemaName comes from the argument rather than the row. With no orderBy, the
                    // rows come back in whatever order SQLite returns them.
                    while (cursor.moveToNext()) {
                        val dataId = cursor.getLong(0)
                        val title = cursor.getString(1)
                        val description = cursor.getString(2)
                        resultList.add(
                            DefaultLLMSearchDocument(
                                id = dataId,
                                schemaName = schemaName,
                                title = title,
                                description = description
                            )
                        )
                    }
                }
                resultList
            } else {
                RuntimeLogger.error(
                    TAG,
                    "getDocuments error! cursor is null."
                )
                emptyList()
            }
        }
    }

    /**
     * Deletes every row of the schema in one transaction. Returns the success flag with the number
     * of rows deleted; rowId holds that count, not a row id.
     */
    fun removeDocumentsFromSQLiteDatabase(schemaName: String): Pair<Boolean, Int> {
        return synchronized(sqliteOpenHelper) {
            val db = sqliteOpenHelper.writableDatabase
            db.beginTransaction()
            var isError = false
            var rowId = 0
            try {
                removeBySchemaNameStatement.run {
                    bindString(
                        1,
                        schemaName
                    )
                    rowId = executeUpdateDelete()
                }
                db.setTransactionSuccessful()
            } catch (e: Exception) {
                isError = true
                RuntimeLogger.error(
                    TAG,
                    "putDocumentsToSQLiteDatabase error!\n${e.stackTraceToString()}"
                )
            }
            db.endTransaction()
            Pair(!isError, rowId)
        }
    }

    /**
     * Deletes the rows for each data id in turn and sums the counts. For ids [5, 7] where 5
     * matches two rows and 7 matches none, the result is (true, 2). An empty list returns (true,
     * 0), and a repeated id adds 0 the second time.
     */
    fun removeDocumentsFromSQLiteDatabase(
        schemaName: String,
        dataId: List<Long>
    ): Pair<Boolean, Int> {
        return synchronized(sqliteOpenHelper) {
            val db = sqliteOpenHelper.writableDatabase
            db.beginTransaction()
            var isError = false
            var rowId = 0
            try {
                dataId.forEach {
                    removeByDataIdStatement.run {
                        bindString(
                            1,
                            schemaName
                        )
                        bindLong(
                            2,
                            it
                        )
                        rowId += executeUpdateDelete()
                    }
                }
                // An exception in any earlier delete skips this line, so endTransaction also
                // undoes the deletions already made for earlier ids.
                db.setTransactionSuccessful()
            } catch (e: Exception) {
                isError = true
                RuntimeLogger.error(
                    TAG,
                    "putDocumentsToSQLiteDatabase error!\n${e.stackTraceToString()}"
                )
            }
            db.endTransaction()
            Pair(!isError, rowId)
        }
    }

    /**
     * Sends payload to the configured bot and joins the text parts of every choice in order,
     * dropping non-text content. Exceptions from the client are not caught here and reach the
     * caller. The lock on llmClient makes chat calls run one at a time without blocking database
     * work.
     */
    fun llmChatCompletion(payload: String): String {
        return synchronized(llmClient) {
            val request = CozeBotLLM.buildRequest(botId, payload)
            val resStringBuilder = StringBuilder()
            val time = System.currentTimeMillis()
            val response = llmClient.chatCompletion(request)
            response.choices.forEach { choice ->
                choice.message.content.forEach { content ->
                    if (content is TextChatMessageContent) {
                        resStringBuilder.append(content.text)
                    }
                }
            }
            // The logged time covers only the request and the text collection, and it is written
            // for every call.
            val time2 = System.currentTimeMillis()
            RuntimeLogger.info(TAG,"llmChatCompletion time: ${time2-time} ms")
            resStringBuilder.toString()
        }
    }
}
