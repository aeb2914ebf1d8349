package com.quaroza.kernel.data.quote

import androidx.annotation.StringRes
import com.quaroza.kernel.data.account.AccountPermission

/**
 * One order-book data level a market offers (e.g. "Level 2"): the depth sizes it can show (in
 * ascending order, the last is the deepest), the permission it needs and whether the account has
 * it, and the tip and page shown to an account without it.
 */
data class StockOrderBookPermissionData(
    val name: String,
    val sizeLimit: List<Int>,
    val permissionLevel: AccountPermission,
    val hasPermission: Boolean,
    val permissionLimited: Boolean,
    @StringRes val tipStringNoPermission: Int,
    val url: String?,
) {
    companion object {
        @JvmField val size1 = listOf(1)
        @JvmField val size5 = listOf(1, 5)
        @JvmField val size10 = listOf(1, 5, 10)
        @JvmField val size17 = listOf(1, 5, 10, 17)
        @JvmField val size20 = listOf(1, 5, 10, 20)
        @JvmField val size40 = listOf(1, 5, 10, 20, 40)
    }
}
