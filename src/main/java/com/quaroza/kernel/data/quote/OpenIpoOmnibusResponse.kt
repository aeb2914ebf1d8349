/*
 * Single-IPO response wrapper whose data can be read but not set from outside.
 */
package com.quaroza.kernel.data.quote

class OpenIpoOmnibusResponse {
    val status: String = ""
    var data: OpenIpo? = null
        private set
}
