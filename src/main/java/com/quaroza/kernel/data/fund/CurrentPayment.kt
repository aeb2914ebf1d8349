/*
 * Describes the selected payment method, checks whether it is the prime account or a bank card,
 * and gives its display name.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.ResourceUtil
import com.quaroza.tigerkernel.R

class CurrentPayment {
    val method: String = ""
    val bankCard: PaymentBankCard? = null

    fun isPrimeAccount(): Boolean {
        return "PRIME".equals(method, ignoreCase = true)
    }

    fun isBankCard(): Boolean {
        return "BANKCARD".equals(method, ignoreCase = true)
    }

    fun isBankCardUnlinked(): Boolean {
        return bankCard?.unlinked ?: false
    }

    /**
     * Methods other than the prime account show the card's name, or an empty string when no card
     * is attached.
     */
    fun getMethodString(): String {
        return if (isPrimeAccount()) {
            ResourceUtil.getString(R.string.mobile_comm_common_prime_account)
        } else {
            bankCard?.getBankCardNameString() ?: ""
        }
    }

}
