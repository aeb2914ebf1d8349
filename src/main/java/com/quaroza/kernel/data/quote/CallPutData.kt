package com.quaroza.kernel.data.quote

/**
 * The calls' or the puts' side of an expiry's options: traded volume and open interest.
 */
class CallPutData {
    var volume: Long = 0L
    var openInterest: Long = 0L
}
