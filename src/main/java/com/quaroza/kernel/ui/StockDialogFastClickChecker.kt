/*
 * Detects calls made within an interval of the previous call.
 */
package com.quaroza.kernel.ui

class StockDialogFastClickChecker {
    var lastClickTime: Long = 0

    @Synchronized
    fun isFastClick(interval: Long = 600): Boolean {
        val curTime = System.currentTimeMillis()
        // The gap is computed from the old time before also stores the new one, so every call,
        // fast or not, restarts the window.
        return Math.abs(curTime - lastClickTime) < interval.also { lastClickTime = curTime }
    }
}
