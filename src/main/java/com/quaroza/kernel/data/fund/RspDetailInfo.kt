/*
 * Describes one plan and its payment setup. It turns stored fields into display strings and picks
 * the PaymentMethod in requirement that matches the current payment. Status 0 marks the plan as
 * ended: it disables cancelling and switches the next-date text to the terminated label. The
 * transfer text and the payment lookup both branch on whether the current payment is the prime
 * account.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import com.quaroza.tigerkernel.R

class RspDetailInfo{
    val productId = 0
    val tspId = 0L
    val code = ""
    val name = ""
    val currency = ""
    val tradeCurrency = ""
    val amount = 0.0
    val period = ""
    val type = ""
    val periodValue = 0
    val periodDesc : String? = null
    val status = 0
    val succCount = 0
    val totalAmount = 0.0
    val nextTradeDate = 0L
    val id = 0L
    val requirement: RspRequirement? = null
    val payment: CurrentPayment? = null

    val totalAmountString: String get() = NumberUtil.doubleToString(totalAmount)
    fun canCancel() = status != 0
    /**
     * True only for a bank card payment whose currency differs from the trade currency, ignoring
     * case, e.g. USD against HKD.
     */
    val isAutoConverted get() = payment != null && payment.isBankCard() && !currency.equals(tradeCurrency, true)
    val isTsp get() = "TSP".equals(type, true)
    val periodString get() = if(periodDesc != null) periodDesc!! else "--"

    // Prime account (or no current payment) maps to the prime method, otherwise to the matching bank card
    fun getPaymentMethodByCurrentPayment(): PaymentMethod? {
        if(payment == null || payment?.isPrimeAccount() == true) return requirement?.payment?.prime
        // Matches on bankCardId and yields null when no card matches or the card list is absent.
        return requirement?.payment?.bankCards?.firstOrNull {
            it.bankCardId == payment?.bankCard?.bankCardId
        }
    }
    fun getAmountString(separateThousands: Boolean = true): String {
        return NumberUtil.formatNumber(amount, 2, 2, separateThousands)
    }
    fun getRspTransferInString(): String? {
        // Prime account payments read as a transfer in. Any other payment, including none, reads
        // as a deposit. Both show the amount to two decimals, then the currency.
        return if (payment?.isPrimeAccount() == true) {
            StringBuilder()
                .append(ResourceUtil.getString(R.string.common_transfer_in))
                .append(" ")
                .append(NumberUtil.formatPrice(amount, 2))
                .append(" ")
                .append(currency)
                .toString()
        } else StringBuilder()
            .append(ResourceUtil.getString(R.string.mobile_comm_common_deposit))
            .append(" ")
            .append(NumberUtil.formatPrice(amount, 2))
            .append(" ")
            .append(currency)
            .toString()
    }
    fun getNextTradeDateString(): String {
        return if (canCancel()) ResourceUtil.getString(R.string.common_next_payment_date_s_shares, TimeUtil.toDateWithDash(nextTradeDate))
        else ResourceUtil.getString(R.string.common_terminated)
    }
}
