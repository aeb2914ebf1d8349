package com.quaroza.kernel.data.fund

/**
 * A fund featured on the home page.
 */
class MainFundItem {
    var symbol: String? = null
    var name: String? = null
}
