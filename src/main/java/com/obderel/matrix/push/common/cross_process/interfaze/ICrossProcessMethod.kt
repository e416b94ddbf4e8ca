package com.obderel.matrix.push.common.cross_process.interfaze

import com.obderel.matrix.push.common.cross_process.ICrossProcessCallbackInterface

/**
 * 跨进程方法
 * 该对象用于承载跨进程执行的方法，主要为了提供方法的集中注册和注销
 */
interface ICrossProcessMethod {

    /**
     * 跨进程调用方法名
     */
    val methodName: String

    /**
     * 跨进程方法调用实现
     *      @param originPkgName 调用方包名
     *      @param args          参数列表
     *      @param callback      回调对象
     */
    fun onMethodInvoke(originPkgName: String, args: List<Any>?, callback: ICrossProcessCallbackInterface?)
}
