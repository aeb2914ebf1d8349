/*
 * Derives one of four account kinds from the trade service's flags and maps each kind to an
 * Account constant.
 */
package com.quaroza.kernel.data.config

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.account.Account

enum class BFFAccount {
    //富德
    IB,
    //老户
    OMNIBUS,
    //牛熊
    VIRTUAL,
    //富德信用户
    CONTRA;
    companion object {
        fun currentBFFAccount(): BFFAccount {
            // The first true flag wins, so CONTRA outranks IB, and when no flag is set the result
            // is OMNIBUS.
            return when {
                KernelService.getTradeService().isUsingContra-> CONTRA
                KernelService.getTradeService().isUsingFdOrNd-> IB
                KernelService.getTradeService().isUsingVirtual -> VIRTUAL
                KernelService.getTradeService().isUsingOmnibus -> OMNIBUS
                else -> OMNIBUS
            }
        }
    }
    fun toAccount() = when(this) {
        IB -> Account.IB_FD
        OMNIBUS -> Account.OMNIBUS
        VIRTUAL -> Account.VIRTUAL
        // CONTRA shares the OMNIBUS Account constant.
        CONTRA -> Account.OMNIBUS
    }
}
