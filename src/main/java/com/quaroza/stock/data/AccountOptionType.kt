/*
 * Lists account option entries, each pairing a lookup key with a title string resource and an icon
 * theme attribute. Key lookup turns incoming strings into an entry and falls back to UNKNOWN.
 */
package com.quaroza.stock.data

import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import com.quaroza.common.ui.R
import kotlin.jvm.JvmStatic

enum class AccountOptionType (
    val key: String,
    @StringRes val titleRes: Int,
    @AttrRes val iconRes: Int
)  {
    OddLotSell("OddLotsSell", R.string.common_odd_lot_sell, R.attr.icOldLotHK),
    Order("Order", R.string.common_orders, R.attr.tradeTabOrderIcon),
    OptionsChannel("OptionsChannel", R.string.mobile_comm_common_options_demo, R.attr.tradeOptionsChannelIcon),
    Transfer("Transfer", R.string.common_transfer_1, R.attr.icCapitalTransfer),
    CorporateActions("CorporateActions", R.string.common_corporate_actions, R.attr.icCompanyAction),

    /**
     * Fallback entry with an empty key and 0 for both resources.
     */
    UNKNOWN("",0,0);

    companion object {
        @JvmStatic
        fun getAccountOptionTypeByKey(key: String?): AccountOptionType {
            // Null or empty keys return UNKNOWN at once. Otherwise the key is compared without
            // case to each entry's key, not its enum name, so "order" gives Order, while
            // "OddLotSell" gives UNKNOWN because that entry's key is "OddLotsSell".
            if (null == key || key.isEmpty()) {
                return UNKNOWN
            }
            for (currentOption in values()) {
                if (currentOption.key.equals(key, ignoreCase =  true)) {
                    return currentOption
                }
            }
            return UNKNOWN
        }
    }
}
