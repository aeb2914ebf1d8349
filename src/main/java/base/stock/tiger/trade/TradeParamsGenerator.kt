/*
 * Top-level helpers that build request parameters for trade calls: an auth header, indexed rebate
 * form fields, coupon-list query objects and contract field maps. They read order and account
 * state but keep none of their own. makeGetCouponCardListParams creates a CouponCardListParam with
 * no coupon ids, which addUserChooseCouponParams can then fill from the user's chosen cards.
 */
package base.stock.tiger.trade

import base.stock.tiger.trade.data.omnibus.CouponCardListParam
import base.stock.tiger.trade.data.omnibus.MaxDiscountCardResponse
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.network.api.TradeApi

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.TradeLeg
import com.quaroza.kernel.data.trade.Order

import org.json.JSONObject

/**
 * Virtual accounts send no header; other accounts send the trade auth string under TradeToken.
 */
fun getTradeHeader() : Map<String, String> {
    if (TigerAccountModel.isUsingVirtual()) {
        return emptyMap()
    } else {
        return mapOf("TradeToken" to TigerAccountModel.getTradeAuthHeaderString())
    }
}

fun getRebateFormParams(rebateWills: Map<String, Long>?): Map<String, String> {
    if (rebateWills.isNullOrEmpty()) return hashMapOf()
    return HashMap<String, String>().apply {
        // Each key becomes a numbered pair, e.g. {"a" to 5} gives rebate_reqs[0].type=a and
        // rebate_reqs[0].id=5; the indexes follow the map's iteration order.
        rebateWills.keys.forEachIndexed { index, key ->
            this["rebate_reqs[$index].type"] = key
            this["rebate_reqs[$index].id"] = rebateWills[key].toString()
        }
    }
}

/**
 * Adds the stock voucher first, then the free card, each as category and id with "" and 0 when
 * absent; coupon_ids is left as it was if neither is chosen.
 */
fun addUserChooseCouponParams(userChoose: MaxDiscountCardResponse?, params: CouponCardListParam) {
    val couponIds = mutableListOf<Map<String, Any>>()
    if (userChoose?.stock_voucher != null) {
        couponIds.add(
            mapOf(
                "category" to (userChoose.stock_voucher?.category ?: ""),
                "id" to (userChoose.stock_voucher?.id ?: 0L)
            )
        )
    }
    if (userChoose?.free_card != null) {
        couponIds.add(
            mapOf(
                "category" to (userChoose.free_card?.category ?: ""),
                "id" to (userChoose.free_card?.id ?: 0L)
            )
        )
    }
    if (couponIds.isNotEmpty()) params.coupon_ids = couponIds
}

fun makeGetCouponCardListParams(
    order: Order,
    market: String,
    isOdd: Boolean,
    isGreyMarket: Boolean,
    totalQty: Double,
    predictAmount: Double
): CouponCardListParam {
    val secType = order.secTypeString
    // For multi-leg orders the market and symbol come from the first leg, the symbol being that
    // leg's symbol plus the combo type, and the action is always BUY.
    val currentMarket = if (order.isMLEG) order.orderLegs?.firstOrNull()?.region?.name ?: "" else market
    val currentSymbol =
        if (order.isMLEG) {
            order.orderLegs?.firstOrNull()?.symbol + " " + order.comboType
        } else {
            order.symbol ?: ""
        }
    val currency = order.currency ?: ""
    val action = if (order.isMLEG) "BUY" else order.orientation?.name ?: ""
    val orderLegs = order.orderLegs?.map { TradeLeg(it) }
    return CouponCardListParam(
        secType,
        currentMarket,
        currentSymbol,
        currency,
        account_type = "OMNIBUS",
        order_action = action,
        predict_amount = predictAmount,
        total_qty = totalQty,
        is_odd = isOdd,
        is_pre_ipo = isGreyMarket,
        coupon_ids = null,
        contracts = orderLegs
    )
}

fun Order.toPretradeOrderParams(): JSONObject {
    return TradeApi.makePretradeOrderParams(this)
}

fun IBContract.toComboPositions() : MutableMap<String, String> {
    return mutableMapOf<String,String>().apply {
        this["sec_type"] = secTypeString
        // Multi-leg contracts omit the symbol; option and WI contracts also carry expiry, strike
        // and right.
        if (!isMLEG) this["symbol"] = tradeSymbol
        if (isOption || isWI) {
            this["expiry"] = expiry
            this["strike"] = strike
            this["right"] = rightString
        }
    }
}
