/*
 * Wraps a WCDB SQLiteOpenHelper that opens an optionally encrypted database, using the passphrase
 * bytes and a cipher spec converted from SQLCipherConfig. Loading the companion object forces
 * SQLiteFts5Extension to load its native libraries before any helper exists. The first read of
 * database opens it writable. That open runs onConfigure, which registers OFts5Extension, and then
 * onCreate or onUpgrade. onCreate builds every table in schemaList. onUpgrade walks the migration
 * path from the container and creates or drops FTS5 tables per action.
 */
package com.obderel.search.storage.sqlite.manager

import android.content.Context
import com.obderel.search.api.config.SQLCipherConfig
import com.obderel.search.api.migration.AbstractMigration
import com.obderel.search.api.migration.AddFullTextSearchSchemaAction
import com.obderel.search.api.migration.IMigrationAction
import com.obderel.search.api.migration.MigrationContainer
import com.obderel.search.api.migration.RemoveFullTextSearchSchemaAction
import com.obderel.search.common.log.RuntimeLogger
import com.obderel.search.extension.OFts5Extension
import com.obderel.search.storage.sqlite.fts5.SQLiteFts5Extension
import com.obderel.search.storage.sqlite.schema.impl.SQLiteFts5Schema
import com.obderel.search.storage.sqlite.schema.intf.ISQLiteTableSchema
import com.tencent.wcdb.database.SQLiteCipherSpec
import com.tencent.wcdb.database.SQLiteDatabase
import com.tencent.wcdb.database.SQLiteOpenHelper

internal class SQLiteDatabaseManager(
    context: Context,
    databaseName: String,
    version: Int,
    schemaList: List<ISQLiteTableSchema>,
    passPhrase: String? = null,
    sqlCipherConfig: SQLCipherConfig? = null,
    migrationContainer: MigrationContainer? = null,
) {
    companion object {
        private const val TAG = "SQLiteDatabaseManager"

        init {
            SQLiteFts5Extension.init()
        }
    }

    private val sqliteOpenHelper: SQLiteOpenHelper

    init {
        // databaseName is passed twice: once as the helper's database name and once for log
        // messages.
        sqliteOpenHelper = SQLitePassPhraseOpenHelper(
            context, databaseName,
            passPhrase?.toByteArray(), sqlCipherConfig?.toSQLiteCipherSpec(),
            version, databaseName, schemaList, migrationContainer,
        )
    }

    /**
     * The open happens on the first read of database, not in the constructor, and the resulting
     * instance is cached for later reads.
     */
    val database: SQLiteDatabase by lazy { sqliteOpenHelper.writableDatabase }

    fun close() = sqliteOpenHelper.close()

    private class SQLitePassPhraseOpenHelper(
        context: Context,
        appName: String,
        passPhrase: ByteArray?,
        cipherSpec: SQLiteCipherSpec?,
        version: Int,
        private val databaseName: String,
        private val schemaList: List<ISQLiteTableSchema>,
        private val migrationContainer: MigrationContainer?,
    ) : SQLiteOpenHelper(context, appName, passPhrase, cipherSpec, null, version, null) {
        // onConfigure runs before onCreate and onUpgrade, so the FTS5 extension is already
        // registered when their CREATE statements run.
        override fun onConfigure(db: SQLiteDatabase?) {
            super.onConfigure(db)
            if (db == null) {
                RuntimeLogger.error(TAG, "SQLite database[${databaseName}] onConfigure db is null.")
                return
            }
            db.addExtension(OFts5Extension)
        }

        override fun onCreate(db: SQLiteDatabase?) {
            RuntimeLogger.info(TAG, "SQLite database[${databaseName}] onCreate!")
            if (db == null) {
                RuntimeLogger.error(TAG, "SQLite database[${databaseName}] onCreate db is null.")
                return
            }
            // Tables are created in schemaList order, and each is created only when the database
            // file is new.
            schemaList.forEach {
                db.execSQL(it.toCreateTableSQLString())
                RuntimeLogger.debug(TAG, "execSQL ${it.toCreateTableSQLString()}")
            }
            RuntimeLogger.info(TAG, "SQLite database[${databaseName}] create ${schemaList.size} tables!")
        }

        override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
            RuntimeLogger.info(TAG, "SQLite database[${databaseName}] onUpgrade! From $oldVersion to $newVersion!")
            if (db == null) {
                RuntimeLogger.error(TAG, "SQLite database[${databaseName}] onUpgrade db is null.")
                return
            }
            // 如果未实现migration，则不做处理
            val migrationPath: List<AbstractMigration>? =
                migrationContainer?.findMigrationPath(oldVersion, newVersion)
            // A null path, whether from a missing container or no matching route, leaves the
            // tables unchanged. The helper still records newVersion once this method returns
            // normally.
            if (migrationPath == null) {
                RuntimeLogger.error(TAG, "SQLite database[${databaseName}] onUpgrade migrationPath is null!")
                return
            }
            // Migrations run in the order returned. For example, an upgrade from 1 to 3 could
            // apply 1->2 and then 2->3.
            migrationPath.forEach { migration: AbstractMigration ->
                RuntimeLogger.warn(TAG,
                    "SQLite database[${databaseName}] onUpgrade exec migration[${migration.startVersion}->${migration.endVersion}]")
                // The when has no else branch, so action types other than add and remove are
                // silently skipped.
                migration.migrationActions.forEach { action: IMigrationAction ->
                    when (action) {
                        is AddFullTextSearchSchemaAction -> {
                            RuntimeLogger.info(TAG,
                                "SQLite database[${databaseName}] onUpgrade exec add schema action. size is ${action.schemaList.size}")
                            // Each entry is rebuilt as a SQLiteFts5Schema only to produce its
                            // CREATE statement with the same name, columns, tokenizer and
                            // contentless flag.
                            action.schemaList.map { it ->
                                SQLiteFts5Schema(it.schemaName,
                                    it.columnList,
                                    it.tokenizer,
                                    it.isContentLess)
                            }.forEach { schema ->
                                db.execSQL(schema.toCreateTableSQLString())
                                RuntimeLogger.debug(TAG,
                                    "execSQL ${schema.toCreateTableSQLString()}")
                            }
                        }

                        is RemoveFullTextSearchSchemaAction -> {
                            RuntimeLogger.info(TAG,
                                "SQLite database[${databaseName}] onUpgrade exec remove schema action. size is ${action.schemaList.size}")
                            action.schemaList.map {
                                SQLiteFts5Schema(it.schemaName,
                                    it.columnList,
                                    it.tokenizer,
                                    it.isContentLess)
                            }.forEach {
                                // Removal builds the schema the same way but executes its delete
                                // statement instead.
                                db.execSQL(it.toDeleteTableSQLString())
                                RuntimeLogger.debug(TAG,
                                    "execSQL ${it.toDeleteTableSQLString()}")
                            }
                        }
                    }
                }
            }
            // This is reached only when every execSQL succeeds, because any exception from execSQL
            // propagates out of onUpgrade.
            RuntimeLogger.info(TAG, "SQLite database[${databaseName}] onUpgrade done!")
        }

    }
}
