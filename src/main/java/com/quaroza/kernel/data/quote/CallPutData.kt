package com.quaroza.kernel.data.quote

/**
 * The calls' or the puts' side of an expiry's options: traded volume and open interest, and the
 * most traded contract's strike and change rate.
 */
class CallPutData {
    var volume: Long = 0L
    var openInterest: Long = 0L
    var strike: String? = null
    var changeRate: Double = 0.0
}
