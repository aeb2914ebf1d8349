/*
 * Models one leg of a trade, with its contract fields, side and ratio, and converts it into an
 * IBContract or a ContractLeg. A template passed to the primary constructor is copied field by
 * field, and the no-argument constructor passes null, which keeps the defaults. The region is
 * recomputed from market and symbol on every read, so changing either field changes later
 * conversions.
 */
package com.quaroza.kernel.data

import base.stock.data.Region
import base.stock.data.contract.ContractLeg
import base.stock.data.contract.OptRight
import base.stock.data.contract.SecType
import base.stock.tools.ResourceUtil
import com.quaroza.tigerkernel.R

import java.util.Locale

open class TradeLeg(template: TradeLeg?) {

    var symbol: String? = null     // 标的

    var expiry: String? = null   // 到期日

    var strike: String? = null    //执行价

    var right: String? = null     // PUT/CALL

    var secType: String? = null       // 这里都是SecType，不是Right(put call)

    var market: String? = null     // 所属市场

    var multiplier = 1.0

    var action: String? = null   // 买入卖出 BUY/SELL
        get() {
            return if (field != null) {
                field!!.uppercase(Locale.ROOT)
            } else null
        }
        set(action) {
            field = action
        }

    var ratio = 1       // 购买交易的ratio

    val displayActionName: String
        get() = text()

    init {
        if (template != null) {
            this.symbol = template.symbol
            this.expiry = template.expiry
            this.strike = template.strike
            this.right = template.right
            this.secType = template.secType
            this.market = template.market
            this.multiplier = template.multiplier
            this.action = template.action
            this.ratio = template.ratio
        }
    }

    constructor() : this(null) {}

    /**
     * Relies on the upper-casing getter; a null action, or any action other than BUY or SELL,
     * yields an empty string.
     */
    private fun text(): String {
        var displayText = ""
        if (action == "BUY") {
            displayText = ResourceUtil.getString(R.string.common_buy_)
        } else if (action == "SELL") {
            displayText = ResourceUtil.getString(R.string.common_sell_6)
        }
        return displayText
    }

    val key: String?
        get() {
            // Options join symbol, expiry, strike and right with spaces; every other or unknown
            // type uses the symbol alone.
            if (SecType.get(secType) === SecType.OPT) {
                return "$symbol $expiry $strike $right"
            }
            return symbol
        }

    val iBContract: IBContract
        get() = IBContract(symbol, "", Region.fromString(market, symbol), SecType.get(secType), expiry, strike, OptRight.get(right))

    val contractLeg: ContractLeg
        get() {
            // Unlike iBContract, this also carries the direction and uses ratio as the size.
            val leg = ContractLeg(symbol, "", region, SecType.get(secType), expiry, strike,
                OptRight.get(right))
            leg.setDirection(action)
            leg.setSize(ratio)
            return leg
        }

    val region: Region
        get() = Region.fromString(market, symbol)
}
