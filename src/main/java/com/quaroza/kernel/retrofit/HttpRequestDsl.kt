/*
 * Collects a suspending request and the callbacks that judge and handle its result, which internal
 * code reads once the DSL block has run. Each setter wraps the caller's lambda so that a set
 * PatchPool interceptor is asked first, and a non-null interceptor result replaces or suppresses
 * that lambda.
 */
package com.quaroza.kernel.retrofit

/**
 * Simple DSL for describing an HTTP request and its callbacks.
 *
 * Note: The callbacks defer to the hotfix interceptor when one is set.
 *
 */
class HttpRequestDsl<T : ITigerResponse> {
    /**
     * Reading this before request() has been called throws UninitializedPropertyAccessException.
     */
    internal lateinit var request: suspend () -> T
    /**
     * This default does not consult the interceptor; only a lambda set through isSuccess() does.
     */
    internal var isSuccess: (result: T) -> Boolean = { it.isApiSuccess() }
    internal var onSuccess: ((result: T) -> Unit)? = null
    internal var onFail: ((result: T) -> Unit)? = null
    internal var onError: ((throwable: Throwable) -> Unit)? = null

    fun request(block: suspend () -> T) {
        request = block
    }

    fun isSuccess(block: (result: T) -> Boolean) {
        // A non-null interceptor answer wins; null falls back to block.
        isSuccess = { PatchPool.interceptor?.hotfixInterceptorIsSuccess(it) ?: block(it) }
    }

    fun onSuccess(onSuccess: (result: T) -> Unit) {
        this.onSuccess = {
            if (PatchPool.interceptor?.hotfixInterceptorOnSuccess(it) == null) {
                onSuccess(it)
            }
        }
    }

    fun onFail(onFail: (result: T) -> Unit) {
        this.onFail = {
            if (PatchPool.interceptor?.hotfixInterceptorOnFailed(it) == null) {
                onFail(it)
            }
        }
    }

    fun onError(onError: (throwable: Throwable) -> Unit) {
        this.onError = {
            if (PatchPool.interceptor?.hotfixInterceptorOnError(it) == null) {
                onError(it)
            }
        }
    }
}
