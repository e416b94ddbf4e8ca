/*
 * Builds SQLite FTS5 MATCH expressions as text. Companion factory functions turn raw input into
 * escaped phrase, prefix, NEAR, initial-token, synonym and pinyin clauses. The instance methods
 * combine clauses with boolean operators or restrict them to columns. Each instance holds one
 * mutable clause buffer that not, and, or and addColumnFilter rewrite in place before returning
 * the same object, so chained calls nest parentheses from the left. getMatchClause reads the
 * finished text.
 */
package com.obderel.search.api.query.impl

import com.obderel.search.api.query.intf.IQuery
import com.obderel.search.api.schema.impl.FullTextSearchSchema
import com.obderel.search.api.utils.PinyinUtil
import com.obderel.search.common.log.RuntimeLogger
import com.obderel.search.storage.sqlite.fts5.SQLiteFts5Extension
import com.obderel.search.storage.sqlite.utils.AuxiliaryFuncUtils

/**
 * The constructor is private, so a clause can only start from one of the companion builders, whose
 * text seeds the buffer.
 */
class FullTextSearchQuery private constructor(inputMatchClause: String) : IQuery {
    private val matchClauseStringBuilder: StringBuilder = StringBuilder(inputMatchClause)

    override fun getMatchClause(): String {
        return matchClauseStringBuilder.toString()
    }

    /**
     * Wraps the current clause in parentheses and appends the operator and the other clause, also
     * parenthesised. For example, a.and(b) gives (a) AND (b), and a.and(b).or(c) gives ((a) AND
     * (b)) OR (c). Only the receiver is changed; the argument's text is just read.
     */
    private fun mergeQuery(query: FullTextSearchQuery, booleanOperator: String) : FullTextSearchQuery {
        matchClauseStringBuilder.insert(0,'(')
        matchClauseStringBuilder.append(") $booleanOperator ("
                + query.getMatchClause()
                + ")")
        return this
    }
    fun not(query: FullTextSearchQuery) : FullTextSearchQuery {
        return mergeQuery(query, "NOT")
    }
    fun and(query: FullTextSearchQuery) : FullTextSearchQuery {
        return mergeQuery(query, "AND")
    }
    fun or(query: FullTextSearchQuery) : FullTextSearchQuery {
        return mergeQuery(query, "OR")
    }
    /**
     * Prefixes the whole clause with an FTS5 column filter: one name gives "col : (x)", several
     * give "{c1 c2} : (x)", and isExcluded adds a leading "- ". For example, ["title","body"] with
     * exclusion on clause x gives "- {title body} : (x)". colName must be non-empty, because
     * colName[0] is read directly.
     */
    fun addColumnFilter(colName: List<String>, isExcluded: Boolean) : FullTextSearchQuery {
        val builder = if (colName.size == 1) {
            if(isExcluded) {
                StringBuilder("- ${colName[0]} : ")
            } else {
                StringBuilder("${colName[0]} : ")
            }
        } else {
            val builderTemp = if(isExcluded) {
                 StringBuilder("- {${colName[0]}")
            }else {
                StringBuilder("{${colName[0]}")
            }
            for(item in 1 until  colName.size) {
                builderTemp.append(" ${colName[item]}")
            }
            builderTemp.append("} : ")
            builderTemp
        }
        // The existing clause is parenthesised so that the filter covers all of it, including
        // operators merged in earlier.
        builder.append("(")
        matchClauseStringBuilder.insert(0,builder)
        matchClauseStringBuilder.append(")")
        return this
    }

    companion object {
        /**
         * Used as the default maxLen of buildPinyinQuery and as the fixed limit in
         * parseOTokenizer2.
         */
        const val DEFAULT_SPLIT_PINYIN_MAX_LEN = 20


        private const val TAG = "FullTextSearchQuery"

        /**
         * insert double quote for sql inject
         */
        private fun sqliteEscape(keyWord: String): String {
            //insert double quote for sql inject
            return keyWord.replace("\"", "\"\"")
        }

        /**
         * Produces one quoted phrase from the text as passed in, with embedded quotes doubled; a
         * prefix query adds a trailing *. For example, a"b gives "a""b"*.
         */
        fun buildPhraseQuery(phrase: String, isPrefixQuery: Boolean = false): FullTextSearchQuery {
            val processedPhrase = phrase.trim()
            return if(isPrefixQuery) {
                FullTextSearchQuery("\"${sqliteEscape(phrase)}\"*")
            } else {
                FullTextSearchQuery("\"${sqliteEscape(phrase)}\"")
            }
        }

        /**
         * Quotes and escapes each synonym returned by SQLiteFts5Extension.getSynonyms, and
         * concatenates them in list order into one clause, each with a trailing * when
         * isPrefixQuery is set.
         */
        fun buildSynonymPhraseQuery(phrase: String, isPrefixQuery: Boolean = false): FullTextSearchQuery {
            val processedPhrase = phrase.trim()

            val synonymList: List<String> = SQLiteFts5Extension.getSynonyms(phrase)
            // When there are no synonyms, the result is the same as a plain phrase query.
            if(synonymList.isEmpty()) {
                return buildPhraseQuery(phrase, isPrefixQuery = isPrefixQuery)
            }
            return if(isPrefixQuery) {
                val queryBuilder = StringBuilder()
                for (item in synonymList) {
                    if (queryBuilder.isNotEmpty()) {
                        queryBuilder.append("")
                    }
                    queryBuilder.append("\"${sqliteEscape(item)}\"*")
                }
                FullTextSearchQuery(queryBuilder.toString())
            } else {
                val queryBuilder = StringBuilder()
                for (item in synonymList) {
                    if (queryBuilder.isNotEmpty()) {
                        queryBuilder.append("")
                    }
                    queryBuilder.append("\"${sqliteEscape(item)}\"")
                }
                FullTextSearchQuery(queryBuilder.toString())
            }
        }

        /**
         * Builds one quoted string holding the escaped phrase twice, so ab gives "abab". Both
         * branches produce the same text for either isPrefixQuery value.
         */
        fun buildSynonymPhraseQueryForTest(phrase: String, isPrefixQuery: Boolean = false): FullTextSearchQuery {
            val processedPhrase = phrase.trim()
            return if (isPrefixQuery) {
                FullTextSearchQuery("\"${sqliteEscape(phrase)}${sqliteEscape(phrase)}\"")
            } else {
                FullTextSearchQuery("\"${sqliteEscape(phrase)}${sqliteEscape(phrase)}\"")
            }
        }

        /**
         * Produces NEAR("p1" "p2" ..., n), which matches when the phrases occur within n tokens of
         * each other. For example, ["a","b"] with 5 gives NEAR("a" "b", 5). phraseList must be
         * non-empty.
         */
        fun buildNearQuery(phraseList: List<String>, n: Int): FullTextSearchQuery {
            val queryBuilder = StringBuilder("\"${sqliteEscape(phraseList[0])}\"")
            for(index in 1 until phraseList.size) {
                queryBuilder.append(" \"${sqliteEscape(phraseList[index])}\"")
            }
            return FullTextSearchQuery("NEAR($queryBuilder, $n)")
        }

        /**
         * The leading ^ is the FTS5 initial-token marker, so the phrase matches only at the start
         * of a column.
         */
        fun buildInitialTokenQuery(phrase: String): FullTextSearchQuery {
            return FullTextSearchQuery("^\"${sqliteEscape(phrase)}\"")
        }

        /**
         * Uses a prefix query only when the last character is a cased letter or a digit. So abc1
         * gives "abc1"* and ab. gives "ab.". A CJK ideograph has no case, so it also gets an exact
         * phrase. content must be non-empty, because last() throws NoSuchElementException on an
         * empty string.
         */
        fun buildEndWithLetterOrDigitPhraseQuery(content: String): FullTextSearchQuery {
            val processedPhrase = content.trim()
            return if (Character.isLowerCase(content.last())
                || Character.isUpperCase(content.last())
                || Character.isDigit(content.last())){
                buildPhraseQuery(content, isPrefixQuery = true)
            } else {
                buildPhraseQuery(content, isPrefixQuery = false)
            }
        }

        /**
         * Hands the text to the pinyin splitter only when it is at most maxLen characters and made
         * entirely of cased letters. Anything longer, or containing digits, spaces or other
         * characters, falls back to a phrase query. For example, zhongguo (8 characters) is split,
         * while zhong1 is not.
         */
        fun buildPinyinQuery(content: String, maxLen: Int = DEFAULT_SPLIT_PINYIN_MAX_LEN): FullTextSearchQuery {
            val processedPhrase = content.trim()
            if(content.length > maxLen) {
                return buildEndWithLetterOrDigitPhraseQuery(content)
            }
            var isContentOnlyAlphaAndDigit = true
            // The loop stops at the first character that is neither upper nor lower case. For
            // empty content the loop never runs, so the flag stays true.
            for(item in content) {
                isContentOnlyAlphaAndDigit = Character.isUpperCase(item)
                    || Character.isLowerCase(item)
                if(!isContentOnlyAlphaAndDigit) {
                    break
                }
            }
            if(!isContentOnlyAlphaAndDigit) {
                return buildEndWithLetterOrDigitPhraseQuery(content)
            }

            return FullTextSearchQuery(
                    AuxiliaryFuncUtils.splitPinyinAuxiliaryFunc(content, maxLen)
            )
        }

        /**
         * Maps each code point to its pinyin readings and enumerates every combination, up to
         * numberLimit. Each combination becomes a quoted "+"-joined token sequence, and the
         * sequences are concatenated into one clause. excludedMap removes given readings for a
         * code point. isInitialTokenQuery puts ^ in front of each sequence.
         */
        fun buildSamePinyinQuery(
            content: String,
            excludedMap: Map<Int, List<String>> = emptyMap(),
            numberLimit: Int = 128,
            isInitialTokenQuery: Boolean = false
        ): FullTextSearchQuery {
            // Working on code points keeps a character outside the Basic Multilingual Plane as one
            // position instead of two surrogate halves.
            val codepoints: List<Int> = content.codePoints().toArray().toList()
            val pinyin : MutableList<List<String>> = mutableListOf()
            for(item in codepoints) {
                pinyin.add(PinyinUtil.getPinyinByUnicode(item))
            }

            val result = mutableListOf<String>()
            getAllSamePinyinPhrase(
                result,
                0,
                StringBuilder(),
                codepoints,
                pinyin,
                excludedMap,
                numberLimit
            )
            RuntimeLogger.debug(TAG, "result size is: ${result.size}")

            val builder = StringBuilder()
            for (index in result.indices) {
                if(index != 0) {
                    builder.append("")
                }
                // The ^ is attached to each generated sequence separately, so every alternative is
                // anchored at the column start.
                builder.append(if(isInitialTokenQuery) "^${result[index]}" else result[index])
            }
            return FullTextSearchQuery(builder.toString())
        }



        /**
         * Chooses the parsing rules by tokenizer. Each of the four enum values is handled, and the
         * test variants share the rules of their counterparts.
         */
        fun parse(
            tokenizer: FullTextSearchSchema.TOKENIZER,
            input: String
        ): FullTextSearchQuery {

            return when (tokenizer) {
                FullTextSearchSchema.TOKENIZER.O_TOKENIZER_1,
                FullTextSearchSchema.TOKENIZER.O_TOKENIZER_3_FOR_TEST -> {
                    parseOTokenizer1(input)
                }
                FullTextSearchSchema.TOKENIZER.O_TOKENIZER_2,
                FullTextSearchSchema.TOKENIZER.O_TOKENIZER_4_FOR_TEST -> {
                    parseOTokenizer2(input)
                }

            }
        }

        /**
         * Turns every non-empty item of the split input into a quoted term. An item ending in a
         * cased letter or digit becomes a prefix term, as in buildEndWithLetterOrDigitPhraseQuery.
         * The terms are concatenated in input order.
         */
        private fun parseOTokenizer1(input: String): FullTextSearchQuery {
            val builder = StringBuilder()
            var tempIndex = 0
            val inputContentList = input.split(*charArrayOf())
            for(item in inputContentList) {
                ++tempIndex
                // tempIndex is advanced before the skip, so empty items still count toward the
                // comparison with the list size.
                if(item.isEmpty()) {
                    continue
                }

                if (Character.isLowerCase(item.last())
                    || Character.isUpperCase(item.last())
                    || Character.isDigit(item.last())){
                    builder.append("\"${sqliteEscape(item)}\"*")
                } else {
                    builder.append("\"${sqliteEscape(item)}\"")
                }
                if (tempIndex != inputContentList.size) {
                    builder.append("")
                }
            }
            val result = builder.toString()
            return FullTextSearchQuery(result)
        }

        /**
         * Like parseOTokenizer1, except that an item made only of cased letters is expanded by the
         * pinyin splitter, with the default length limit, instead of being quoted.
         */
        private fun parseOTokenizer2(input: String): FullTextSearchQuery {
            val builder = StringBuilder()
            var tempIndex = 0
            val inputContentList = input.split(*charArrayOf())
            for(item in inputContentList) {
                ++tempIndex
                if(item.isEmpty()) {
                    continue
                }
                val isContentOnlyAlphaAndDigit = item.toCharArray().all {
                    (Character.isLowerCase(it) || Character.isUpperCase(it))
                }
                if (isContentOnlyAlphaAndDigit){
                    builder.append(
                        AuxiliaryFuncUtils.splitPinyinAuxiliaryFunc(item, DEFAULT_SPLIT_PINYIN_MAX_LEN)
                    )
                } else if (Character.isLowerCase(item.last())
                    || Character.isUpperCase(item.last())
                    || Character.isDigit(item.last())){
                    builder.append("\"${sqliteEscape(item)}\"*")
                } else {
                    builder.append("\"${sqliteEscape(item)}\"")
                }
                if (tempIndex != inputContentList.size) {
                    builder.append("")
                }
            }
            return FullTextSearchQuery(builder.toString())
        }

        /**
         * get all the possible same pinyin phrase
         */
        private fun getAllSamePinyinPhrase(
            result: MutableList<String>,
            pos: Int,
            currentString: StringBuilder,
            codepoints: List<Int>,
            pinyin: List<List<String>>,
            excludedMap: Map<Int, List<String>>,
            numberLimit: Int
        ) {
            // Depth-first search over positions: pos is the next code point to place, and
            // currentString holds the prefix built so far. Reaching numberLimit stops every
            // branch, and a limit of zero or less yields no results.
            if(result.size >= numberLimit) {
                return
            }

            // A complete sequence is recorded here. Empty content reaches this at pos 0 and
            // records one empty string.
            if (pos == codepoints.size) {
                val temp = currentString.toString()
                result.add(temp)
                if(result.size >= numberLimit) {
                    RuntimeLogger.debug(TAG, "getAllSamePinyinPhrase number limit, return")
                }
                return
            } else {
                // Positions after the first are joined with "+", which links them into one FTS5
                // phrase.
                if(pos != 0) {
                    currentString.append('+')
                }

                var appendString: String
                var currentPinyinList = pinyin[pos]
                val currentCodePoint = codepoints[pos]
                val excludedPinyinList = excludedMap[currentCodePoint]
                // Excluded readings are removed only for this code point, and only when its
                // exclusion list is non-empty.
                if(excludedPinyinList != null && excludedPinyinList.isNotEmpty()) {
                    currentPinyinList = currentPinyinList.filter {
                        !excludedPinyinList.contains(it)
                    }
                }
                // When a character has no readings left, or never had any, the character itself is
                // quoted, so the position is still matched literally.
                if(currentPinyinList.isEmpty()) {

                    appendString = "\"${
                        sqliteEscape(
                            String(
                                Character.toChars(
                                    currentCodePoint
                                )
                            )
                        )
                    }\""
                    currentString.append(appendString)
                    getAllSamePinyinPhrase(
                        result,
                        pos + 1,
                        currentString,
                        codepoints,
                        pinyin,
                        excludedMap,
                        numberLimit
                    )
                    // Backtracks by cutting exactly the appended text, so the buffer returns to
                    // its state before this position.
                    currentString.setLength(currentString.length - appendString.length)
                } else {
                    for (p in currentPinyinList) {
                        appendString = "\"${sqliteEscape(p)}\""
                        currentString.append(appendString)
                        getAllSamePinyinPhrase(
                            result,
                            pos + 1,
                            currentString,
                            codepoints,
                            pinyin,
                            excludedMap,
                            numberLimit
                        )
                        currentString.setLength(currentString.length - appendString.length)
                        // Once the limit is hit, no further readings are tried, and each caller
                        // level returns without adding more results.
                        if(result.size >= numberLimit) {
                            return
                        }
                    }
                }

                // Removes the "+" added for this position, restoring the buffer to what the caller
                // passed in.
                if(pos != 0) {
                    currentString.setLength(currentString.length - 1)
                }
            }
        }
    }
}
