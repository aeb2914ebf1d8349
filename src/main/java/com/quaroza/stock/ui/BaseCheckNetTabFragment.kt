/*
 * Checks the quote service each time this tab fragment becomes visible and reports the result as a
 * QUOTE_NETWORK_UPDATE broadcast with NO_NETWORK, NETWORK_ERROR or NETWORK_OK. A probe runs only
 * when the device reports connectivity, and isProbeSuccess() decides its outcome. isNetworkOk
 * remembers the last known state, so onNetworkOk() and the OK broadcast happen once per recovery.
 * onNetworkResume(true) sets the same flag directly.
 */
package com.quaroza.stock.ui

import base.stock.consts.Event
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.SimpleResponse
import com.quaroza.kernel.retrofit.scheduleUIResumed
import java8.util.concurrent.CompletableFuture
import java.util.concurrent.CancellationException
import retrofit2.Response

abstract class BaseCheckNetTabFragment: BaseTabFragment() {

    companion object {
        const val NO_NETWORK = 0
        const val NETWORK_ERROR = 1
        const val NETWORK_OK = 2
    }

    private var isNetworkOk = false

    override fun onVisible() {
        super.onVisible()
        checkNet()
    }

    fun checkNet(){
        val responseIntent = IntentUtil.makeIntent(Event.QUOTE_NETWORK_UPDATE)
        if (AndroidUtil.isNetworkConnected(context)) {
            getProbeFuture().scheduleUIResumed(this)
                .whenComplete { response, e ->
                    if (e is CancellationException || e?.cause is CancellationException) return@whenComplete
                    if (e == null && isProbeSuccess(response)) {
                        if (!isNetworkOk) {
                            onNetworkOk()
                            IntentUtil.addExtraInt(responseIntent, NETWORK_OK) //service 状态
                            BroadcastUtil.sendBroadcast(responseIntent) //发送service状态通知
                        }
                        isNetworkOk = true
                    } else {
                        // Unlike the OK branch, NETWORK_ERROR is broadcast on every failed probe,
                        // not only on a change of state.
                        isNetworkOk = false
                        IntentUtil.addExtraInt(responseIntent, NETWORK_ERROR) //service 状态
                        BroadcastUtil.sendBroadcast(responseIntent) //发送service状态通知
                    }
                }
        } else {
            IntentUtil.addExtraInt(responseIntent, NO_NETWORK) //service 状态
            BroadcastUtil.sendBroadcast(responseIntent) //发送service状态通知
            // Cleared after the broadcast, so the next successful probe calls onNetworkOk() again.
            isNetworkOk = false
        }
    }

    open fun isProbeSuccess(resp: Response<SimpleResponse>):Boolean{
        return if (resp.isSuccessful){
            val response = resp.body()
            response != null && response.ret == 0
        }else{
            resp.code() == 401
        }
    }

    @Suppress("UNCHECKED_CAST")
    open fun getProbeFuture(): CompletableFuture<Response<SimpleResponse>> =
        KernelService.getQuoteService().getQuoteProbeFuture() as CompletableFuture<Response<SimpleResponse>>

    abstract fun onNetworkOk()

    override fun onNetworkResume(hasNet: Boolean) {
        super.onNetworkResume(hasNet)
        // hasNet false is ignored here; only checkNet() clears the flag.
        if (hasNet) {
            if (!isNetworkOk) {
                onNetworkOk()
                isNetworkOk = true
            }
        }
    }
}
