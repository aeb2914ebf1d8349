/*
 * Describes one option contract row together with two display helpers. getTagText turns an
 * unusual-tag code into a localized label through ResourceUtil. getFields pairs header columns
 * with this row's extValues by their c code to build a fixed-length list of cells. The companion
 * also builds group items, whose only data is a trade date.
 */
package com.quaroza.quote.data

import base.stock.tools.ResourceUtil

import com.quaroza.kernel.data.discovery.ExtValue
import com.quaroza.service.quote.R

data class BulkOrderContract(
    val VolOI: String,
    val bidAskRatio: String,
    val changeRate: String,
    val code: String,
    val contract: String,
    val expireTimeStamp: String,
    val extValues: List<ExtValue>,
    val impliedVol: String,
    val ivHvRatio: String,
    val market: String,
    val optionPrice: Double,
    val secType: String,
    val unusualTag: List<Int>?,
    val stockPrice: String,
    val strike: Double,
    val symbol: String,
    val tickUp: Int,
    val tradeTimeStamp: String,
    val type: String,
    val volume: String,
    val tradeDate: String,
    val expiry: String,
    val right: String,
    val isGroupItem: Boolean = false
) {
    /**
     * Only 1 and 2 get their own labels, so SHORT (3) and any unknown code, such as 7, fall
     * through to the short text.
     */
    fun getTagText(tag: Int): String =
        ResourceUtil.getString(
            when (tag) {
                EARNINGS -> R.string.mobile_comm_common_earning
                LONG -> R.string.mobile_comm_common_long
                else -> R.string.mobile_comm_common_short
            }
        )

    /**
     * Returns null when there are no headers or no extValues, so a group item never yields fields.
     */
    fun getFields(headers: List<BulkOrderHeader>?, isMain: Boolean): List<ExtValue>? {
        if (headers.isNullOrEmpty() || extValues.isEmpty()) {
            return null
        }
        // The headers must hold at least this many entries (4 for main, 6 otherwise), because each
        // index is read directly.
        val size = if (isMain) 4 else 6
        // A header with no matching extValue still gives a cell, with an empty value and a null
        // ev.
        return List(size) { i ->
            val extValue = extValues.find { it.c == headers[i].c }
            ExtValue(
                headers[i].c, extValue?.v ?: "",
                extValue?.ev, headers[i].n
            )
        }
    }

    companion object {
        const val EARNINGS = 1
        const val LONG = 2
        const val SHORT = 3

        /**
         * Every field is empty or zero except tradeDate, and isGroupItem is true.
         */
        fun newGroupItem(tradeDate: String) = BulkOrderContract(
            VolOI = "",
            bidAskRatio = "",
            changeRate = "",
            code = "",
            contract = "",
            expireTimeStamp = "",
            extValues = emptyList(),
            impliedVol = "",
            ivHvRatio = "",
            market = "",
            optionPrice = 0.toDouble(),
            secType = "",
            unusualTag = null,
            stockPrice = "",
            strike = 0.toDouble(),
            symbol = "",
            tickUp = 0,
            tradeTimeStamp = "",
            type = "",
            volume = "",
            expiry = "",
            right = "",
            tradeDate = tradeDate,
            isGroupItem = true
        )
    }
}
