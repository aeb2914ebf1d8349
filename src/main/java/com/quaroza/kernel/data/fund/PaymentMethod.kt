/*
 * Base payment option with zero limits and no currency; subclasses override the getters.
 */
package com.quaroza.kernel.data.fund

import base.stock.data.Currency

import com.quaroza.kernel.KernelService

/**
 * 付款方式Model, 银行卡、Tiger Prime安全钱包
 */
open class PaymentMethod {
    /**
     * Stores the prime flag first, then the card id for bank cards;
     * Payment.getPaymentMethodByUserPref reads both back.
     */
    open fun save() {
        KernelService.getFundService().setRspUsingPrime(isPrimeAccount())
        if (this is PaymentBankCard) {
            KernelService.getFundService().setRspBankCardId(bankCardId)
        }
    }

    open fun getCurrency(): Currency {
        return Currency.NULL
    }

    open fun getMinAmountValue(): Double {
        return 0.toDouble()
    }

    open fun getMaxAmount(): Double {
        return 0.toDouble()
    }

    open fun isBankCard(): Boolean {
        return false
    }

    open fun isPrimeAccount(): Boolean {
        return true
    }
}
