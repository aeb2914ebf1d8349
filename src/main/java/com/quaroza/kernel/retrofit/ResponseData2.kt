package com.quaroza.kernel.retrofit

/**
 * A response of the broker sign-in services: "SUCCESS" or an error code, its message, and the
 * payload.
 */
open class ResponseData2<T> : ITigerResponse {
    var errorCode: String? = null
    var errorMessage: String? = null
    var data: T? = null

    override fun isApiSuccess(): Boolean = SUCCESS == errorCode

    companion object {
        const val SUCCESS = "SUCCESS"
    }
}
