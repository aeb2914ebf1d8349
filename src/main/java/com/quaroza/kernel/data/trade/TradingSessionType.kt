/*
 * Holds the session-type strings that TradingHour matches when choosing instances and labels.
 */
package com.quaroza.kernel.data.trade

class TradingSessionType {
    companion object {
        const val OVERNIGHT = "OVERNIGHT"
        const val PRE_RTH_POST = "PRE_RTH_POST"
    }
}
