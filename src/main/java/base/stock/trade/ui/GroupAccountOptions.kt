package base.stock.trade.ui

import androidx.annotation.StringRes

/**
 * isRed is a var defaulting to false, so it can change after the option is built.
 */
data class AccountOption(
    val option: GroupAccountOption,
    var isRed: Boolean = false
)

/**
 * groupRes is handed to TextView.setText, so it must be a string resource id.
 */
data class GroupAccountOptions(
    @StringRes val groupRes: Int,
    val options: List<AccountOption>
)
