package com.quaroza.kernel.utils

import java8.util.concurrent.CompletableFuture

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

/**
 * 将 CompletableFuture 转为 Deferred，结果为 null 时以异常结束
 */
fun <T> CompletableFuture<T>.toDeferred(): Deferred<T> {
    val result = CompletableDeferred<T>()
    // The Deferred completes with a non-null value. Otherwise it completes exceptionally with the
    // future's exception, or with a NullPointerException when there is none.
    this.whenComplete { t, exp ->
        if (t != null) {
            result.complete(t)
        } else {
            result.completeExceptionally(exp ?: NullPointerException("future completed with null"))
        }
    }
    return result
}

/**
 * 将 future 的结果与异常一并包装为 FutureResult，Deferred 总是正常完成
 */
fun <T> CompletableFuture<T>.toDeferred2(): Deferred<FutureResult<T>> {
    val result = CompletableDeferred<FutureResult<T>>()
    // Value and exception are passed through unchanged, so the caller must check both.
    this.whenComplete { t, exp ->
        result.complete(FutureResult(t, exp))
    }
    return result
}

/** The same as future.toDeferred2(), for callers that pass the future as the argument. */
@JvmName("toDeferred2Of")
fun <T> toDeferred2(future: CompletableFuture<T>): Deferred<FutureResult<T>> = future.toDeferred2()
