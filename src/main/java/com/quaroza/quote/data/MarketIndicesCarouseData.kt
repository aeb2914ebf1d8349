/*
 * Holds each market's index list for the carousel. Each item works out its change, colour,
 * formatted strings and contract from latestPrice and preClose on every read, so nothing goes
 * stale after an update.
 */
package com.quaroza.quote.data

import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import com.quaroza.kernel.data.IBContract

/**
 * The indices of each market shown in the watch list's carousel bar; the same shape comes in the
 * index push.
 */
class MarketIndicesCarouseData {
    var indices: List<Indice>? = null

    class Indice {
        var market: String = ""
        var indices: List<IndiceItem> = emptyList()
    }

    class IndiceItem {
        var symbol: String = ""
        var name: String = ""
        var market: String = ""
        /**
         * With the NaN defaults, an item missing a price gives NaN for its change rather than a
         * false zero.
         */
        var latestPrice: Double = Double.NaN
        var preClose: Double = Double.NaN

        private val change: Double
            get() = latestPrice - preClose

        val changeColor: Int
            get() = ColorConfigs.getColor(change)

        val latestPriceString: String
            get() = NumberUtil.formatNumber(latestPrice, 2)

        val changeString: String
            get() = NumberUtil.formatPriceWithSign(change, 2)

        /**
         * For example, a latest price of 105 against a preClose of 100 gives a change of 5 and a
         * ratio of 0.05. A preClose of 0 gives NaN instead of an infinite ratio.
         */
        val changeRatioString: String
            get() = NumberUtil.doubleToSignPercentageString(if (preClose == 0.0) Double.NaN else change / preClose)

        val contract: IBContract
            get() = IBContract(symbol, name, Region.fromString(market))
    }
}
