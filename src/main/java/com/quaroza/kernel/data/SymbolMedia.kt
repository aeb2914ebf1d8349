/*
 * Per-user record for a symbol, carrying a VIP level, a follow flag and a local read state.
 */
package com.quaroza.kernel.data

import com.quaroza.kernel.KernelService

class SymbolMedia {
    companion object {
        const val READ_STATE_NONE: Int = 0
        const val READ_STATE_STOCK_ENTRY_1 = 1
        const val READ_STATE_STOCK_ENTRY_2 = 2
    }

    var symbol: String? = null
    var userId: Long = 0
    /**
     * Defaults to the community service's N level, read when each instance is built; isOfficial is
     * true only for the company level.
     */
    var vip: Int = KernelService.communityService.constVipN
    var follow: Boolean = false
    var local_readState: Int = READ_STATE_NONE

    fun isOfficial(): Boolean {
        return vip == KernelService.communityService.constVipCompany
    }
}
