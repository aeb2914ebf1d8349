/*
 * Immutable value holding one option contract's identifying terms and its traded volume.
 */
package com.quaroza.kernel.data.quote

data class TopOption(val symbol:String,
                     val right: String,
                     val expiry: Long,
                     val strike: String,
                     val volume: Double)
