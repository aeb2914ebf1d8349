/*
 * Groups charge items under one category and total, and checks whether any item is a commission.
 */
package com.quaroza.kernel.data.trade

class Charge(
    val category: String,
    val categoryDesc: String,
    val total: Double,
    val details: List<ChargeItem>?
) {
    companion object {
        const val CATEGORY_TIGER = "TIGER"
    }


    fun containCommission(): Boolean {
        // Null details give false, and the scan stops at the first match.
        details?.let {
            for (chargeItem in it) {
                if (chargeItem.isCommission()) {
                    return true
                }
            }
        }
        return false
    }
}
