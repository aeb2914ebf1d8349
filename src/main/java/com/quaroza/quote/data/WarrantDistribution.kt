package com.quaroza.quote.data

import base.stock.tools.GsonHelper

/**
 * The choices of the outstanding quantity distribution: expiry months, trade dates and price
 * intervals.
 */
class WarrantDistribution {
    var expiredMonths: List<String>? = null
    var tradeDates: List<String>? = null
    var intervals: List<String>? = null
    var defaultInterval: String? = null

    companion object {
        @JvmStatic
        fun fromJson(json: String?): WarrantDistribution? = GsonHelper.fromJson(json, WarrantDistribution::class.java)
    }
}
