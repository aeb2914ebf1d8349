/*
 * Parsed by Gson from JSON into one optional item; its two ratios are kept as doubles and turned
 * into percentage text by NumberUtil on each read.
 */
package com.quaroza.quote.data

import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil

/**
 * Outstanding bull against bear ratio of the warrants on one underlying.
 */
class WarrantOsRatio {
    /**
     * Null when the reply has no item.
     */
    var item: ItemBean? = null

    class ItemBean {
        var bullRatio: Double = 0.0
        var bearRatio: Double = 0.0

        val bullString: String
            get() = NumberUtil.doubleToPercentageString(bullRatio)

        val bearString: String
            get() = NumberUtil.doubleToPercentageString(bearRatio)
    }

    companion object {
        @JvmStatic
        fun fromJson(json: String?): WarrantOsRatio? = GsonHelper.fromJson(json, WarrantOsRatio::class.java)
    }
}
