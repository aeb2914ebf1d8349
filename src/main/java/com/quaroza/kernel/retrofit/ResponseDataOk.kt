package com.quaroza.kernel.retrofit

/**
 * A response whose payload is "data" and whose success is the "ok" flag.
 */
open class ResponseDataOk<T> : ResponseUtils() {
    var data: T? = null
    var ok: Boolean? = null

    override fun isApiSuccess(): Boolean {
        // A missing ok counts as failure.
        return true == ok
    }
}
