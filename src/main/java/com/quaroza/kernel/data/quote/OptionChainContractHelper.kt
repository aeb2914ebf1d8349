/*
 * Mutable holder of nullable text fields for one option-chain contract. Every field stays null
 * until a caller assigns it.
 */
package com.quaroza.kernel.data.quote

class OptionChainContractHelper {
    var buyText: String? = null
    var sellText: String? = null
    var buySizeText: String? = null
    var sellSizeText: String? = null
    var changeString: String? = null
    var changeRatioString: String? = null
    var volumeIntText: String? = null
    var openCountText: String? = null
}
