/*
 * Models a trading-hours choice as a session type plus a regular-hours-only flag, and turns it
 * into a display label. `from` returns one of three shared instances for null, PRE_RTH_POST and
 * OVERNIGHT, and builds a new instance only for other strings. `getText` picks the label by the
 * same cases and falls back to "--" for unknown types.
 */
package com.quaroza.kernel.data.trade

import base.stock.tools.ResourceUtil
import com.quaroza.tigerkernel.R

class TradingHour private constructor(val tradingSessionType: String? = null, val onlyRTH: Boolean = true) {

    val text: String
        get() = getText(tradingSessionType, onlyRTH)

    /**
     * Only the null or PRE_RTH_POST session type counts as cacheable, so RTH and PRE_POST qualify
     * but OVERNIGHT and any ad-hoc instance do not.
     */
    val isCacheable: Boolean
        get() = tradingSessionType == null || tradingSessionType == TradingSessionType.PRE_RTH_POST

    companion object {

        val RTH = TradingHour(TradingSessionType.PRE_RTH_POST, true)
        val PRE_POST = TradingHour(TradingSessionType.PRE_RTH_POST, false)
        val OVERNIGHT = TradingHour(TradingSessionType.OVERNIGHT, false)

        fun getText(tradingSessionType: String?, onlyRTH: Boolean): String {
            return when (tradingSessionType) {
                null, TradingSessionType.PRE_RTH_POST -> ResourceUtil.getString(if (onlyRTH) R.string.mobile_comm_common_market_hours_only else R.string.mobile_comm_common_premkt)
                TradingSessionType.OVERNIGHT -> ResourceUtil.getString(R.string.mobile_comm_common_overnight_trading)
                else -> "--"
            }
        }

        fun from(tradingSessionType: String?, onlyRTH: Boolean): TradingHour {
            return when (tradingSessionType) {
                // Null is folded into PRE_RTH_POST, so from(null, false) returns PRE_POST, whose
                // tradingSessionType is PRE_RTH_POST rather than null.
                null, TradingSessionType.PRE_RTH_POST -> if (onlyRTH) RTH else PRE_POST
                // The onlyRTH flag is ignored here, so from(OVERNIGHT, true) still yields the
                // OVERNIGHT instance with onlyRTH false.
                TradingSessionType.OVERNIGHT -> OVERNIGHT
                else -> TradingHour(tradingSessionType, onlyRTH)
            }
        }
    }
}
