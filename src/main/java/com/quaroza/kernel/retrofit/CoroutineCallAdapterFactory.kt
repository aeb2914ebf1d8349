/*
 * get checks a service method's return type and picks one of two adapters. Each adapter enqueues
 * the call on Retrofit's asynchronous path and returns a CompletableDeferred at once; the callback
 * later moves the outcome into it. Instances come only from create, for registration on a Retrofit
 * builder.
 */
package com.quaroza.kernel.retrofit

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Lets service methods return kotlinx.coroutines.Deferred<T>: it completes with the body of a
 * successful response, or with HttpException for an HTTP error. A Deferred<Response<T>> completes
 * with the response whatever its code. Cancelling the Deferred cancels the call.
 */
class CoroutineCallAdapterFactory private constructor() : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null lets Retrofit try the next factory for any other return type.
        if (getRawType(returnType) != Deferred::class.java) return null
        check(returnType is ParameterizedType) { "Deferred return type must be parameterized as Deferred<Foo>" }
        // The upper bound unwraps wildcards: Kotlin's Deferred<out T> reaches Java as Deferred<?
        // extends Foo>, and this yields Foo.
        val innerType = getParameterUpperBound(0, returnType)
        // Deferred<UserInfo> gets a BodyCallAdapter for UserInfo; Deferred<Response<UserInfo>>
        // gets a ResponseCallAdapter, still with UserInfo as the type the converter decodes.
        if (getRawType(innerType) != Response::class.java) return BodyCallAdapter<Any>(innerType)
        check(innerType is ParameterizedType) { "Response must be parameterized as Response<Foo>" }
        return ResponseCallAdapter<Any>(getParameterUpperBound(0, innerType))
    }

    private class BodyCallAdapter<T>(private val responseType: Type) : CallAdapter<T, Deferred<T>> {
        override fun responseType(): Type = responseType

        override fun adapt(call: Call<T>): Deferred<T> {
            val deferred = CompletableDeferred<T>()
            // The handler runs on any completion, but only cancellation aborts the HTTP call.
            deferred.invokeOnCompletion { if (deferred.isCancelled) call.cancel() }
            call.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    // Any 2xx code counts, and a 2xx with no body completes with null despite the
                    // unchecked cast.
                    if (response.isSuccessful) {
                        @Suppress("UNCHECKED_CAST")
                        deferred.complete(response.body() as T)
                    } else {
                        deferred.completeExceptionally(HttpException(response))
                    }
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    // Network and conversion errors arrive here; after a cancel the deferred is
                    // already done, so this call changes nothing.
                    deferred.completeExceptionally(t)
                }
            })
            return deferred
        }
    }

    private class ResponseCallAdapter<T>(private val responseType: Type) : CallAdapter<T, Deferred<Response<T>>> {
        override fun responseType(): Type = responseType

        override fun adapt(call: Call<T>): Deferred<Response<T>> {
            val deferred = CompletableDeferred<Response<T>>()
            deferred.invokeOnCompletion { if (deferred.isCancelled) call.cancel() }
            call.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    deferred.complete(response)
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    deferred.completeExceptionally(t)
                }
            })
            return deferred
        }
    }

    companion object {
        @JvmStatic
        fun create(): CoroutineCallAdapterFactory = CoroutineCallAdapterFactory()
    }
}
