/*
 * Runs put, search and remove operations for one named schema. Storage is delegated to an
 * LLMSearchSchemaContext backed by SQLite, and ranking is delegated to an LLM chat completion. A
 * search loads the stored documents, optionally capped by inputLimit, and turns their ids, titles
 * and descriptions into a JSON request. It sends that request to the model and parses the reply
 * into (id, score) pairs. A spec or document of the wrong type is logged and yields an empty list
 * or false.
 */
package com.obderel.search.sdk.llm.search.shema

import com.obderel.search.api.document.intf.IDocument
import com.obderel.search.api.remove.intf.IRemoveSpec
import com.obderel.search.api.schema.intf.ISearchEngineSchemaExecutor
import com.obderel.search.api.search.intf.ISearchSpec
import com.obderel.search.common.log.RuntimeLogger
import com.obderel.search.sdk.llm.search.document.DefaultLLMSearchDocument
import com.obderel.search.sdk.llm.search.document.ILLMSearchDocument
import com.obderel.search.sdk.llm.search.remove.LLMSearchRemoveSpec
import com.obderel.search.sdk.llm.search.search.LLMSearchSpec
import org.json.JSONArray
import org.json.JSONObject

internal class LLMSearchSchemaExecutor(private val schemaName: String, private val context: LLMSearchSchemaContext) :
    ISearchEngineSchemaExecutor {
    override fun putDocuments(list: List<IDocument>): Boolean {
        // Every element is cast inside runCatching, so a single document that is not an
        // ILLMSearchDocument fails the whole batch with false and nothing is written.
        runCatching { list.map { it as ILLMSearchDocument } }
            .onFailure {
                RuntimeLogger.error(TAG, "putDocuments[$schemaName] error!\n${it.stackTraceToString()}")
                return false
            }.onSuccess {
                val result = context.putDocumentsToSQLiteDatabase(it)
                return result
            }
        return false
    }

    override fun getDocumentsId(searchSpec: ISearchSpec): List<Long> {
        // Drops the scores but keeps the ids in the order the model returned them.
        val result = getDocumentsIdAndScore(searchSpec).map { it.first }
        return result
    }

    fun getDocumentsId(searchSpec: ISearchSpec, documents: List<DefaultLLMSearchDocument>): List<Long> {
        val result = getDocumentsIdAndScore(searchSpec, documents).map { it.first }
        return result
    }

    fun getDocumentsIdAndScore(searchSpec: ISearchSpec): List<Pair<Long, Double>> {
        if (searchSpec !is LLMSearchSpec) {
            RuntimeLogger.error(TAG, "getDocumentsId failed. SearchSpec type error!")
            return emptyList()
        }
        // An inputLimit of 0 or below means no cap, so null is passed; an inputLimit of 20 becomes
        // the string "20".
        val databaseMaxDocument = if (searchSpec.inputLimit > 0) searchSpec.inputLimit.toString() else null
        val documents = context.getDatabaseDocuments(schemaName, databaseMaxDocument)
        val result = getDocumentsIdAndScore(searchSpec, documents)
        return result
    }

    fun getDocumentsIdAndScore(
        searchSpec: ISearchSpec,
        documents: List<DefaultLLMSearchDocument>,
    ): List<Pair<Long, Double>> {
        if (searchSpec !is LLMSearchSpec) {
            RuntimeLogger.error(TAG, "getDocumentsId failed. SearchSpec type error!")
            return emptyList()
        }
        // Each document becomes an object with id and title, plus description only when that text
        // is non-empty.
        val itemsJsonArray = JSONArray().apply {
            documents.map { document ->
                JSONObject().apply {
                    put("id", document.id)
                    put("title", document.title)
                    if (document.description.isNotEmpty()) put("description", document.description)
                }
            }.map { this.put(it) }
        }
        val itemsJson = itemsJsonArray.toString()
        val requestJson = JSONObject().apply {
            put("input", searchSpec.query.value)
            put("max_results", searchSpec.limit)
            // The item list is embedded as a JSON string rather than a nested array, so the
            // request carries escaped JSON text.
            put("item_json", itemsJson)
        }
        val requestJsonString = requestJson.toString()

        try {
            context.llmChatCompletion(requestJsonString).let { response ->
                // Strip a Markdown code fence around the returned JSON
                val cleanedResponse = when {
                    // Only a fence tagged json is stripped here, and only at the very start of the
                    // reply.
                    response.startsWith("```json") -> {
                        response.substringAfter("```json")
                    }

                    else -> response
                }.let { successResponse ->
                    when {
                        successResponse.endsWith("```") -> {
                            // Keeps the text before the first fence marker, so "[...]\n```"
                            // becomes "[...]\n".
                            successResponse.substringBefore("```")
                        }

                        else -> successResponse
                    }
                }
                JSONArray(cleanedResponse).run {
                    val resultList = ArrayList<Pair<Long, Double>>()
                    var currentIndex = 0
                    // Stops at whichever is smaller, the reply length or searchSpec.limit; ten
                    // returned items with a limit of 3 keep the first three.
                    while (currentIndex < length() && currentIndex < searchSpec.limit) {
                        val item = this.getJSONObject(currentIndex)
                        // A missing id or score throws a JSONException, which the catch below
                        // turns into an empty result for the whole search.
                        val id = item.getLong("id")
                        val score = item.getDouble("score")
                        resultList.add(Pair(id, score))
                        currentIndex++
                    }
                    return resultList
                }
            }
        } catch (e: Exception) {
            RuntimeLogger.error(TAG, "getDocumentsId error!\n${e.stackTraceToString()}")
            return emptyList()
        }
    }

    override fun removeDocuments(removeSpec: IRemoveSpec): Boolean {
        if (removeSpec !is LLMSearchRemoveSpec) {
            RuntimeLogger.error(TAG, "removeDocuments failed. RemoveSpec type error!")
            return false
        }
        // removeAll takes precedence, so idList is ignored when it is set.
        if (removeSpec.removeAll) {
            RuntimeLogger.info(TAG, "removeDocuments remove all.")
            // Only the Boolean first element of the returned pair is used as the result.
            val result = context.removeDocumentsFromSQLiteDatabase(schemaName).first
            return result
        }
        val result = context.removeDocumentsFromSQLiteDatabase(schemaName, removeSpec.idList).first
        return result
    }

    companion object {
        private const val TAG = "LLMSearchSchemaExecutor"
    }
}
