/*
 * Groups the available payment options and resolves which one the user chose last, using the
 * preferences that PaymentMethod.save stores.
 */
package com.quaroza.kernel.data.fund

import android.text.TextUtils

import com.quaroza.kernel.KernelService

/**
 * 付款方式集合
 *
 */
class Payment {
    //有多种支付方式
    var bankSupport = false
        private set
    //tiger 安全钱包
    var prime: PaymentPrime? = null
        private set
    //银行卡支付方式
    val bankCards: List<PaymentBankCard> = emptyList()

    fun hasMultiPaymentMethod(): Boolean {
        return bankSupport
    }

    /**
     * 根据用户选择获取list内对应的PaymentMethod
     */
    fun getPaymentMethodByUserPref(): PaymentMethod? {
        // Prime takes precedence over a saved card id; the result is null when neither is set or
        // no card matches the id.
        var payMethod: PaymentMethod? = null
        if (KernelService.getFundService().isRspUsingPrime()) {
            payMethod = prime
        } else if (!TextUtils.isEmpty(KernelService.getFundService().getRspBankCardId())) {
            payMethod = bankCards.firstOrNull {
                it.bankCardId == KernelService.getFundService().getRspBankCardId()
            }
        }
        return payMethod
    }
}
