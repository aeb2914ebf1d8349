/*
 * Payload envelope judged successful only when success is exactly true.
 */
package com.quaroza.kernel.retrofit

open class ResponseDataSuccess<T> : ResponseUtils() {
    var data: T? = null
    var success: Boolean? = null

    override fun isApiSuccess(): Boolean {
        return true == success
    }
}
