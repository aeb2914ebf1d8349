/*
 * Per-account display entry whose accountId and isDisplayed flag come from JSON; isDisplayable is
 * true only when the flag is exactly 1, so 0 or 2 both hide.
 */
package com.quaroza.kernel.data.account

import com.google.gson.annotations.SerializedName

class VirtualItem : IVirtualItem() {
    @Suppress("unused")
    private var accountId: String? = null

    @SerializedName("isDisplayed")
    val isDisplay = 1

    override fun getAccountId(): String? {
        return accountId
    }

    val isDisplayable: Boolean
        get() = isDisplay == 1
}
