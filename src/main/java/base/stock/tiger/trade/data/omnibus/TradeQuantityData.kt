/*
 * Holds the quantity, cash and per-currency availability figures for a trade, as read from JSON
 * through GsonHelper, and turns them into display strings and doubles. The long quantities
 * tradeQty, financingQty and positionQty are stored as raw integers, each with its own decimal
 * scale. The scaled* methods multiply each one by 0.1 to the power of its scale, and the
 * get*String methods format that result with the scale as the number of decimal places. BigDecimal
 * quantities are nullable. Double amounts default to NaN so that an unset value stays distinct
 * from a real zero.
 */
package base.stock.tiger.trade.data.omnibus

import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import base.stock.tools.formatWithThousandSeparator
import java.math.BigDecimal
import kotlin.math.max
import kotlin.math.pow

/**
 * Trade quantity data model
 */
class TradeQuantityData {

    /**
     * Held quantity scale (precision)
     */
    var positionQtyScale = 0

    /**
     * When this is null, getTradableQtyDouble returns NaN whatever forceAbs is.
     */
    var tradableQty: BigDecimal? = null

    /**
     * Quantity scale
     */
    var tradeQtyScale = 0

    /**
     * Held quantity
     */
    var positionQty: Long = 0

    /**
     * This is a raw integer read together with tradeQtyScale: 12345 with scale 2 means 123.45.
     */
    var tradeQty: Long = 0

    /**
     * Quantity scale
     */
    var financingQtyScale = 0

    /**
     * Pending sell quantity
     */
    var pendingSellQty: BigDecimal? = null

    var settledQty: BigDecimal? = null

    /**
     * Outstanding sell quantity
     */
    var outstandingSellQty: BigDecimal? = null

    /**
     * Unsettled sell quantity
     */
    var unsettledSellQty: BigDecimal? = null

    var outstandingBuyQty: BigDecimal? = null

    /**
     * The NaN default marks the amount as not provided. getTradeCashAmountString formats it with 2
     * decimals.
     */
    var tradeCashAmount = Double.NaN

    /**
     * Average cost
     */
    var avgCost = 0.0

    /**
     * Margin trade quantity
     */
    var financingQty: Long = 0

    /**
     * Margin trade amount
     */
    var financingCashAmount: Double = Double.NaN

    var availableCash: Double = Double.NaN

    var assetsByCurrency: List<AssetsByCurrency>? = null

    var availableBuyingPower: Double = Double.NaN

    var contraTradingQty: BigDecimal? = null

    var buyOnCashAmountByCurrency: Double? = null

    /**
     * Account attribute
     */
    var accountAttribute: String? = null

    var contraTradingAmount: Double = Double.NaN

    /**
     * Only getAvailableCashByCurrency reads this field. Gson fills private fields reflectively, so
     * JSON still sets it.
     */
    private var availableCashByCurrencies: List<AvailableCashByCurrency>? = null

    /**
     * Available sell limit
     */
    var availableSellLimit: Double = Double.NaN

    fun getTradeQtyString(): String {
        // A positive scale formats with that many decimals. A scale of 0 or below goes through
        // integer formatting instead.
        return if (tradeQtyScale > 0) {
            NumberUtil.formatNumber(
                scaledTradeQty(),
                tradeQtyScale,
                true
            )
        } else {
            NumberUtil.formatInteger(scaledTradeQty(), true)
        }
    }

    fun getFinancingQtyString(): String {
        return if (financingQtyScale > 0) {
            NumberUtil.formatNumber(
                scaledFinancingQty(),
                financingQtyScale,
                true
            )
        } else {
            NumberUtil.formatInteger(scaledFinancingQty(), true)
        }
    }

    fun getPositionQtyString(): String {
        return getPositionQtyString(false)
    }

    /**
     * forcePositive only drops a negative sign for display and does not change positionQty.
     */
    fun getPositionQtyString(forcePositive: Boolean): String {
        return if (positionQtyScale > 0) {
            NumberUtil.formatNumber(
                scaledPositionQty(forcePositive),
                positionQtyScale,
                true
            )
        } else {
            NumberUtil.formatInteger(scaledPositionQty(forcePositive), true)
        }
    }

    fun getTradeCashAmountString(): String {
        return NumberUtil.formatPrice(tradeCashAmount, 2)
    }

    fun getFinancingCashAmountString(): String {
        return NumberUtil.formatPrice(financingCashAmount, 2)
    }

    fun scaledTradeQty(): Double {
        // The result is a floating-point double, so 12345 × 0.1² gives about 123.45 and may carry
        // tiny binary error. A negative scale multiplies instead: -1 gives ×10.
        return tradeQty * (0.1.pow(tradeQtyScale.toDouble()))
    }

    fun scaledFinancingQty(): Double {
        return financingQty * (0.1.pow(financingQtyScale.toDouble()))
    }

    fun scaledPositionQty(): Double {
        return scaledPositionQty(false)
    }

    fun scaledPositionQty(forcePositive: Boolean): Double {
        // Only negative values are flipped when forcePositive is set, so -300 becomes 300 and 300
        // stays 300.
        val qty = if (positionQty < 0 && forcePositive) -positionQty else positionQty
        return qty * (0.1.pow(positionQtyScale.toDouble()))
    }

    /**
     * Get tradable quantity (string with thousand separator)
     *
     * @param forceAbs Whether to use the absolute value
     * @return Formatted quantity string
     */
    fun getTradableQtyString(forceAbs: Boolean = false): String {
        // The safe call keeps a null quantity null, so the absolute value is taken only when a
        // value exists.
        val qty = if (forceAbs) tradableQty?.abs() else tradableQty
        return qty.formatWithThousandSeparator()
    }

    /**
     * Get tradable quantity (double)
     *
     * @param forceAbs Whether to use the absolute value
     * @return Quantity value, or NaN when missing
     */
    fun getTradableQtyDouble(forceAbs: Boolean = false): Double {
        // Copying the mutable property to a local lets the null check smart-cast it.
        val qty = tradableQty
        return if (qty != null) {
            if (forceAbs) qty.abs().toDouble() else qty.toDouble()
        } else {
            Double.NaN
        }
    }

    fun getContraTradingQtyDouble(): Double {
        val qty = contraTradingQty
        return qty?.toDouble() ?: Double.NaN
    }

    fun getContraTradingQtyString(): String {
        return formatQtyString(contraTradingQty)
    }

    fun getContraTradingAmountString(): String {
        return NumberUtil.formatPrice(contraTradingAmount, 2)
    }

    fun isNullOrZero(qty: BigDecimal?): Boolean {
        // This uses compareTo instead of equals so that 0, 0.00 and 0E+2 all count as zero, since
        // equals also compares scale.
        return qty == null || qty.compareTo(BigDecimal.ZERO) == 0
    }

    /**
     * Plain quantity string without trailing zeros, "--" when missing
     */
    fun formatQtyString(qty: BigDecimal?): String {
        // toPlainString avoids exponent notation after stripping, so 1500.00 becomes "1500" and
        // not "1.5E+3".
        return qty?.stripTrailingZeros()?.toPlainString() ?: "--"
    }

    /**
     * Non-negative available cash for the given currency, 0 when not listed
     */
    fun getAvailableCashByCurrency(currency: String?): Double {
        // This takes the first entry whose currency equals the argument, and a null argument
        // matches an entry with a null currency. A missing list or no match yields 0.0.
        val maxAvailableCash = availableCashByCurrencies?.firstOrNull { it.currency == currency }?.maxAvailableCashByCurrency ?: 0.0
        // Negative availability is clamped, so -50.0 returns 0.0.
        return max(maxAvailableCash, 0.0)
    }

    class AvailableCashByCurrency {
        var currency: String? = null

        /**
         * Maximum available amount
         */
        var maxAvailableCashByCurrency = 0.0
    }

    companion object {
        /**
         * Create model object from JSON string
         */
        @JvmStatic
        fun fromJson(json: String?): TradeQuantityData? {
            return GsonHelper.fromJson(
                json,
                TradeQuantityData::class.java
            )
        }
    }
}
