/*
 * One order-book depth level, holding price, size and time, plus cached display helpers for the
 * volume and price text.
 */
package com.quaroza.kernel.data.quote

import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import com.quaroza.kernel.data.IBContract
import com.quaroza.tigerkernel.R

class DepthItem() {

    var code: String? = ""
    var size: Double = 0.0
    var price: Double = 0.0
    var timestamp: Long = 0L

    //动画的辅助key
    var aniKey: Double = 0.toDouble()

    //用于展示的量，可能带K M
    var volumeCache: String? = null

    constructor(code: String?, price: Double, size: Double, timestamp: Long) : this() {
        this.code = code
        this.size = size
        this.price = price
        this.timestamp = timestamp
    }

    /**
     * 是否是无效的数据
     */
    fun isInvalid(): Boolean {
        // A zero price or a zero size marks the level as unusable.
        return price == 0.0 || size == 0.0
    }

    fun initKey(mul: Int): Double {
        // Scales price into an animation key, for example 1.25 with mul 100 gives 125.0.
        aniKey = price * mul
        return aniKey
    }

    /**
     * Formatted on first call only; later size changes keep the old text.
     */
    fun getVolumeString(): String = volumeCache ?: NumberUtil.formatVolume(size.toLong()).also {
        volumeCache = it
    }

    /**
     * Above 10000 the price is shown with zero decimals; a positive price uses the contract's
     * format, or the default one; zero or a negative price shows the common_22 string.
     */
    fun getPriceString(contract: IBContract?): String = if (price > 10000) {
        NumberUtil.priceToString(price, 0)
    } else {
        if (price > 0.0) {
            contract?.formatPrice(price) ?: NumberUtil.formatPrice(price)
        } else {
            ResourceUtil.getString(R.string.common_22)
        }
    }

    override fun toString(): String {
        return "DepthItem(code=$code, size=$size, price=$price, timestamp=$timestamp)"
    }

}
