package com.quaroza.kernel.retrofit

/**
 * Where a hot-fix can hook into response handling (HttpRequestDsl, BaseViewModel): when an
 * interceptor is set and answers non-null, its answer replaces the normal handling.
 */
object PatchPool {
    @JvmStatic
    var interceptor: HotfixInterceptor? = null

    interface HotfixInterceptor {
        fun hotfixInterceptorIsSuccess(result: Any?): Boolean?
        fun hotfixInterceptorOnSuccess(result: Any?): Any?
        fun hotfixInterceptorOnFailed(result: Any?): Any?
        fun hotfixInterceptorOnError(throwable: Throwable): Any?
        fun hotfixInterceptorPostValue(liveData: Any?, value: Any?): Any?
    }
}
