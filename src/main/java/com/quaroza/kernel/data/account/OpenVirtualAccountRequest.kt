/*
 * Builds the request for opening a virtual account, choosing cash or margin capability from the
 * trading license or, when no license is set, from the region.
 */
package com.quaroza.kernel.data.account

import base.stock.tools.Volatiles
import com.quaroza.kernel.KernelService

data class OpenVirtualAccountRequest(
        val template_id: Int? = null,
        val account_capability: String? = null
) {

    companion object {
        @JvmStatic
        fun newOpenDefaultVirtualAccountReq(): OpenVirtualAccountRequest {
            var accountCapability: String? = null
            val license = KernelService.tradeService.currentLicense
            // A null or empty license falls back to the region. For example, region "sgp" matches
            // case-insensitively and gives CASH, while any other region gives MARGIN.
            if (license.isNullOrEmpty()) {
                val region = Volatiles.getRegion()
                accountCapability = if ("AUS".equals(region, ignoreCase = true)
                        || "SGP".equals(region, ignoreCase = true)
                        || "NZL".equals(region, ignoreCase = true)) CASH else MARGIN
            } else {
                // License names are also compared ignoring case; any license not listed gives
                // MARGIN.
                accountCapability = if ("TBAU".equals(license, ignoreCase = true)
                        || "TBSG".equals(license, ignoreCase = true)
                        || "TFNZ".equals(license, ignoreCase = true)
                        || "TBKIWI".equals(license, ignoreCase = true)){ CASH } else { MARGIN }
            }

            // template_id is always left null here.
            return OpenVirtualAccountRequest(template_id = null, account_capability = accountCapability)
        }

        const val MARGIN = "MARGIN"
        const val CASH = "CASH"
    }
}
