/*
 * Contract for a named table that can produce its own create and drop SQL.
 */
package com.obderel.search.storage.sqlite.schema.intf

interface ISQLiteTableSchema {
    val tableName: String

    fun toCreateTableSQLString(): String

    fun toDeleteTableSQLString(): String
}
