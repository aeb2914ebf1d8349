/*
 * Keeps quote data on the floating windows current. Adding a float loads data at once and starts a
 * main-thread poll every six seconds. The isPolling flag keeps only one poll chain alive, and the
 * chain ends itself once the manager holds no float views. Each load asks for brief data on all
 * float contracts in one request and matches the results back by key.
 */
package com.quaroza.stockdetail.ui.widget.floatwindow

import android.os.Handler
import android.os.Looper
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.quote.model.loadStockBriefData

class FloatQuoteHelper(private val floatWindowManager: FloatWindowManager) {

    private val pollingDuration = 6000L
    private val handler = Handler(Looper.getMainLooper())
    private var isPolling = false
    private fun loadBriefData() {
        // Logged-out users get no request, though polling keeps running on its schedule.
        if (!AccountKernelModel.isLogIn()) {
            return
        }
        val collectedKeys = floatWindowManager.floatViews.map { it.contract.key }
        loadStockBriefData(collectedKeys).whenComplete { data, error ->
            if (error == null) {
                val dataMap = data.associateBy { it.key }
                for (floatView in floatWindowManager.floatViews) {
                    val marketData = dataMap[floatView.contract.key]
                    // Contracts missing from the response keep the data they were last bound with.
                    if (marketData != null) {
                        floatView.bindData(marketData)
                    }
                }
                floatWindowManager.deleteViewHolder?.bindData()
            }
        }
    }

    private fun pollIfNot() {
        if (isPolling)
            return
        isPolling = true
        handler.postDelayed(PollRunnable(), pollingDuration)
    }

    private inner class PollRunnable : Runnable {
        override fun run() {
            loadBriefData()
            // The load is requested before this check, so the final tick still sends one request
            // for whatever views remain.
            if (floatWindowManager.floatViews.isEmpty()) {
                isPolling = false
                return
            }
            handler.postDelayed(PollRunnable(), pollingDuration)
        }

    }

    fun onFloatAdded() {
        pollIfNot()
        loadBriefData()
    }
}
