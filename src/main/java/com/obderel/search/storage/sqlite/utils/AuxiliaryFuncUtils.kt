/*
 * Exposes a native function; first access to the object runs SQLiteFts5Extension.init() before any
 * call.
 */
package com.obderel.search.storage.sqlite.utils

import com.obderel.search.storage.sqlite.fts5.SQLiteFts5Extension

object AuxiliaryFuncUtils {
    init {
        SQLiteFts5Extension.init()
    }

    external fun splitPinyinAuxiliaryFunc(text: String, maxLen: Int): String
}
