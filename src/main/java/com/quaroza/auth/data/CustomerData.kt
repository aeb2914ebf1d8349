package com.quaroza.auth.data

/**
 * A response of the customer service: the success flag, the message to show on failure and the
 * payload.
 */
open class CustomerData<T> {
    var success: Boolean = false
    var message: String? = null
    var data: T? = null
}
