/*
 * Asks another app's content provider for the is_boe flag and returns it as an int. Every failure
 * gives 0: an unavailable provider, a null cursor, a missing column or an exception.
 */
package com.obderel.matrix.platform.sdk.ones.env

import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.obderel.matrix.platform.sdk.ones.internal.util.MLog

object BoeSDKApi {
    private const val TAG = "BoeSDKApi"

    private const val AUTHORITY = "com.obderel.matrix.boe"
    private const val BOE_URI = "content://$AUTHORITY/get_boe"
    private const val FIELD_IS_BOE = "is_boe"

    fun getBoe(context: Context): Int {
        var cursor: Cursor? = null
        var isBoe = 0;

        try {
            val resolver = context.contentResolver
            cursor = resolver.query(Uri.parse(BOE_URI), null, null, null, null)
            if (cursor == null) {
                MLog.e(TAG, "getBoe() is null")
                return 0
            }
            // When several rows come back, the last row that has the is_boe column wins; with no
            // rows, or no such column, the result stays 0.
            while (cursor.moveToNext()) {
                var index = cursor.getColumnIndex(FIELD_IS_BOE)
                if (index >= 0) {
                    isBoe = cursor.getInt(index)
                }

            }
            MLog.d(TAG, "getBoe() isBoe: $isBoe")
        } catch (e: Exception) {
            MLog.e(TAG, "getBoe Exception ", e)
            isBoe = 0
        } finally {
            // This closes the cursor whenever the query returned one, including after an
            // exception; the early return above only happens when there is nothing to close.
            if (cursor != null) {
                cursor.close()
            }
        }

        return isBoe
    }
}
