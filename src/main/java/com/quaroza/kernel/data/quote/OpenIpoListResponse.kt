/*
 * List response wrapper whose data can be read but not set from outside.
 */
package com.quaroza.kernel.data.quote

class OpenIpoListResponse {
    val status: String = ""
    var data: List<OpenIpo>? = null
        private set
}
