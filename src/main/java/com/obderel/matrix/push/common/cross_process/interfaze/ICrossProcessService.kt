package com.obderel.matrix.push.common.cross_process.interfaze

import com.obderel.matrix.push.common.cross_process.ICrossProcessCallbackInterface

/**
 * 跨进程服务
 * 该对象用于用于不同进程的实例调用
 */
interface ICrossProcessService {

    /**
     * 注册跨进程调用方法
     * @param method 注册远程方法对象
     * 注意： 使用该方法后 需要及时使用 @unRegisterCrossProcessMethod方法进行注销
     */
    fun registerCrossProcessMethod(method: ICrossProcessMethod)

    /**
     * 解绑跨进程方法
     * @param method 解绑远程方法对象
     * 注意：与registerCrossProcessMethod 方法成对使用
     */
    fun unRegisterCrossProcessMethod(method: ICrossProcessMethod)

    /**
     * 远程服务调用
     * @param targetPkg 目标端包名
     * @param method 方法名
     * @param args 执行参数
     * @param callback 回调对象
     */
    fun invoke(targetPkg: String, method: String, args: ArrayList<Any>?, callback: ICrossProcessCallback?)

    /**
     * 跨进程调用方法内部执行
     */
    fun onMethodInvoke(method: String, originPkgName: String, args: List<Any>?, callback: ICrossProcessCallbackInterface?)

    /**
     * 断开与 target 的跨进程连接
     */
    fun disConnectWithTargetPkg(pkgName: String)
}
