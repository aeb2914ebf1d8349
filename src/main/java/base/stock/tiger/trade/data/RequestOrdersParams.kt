/*
 * Collects optional filters for an order query and turns them into a request parameter map.
 * Callers usually configure an instance through build and then call toMap. toMap writes a key only
 * when its field holds a usable value, so unset filters are left out of the request rather than
 * sent as null. Contract fields add the symbol and, for option-like or multi-leg contracts, extra
 * contract parameters.
 */
package base.stock.tiger.trade.data

import android.net.Uri
import base.stock.data.SegType
import base.stock.data.contract.Contract
import base.stock.tiger.trade.network.api.TradeApi
import base.stock.tools.orFalse

class RequestOrdersParams(
    var segType: SegType? = null,
    //是否同时查询stk和opt
    var bothSTKOPT: Boolean? = false,


    //Fuzzy Search
    var isFuzzySearch: Boolean? = false,

    var isConditionalOrder: Boolean? = false,

    var limit: Int? = null,
    var lastOrderId: Long? = null,
    var timeZone: String? = null,
    var portfolioId: Long? = null,
    var orderBy: String? = null,
    var orderStatusType: String? = null,
    var orderSecType: String? = null,
    var orderSecTypeParam: String? = null,
    var startDate: String? = null,
    var endDate: String? = null,
    var contract: Contract? = null,
    // condition orders (sent only when set)
    var isTriggers: Boolean? = null,
    var combOrder: Boolean? = null,
    var isCanceled: Boolean? = null,
    var sortFieldNum: String? = null,
    var filledStartDate: Boolean? = null,
    var filterUselessOrder: Boolean? = null,
    var pendingOrder: Boolean? = null,
    var orderId: Long? = null
) {
    /**
     * toMap does not write pageNum or side.
     */
    var pageNum = 1
    var side = ""

    companion object {
        const val LATEST_CREATED = "LATEST_CREATED"

        @JvmStatic
        fun build(block: (RequestOrdersParams.() -> Unit)): RequestOrdersParams {
            return RequestOrdersParams().apply(block)
        }
    }

    @JvmOverloads
    fun toMap(encodeKey: Boolean = false): Map<String, Any?> {
        return linkedMapOf<String, Any?>().apply map@{
            // "ALL" means no status filter, so the key is omitted.
            if (orderStatusType != null && orderStatusType != "ALL") {
                put("order_status_type", orderStatusType)
            }
            if (orderSecTypeParam != null && orderSecTypeParam != "ALL") {
                // A comma list picks the plural key: "STK,OPT" splits into two parts and goes out
                // as sec_types, while "STK" goes out as sec_type; the raw string is sent either
                // way.
                val types = orderSecTypeParam?.split(",")
                if ((types?.size ?: 0) > 1) {
                    put("sec_types", orderSecTypeParam)
                } else {
                    put("sec_type", orderSecTypeParam)
                }
            }
            if (!startDate.isNullOrEmpty()) put("since_date", startDate)
            if (!endDate.isNullOrEmpty()) put("to_date", endDate)
            if (!timeZone.isNullOrEmpty()) put("time_zone", timeZone)

            segType?.let {
                put("seg_type", it.name)
            }
            // Inside apply, tradeKey, isOption, isWI, isMLEG and mlegLegs resolve on the contract;
            // nothing contract-related is sent when tradeKey is null or empty.
            contract?.apply {
                val key = tradeKey
                if (!key.isNullOrEmpty()) {
                    // Fuzzy search sends the plain symbol under symbol_prefix; otherwise the exact
                    // tradeSymbol is sent under symbol.
                    if (isFuzzySearch.orFalse()) {
                        put("symbol_prefix", contract?.symbol)
                    } else {
                        put("symbol", contract?.tradeSymbol)
                    }
                    // option legs are only sent when stocks and options are not queried together
                    if (!bothSTKOPT.orFalse() && (isOption() || isWI())) {
                        put("expiry", contract?.expiry)
                        put("strike", contract?.strike)
                        put("right", contract?.right.toString())
                    }
                    if (isMLEG() && mlegLegs != null) {
                        // this@map passes the map being built, so leg parameters land in the same
                        // map as the other filters.
                        TradeApi.putParamsWithMlegLegs(this@map, mlegLegs)
                    }
                }
            }
            // The key is written only when isConditionalOrder.orFalse() is true, so a false value
            // never produces it.
            if (isConditionalOrder.orFalse()) {
                put("is_conditional_order", isConditionalOrder)
            }
            limit?.let {
                put("limit", it)
            }
            lastOrderId?.let {
                put("last_order_id", it)
            }
            portfolioId?.let {
                put("portfolio_id", it)
            }
            if (!orderBy.isNullOrEmpty()) {
                put("order_by", orderBy)
            }
            // These condition-order fields are sent whenever they are non-null, so an explicit
            // false is still sent, unlike isConditionalOrder.
            isTriggers?.let { put("is_triggers", it) }
            combOrder?.let { put("comb_order", it) }
            isCanceled?.let { put("is_canceled", it) }
            sortFieldNum?.let { put("sort_field_num", it) }
            filledStartDate?.let { put("filled_start_date", it) }
            filterUselessOrder?.let { put("filter_useless_order", it) }
            pendingOrder?.let { put("pending_order", it) }
            orderId?.let { put("order_id", it) }

            // The return exits toMap itself from inside the inline apply, replacing the built map
            // with a copy whose keys pass through Uri.encode while values stay unchanged; without
            // encodeKey, the apply result, the linked map in insertion order, is returned.
            if (encodeKey) {
                val newMap: MutableMap<String, Any?> = mutableMapOf()
                keys.forEach {
                    newMap[Uri.encode(it)] = getValue(it)
                }
                return newMap
            }

        }
    }
}
