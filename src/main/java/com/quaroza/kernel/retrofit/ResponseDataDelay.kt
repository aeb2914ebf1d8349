/*
 * Response envelope adding a delay count and a nullable payload.
 */
package com.quaroza.kernel.retrofit

open class ResponseDataDelay<T> : ResponseUtils() {
    var delay: Int = 0
    var data: T? = null
}
