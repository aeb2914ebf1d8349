/*
 * Models a heat map response of industry items, each with a change rate and market value.
 * GsonHelper parses either the whole response or a single item from a JSON string.
 */
package com.quaroza.quote.data

import base.stock.tools.GsonHelper

class HeatMapDetail {
    val ret: Int = 0
    val serverTime: Long = 0
    /**
     * Starts as null and stays null when the JSON has no items, so callers must check it.
     */
    val items: List<ItemsBean>? = null

    class ItemsBean {

        val bkCode: String? = null
        val changeRate: Double = 0.toDouble()
        val industry: String? = null
        val industryId: String? = null
        val marketValue: Double = 0.toDouble()

        companion object {

            // Parses one industry item on its own, without the surrounding response.
            fun fromJson(s: String?): HeatMapDetail.ItemsBean? {
                return GsonHelper.fromJson<ItemsBean>(s, ItemsBean::class.java)
            }
        }
    }

    companion object {

        fun fromJson(s: String?): HeatMapDetail? {
            return GsonHelper.fromJson<HeatMapDetail>(s, HeatMapDetail::class.java)
        }
    }
}
