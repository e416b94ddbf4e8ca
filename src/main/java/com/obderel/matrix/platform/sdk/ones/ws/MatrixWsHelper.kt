package com.obderel.matrix.platform.sdk.ones.ws

/**
 * Builds the lookup key from service and method; for example, service 3 and method 7 give "3_7".
 */
private fun getKey(service: Int, method: Int) = "${service}_$method"
