/*
 * Describes one account menu row: title and icon resources, optional badge sources, an error flag
 * and a key.
 */
package base.stock.trade.ui

class AccountOption(
        val titleRes: Int,
        val iconRes: Int,
        val idsShowNewFunRedDot: (() -> Boolean)? = null,
        val redDotStr: (() -> String?)? = null,
        val redDotConst: Int? = 0,
        val showCampaignRedDot: (() -> Boolean)? = null,
        var showError: Boolean = false,
        var key: String = ""
)
