/*
 * Request parameters serialized with GsonHelper. toJson gives an empty string when serialization
 * returns null, and fromJson builds an instance back from JSON.
 */
package base.stock.tiger.trade.data.option

import base.stock.tools.GsonHelper

class OptionStrategyRequest(
    val symbol: String?,
    val date: Long?,
    val strategy: String?,
    val rate: String?,
    val delta: String?
) {
    fun toJson(): String {
        return GsonHelper.toJson(this) ?: ""
    }

    companion object {
        fun fromJson(json:String): OptionStrategyRequest {
            return GsonHelper.fromJson(json, OptionStrategyRequest::class.java)
        }
    }
}
