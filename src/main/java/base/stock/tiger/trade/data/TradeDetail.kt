/*
 * Wraps one filled trade and turns its raw numbers into display text for a sortable list table.
 * The four column getters build the date, order side, quantity and price strings, and the named
 * getters such as getFilledDate and getQty call them, so both views show the same text. How the
 * price is formatted depends on stockDetail, which callers assign after construction. Sorting puts
 * newer fills first, keyed on endTime.
 */
package base.stock.tiger.trade.data

import base.stock.data.ListTableItem
import base.stock.data.contract.SecType
import base.stock.tiger.trade.R
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.data.FutureUtils
import base.stock.tools.formatPrice
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.trade.OrderOrientation
import kotlin.math.pow

data class TradeDetail(
    var action: OrderOrientation? = null,
    var quantity: Long = 0,
    var quantityScale: Int = 0,
    var avgPrice: Double = 0.0,
    var commission: Double? = null,
    var realizedPnL: Double? = 0.0,
    var startTime: Long? = 0,
    var endTime: Long = 0,
    var orderId: Long = 0,
    var isOpen: Boolean = false,

    var symbol: String? = "",
    var strike: String? = "",
    var expiry: String? = "",
    var right: String? = "",

    var name: String? = "",

    var cashFlow: String? = "",
    var currency: String? = "",
    var amount: Double? = 0.0,
    var commissionAndFees: Double? = 0.0,

    var secType: String? = "",
    //是否是定投
    var isRegularSavingsPlan: Boolean? = false

) : ListTableItem {

    /**
     * Left null unless assigned later, in which case getColumn4 uses the generic price format.
     */
    var stockDetail: StockDetail? = null

    var fullSymbol: String = ""


    fun isStock(): Boolean = secType == SecType.STK.value
    /**
     * The plan flag must be exactly true; a null flag counts as false.
     */
    fun isStockRI(): Boolean = secType == SecType.STK.value && isRegularSavingsPlan == true
    fun isFundRSP(): Boolean = secType == SecType.FUND.value && isRegularSavingsPlan == true
    fun isOptionOrWar(): Boolean =
        secType == SecType.OPT.value || secType == SecType.WAR.value || secType == SecType.IOPT.value

    fun isWarOrCbbcs() = secType == SecType.WAR.value || secType == SecType.IOPT.value

    /**
     * Sorts by endTime, newest first: with endTime 100 against 200 it returns 1, so this item goes
     * after the other. Equal times, or items of another type, compare as equal.
     */
    override fun compareTo(other: ListTableItem): Int {
        if (other is TradeDetail) {
            if (endTime < other.endTime) {
                return 1
            } else if (endTime > other.endTime) {
                return -1
            }
        }
        return 0
    }

    fun getFilledDate(): CharSequence = getColumn1()

    fun getFilledTime(): CharSequence {
        return TimeUtil.toHourMinuteSecond(endTime)
    }

    fun getOrderOrientation(): CharSequence = getColumn2()

    fun getCashFlowStr(): String {
        // Any other value, including null, shows as out; case is ignored, so "IN" also shows as
        // in.
        return if (cashFlow.equals("in", true)) {
            ResourceUtil.getString(R.string.common_in)
        } else {
            ResourceUtil.getString(R.string.common_out)
        }
    }

    fun getQty(): CharSequence = getColumn3()

    fun getFilledPrice(): CharSequence = getColumn4()

    override fun getColumn1(): CharSequence {
        // When isTradeUp is true, dates are rendered in New York time; otherwise TimeUtil's
        // default zone applies.
        if (KernelService.getAndroidService().isTradeUp()) {
            return TimeUtil.toDate(endTime, "America/New_York")
        }
        return TimeUtil.toDate(endTime)
    }

    override fun getColumn2(): CharSequence {
        return action?.displayString ?: ""
    }


    override fun getColumn3(): CharSequence {
        // quantity is an integer scaled by ten to the power quantityScale, so 1505 with scale 2
        // becomes 15.05 and keeps 2 decimals.
        return NumberUtil.formatNumber(
            quantity * 0.1.pow(quantityScale.toDouble()), quantityScale, true
        )
    }

    override fun getColumn4(): CharSequence {
        return when {
            // Digital-currency prices keep five decimal places.
            stockDetail?.isDigiccy == true -> NumberUtil.formatNumber(avgPrice, 5)
            stockDetail?.isFuture == true -> {
                // futures prices are scaled by the contract's display multiplier
                val mPrice = avgPrice * (stockDetail?.futureContract?.displayMultiplier ?: 1.0)
                // Interest-rate futures use their own price format after the multiplier is
                // applied.
                if (stockDetail?.futureContract?.isInterestFuture == true) {
                    FutureUtils.formatInterestFuturePrice(mPrice, false)
                } else {
                    mPrice.formatPrice()
                }
            }
            else -> avgPrice.formatPrice()
        }

    }

    fun getPnl(): CharSequence {
        // For omnibus accounts, opening fills show the open-position label instead of a profit
        // figure.
        if (TigerAccountModel.isUsingOmnibus() && isOpenOrder()) {
            return ResourceUtil.getString(R.string.mobile_comm_common_open_position)
        }
        return NumberUtil.formatNumber(
            realizedPnL ?: Double.NaN, 2
        )
    }

    private fun isOpenOrder() = isOpen

}
