package com.quaroza.quote.data

import base.stock.tools.NumberUtil

/**
 * An option whose volume stands out: against its open interest, its previous volume, and its IV
 * against historical volatility.
 */
class VolumeUnusualOption : UnusualOptionContract() {
    var latestPrice: Double? = null
    var volOIRatio: Double? = null
    var impliedVol: Double? = null
    var volPreVolumeRatio: Double? = null
    var ivHvRatio: Double? = null

    val latestPriceString: String
        get() = latestPrice?.let { NumberUtil.priceToString(it) } ?: "--"
}
