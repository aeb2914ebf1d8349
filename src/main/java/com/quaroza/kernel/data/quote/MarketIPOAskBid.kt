package com.quaroza.kernel.data.quote

import base.stock.tools.GsonHelper

/**
 * The pre-opening quote of a US IPO: NASDAQ IPOs show a best bid/ask, NYSE IPOs a price range
 * ([DataBean.low] ~ [DataBean.high]).
 */
class MarketIPOAskBid {
    var data: DataBean? = null

    class DataBean {
        var exchange: String? = null
        var bidPrice: Double = Double.NaN
        var bidSize: Double = Double.NaN
        var askPrice: Double = Double.NaN
        var askSize: Double = Double.NaN
        var low: Double = Double.NaN
        var high: Double = Double.NaN
        var showNASQIpo: Boolean = false
        var showNYSEIpo: Boolean = false

        val isShowNASQIpo: Boolean get() = showNASQIpo
        val isShowNYSEIpo: Boolean get() = showNYSEIpo
        /** True when there is anything to show for either exchange. */
        val isShowIpoAskBidPrice: Boolean get() = showNASQIpo || showNYSEIpo
    }

    companion object {
        @JvmStatic
        fun fromJson(json: String?): MarketIPOAskBid? = GsonHelper.fromJson(json, MarketIPOAskBid::class.java)
    }
}
