package com.quaroza.kernel.retrofit

/**
 * A response whose payload is "data" and whose success is the "ok" flag.
 */
open class ResponseDataOk<T> : ResponseUtils() {
    var data: T? = null
    var ok: Boolean? = null
    /** The server's time of the answer, in ms (orders take it as their reference time). */
    var timestamp: Long = 0

    override fun isApiSuccess(): Boolean {
        // A missing ok counts as failure.
        return true == ok
    }
}
