/*
 * Immutable error value pairing a numeric code with a status and a message.
 */
package com.quaroza.kernel.data.config

data class Error(val code: Int, val status: String, val message: String) {
}
