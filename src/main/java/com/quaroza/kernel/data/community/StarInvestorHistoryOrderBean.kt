/*
 * Models one past order, filled from JSON through Gson, and turns its raw fields into display
 * strings, colours and spans. Multi-leg (isMLEG) orders are handled differently throughout: the
 * sign of avgFillPrice decides debit versus credit, and the symbol getters are replaced by ones
 * built from legs. Labels and colours are delegated to StarInvestorOrderUtil, while quantity text
 * is scaled locally from filledQuantity and filledQuantityScale.
 */
package com.quaroza.kernel.data.community

import android.text.Spannable

import base.stock.data.config.ColorConfigs
import base.stock.data.contract.SecType
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil

import com.google.gson.annotations.SerializedName
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.trade.OrderLeg
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.tigerkernel.R

import java.io.Serializable

import kotlin.math.pow

open class StarInvestorHistoryOrderBean : IBContract(), Serializable {

    /**
     * Gson accepts either JSON key for this flag, so both payload spellings fill the same field.
     */
    @SerializedName(value = "handsVisibleFlag", alternate = ["showFilledQuantity"])
    var handsVisibleFlag: Boolean = false
    /**
     * Number of implied decimal places in filledQuantity; the quantity getters multiply by
     * 0.1^scale and print that many decimals.
     */
    private var filledQuantityScale: Int = 0
    /**
     * NaN until set; for multi-leg orders its sign picks the tag, and because NaN >= 0 is false an
     * unset price yields CREDIT.
     */
    var avgFillPrice: Double = Double.NaN

    var filledQuantityFinal: String? = null

    private val filledQuantity: Double = Double.NaN

    // 是否完成, 未完成即 ongoing
    var completedFlag: Boolean? = null
    /**
     * A null completedFlag counts as ongoing; only an explicit true marks the order finished.
     */
    fun isOngoingOrder() = completedFlag != true
    var openFlag: Boolean? = null

    var contractMajorDescription: String? = null
    var contractExtraDescription: String? = null

    var createTime: String? = ""
    /**
     * periodExplanation wins whenever it is non-null, and its default "" is non-null too;
     * otherwise a numeric createTime is read as seconds and multiplied by 1000 for the formatter,
     * and any other text is returned unchanged.
     */
    fun getCreateTimeStr(): String {
        val time = createTime?.toLongOrNull()
        if (periodExplanation != null) return periodExplanation!!
        if (time != null) {
            return TimeUtil.formatCommunityTime(time * 1000)
        }
        return createTime ?: ""
    }

    var periodExplanation: String? = ""
    val action: String = OrderOrientation.BUY.name
    /**
     * Only a case-insensitive "BUY" maps to BUY; any other action value becomes SELL.
     */
    val orientation: OrderOrientation
        get() = StarInvestorOrderUtil.getOrientation(action)
    fun getActionTagStr(): String {
        // Non-negative avgFillPrice means DEBIT and negative means CREDIT, e.g. -1.25 gives
        // CREDIT; single-leg orders pass "" and are labelled by orientation instead.
        var tagType: String? = if (isMLEG) {
            if (avgFillPrice >= 0) StarInvestorOrderUtil.KEY_DEBIT else StarInvestorOrderUtil.KEY_CREDIT
        } else ""
        return StarInvestorOrderUtil.getActionTagStr(isMLEG, tagType, orientation)
    }

    fun getActionTagColor(): Int {
        if (isMLEG) {
            // Passes true for a non-negative price, matching the DEBIT colour chosen in
            // StarInvestorOrderUtil.getActionTagColor.
            return ColorConfigs.getColor(avgFillPrice >= 0)
        } else {
            return orientation.displayColor
        }
    }

    fun getActionTagSpan(): Spannable {
        var tagType: String? = if (isMLEG) {
            if (avgFillPrice >= 0) StarInvestorOrderUtil.KEY_DEBIT else StarInvestorOrderUtil.KEY_CREDIT
        } else ""
        return StarInvestorOrderUtil.getTradeActionSpanStr(isMLEG, tagType, orientation)
    }

    val orderId: String = ""
    var legs: List<OrderLeg>? = null
    var visibleFlag: Boolean = false
    var changeType: Int? = null
    var portfolioPercentChange: Double? = null
    var orderPnl: OrderPnl? = null
    var comboTypeDesc: String? = null
    var kind: String? = null
    var shareReason: String? = ""
    var tweetId: String? = ""
    var symbolLogo: String? = null

    // 风控
    var symbolInWhitelistFlag: Boolean? = false
    var sharePermittedFlag: Boolean? = false
    var shareForbiddenReason: String? = null
    var hidePermittedFlag: Boolean? = false
    var hideForbiddenReason: String? = null

    /**
     * Options are checked first, so an option never gets the multi-leg unit; futures fall through
     * to the share word here, unlike getFilledQuantityWithAllUnit.
     */
    val unit: String
        get() = if (isOption) {
            ResourceUtil.getString(R.string.common_lots)
        } else if (isMLEG) {
            ResourceUtil.getString(R.string.mobile_comm_common_units)
        } else {
            ResourceUtil.getString(R.string.mobile_comm_common_share_plural)
        }


    /**
     * Percent P&L figures; each stays null when the payload omits it.
     */
    class OrderPnl: Serializable {
         var realizedPnlPercent: Double? = null

        var openRealizedPnlPercent: Double? = null

        var openUnrealizedPnlPercent: Double? = null
    }

    fun getFilledQuantityString(): String {
        // Example: filledQuantity 1500 with scale 2 gives 1500 × 0.01 = 15, printed with two
        // decimals.
        return NumberUtil.formatNumber(filledQuantity * 0.1.pow(filledQuantityScale), filledQuantityScale, true)
    }


     private fun orderMlegUnderlyingSymbol(): String? {
        if (isMLEG) {
            // The first leg's symbol stands for the combination's underlying; null when legs is
            // null or empty.
            return legs?.firstOrNull()?.symbol
        } else {
            return null
        }
    }

     private fun getOrderMlegSymbol(): String? {
        if (isMLEG) {
            // Each leg becomes a descriptor: options add expiry, strike and the first letter of
            // right, and every leg carries the first letter of its action and its ratio, so a
            // stock leg ABC with action BUY and ratio 100 gives "ABC B 100".
            val sb = mutableListOf<String>()
            return legs?.forEach {
                val mlegSymbol: String
                if (it.secType == SecType.OPT.value) {
                    val sy = it.symbol
                    val exp = it.expiry
                    val strike = it.strike
                    val rig = it.right?.firstOrNull()
                    val act = it.action?.firstOrNull()
                    val quantity = it.ratio
                    mlegSymbol = "$sy $exp $strike $rig $act $quantity"
                } else {
                    val sy = it.symbol
                    val act = it.action?.firstOrNull()
                    val quantity = it.ratio
                    mlegSymbol = "$sy $act $quantity"
                }
                sb.add(mlegSymbol)
            }?.run {
                sb.sorted()
            }?.run {
                joinToString("|")
            }
        } else {
            return null
        }
    }

    /**
     * Multi-leg orders report the sorted leg descriptor, so callers of getSymbol see the whole
     * combination rather than one contract.
     */
    override fun getSymbol(): String? {
        if (isMLEG) {
            return getOrderMlegSymbol()
        } else {
            return super.getSymbol()
        }
    }

    override fun getUnderlyingSymbol(): String? {
        if (isMLEG) {
            return orderMlegUnderlyingSymbol()
        } else {
            return super.getUnderlyingSymbol()
        }
    }

    open fun getFilledQuantityWithAllUnit(): String {
        // Options and futures share the lots word; the number is the same scaled value as
        // getFilledQuantityString.
        return if (isOption || isFuture) {
            NumberUtil.formatNumber(filledQuantity * 0.1.pow(filledQuantityScale), filledQuantityScale, true) + ResourceUtil.getString(R.string.common_lots)
        } else if (isMLEG) {
            NumberUtil.formatNumber(filledQuantity * 0.1.pow(filledQuantityScale), filledQuantityScale, true) + ResourceUtil.getString(R.string.mobile_comm_common_units)
        } else {
            NumberUtil.formatNumber(filledQuantity * 0.1.pow(filledQuantityScale), filledQuantityScale, true) + ResourceUtil.getString(R.string.mobile_comm_common_share_plural)
        }
    }

    fun getFilledQuantityWithOptionUnit(): String {
        return NumberUtil.formatNumber(filledQuantity * 0.1.pow(filledQuantityScale), filledQuantityScale, true) + volumeUnit
    }

    /**
     * Padded with a space on both sides for options and futures; stocks and multi-leg orders get
     * no unit.
     */
    private val volumeUnit: String
        get() = if (isOption || isFuture) " ${ResourceUtil.getString(R.string.common_lots)} " else ""
}
