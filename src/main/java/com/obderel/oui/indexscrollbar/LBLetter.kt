/*
 * Builds index-bar entries only through the three factories, which tag a string as plain letter,
 * locale letter or symbol; only symbols carry bitmaps.
 */
package com.obderel.oui.indexscrollbar

import android.graphics.Bitmap

internal class LBLetter private constructor(val type: Int,
                                            val letter: String,
                                            letterBitmaps: Array<Bitmap>?) {

    /**
     * Letter types start null here; being var, it can later be replaced without the size check.
     */
    var letterBitmaps: Array<Bitmap>? = letterBitmaps

    init {
        // A null array also throws, since null?.size is unequal to 3, as does an array of any
        // other length.
        if (type == TYPE_SYMBOL) {
            // a symbol carries one bitmap per icon status
            if (letterBitmaps?.size != 3) throw IllegalStateException("symbol must have 3 bitmaps!")

            this.letterBitmaps = letterBitmaps
        }
    }

    companion object {

        const val ICON_STATUS_NORMAL = 0
        const val ICON_STATUS_HOLDER = 1
        const val ICON_STATUS_TOUCHED = 2

        const val TYPE_LETTER = 0
        const val TYPE_LOCALE_LETTER = 1
        const val TYPE_SYMBOL = 2

        /**
         * A TYPE_LETTER with no bitmaps, built when the companion initializes.
         */
        var POUND: LBLetter = LBLetter.fromLetter("#")

        fun fromLetter(letter: String): LBLetter {
            return LBLetter(TYPE_LETTER, letter,
                    null)
        }

        fun fromLocaleLetter(letter: String): LBLetter {
            return LBLetter(TYPE_LOCALE_LETTER,
                    letter,
                    null)
        }

        fun fromSymbol(symbol: String, letterBitmaps: Array<Bitmap>): LBLetter {
            return LBLetter(TYPE_SYMBOL,
                    symbol,
                    letterBitmaps)
        }
    }
}
