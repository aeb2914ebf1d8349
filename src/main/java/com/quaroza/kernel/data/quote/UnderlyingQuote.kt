package com.quaroza.kernel.data.quote

import base.stock.tools.NumberUtil
import com.quaroza.kernel.KernelPrefs
import com.quaroza.tigerkernel.R

/**
 * The quote of an option's underlying.
 */
class UnderlyingQuote {
    var symbol: String? = null
    var name: String? = null
    var latestPrice: Double = 0.0
    var preClose: Double = 0.0
    var changeRate: Double = 0.0
    /** Change ratio against the previous close, shown as a signed percentage. */
    var ratio: Double = 0.0
    var marketStatus: String? = null
    var latestTime: String? = null
    /** Intraday prices for the thumb chart, and the number of points a full day holds. */
    var prices: List<Double>? = null
    var pricesSize: Int = 0

    /** The card background: the rise drawable unless the price fell, swapped when red means down. */
    val bgResId: Int
        get() {
            val change = latestPrice - preClose
            val rise = NumberUtil.invalid(change) || change > 0.0
            val redDown = KernelPrefs.isRedDown()
            return if (rise == redDown) R.drawable.selector_item_round_rect_green else R.drawable.selector_item_round_rect_red
        }

    /** Takes the prices of a quote fetched from the host app; a null quote leaves this as it is. */
    fun update(quote: TTContractQuoteModel?) {
        quote ?: return
        latestPrice = quote.latestPrice
        preClose = quote.preClose
        if (preClose != 0.0) ratio = quote.priceChange / preClose
        quote.prices?.let { prices = it }
        quote.total?.let { pricesSize = it }
    }
}
