/*
 * Body for the auto-sweep agreement. product is fixed to "fund_auto_sweep", fundAutoSweepPerm
 * defaults to 1, and customerId is read from the trade service at construction.
 */
package com.quaroza.auth.model

import com.google.gson.annotations.SerializedName
import com.quaroza.kernel.KernelService

class TigerVaultAgreementParam(agreementId: String) : ProductAgreementParam("fund_auto_sweep") {
    @SerializedName("customer_id")
    var customerId: String? = KernelService.tradeService.actualCurrentStatus.customerId

    @SerializedName("fund_auto_sweep_perm")
    var fundAutoSweepPerm: Int = 1

    @SerializedName("agreement_ids")
    var agreementIds: String = agreementId
}
