/*
 * Model of scenario items whose fields are all nullable; PromotionPosition pairs a required
 * position string with an optional, reassignable symbol.
 */
package com.quaroza.stock.data

class ExtremeScenario {

    var list: List<Item>? = null

    class Item {
        var content: String? = null
        var gid: String? = null
        var promotion_position: List<String>? = null
        var show_type: String? = null
        var symbols: List<String>? = null
    }

    class PromotionPosition(val position: String, var symbol: String? = null)
}
