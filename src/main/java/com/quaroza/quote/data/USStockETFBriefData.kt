package com.quaroza.quote.data

import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil

/**
 * ETF brief of the material tab: description, issuer, top holdings and sector weights. Weights are
 * fractions (0.25 = 25%).
 */
class USStockETFBriefData {
    var description: String? = null
    var issuer: String? = null
    var holdings: MutableList<Holding> = ArrayList()
    var sectors: List<Sector>? = null

    /** The top holdings' combined weight. */
    val holdingsWeightString: String
        get() = NumberUtil.doubleToPercentageString(holdings.sumOf { it.weight })

    /** The listed sectors' combined weight. */
    val sectorsWeightString: String
        get() = NumberUtil.doubleToPercentageString(sectors.orEmpty().sumOf { it.weight })

    /** Sectors two per row; the last row has no second sector when the count is odd. */
    val sectorPairs: List<Pair<Sector?, Sector?>?>
        get() = sectors.orEmpty().chunked(2).map { Pair(it.getOrNull(0), it.getOrNull(1)) }

    class Holding {
        var symbol: String? = null
        var name: String? = null
        /** empty when the holding cannot be opened (not a listed stock) */
        var market: String? = null
        var weight: Double = 0.0

        val barLabelString: String
            get() = listOfNotNull(symbol, name).joinToString(" ")
    }

    class Sector {
        var name: String? = null
        var weight: Double = 0.0

        val weightString: String
            get() = NumberUtil.doubleToPercentageString(weight)
    }

    companion object {
        @JvmStatic
        fun fromJson(json: String?): USStockETFBriefData? = GsonHelper.fromJson(json, USStockETFBriefData::class.java)
    }
}
