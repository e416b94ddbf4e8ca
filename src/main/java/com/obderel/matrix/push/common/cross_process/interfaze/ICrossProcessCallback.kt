package com.obderel.matrix.push.common.cross_process.interfaze

/**
 * 跨进程回调对象
 * 该对象用于承载跨进程服务方法执行的回调
 */
interface ICrossProcessCallback {

    /**
     * 跨进程服务方法执行回调
     * @param params the callback result
     */
    fun onCallback(params: List<Any>?)
}
