/*
 * Same scheme as the coroutine adapters, but for java8.util CompletableFuture. get chooses a body
 * adapter or a Response adapter from the return type, and the adapter enqueues the call. The
 * callback then completes a future that was returned at once. Each future is a
 * CallCancelCompletableFuture, so cancelling it can reach the underlying call.
 */
package com.quaroza.kernel.retrofit

import java8.util.concurrent.CompletableFuture
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Lets service methods return java8.util.concurrent.CompletableFuture<T>: the future completes with
 * the body of a successful response, or with HttpException for an HTTP error. A future of
 * Response<T> completes with the response itself whatever its code. Cancelling the future cancels
 * the call.
 */
class Java8CallAdapterFactory private constructor() : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Null lets other factories handle return types that are not CompletableFuture.
        if (getRawType(returnType) != CompletableFuture::class.java) return null
        // A raw CompletableFuture makes check throw IllegalStateException while Retrofit builds
        // the method's adapter.
        check(returnType is ParameterizedType) { "CompletableFuture return type must be parameterized as CompletableFuture<Foo>" }
        val innerType = getParameterUpperBound(0, returnType)
        if (getRawType(innerType) != Response::class.java) return BodyCallAdapter<Any>(innerType)
        check(innerType is ParameterizedType) { "Response must be parameterized as Response<Foo>" }
        return ResponseCallAdapter<Any>(getParameterUpperBound(0, innerType))
    }

    private class BodyCallAdapter<R>(private val responseType: Type) : CallAdapter<R, CompletableFuture<R>> {
        override fun responseType(): Type = responseType

        override fun adapt(call: Call<R>): CompletableFuture<R> {
            // Made before enqueue, so the call is bound to the future before any callback can
            // complete it.
            val future = CallCancelCompletableFuture<R>(call)
            call.enqueue(object : Callback<R> {
                override fun onResponse(call: Call<R>, response: Response<R>) {
                    if (response.isSuccessful) {
                        @Suppress("UNCHECKED_CAST")
                        future.complete(response.body() as R)
                    } else {
                        // HttpException keeps the response, so the caller can read the code and
                        // error body from the exceptional completion.
                        future.completeExceptionally(HttpException(response))
                    }
                }

                override fun onFailure(call: Call<R>, t: Throwable) {
                    future.completeExceptionally(t)
                }
            })
            return future
        }
    }

    private class ResponseCallAdapter<R>(private val responseType: Type) : CallAdapter<R, CompletableFuture<Response<R>>> {
        override fun responseType(): Type = responseType

        override fun adapt(call: Call<R>): CompletableFuture<Response<R>> {
            val future = CallCancelCompletableFuture<Response<R>>(call)
            call.enqueue(object : Callback<R> {
                override fun onResponse(call: Call<R>, response: Response<R>) {
                    // Non-2xx codes also complete normally; the caller must test isSuccessful.
                    future.complete(response)
                }

                override fun onFailure(call: Call<R>, t: Throwable) {
                    future.completeExceptionally(t)
                }
            })
            return future
        }
    }

    private class CallCancelCompletableFuture<T>(private val call: Call<*>) : CompletableFuture<T>() {
        override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
            // Only cancel(true) aborts the HTTP call; cancel(false) just marks the future
            // cancelled, and the callback's later complete returns false and is dropped.
            // Cancelling a stage derived with thenApply or the like does not reach this method.
            if (mayInterruptIfRunning) call.cancel()
            return super.cancel(mayInterruptIfRunning)
        }
    }

    companion object {
        @JvmStatic
        fun create(): Java8CallAdapterFactory = Java8CallAdapterFactory()
    }
}
