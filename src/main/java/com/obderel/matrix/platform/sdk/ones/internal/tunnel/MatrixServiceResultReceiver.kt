/*
 * Receives a result bundle from the server and turns it into a decoded Response plus extra JSON
 * for an IResultCallback. creator builds a receiver, writes it to a parcel and reads it back. The
 * object it returns is that parcel copy, and sending through it reaches the original receiver,
 * which holds the callback and handler. onReceiveResult decodes the response bytes. When a step
 * fails, it calls the callback with empty JSON, or with an error Response if nothing could be
 * decoded.
 */
package com.obderel.matrix.platform.sdk.ones.internal.tunnel

import android.os.Bundle
import android.os.Handler
import android.os.Parcel
import android.os.ResultReceiver
import com.obderel.matrix.platform.sdk.ones.internal.monitor.SdkErrorCode
import com.obderel.matrix.platform.sdk.ones.internal.util.KtExt.toSafeJson
import com.obderel.matrix.platform.sdk.ones.internal.util.MLog
import com.obderel.matrix.proto.Response
import org.json.JSONObject

internal class MatrixServiceResultReceiver(
    handler: Handler?,
    private val mResultCallback: IResultCallback
) : ResultReceiver(handler) {

    companion object {
        private const val TAG = "MatrixServiceResultReceiver"
        private const val KEY_EXTRA_DATA = "EXTRA_DATA"

        fun creator(
            handler: Handler?,
            resultCallback: IResultCallback
        ): ResultReceiver {
            val receiver = MatrixServiceResultReceiver(handler, resultCallback)
            // The copy read back from the parcel carries only this receiver's binder, not the
            // subclass or its callback field.
            val p = Parcel.obtain()
            receiver.writeToParcel(p, 0)
            p.setDataPosition(0)
            val receiverForSend =
                CREATOR.createFromParcel(p)
            p.recycle()
            return receiverForSend
        }
    }

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        super.onReceiveResult(resultCode, resultData)
        var response: Response? = null
        try {
            response =
                Response.ADAPTER.decode(
                    resultData?.getByteArray("RESPONSE_BYTE_ARRAY")
                        ?: throw IllegalStateException("RESPONSE_BYTE_ARRAY not found")
                )
            val extraData = toSafeJson(resultData.getString(KEY_EXTRA_DATA))

            mResultCallback.onResponse(response, extraData)
        } catch (e: Exception) {
            MLog.d(TAG, "onReceiveResult exception ${e.message}")
            // The response was decoded, but a later step threw, so the response is delivered with
            // empty JSON.
            if (response != null) {
                mResultCallback.onResponse(response, JSONObject())
            } else {
                // Nothing was decoded. Example: a resultCode of 0 becomes
                // ERROR_RECEIVER_RESULT_EXCEPTION, while a nonzero code such as 5 is kept as the
                // status.
                var errorCode = resultCode
                if (errorCode == 0) {
                    errorCode = SdkErrorCode.ERROR_RECEIVER_RESULT_EXCEPTION
                }
                mResultCallback.onResponse(
                    Response.Builder().statusCode(errorCode).errorMsg(SdkErrorCode.ERROR_REASON_RECEIVE_RESULT_EXCEPTION)
                        .build(), JSONObject()
                )
            }

        }
    }
}
