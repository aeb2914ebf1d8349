/*
 * Payload envelope judged successful only when is_succ is exactly true.
 */
package com.quaroza.kernel.retrofit

open class ResponseIsSuccess<T> : ResponseUtils() {
    var data: T? = null
    var is_succ: Boolean? = null

    override fun isApiSuccess(): Boolean {
        return true == is_succ
    }
}
