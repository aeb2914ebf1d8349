/*
 * Verifies the trade password through the trade navigation in the TU app and through the kernel
 * account service otherwise, handing onOkCallback to whichever is used.
 */
package com.quaroza.stock.utils

import android.app.Activity

import com.quaroza.common.OnOkCallback
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.SDKFeatureConfig
import com.quaroza.stock.navigation.ITradeNavigations

object VerifyTradeCompat {
    fun verifyTradePwd(activity: Activity, tradeInfo: Map<String, Any?>, onOkCallback: OnOkCallback) {
        if (SDKFeatureConfig.getConfig().isTUApp()) { //TU中
            ITradeNavigations.verifyTrade(activity, onOkCallback)
        } else { //使用kernel
            // Null values are dropped first, so the unchecked cast to a non-null map holds.
            @Suppress("UNCHECKED_CAST")
            KernelService.getAccountService().verifyTradePwd(activity, tradeInfo.filterValues { it != null } as Map<String, Any>, onOkCallback)
        }
    }
}
