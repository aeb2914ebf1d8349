/*
 * Extension functions that start coroutines in a ViewModel's scope. launch picks error handling by
 * build type, and api uses it to run one request set up through HttpRequestDsl, then routes the
 * result to that DSL's callbacks.
 */
package com.quaroza.kernel.utils

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import base.stock.tools.L
import base.stock.tools.Volatiles
import com.quaroza.kernel.retrofit.HttpRequestDsl
import com.quaroza.kernel.retrofit.ITigerResponse
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

fun ViewModel.launch(block: suspend CoroutineScope.() -> Unit): Job {
    // In online or RC builds, uncaught exceptions go to a handler that reports them. Other builds
    // use an empty context, so failures reach default coroutine handling.
    return viewModelScope.launch(
        if (Volatiles.isOnlineVersion() || Volatiles.isRCVersion())
            CoroutineExceptionHandler { _, exception ->
                L.exception(exception)
            } else EmptyCoroutineContext,
        block = block
    )
}


fun <T : ITigerResponse> ViewModel.api(block: HttpRequestDsl<T>.() -> Unit) = launch {
    HttpRequestDsl<T>().run {
        try {
            block()
            val value = request()
            // isSuccess decides which callback runs. Callbacks the block left null are skipped.
            if (isSuccess(value)) {
                onSuccess?.invoke(value)
            } else {
                onFail?.invoke(value)
            }
        } catch (e: Throwable) {
            // This catches exceptions from the configuration block, the request and either
            // callback.
            onError?.invoke(e)
        }
    }
}
