/*
 * Callback base whose animation end hooks do nothing until overridden.
 */
package com.obderel.common.oea.style.scene.qsanim.pulldown

abstract class QSPullDownAnimListener {
    open fun onOpenAnimEnd() {}

    open fun onCloseAnimEnd() {}
}
