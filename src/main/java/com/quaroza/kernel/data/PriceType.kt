package com.quaroza.kernel.data

import base.stock.tools.ResourceUtil
import com.quaroza.tigerkernel.R

/**
 * Which price a quick order starts from: the other side's best price (RIVAL), the own side's best
 * price (QUEEN), the latest price, or the market. toString is the label shown for it.
 */
enum class PriceType(private val labelRes: Int) {
    RIVAL(R.string.kernel_price_rival),
    QUEEN(R.string.kernel_price_queen),
    LATEST(R.string.common_latest_price),
    MARKET(R.string.common_market_price);

    override fun toString(): String = ResourceUtil.getString(labelRes)
}
