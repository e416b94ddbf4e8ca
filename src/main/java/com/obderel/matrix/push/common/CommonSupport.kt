/*
 * Creates one shared ICrossProcessService on first request, using a double-checked lock so
 * concurrent first calls build only one instance.
 */
package com.obderel.matrix.push.common

import android.content.Context
import com.obderel.matrix.push.common.cross_process.CrossProcessService
import com.obderel.matrix.push.common.cross_process.interfaze.ICrossProcessService

/**
 * 公共工具提供者
 */
object CommonSupport {

    private var iCrossProcessService: ICrossProcessService? = null

    fun getCrossProcessService(context: Context): ICrossProcessService {
        if (iCrossProcessService == null) {
            synchronized(this) {
                if (iCrossProcessService == null) {
                    // The first caller's context is kept for good; contexts passed to later calls
                    // are ignored.
                    iCrossProcessService = CrossProcessService(context)
                }
            }
        }
        return iCrossProcessService!!
    }
}
