/*
 * Holds the content path that LocationObserver watches and matches against.
 */
package com.obderel.matrix.platform.sdk.ones.location

object LocationConst {
    const val PATH_LOCATION_STATUS = "/location/status"
}
