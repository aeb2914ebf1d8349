/*
 * Chooses limit-label string resource IDs by trading capability. When the trade service reports
 * CDP trading, each function returns the buy-limit wording; otherwise it returns the credit or
 * general limit wording. The check runs on every call.
 */
package com.quaroza.common

import com.quaroza.kernel.KernelService
import com.quaroza.tigerkernel.R

object StringsData {
    /**
     * 总可买限额
     */
    fun getTotalBuyLimitRes() = if(KernelService.tradeService.canCDPTrading())
        R.string.mobile_comm_common_total_buy_limit
    else
        R.string.mobile_comm_common_total_credit_limit

    /**
     * 可买限额
     */
    fun getAvailableBuyLimitRes() = if(KernelService.tradeService.canCDPTrading())
        R.string.mobile_comm_common_available_buy_limit
    else
        R.string.mobile_comm_common_available_limit
}
