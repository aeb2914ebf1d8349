/*
 * Campaign shows only when withRspPermission is true and rspCount is zero.
 */
package com.quaroza.kernel.data.quote

data class StockRIInfo(
        val withRspPermission: Boolean = false,
        val rspCount: Int)
{
    fun showRICampaign(): Boolean {
        return withRspPermission && rspCount == 0
    }
}
