/*
 * Builds request protos for the get, decode and refresh location commands and sends them through
 * CmdManager. The get and decode responses are reduced to a success flag plus an optional
 * LocationInfo for the caller's callback. Every public call runs inside tryRun, so an exception
 * while building or sending is logged and the call returns null instead of throwing. One shared
 * LocationObserver holds a single change callback, so registering again replaces the earlier
 * listener.
 */
package com.obderel.matrix.platform.sdk.ones.location

import android.content.Context
import android.location.Address
import android.net.Uri
import com.obderel.matrix.platform.sdk.ones.SendCMDResultCallback
import com.obderel.matrix.platform.sdk.ones.internal.tunnel.CmdManager
import com.obderel.matrix.platform.sdk.ones.internal.tunnel.MatrixEventObserver
import com.obderel.matrix.platform.sdk.ones.internal.util.KtExt
import com.obderel.matrix.platform.sdk.ones.internal.util.MLog
import com.obderel.matrix.proto.DecodeLocationRequest
import com.obderel.matrix.proto.GetLocationRequest
import com.obderel.matrix.proto.LocationInfo
import com.obderel.matrix.proto.MATRIX_CMD
import com.obderel.matrix.proto.RefreshLocationRequest
import com.obderel.matrix.proto.Request
import com.obderel.matrix.proto.RequestBody
import com.obderel.matrix.proto.Response
import com.obderel.matrix.proto.StatusCode
import java.util.Locale

object LocationApi {
    private const val TAG = "LocationApi"
    /**
     * Created on first use and shared by every register and unregister call.
     */
    private val locationObserver by lazy { LocationObserver() }

    /**
     * If building or sending throws, tryRun logs it and this call returns null.
     */
    @JvmStatic
    fun getLocation(context: Context, listener: ((Boolean, LocationInfo?) -> Unit)) = KtExt.tryRun {
        val getLocationRequest = GetLocationRequest.Builder()
            .packageName(context.packageName)
            .build()

        val request = Request.Builder()
            .cmd(MATRIX_CMD.CMD_GET_LOCATION.value)
            .body(
                RequestBody.Builder().getLocationRequest(getLocationRequest).build()
            ).build()
        MLog.d(TAG, "getLocation, request: $request")
        CmdManager.sendCmd(MATRIX_CMD.CMD_GET_LOCATION.value, request, object : SendCMDResultCallback {
            override fun onResult(cmd: Int, response: Response) {
                MLog.d(TAG, "getLocation, onResult: $response")
                val isSuccess = response.statusCode == StatusCode.OK.value
                // A non-OK status never reads the body, so locationInfo is null.
                val locationInfo = isSuccess.let {
                    if (isSuccess) {
                        response.body?.getLocationResponse?.locationInfo
                    } else {
                        null
                    }
                }
                // Success is reported only when the status is OK and the body carries a
                // LocationInfo. An OK response with no getLocationResponse gives (false, null).
                // invokeSafely logs any exception the listener throws.
                KtExt.invokeSafely(listener, isSuccess && locationInfo != null, locationInfo)
            }
        })
    }

    fun decodeLocation(context: Context, longitude: Double, latitude: Double, resultCallback: ((Boolean, LocationInfo?) -> Unit)) = KtExt.tryRun {
        val getLocationRequest = DecodeLocationRequest.Builder()
            .packageName(context.packageName)
            .longitude(longitude)
            .latitude(latitude)
            .build()

        val request = Request.Builder()
            .cmd(MATRIX_CMD.CMD_DECODE_LOCATION.value)
            .body(
                RequestBody.Builder().decodeLocationRequest(getLocationRequest).build()
            ).build()
        MLog.d(TAG, "decodeLocation, request: $request")
        CmdManager.sendCmd(MATRIX_CMD.CMD_DECODE_LOCATION.value, request, object : SendCMDResultCallback {
            override fun onResult(cmd: Int, response: Response) {
                MLog.d(TAG, "decodeLocation, onResult: $response")
                val isSuccess = response.statusCode == StatusCode.OK.value
                val locationInfo = isSuccess.let {
                    if (isSuccess) {
                        response.body?.decodeLocationResponse?.locationInfo
                    } else {
                        null
                    }
                }
                // As in getLocation, the first argument is true only for an OK status with a
                // non-null locationInfo.
                KtExt.invokeSafely(resultCallback, isSuccess && locationInfo != null, locationInfo)
            }
        })
    }

    /**
     * Null input gives null. Otherwise the Address uses the default locale, and only address line
     * index 0 is filled.
     */
    @JvmStatic
    fun locationInfoToAddress(location: LocationInfo?): Address? {
        return if (location == null) {
            null
        } else {
            Address(Locale.getDefault()).also { address ->
                address.latitude = location.latitude
                address.longitude = location.longitude
                address.adminArea = location.administrativeArea
                address.subAdminArea = location.subAdministrativeArea
                address.countryName = location.country
                address.locality = location.locality
                address.subLocality = location.subLocality
                address.setAddressLine(0, location.addressLine)
            }
        }
    }

    /**
     * 刷新位置
     */
    @JvmStatic
    @JvmOverloads
    fun refreshLocation(context: Context, option: LocationOption = LocationOption())  = KtExt.tryRun {
        val refreshLocationRequest = RefreshLocationRequest.Builder()
            .packageName(context.packageName)
            .ignoreCache(option.ignoreCache)
            .build()

        val request = Request.Builder()
            .cmd(MATRIX_CMD.CMD_REFRESH_LOCATION.value)
            .body(
                RequestBody.Builder().refreshLocationRequest(refreshLocationRequest).build()
            ).build()
        MLog.d(TAG, "refreshLocation, request: $request")
        // The response is only logged, so the caller gets no result from this call.
        CmdManager.sendCmd(MATRIX_CMD.CMD_REFRESH_LOCATION.value, request, object : SendCMDResultCallback {
            override fun onResult(cmd: Int, response: Response) {
                MLog.d(TAG, "refreshLocation, onResult: $response")
                // DO NOTHING
            }
        })
    }

    /**
     * Replaces any earlier callback before registering, so only the latest listener is notified.
     */
    @JvmStatic
    fun registerLocationChangeListener(context: Context, listener: () -> Unit) = KtExt.tryRun {
        MLog.i(TAG, "registerLocationChangeListener")
        locationObserver.callback = listener
        locationObserver.register(context)
    }

    /**
     * Clears the callback before unregistering, so any change that still arrives is dropped by the
     * null check in handleContentChange.
     */
    @JvmStatic
    fun unregisterLocationChangeListener(context: Context) = KtExt.tryRun {
        MLog.i(TAG, "unregisterLocationChangeListener")
        locationObserver.callback = null
        locationObserver.unregister(context)
    }

    /**
     * ignoreCache defaults to false and is copied into RefreshLocationRequest.
     */
    data class LocationOption(
        val ignoreCache: Boolean = false
    )

    /**
     * Watches only the exact status path, with notifyForDescendants off.
     */
    class LocationObserver: MatrixEventObserver(LocationConst.PATH_LOCATION_STATUS, notifyForDescendants = false) {
        /**
         * Volatile, so a callback set or cleared on one thread is seen by the thread that delivers
         * content changes.
         */
        @Volatile
        var callback: (() -> Unit)? = null

        override fun handleContentChange(uri: Uri) {
            if (callback == null) return

            // Only a URI whose path equals PATH_LOCATION_STATUS invokes the callback. Any other
            // path is ignored.
            when (uri.path) {
                LocationConst.PATH_LOCATION_STATUS -> {
                    callback?.invoke()
                }
            }
        }
    }
}
