package com.quaroza.kernel.data.fund

/**
 * A fund's detail: its code and name.
 */
class FundDetail {
    var code: String? = null
    var name: String? = null
}
