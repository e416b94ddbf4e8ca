/*
 * Holds a document id with one full-match flag per entry.
 */
package com.obderel.search.api.schema.impl.bean

data class DocumentIsFullMatch(val id: Long, val isFullMatch: List<Boolean>)
