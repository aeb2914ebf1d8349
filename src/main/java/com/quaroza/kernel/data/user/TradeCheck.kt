package com.quaroza.kernel.data.user

import com.google.gson.annotations.SerializedName

/**
 * Which crypto markets the customer may trade, from the customer service's trade check.
 */
class TradeCheck {
    @SerializedName("us_crypto_trade_enable")
    var usCryptoTradeEnable: Boolean = false

    @SerializedName("hk_crypto_trade_enable")
    var hkCryptoTradeEnable: Boolean = false

    /** Crypto trading is open in the given market; false for any other market. */
    fun cryptoTradeEnable(isUs: Boolean, isHk: Boolean): Boolean =
        (isUs && usCryptoTradeEnable) || (isHk && hkCryptoTradeEnable)
}
