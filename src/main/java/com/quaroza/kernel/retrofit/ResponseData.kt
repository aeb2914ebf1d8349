package com.quaroza.kernel.retrofit

/**
 * A response whose payload is "data"; success follows ret or code as in ResponseUtils.
 */
open class ResponseData<T> : ResponseUtils() {
    var data: T? = null
}
