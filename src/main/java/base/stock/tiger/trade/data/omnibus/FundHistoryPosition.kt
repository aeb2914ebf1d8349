/*
 * Wraps a list of fund items parsed from JSON through GsonHelper; the list defaults to empty when
 * built with no arguments.
 */
package base.stock.tiger.trade.data.omnibus

import base.stock.tools.GsonHelper

import kotlin.jvm.JvmStatic

data class FundHistoryPosition(
    val items: List<FundPnlItem> = emptyList()
) {
    companion object {
        @JvmStatic
        fun formJson(json: String?): FundHistoryPosition {
            return GsonHelper.fromJson(json, FundHistoryPosition::class.java)
        }
    }
}
