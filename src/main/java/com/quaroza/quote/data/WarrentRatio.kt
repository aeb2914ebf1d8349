package com.quaroza.quote.data

import base.stock.tools.GsonHelper

/**
 * Long against short: the share and amount of bull (good) and bear (bad) warrant trading.
 */
class WarrentRatio {
    var item: ItemBean? = null

    class ItemBean {
        var goodRatio: Float = 0f
        var badRatio: Float = 0f
        var goodAmount: Double = 0.0
        var badAmount: Double = 0.0
    }

    companion object {
        fun fromJson(json: String?): WarrentRatio? = GsonHelper.fromJson(json, WarrentRatio::class.java)
    }
}
