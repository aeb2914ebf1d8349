/*
 * Holds one fund transaction record as mutable fields that are set after construction, and turns
 * them into display strings and a colour. The type code IN, OUT or DIVIDEND selects the labels and
 * colour, while the numeric status selects a progress label. Amounts, fees and NAV are printed
 * with the currency code appended. Any type or status not listed falls back to one shared default
 * string.
 */
package com.quaroza.kernel.data.fund

import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil

import com.quaroza.tigerkernel.R

class FundRecordItem() {
    var code = ""
    var name = ""
    var amount = 0.toDouble()
    var shares = 0.toDouble()
    var nav = 0.toDouble()
    var purchaseFee = 0.toDouble()
    var flowId = 0.toLong()
    var type: String = ""
    var currency: String = ""
    var time = 0.toLong()
    var canCancel = false
    var productId = 0
    var status = 0

    /**
     * Short label for list rows; titleString below checks the same type cases to give a detail
     * heading.
     */
    val typeString: String
        get() {
            return when (type) {
                "IN" -> ResourceUtil.getString(R.string.common_subscription_1)
                "OUT" -> ResourceUtil.getString(R.string.common_redemption)
                "DIVIDEND" -> ResourceUtil.getString(R.string.common_dividends)
                else -> ResourceUtil.getString(R.string.common_22)
            }
        }

    val titleString: String
        get() {
            return when (type) {
                "IN" -> ResourceUtil.getString(R.string.common_subscription_details_1)
                "OUT" -> ResourceUtil.getString(R.string.common_redemption_details)
                "DIVIDEND" -> ResourceUtil.getString(R.string.common_dividends)
                else -> ResourceUtil.getString(R.string.common_22)
            }
        }

    /**
     * ColorConfigs picks the colour by sign: IN counts as positive, OUT as negative, and anything
     * else, DIVIDEND included, as zero.
     */
    val textColor: Int
        get() {
            return when (type) {
                "IN" -> ColorConfigs.getColor(1.0)
                "OUT" -> ColorConfigs.getColor(-1.0)
                else -> ColorConfigs.getColor(0.0)
            }
        }

    val statusString: String
        get() {
            // Dividend records show no status, so their status code is ignored.
            if (type == "DIVIDEND") return ResourceUtil.getString(R.string.empty)
            // Several codes share one label, for example 1 and 6 both give the
            // confirmation-in-progress text; unlisted codes such as 2 to 4 fall to the default.
            return when (status) {
                18 -> ResourceUtil.getString(R.string.common_canceled)
                0 -> ResourceUtil.getString(R.string.common_failure_1)
                1, 6 -> ResourceUtil.getString(R.string.common_order_confirmation_in_progress)
                17 -> ResourceUtil.getString(R.string.common_order_cancellation_in_progress)
                5 -> ResourceUtil.getString(R.string.common_processed_to_prime_account)
                7, 8, 9 -> ResourceUtil.getString(R.string.common_confirming_amnt)
                10 -> ResourceUtil.getString(R.string.common_units_confirmed)
                15, 16 -> ResourceUtil.getString(R.string.common_processing_1)
                12, 13, 14 -> ResourceUtil.getString(R.string.common_confirming_amnt_1)
                11 -> ResourceUtil.getString(R.string.common_completed)
                else -> ResourceUtil.getString(R.string.common_22)
            }
        }

    val amountWithUnit: String
        get() {
            // A positive amount is shown as money, for example 100 with currency USD gives the
            // formatted number followed by " USD"; a zero or negative amount shows the share count
            // instead.
            return if (amount > 0.0) {
                "${NumberUtil.doubleToString(amount)} $currency"
            } else {
                ResourceUtil.getString(R.string.common_s_units, NumberUtil.doubleToString(shares))
            }
        }

    val timeString: String
        get() {
            return TimeUtil.toString(time, "yyyy-MM-dd HH:mm")
        }

    val dateString: String
        get() {
            return TimeUtil.toDate(time)
        }

    val sharesString: String
        get() {
            return NumberUtil.doubleToString(shares)
        }

    val feeString: String
        get() {
            return "${NumberUtil.doubleToString(purchaseFee)} $currency"
        }

    val amountString: String
        get() {
            return "${NumberUtil.doubleToString(amount)} $currency"
        }

    val navString: String
        get() {
            // NAV goes through formatPrice with 4 and 4 as its arguments, unlike the other
            // figures, which use doubleToString.
            return "${NumberUtil.formatPrice(nav, 4, 4)} $currency"
        }
}
