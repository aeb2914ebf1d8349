/*
 * Holds the redemption limits of a fund position and turns them into the text shown to the user.
 * The numeric fields are plain mutable properties. Every string property computes its value on
 * each read from those fields, so a result always reflects the values set most recently. Most
 * amounts and share counts go through one of two modes, chosen by minRedemptionType or
 * minHoldingType: either a share count converted by nav, or a fixed amount. The guideline text
 * combines four of these derived strings.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil

import com.quaroza.kernel.KernelService
import com.quaroza.tigerkernel.R

class WithdrawalLimit {
    var amountDate: Long = 0
    var isOpenAutoSweep: Boolean = false
    var maxRangeShares: Double = 0.toDouble()
    var maxShares: Double = 0.toDouble()
    var minHoldingAmount: Double = 0.toDouble()
    var minHoldingShares: Double = 0.toDouble()
    var minRangeShares: Double = 0.toDouble()
    var minRedemptionAmount: Double = 0.toDouble()
    var minRedemptionShares: Double = 0.toDouble()
    var nav: Double = 0.toDouble()
    var navDate: Long = 0
    var redemptionDate: Long = 0
    var resumeDate: Long = 0

    var minRedemptionType: String = ""

    var minHoldingType: String = ""

    var decimalPlaces: Int = 2

    var currency: String = ""

    /**
     * NaN means no realisation fee was given, and guidelineString then leaves out its third item.
     */
    var realisationFee: Double = Double.NaN

    /**
     * Because && binds tighter than ||, this is true when both range bounds are zero, or when
     * taking even the smallest partial redemption would leave fewer than minHoldingShares. For
     * example, maxShares 100, minRangeShares 95 and minHoldingShares 10 give 5 < 10, so only a
     * full redemption is offered.
     */
    fun canOnlySellAll(): Boolean {
        return minRangeShares == 0.0 && maxRangeShares == 0.0 || maxShares - minRangeShares < minHoldingShares
    }

    val holdSharesString: String
        get() = ResourceUtil.getString(R.string.common_s_units_for_full_redemptio, NumberUtil.formatNumber(maxShares, decimalPlaces))

    val minRangeSharesString: String
        get() = NumberUtil.formatNumber(minRangeShares, decimalPlaces)

    val minRedemptionSharesString: String
        get() = NumberUtil.formatNumber(minRedemptionShares, decimalPlaces)

    val maxSharesString: String
        get() = NumberUtil.formatNumber(maxShares, decimalPlaces)

    val maxRangeSharesString: String
        get() = NumberUtil.formatNumber(maxRangeShares, decimalPlaces)

    val sellRangeString: String
        get() {
            return if (canOnlySellAll()) {
                ResourceUtil.getString(R.string.common_you_can_only_do_full)
            } else ResourceUtil.getString(R.string.common_ss_units_for_partial_redemptio, minRangeSharesString, maxRangeSharesString)
        }

    val redemptionString: String
        get() {

            val amountDateString = TimeUtil.toDateCNShort(amountDate)
            val redemptionDateString = TimeUtil.toDateCNShort(redemptionDate)

            // The trade service flag picks the message variant. Both variants take the same two
            // dates in the same order.
            val resId = if (KernelService.getTradeService().isTBKIWI) R.string.mobile_comm_common_fund_redeem_prompt_kiwi else R.string.common_amount_may_be_made_from_1

            return ResourceUtil.getString(resId, amountDateString, redemptionDateString)

        }

    val redemptionAmount: String
        get() {
            // "SHARES" is matched case-insensitively. In that mode the amount is nav × shares, so
            // nav 1.5 and 200 shares give 300 plus the currency suffix. Any other value falls back
            // to the fixed minRedemptionAmount.
            if ("SHARES".equals(minRedemptionType, ignoreCase = true)) {
                return NumberUtil.formatNumber(nav * minRedemptionShares, decimalPlaces, true) + currency
            }
            return NumberUtil.formatNumber(minRedemptionAmount, decimalPlaces, true) + currency
        }

    val redemptionShares: String
        get() {
            if ("SHARES".equals(minRedemptionType, ignoreCase = true)) {
                return NumberUtil.formatNumber(minRedemptionShares, decimalPlaces, true)
            }
            // The nav > 0 guard stops a division by zero. An unset nav of 0 shows 0 shares rather
            // than Infinity or NaN.
            return NumberUtil.formatNumber(if (nav > 0) minRedemptionAmount / nav else 0.0, decimalPlaces, true)
        }

    val holdingAmount: String
        get() {
            // This uses the same two-mode rule as redemptionAmount, keyed on minHoldingType.
            if ("SHARES".equals(minHoldingType, ignoreCase = true)) {
                return NumberUtil.formatNumber(nav * minHoldingShares, decimalPlaces, true) + currency
            }
            return NumberUtil.formatNumber(minHoldingAmount, decimalPlaces, true) + currency
        }

    val holdingShares: String
        get() {
            if ("SHARES".equals(minHoldingType, ignoreCase = true)) {
                return NumberUtil.formatNumber(minHoldingShares, decimalPlaces, true)
            }
            return NumberUtil.formatNumber(if (nav > 0) minHoldingAmount / nav else 0.0, decimalPlaces, true)
        }

    val minHoldingSharesString: String
        get() = NumberUtil.formatNumber(minHoldingShares, decimalPlaces, true)


    val guidelineString: String
        get() {
            // The arguments must stay in the order redemption amount, redemption shares, holding
            // amount, holding shares to match the format resource.
            var ret = ResourceUtil.getString(R.string.common_according_to_trade_rules_n,
                    redemptionAmount, redemptionShares, holdingAmount, holdingShares)
            // The literal "3." continues a list numbered inside the resource text, so it only fits
            // when that text ends at item 2.
            if (!realisationFee.isNaN()) ret += "\n3. " + ResourceUtil.getString(R.string.mobile_comm_common_realistion_fee,
                    NumberUtil.doubleToPercentageString(realisationFee))
            return ret
        }

    val resumeDateString: String
        get() = TimeUtil.toString(resumeDate, "MM/dd")
}
