/*
 * Tracks the current account id and the display entries read from accountList; getCurrentStatus
 * scans that list and returns the first entry whose id equals currentAccountId, or null.
 */
package com.quaroza.kernel.data.account

import com.google.gson.annotations.SerializedName

class VirtualStatus {
    var currentAccountId: String? = ""

    @SerializedName("accountList")
    var accounts: List<VirtualItem> = ArrayList()

    /**
     * A null argument never counts as in use, even when currentAccountId is null.
     */
    fun isUsingByAccountId(accountId: String?): Boolean {
        return accountId != null && accountId == currentAccountId
    }

    fun getCurrentStatus(): VirtualItem? {
        val currentAccountId = currentAccountId
        if (currentAccountId != null) {
            for (item in accounts) {
                if (currentAccountId == item.getAccountId()) {
                    return item
                }
            }
        }
        return null
    }
}
