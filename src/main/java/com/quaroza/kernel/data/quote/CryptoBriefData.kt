/*
 * Holds one crypto quote and derives from it the signed text and colour of its change rate, plus a
 * contract for it.
 */
package com.quaroza.kernel.data.quote

import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.SecType
import base.stock.tools.NumberUtil
import com.quaroza.kernel.data.IBContract

/**
 * A crypto currency in the market lists: its symbol, name and change rate.
 */
class CryptoBriefData {
    var symbol: String? = null
    var name: String? = null
    var latestPrice: Double = 0.0
    var changeRate: Double = 0.0

    val changeRateString: String
        get() = NumberUtil.doubleToSignPercentageString(changeRate)

    val changeColor: Int
        get() = ColorConfigs.getColor(changeRate)

    /**
     * The constructor call takes no price, so latestPrice is copied onto the new CC contract
     * afterwards.
     */
    fun toContract(): IBContract = IBContract(symbol, name, Region.CC, SecType.CC).also {
        it.latestPrice = latestPrice
    }
}
