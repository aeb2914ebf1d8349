/*
 * Typed response wrapper; isSuccess holds only for a non-null response with status 200.
 */
package com.quaroza.kernel.data

class ScoreMallResponse<out T> {
    val status: Int = 0
    val data: T? = null
}

fun <T> ScoreMallResponse<T>?.isSuccess(e: Throwable?): Boolean {
    return this != null && status == 200
}
