package com.quaroza.portfolio.ui.setting

import base.stock.tools.ResourceUtil
import com.quaroza.portfolio.R

/**
 * Both null and TAG_ALL map to the all-watchlist text. TAG_NO_DISPLAY and any unrecognised tag
 * both fall through to the "none" text.
 */
fun String?.getLabelChoiceText(): String {
    return ResourceUtil.getString(
        when {
            this == null -> R.string.mobile_comm_common_watchlist_icon_all_watchlist
            this == LabelChoiceListItem.TAG_ALL -> R.string.mobile_comm_common_watchlist_icon_all_watchlist
            this == LabelChoiceListItem.TAG_ONLY_PORTFOLIO -> R.string.mobile_comm_common_watchlist_icon_only_position
            else -> R.string.mobile_comm_common_watchlist_icon_none
        }
    )
}
