/*
 * Pairs a group title string resource with the options listed beneath it.
 */
package base.stock.trade.ui

import androidx.annotation.StringRes

data class GroupAccountOptions(
    @StringRes val groupRes: Int,
    val options: List<AccountOption>
)
