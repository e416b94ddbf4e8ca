/*
 * Holds a document id with a list of integer pairs per column.
 */
package com.obderel.search.api.schema.impl.bean

data class DocumentTokenPosition(
    val id: Long,
    val columnsTokenPosition: List<List<Pair<Int, Int>>>
)
