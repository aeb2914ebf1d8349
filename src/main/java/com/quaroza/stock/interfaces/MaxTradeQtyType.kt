/*
 * Kinds of maximum tradable quantity, each mapped to a localized label from string resources.
 */
package com.quaroza.stock.interfaces

import base.stock.tools.ResourceUtil
import com.quaroza.common.ui.R

enum class MaxTradeQtyType {
    BUY_POWER,
    CASH,
    FINANCING,
    MARGIN,
    MARGIN_PRO,

    POSITION_LONG,
    POSITION_SHORT,
    POSITION;

    /**
     * The short flag only matters for the two directional position types: POSITION_LONG picks the
     * positions_sellable string when short is true and sell_to_close_position otherwise, and
     * POSITION_SHORT chooses between positions_buyable and buy_to_close_position the same way.
     */
    fun getTypeName(short: Boolean = false): String = when (this) {
        CASH -> ResourceUtil.getString(R.string.common_cash)
        MARGIN -> ResourceUtil.getString(R.string.mobile_comm_common_short_selling)
        BUY_POWER -> ResourceUtil.getString(R.string.mobile_comm_common_bp)
        MARGIN_PRO -> ResourceUtil.getString(R.string.common_margin_trading)
        FINANCING -> ResourceUtil.getString(R.string.common_financing)
        POSITION -> ResourceUtil.getString(R.string.common_position_5)
        POSITION_LONG -> ResourceUtil.getString(
            if (short) R.string.mobile_comm_common_positions_sellable
            else R.string.mobile_comm_common_sell_to_close_position)
        POSITION_SHORT -> ResourceUtil.getString(
            if (short) R.string.mobile_comm_common_positions_buyable
            else R.string.mobile_comm_common_buy_to_close_position)
    }
}
