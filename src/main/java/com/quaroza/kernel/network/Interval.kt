/*
 * Pairs an on/off flag with the interval before the next request.
 */
package com.quaroza.kernel.network

data class Interval(val enable: Boolean,
                    val nextRequestInterval: Long)
