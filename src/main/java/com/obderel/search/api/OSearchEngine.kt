/*
 * Routes document writes, removals and searches to one executor per schema name. Full-text schemas
 * run on the built-in SQLite FTS5 engine and other schemas run on registered plugins. Plugins must
 * be added before init. init builds the SQLite engine and the full-text executors before it
 * returns. An IO coroutine then loads synonyms, initializes each plugin and registers its
 * executors, sets isInitDone and calls the callback. Until that coroutine finishes, plugin schemas
 * have no executor, so operations on them return false or an empty list. reinitSqlite rebuilds the
 * SQLite database manager in place and overwrites the executors for the schemas it is given.
 */
package com.obderel.search.api

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import com.obderel.search.api.config.MigrationConfig
import com.obderel.search.api.config.SQLCipherConfig
import com.obderel.search.api.config.SQLiteTrace
import com.obderel.search.api.document.intf.IDocument
import com.obderel.search.api.migration.MigrationContainer
import com.obderel.search.api.plugin.intf.ISearchEnginePlugin
import com.obderel.search.api.plugin.intf.ISearchEnginePluginConfig
import com.obderel.search.api.remove.intf.IRemoveSpec
import com.obderel.search.api.schema.impl.FullTextSearchSchema
import com.obderel.search.api.schema.impl.FullTextSearchSchemaContext
import com.obderel.search.api.schema.impl.FullTextSearchSchemaExecutor
import com.obderel.search.api.schema.impl.NonContentLessFTSExecutor
import com.obderel.search.api.schema.impl.bean.DocumentIsFullMatch
import com.obderel.search.api.schema.impl.bean.DocumentTokenPosition
import com.obderel.search.api.schema.intf.ISearchEngineSchema
import com.obderel.search.api.schema.intf.ISearchEngineSchemaContext
import com.obderel.search.api.schema.intf.ISearchEngineSchemaExecutor
import com.obderel.search.api.search.intf.ISearchSpec
import com.obderel.search.common.log.RuntimeLogger
import com.obderel.search.storage.sqlite.SQLiteSearchEngine
import com.obderel.search.storage.sqlite.fts5.SQLiteFts5Extension
import com.obderel.search.storage.sqlite.schema.impl.SQLiteFts5Schema
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

class OSearchEngine {
    companion object {
        /**
         * Prepended to every database name passed to init and reinitSqlite, so "notes" is stored
         * as "OSE_notes".
         */
        const val DATABASE_NAME_PREFIX = "OSE_"
        private const val TAG = "OSearchEngine"
    }

    /**
     * Holds the prefixed name and stays empty until init or reinitSqlite runs.
     */
    var databaseName: String = ""
        private set
    /**
     * Written from the IO coroutine and read from other threads; it turns true only after every
     * plugin's executors are registered.
     */
    @Volatile
    var isInitDone: Boolean = false
        private set
    /**
     * Order matters: a schema goes to the first plugin in this list whose canHandle accepts it,
     * and plugins are initialized in this order.
     */
    private val pluginList: MutableList<Pair<ISearchEnginePlugin, ISearchEnginePluginConfig>> = mutableListOf()
    /**
     * A later registration under the same schema name replaces the earlier executor.
     */
    private val schemaExecutorMap = ConcurrentHashMap<String, ISearchEngineSchemaExecutor>()
    @Volatile
    private var isInitStart: Boolean = false
    private var sqliteSearchEngine: SQLiteSearchEngine? = null
    private var fullTextSearchSchemaContext: FullTextSearchSchemaContext? = null
    /**
     * Background init runs here, and nothing in this class cancels it.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    @Volatile
    private var callBack: CallBack? = null

    /**
     * Only plugins added before init receive schemas; a plugin added later has no entry in init's
     * map, so the background loop skips it.
     */
    @Synchronized
    fun addPlugin(plugin: ISearchEnginePlugin, config: ISearchEnginePluginConfig) {
        pluginList.add(Pair(plugin, config))
    }

    /**
     * Guarded by the same lock the coroutine takes before invoking the callback; a callback set
     * after init has finished is not called for that init.
     */
    @Synchronized
    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }

    @Synchronized
    fun init(
        appContext: Context,
        databaseName: String,
        version: Int,
        schemaList: List<ISearchEngineSchema>,
        synonymUri: Uri? = null,
        passPhrase: String? = null,
        sqlCipherConfig: SQLCipherConfig? = null,
        migrationConfig: MigrationConfig? = null,
    ) {
        // A second call returns at once, whatever its arguments.
        if (isInitStart)
            return

        val timeStart = System.currentTimeMillis()
        isInitStart = true
        // Every registered plugin starts with an empty list, so a plugin that handles no schema is
        // still initialized, with an empty list.
        val plugin2SchemaListMap = HashMap<ISearchEnginePlugin, MutableList<ISearchEngineSchema>>()
        pluginList.forEach {
            plugin2SchemaListMap[it.first] = mutableListOf()
        }

        // Full-text schemas go to the built-in SQLite engine, the rest to the first plugin that can handle them.
        val fullTextSearchSchemaList = mutableListOf<FullTextSearchSchema>()
        schemaList.forEach {
            if (it is FullTextSearchSchema) {
                fullTextSearchSchemaList.add(it)
                return@forEach
            }
            // A schema that no plugin accepts gets no executor, and every operation on it returns
            // false or an empty result.
            for (pair in pluginList) {
                if (pair.first.canHandle(it)) {
                    plugin2SchemaListMap[pair.first]?.add(it)
                    break
                }
            }
        }

        val sqliteTableSchemaList = fullTextSearchSchemaList.map {
            SQLiteFts5Schema(
                it.schemaName,
                it.columnList,
                it.tokenizer,
                it.isContentLess,
            )
        }
        val migrations = migrationConfig?.migrations ?: listOf()
        val migrationContainer = MigrationContainer(migrations)
        // The engine, the property and the log all use the prefixed name.
        val _databaseName = DATABASE_NAME_PREFIX + databaseName
        this.databaseName = _databaseName
        sqliteSearchEngine =
            SQLiteSearchEngine(
                appContext,
                _databaseName,
                version,
                sqliteTableSchemaList,
                passPhrase,
                sqlCipherConfig,
                migrationContainer,
            )
        // This context wraps the engine just built, and reinitSqlite reuses the same context
        // object.
        fullTextSearchSchemaContext =
            FullTextSearchSchemaContext(
                sqliteSearchEngine = sqliteSearchEngine as SQLiteSearchEngine,
            )
        // Full-text executors are registered before init returns, so they are usable at once,
        // unlike plugin schemas.
        addExecutor(appContext, fullTextSearchSchemaList, fullTextSearchSchemaContext as FullTextSearchSchemaContext)

        // Synonyms and plugins are set up in the background.
        coroutineScope.launch {
            synonymUri?.let {
                val synonymStartTime = System.currentTimeMillis()
                SQLiteFts5Extension.setSynonymAsset(appContext, it)
                RuntimeLogger.info(
                    TAG,
                    "init setSynonymAsset time ${System.currentTimeMillis() - synonymStartTime}"
                )
            }

            RuntimeLogger.info(
                TAG,
                "init main part done. time is ${System.currentTimeMillis() - timeStart}ms."
            )

            // Init plugin one by one.
            for (pair in pluginList) {
                // Null only for plugins added after the map was built.
                plugin2SchemaListMap[pair.first]?.let {
                    val pluginName = pair.first.getPluginName()
                    RuntimeLogger.info(TAG, "init plugin $pluginName start.")
                    // The plugin's returned context is what its schemas' executors are created
                    // with.
                    val context = pair.first.init(appContext, pair.second, it)
                    addExecutor(appContext, it, context)
                    RuntimeLogger.info(TAG, "init plugin $pluginName done.")
                }
            }

            RuntimeLogger.info(
                TAG,
                "init all done. time is ${System.currentTimeMillis() - timeStart}ms."
            )
            // Set before the callback runs, so code in onInitDone already sees isInitDone as true.
            isInitDone = true
            // Locks the engine instance, matching setCallBack, so the callback read here is the
            // latest one set.
            synchronized(this@OSearchEngine) {
                callBack?.onInitDone()
            }
        }
    }

    @Synchronized
    fun reinitSqlite(
        context: Context,
        databaseName: String,
        version: Int,
        schemaList: List<FullTextSearchSchema>,
        passPhrase: String? = null,
        sqlCipherConfig: SQLCipherConfig? = null,
        migrationConfig: MigrationConfig? = null,
    ) {
        // Needs a completed init call; otherwise it logs and changes nothing, not even
        // databaseName.
        if (sqliteSearchEngine == null || fullTextSearchSchemaContext == null) {
            RuntimeLogger.error(TAG, "recreateSqliteDatabaseManager sqliteSearchEngine or fullTextSearchSchemaContext is null.")
            return
        }

        this.databaseName = DATABASE_NAME_PREFIX + databaseName
        val migrations = migrationConfig?.migrations ?: listOf()
        val migrationContainer = MigrationContainer(migrations)
        val sqliteTableSchemaList = schemaList.map {
            SQLiteFts5Schema(
                it.schemaName,
                it.columnList,
                it.tokenizer,
                it.isContentLess,
            )
        }
        // Recreates the manager inside the existing engine, so fullTextSearchSchemaContext keeps
        // pointing at a valid engine.
        sqliteSearchEngine?.recreateSqliteDatabaseManager(
            context,
            this.databaseName,
            version,
            sqliteTableSchemaList,
            passPhrase,
            sqlCipherConfig,
            migrationContainer,
        )
        // Overwrites the executors for these schema names; full-text executors from init whose
        // names are not in schemaList stay in the map.
        addExecutor(context.applicationContext, schemaList, fullTextSearchSchemaContext!!)
    }

    /**
     * The whole list goes to the executor of the first document's schema name. An empty list
     * returns true without a lookup, and an unknown schema returns false.
     */
    fun putDocuments(list: List<IDocument>): Boolean {
        if (list.isEmpty()) {
            return true
        }
        return getExecutor(list[0].schemaName)?.putDocuments(list) ?: false
    }

    /**
     * Returns false when no executor is registered for the schema.
     */
    fun removeDocuments(removeSpec: IRemoveSpec): Boolean {
        return getExecutor(removeSpec.schemaName)?.removeDocuments(removeSpec) ?: false
    }

    fun getDocumentsId(searchSpec: ISearchSpec): List<Long> {
        return getExecutor(searchSpec.schemaName)?.getDocumentsId(searchSpec) ?: emptyList()
    }

    /**
     * Only full-text executors give token positions; a plugin schema or an unknown schema is
     * logged and yields an empty list.
     */
    fun getDocumentsIdAndTokenPosition(searchSpec: ISearchSpec): List<DocumentTokenPosition> {
        val executor = getExecutor(searchSpec.schemaName)
        if (executor != null && executor is FullTextSearchSchemaExecutor) {
            return executor.getDocumentsTokenPosition(searchSpec)
        } else {
            RuntimeLogger.error(TAG, "getDocumentsIdAndTokenPosition executor type error.")
            return listOf()
        }
    }

    fun getDocumentsIdAndIsFullMatch(searchSpec: ISearchSpec): List<DocumentIsFullMatch> {
        val executor = getExecutor(searchSpec.schemaName)
        if (executor != null && executor is FullTextSearchSchemaExecutor) {
            return executor.getDocumentsIdAndIsFullMatch(searchSpec)
        } else {
            RuntimeLogger.error(TAG, "getDocumentsIdAndIsFullMatch executor type error.")
            return listOf()
        }
    }

    /**
     * Only a NonContentLessFTSExecutor returns stored column values; any other executor type
     * yields an empty list.
     */
    fun getDocumentsIdAndContentValues(searchSpec: ISearchSpec): List<Pair<Long, ContentValues>> {
        val executor = getExecutor(searchSpec.schemaName)
        if (executor != null && executor is NonContentLessFTSExecutor) {
            return executor.getDocumentsIdAndContentValues(searchSpec)
        } else {
            RuntimeLogger.error(TAG, "getDocumentsIdAndContentValues executor type error.")
            return listOf()
        }
    }

    /**
     * Returns false when init has not yet created the SQLite engine.
     */
    fun setSQLiteDatabaseTraceCallback(sqliteTrace: SQLiteTrace): Boolean {
        if (sqliteSearchEngine == null) return false
        sqliteSearchEngine?.setSQLiteDatabaseTraceCallback(sqliteTrace)
        return true
    }

    /**
     * The map is concurrent, but this lock also makes lookups wait while init, reinitSqlite or
     * addPlugin holds the engine's monitor.
     */
    @Synchronized
    fun getExecutor(schemaName: String): ISearchEngineSchemaExecutor? {
        return schemaExecutorMap[schemaName]
    }

    /**
     * Each schema builds its own executor from the shared context passed in.
     */
    private fun addExecutor(
        appContext: Context,
        schemaList: List<ISearchEngineSchema>,
        context: ISearchEngineSchemaContext
    ) {
        schemaList.forEach {
            schemaExecutorMap[it.schemaName] = it.createExecutor(appContext, context)
        }
    }

    /**
     * Called once per init, on an IO dispatcher thread, after all plugins have been initialized.
     */
    interface CallBack {
        fun onInitDone()
    }
}
