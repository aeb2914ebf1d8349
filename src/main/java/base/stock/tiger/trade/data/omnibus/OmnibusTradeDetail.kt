/*
 * Holds one filled trade from an omnibus account and turns it into display text, an Order or a
 * TradeDetail. The `secType` string sorts each trade into one of three display paths: option or
 * warrant, multi-leg, or anything else. The symbol, name and share flag are each worked out on
 * first read and then cached in a backing field. `makeOrder` and `toTradeDetail` copy the fields
 * by position, so their argument order must match those constructors.
 */
package base.stock.tiger.trade.data.omnibus

import base.stock.data.Region
import base.stock.data.SegType
import base.stock.data.contract.Contract
import base.stock.data.contract.OptRight
import base.stock.data.contract.SecType
import base.stock.tiger.trade.R
import base.stock.tiger.trade.data.TradeDetail
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil

import com.quaroza.common.QuoteTime
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderLeg
import com.quaroza.kernel.data.trade.OrderOrientation

import kotlin.math.pow

/**
 * As a data class, only constructor properties take part in equals, hashCode and copy. A copy
 * therefore starts with empty caches for `showSymbol`, `showName` and `canShare`.
 */
data class OmnibusTradeDetail(
        val symbol: String = "",
        val tradeDate: Long = 0L,
        val realizedPnl: Double = 0.0,
        val action: OrderOrientation? = null,
        val currency: String = "",
        val filledQty: Long = 0,
        val filledQtyScale: Int = 0,
        val price: Double = 0.0,
        val orderId: Long = 0,
        val isOpen: Boolean = false,
        val strike: String? = null,
        val expiry: String? = null,
        val right: String? = null,
        val name: String? = null,
        val cashFlow: String? = null,
        val amount: Double? = null,
        val commissionAndFees: Double? = null,
        val secType: String? = null,
        val isRegularSavingsPlan: Boolean? = null, // 是否为定投成交明细
        val attrList: List<String> = ArrayList(),
        val legs: List<OrderLeg> = ArrayList(),
        val comboTypeMap: Map<String, String> = emptyMap()
) {

    var showSymbol: String? = null
        get() {
            // The value is built once, and null marks it as not yet built. Assigning null from
            // outside forces a rebuild on the next read.
            if (field == null) {
                if (isOptionOrWI()) {
                    // An option shows "<expiry> <strike>". A warrant or IOPT puts the symbol and a
                    // space in front of that.
                    field = (if (isWI()) "${symbol} " else "") + "${expiry} ${strike}"
                } else {
                    if (isMLEG()) {
                        var showSymbol = ""
                        // Legs are joined with "/" and each shows as expiry, space, strike, right.
                        // For two legs this gives "e1 s1C/e2 s2P".
                        legs.forEachIndexed { index, orderLeg ->
                            if (index != 0)
                                showSymbol += "/"
                            var expiryStr = orderLeg.expiry ?: ""
                            try {
                                // Drop the year from legs expiring in the current year
                                expiryStr = if (TimeUtil.isInSameYear(Contract.getExpiryLong(expiryStr, "America/New_York"), QuoteTime.serverTime)) {
                                    // Keeps everything after the first four characters. If parsing
                                    // or slicing throws, the catch leaves `expiryStr` as the raw
                                    // expiry.
                                    expiryStr.substring(4)
                                } else {
                                    expiryStr
                                }
                            } catch (ignore: Throwable) {
                            }
                            // A null strike or right adds nothing, so the leg text may end in a
                            // space.
                            showSymbol += expiryStr + " " + (orderLeg.strike
                                    ?: "") + (orderLeg.right?.let { OptRight.valueOf(it).toSimpleString() } ?: "")
                        }
                        field = showSymbol
                    } else {
                        // Trades that are neither option nor multi-leg show the bare symbol from
                        // `Contract.getPureSymbol`.
                        field = Contract.getPureSymbol(symbol)
                    }
                }
            }
            return field
        }

    private var showName: String? = null

    /**
     * The result is cached, so the `isUs` passed on the first call fixes the value for every later
     * call.
     */
    fun getShowName(isUs: Boolean): String {
        if (showName == null) {
            showName = if (isOptionOrWI()) {
                if (isUs) {
                    symbol
                } else {
                    // Non-US option names keep only the first space-separated word.
                    name?.split(" ")?.let {
                        if (it.isNotEmpty()) {
                            it[0]
                        } else {
                            name
                        }
                    }
                }
            } else {
                if (isMLEG()) symbol else name
            }
        }

        // Shows "--" when the chosen source, such as `name`, is null.
        return showName ?: "--"
    }

    /**
     * Caches the answer for the SEC segment only. The `canShare(segType)` overload recomputes on
     * every call.
     */
    var canShare: Boolean? = null
        get() {
            if (field == null) {
                field = canShare(SegType.SEC)
            }
            return field
        }

    fun canShare(segType: SegType): Boolean {
        // Sharing is allowed only when the segment's cost algorithm supports unrealized P&L.
        return !PositionSettingsModel.getCostAlgo(segType).unsupportedUnrealPnl()
    }

    fun isStock(): Boolean {
        return secType == SecType.STK.value
    }

    fun isOptionOrWI(): Boolean {
        return secType == SecType.OPT.value ||
                secType == SecType.WAR.value ||
                secType == SecType.IOPT.value
    }

    fun isMLEG(): Boolean {
        return secType == SecType.MLEG.value
    }

    fun isWI(): Boolean {
        return secType == SecType.WAR.value ||
                secType == SecType.IOPT.value
    }

    fun getOrderOrientation(): CharSequence {
        return this.action?.displayString ?: ""
    }

    fun isStockRI(): Boolean {
        // The "REGULAR_SAVINGS_PLAN" tag in `attrList` marks a plan trade, with stock checked here
        // and fund below.
        return secType == SecType.STK.value && attrList.contains("REGULAR_SAVINGS_PLAN")
    }

    fun isFundRSP(): Boolean {
        return secType == SecType.FUND.value && attrList.contains("REGULAR_SAVINGS_PLAN")
    }


    fun getCashFlowStr(): String {
        // Any value other than "in" in any case, null included, gives the "out" text.
        return if(cashFlow.equals("in", true)) ResourceUtil.getString(R.string.common_in)
        else ResourceUtil.getString(R.string.common_out)
    }

    fun getQty(): CharSequence {
        // The stored quantity is an integer scaled by `filledQtyScale`. For example, 12345 with
        // scale 2 gives 123.45, shown with 2 decimals.
        return NumberUtil.formatNumber(filledQty * 0.1.pow(filledQtyScale), filledQtyScale, true)
    }

    fun getFilledPrice(contract: Contract): CharSequence {
        return price.let { NumberUtil.formatNumber(it, getPriceAccuracy(it, contract)) }
    }

    private fun getPriceAccuracy(latestPrice: Double, contract: Contract): Int {
        // A price below 1 that is not an option and not CN gets 4 decimals, otherwise 2. NaN also
        // counts as below 1, since `!(NaN >= 1.0)` is true.
        val accuracy = if (!(latestPrice >= 1.0) && !isOptionOrWI() && !contract.isCn()) 4 else 2
        // SI, A-share fund, non-index HK, AU and NZ contracts always get 3 decimals. For example,
        // an HK stock at 0.5 shows 3 decimals, not 4.
        return if (!contract.isSi() && !contract.isAStockFund() && (!contract.isHk() || contract.isHkIndex())
                && !contract.isAu() && !contract.isNz()) {
            accuracy
        } else {
            3
        }
    }

    fun getFilledDate(): CharSequence {
        // In the TradeUp build the date is shown in New York time. Otherwise `TimeUtil` is called
        // without a zone.
        return if (KernelService.getAndroidService().isTradeUp) {
            TimeUtil.toDate(tradeDate, "America/New_York")
        } else {
            TimeUtil.toDate(tradeDate)
        }
    }

    fun getFilledTime(): CharSequence {
        // Unlike `getFilledDate`, no zone is passed here.
        return TimeUtil.toHourMinuteSecond(tradeDate)
    }

    fun getPnl(): CharSequence {
        // In omnibus mode an opening trade shows the "open position" label instead of a P&L
        // figure. Otherwise realized P&L is shown with 2 decimals.
        return if (TigerAccountModel.isUsingOmnibus() && isOpenOrder()) ResourceUtil.getString(R.string.mobile_comm_common_open_position) else NumberUtil.formatNumber(realizedPnl, 2)
    }


    private fun isOpenOrder(): Boolean {
        return isOpen
    }

    fun getComboTypeDesc(): String? {
        // Only the first entry in iteration order is used. The empty default map gives null.
        return comboTypeMap.entries.firstOrNull()?.value
    }

    fun makeOrder(region: Region): Order {
        // Arguments are positional. Values this trade lacks go in as NaN, null, false or 0. The
        // filled quantity and its scale fill both quantity slots.
        return Order(IBContract(
                symbol, symbol, name, region, SecType.get(secType), expiry, strike, OptRight.get(right)),
                tradeDate,
                orderId,
                action,
                null,
                Double.NaN,
                Double.NaN,
                Double.NaN,
                Double.NaN,
                null,
                filledQty,
                filledQtyScale,
                filledQty,
                filledQtyScale,
                Double.NaN,
                Double.NaN,
                price,
                null,
                false,
                null,
                0L,
                0L,
                null,
                false,
                null,
                0,
                0L,
                0L,
                Double.NaN,
                null,
                false,
                0L,
                Double.NaN,
                null,
                null,
                commissionAndFees ?: Double.NaN,
                currency,
                null).apply {
            // Runs inside `apply` because the segment is taken from the built Order. The `this@`
            // qualifier picks the trade's own values rather than the Order's.
            setOrderPnl(PositionSettingsModel.getCostAlgo(SegType.fromContract(this)), this@OmnibusTradeDetail.realizedPnl)
            comboTypeDesc = this@OmnibusTradeDetail.getComboTypeDesc()
            orderLegs = this@OmnibusTradeDetail.legs
        }
    }

    fun toTradeDetail(): TradeDetail {
        // This is a positional copy. `attrList`, `legs` and `comboTypeMap` are not passed on.
        return TradeDetail(
                action,
                filledQty,
                filledQtyScale,
                price,
                null,
                realizedPnl,
                null,
                tradeDate,
                orderId,
                isOpen,
                symbol,
                strike,
                expiry,
                right,
                name,
                cashFlow,
                currency,
                amount,
                commissionAndFees,
                secType,
                isRegularSavingsPlan)
    }

}
