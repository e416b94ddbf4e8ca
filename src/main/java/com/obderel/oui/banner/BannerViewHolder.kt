/*
 * Base holder for banner pages that tracks whether its own position is the one selected by the
 * BannerOperator. While attached, it observes the operator's selectedPosition and turns changes
 * into onSelect or onUnSelect calls. Each selection gets a fresh main-thread coroutine scope, and
 * unselecting cancels that scope, so delayed work such as delayPlayDone only finishes while the
 * page stays selected. Binding through onBind(position, data) re-evaluates selection at once.
 */
package com.obderel.oui.banner

import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.obderel.oui.banner.interfaces.BannerOperator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    var bannerOperator: BannerOperator? = null
    /**
     * Stays -1 until the holder is bound to a position.
     */
    var currentPosition: Int = -1
    protected var isAttached: Boolean = false
    protected var isSelected: Boolean = false
    protected lateinit var selectScope: CoroutineScope

    abstract fun onBind(data: BannerData)

    fun onBind(position: Int, data: BannerData) {
        currentPosition = position
        onBind(data)
        // The force flag re-runs select or unselect even when isSelected already matches, because
        // a reused holder may carry state from its previous position.
        checkSelectStatus(true)
    }

    private val selectPositionObserver = Observer<Int> {
        checkSelectStatus()
    }

    open fun onViewRecycled() {
    }

    open fun onAttach() {
        // observeForever is not tied to a lifecycle, so only onDetach removes this observer again.
        bannerOperator?.selectedPosition?.observeForever(this.selectPositionObserver)
        isAttached = true
    }

    open fun onDetach() {
        bannerOperator?.selectedPosition?.removeObserver(this.selectPositionObserver)
        isAttached = false
        onUnSelect()
    }

    private fun checkSelectStatus(force: Boolean = false) {
        val newSelectPosition = bannerOperator?.selectedPosition?.value
        // Example: selected 3, currentPosition 3 and isSelected false leads to onSelect. With
        // force set, onSelect runs again even if the page is already selected.
        if (newSelectPosition != null && newSelectPosition == currentPosition && (force || !isSelected)) {
            onSelect()
        }
        val lastSelectPosition = bannerOperator?.selectedPosition?.value
        // A null selection also counts as not selected here.
        if (lastSelectPosition == null || lastSelectPosition != currentPosition) {
            if (force || isSelected) {
                onUnSelect()
            }
        }
    }

    open fun onSelect() {
        if (::selectScope.isInitialized) {
            selectScope.cancel()
        }
        // With a SupervisorJob, one failing child coroutine does not cancel its siblings.
        selectScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
        isSelected = true
    }

    open fun onUnSelect() {
        if (::selectScope.isInitialized) {
            selectScope.cancel()
        }
        isSelected = false
    }

    /**
     * Needs onSelect to have run first, or selectScope is uninitialized and this call throws. The
     * delay defaults to the operator's interval, or 5000 ms when there is no operator.
     */
    protected fun delayPlayDone(delayMs: Long = bannerOperator?.autoSwitchIntervalMs ?: 5000L){
        selectScope.launch {
            delay(delayMs)
            playDone()
        }
    }

    protected open fun playDone(){
        // Reports completion to the operator only while this page is still selected.
        if (isSelected)
            bannerOperator?.currentItemPlayDone()
    }
}
