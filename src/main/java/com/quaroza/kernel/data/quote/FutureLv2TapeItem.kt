/*
 * Holds one tape entry (price, size, tape, direction, timestamp) and formats its price and volume
 * for display.
 */
package com.quaroza.kernel.data.quote

import base.stock.tools.NumberUtil
import com.quaroza.kernel.data.IBContract

class FutureLv2TapeItem {
    var price: Double = 0.0
    var size: Double = 0.0
    var tape: String? = null
    var direction: String? = null
    var timestamp: Long = 0

    var textColor: Int = 0

    var volumeCache: String? = null

    /**
     * Stores price times baseId in aniKey and returns it; price 2.5 with baseId 4 gives 10.0.
     */
    fun initKey(baseId: Int): Double {
        aniKey = price * baseId
        return aniKey
    }

    var aniKey: Double = 0.0

    fun getVolumeString(): String {
        // Volume text is formatted once and reused, so later size changes do not refresh it.
        if (volumeCache == null) {
            volumeCache = NumberUtil.formatVolume(size.toLong())
        }
        return volumeCache!!
    }

    fun getPriceString(contract: IBContract?): String {
        val p = this.price
        return if (contract != null) {
            contract.formatPrice(p)
        } else {
            NumberUtil.formatPrice(p)
        }
    }
}
