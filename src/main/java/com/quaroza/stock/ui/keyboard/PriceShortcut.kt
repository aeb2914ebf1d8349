/*
 * Names which price a shortcut fills in, with bid, ask and latest checks and a lookup that falls
 * back to Nil.
 */
package com.quaroza.stock.ui.keyboard

enum class PriceShortcut {
    Bid1, LatestPrice, Ask1, Nil;

    fun isAskOrBid() = this == Bid1 || this == Ask1

    fun isBid() = this == Bid1

    fun isAsk() = this == Ask1

    fun isLatest() = this == LatestPrice

    companion object {
        /**
         * The match ignores case: "ask1" gives Ask1, while null, empty or unknown names give Nil.
         */
        @JvmStatic
        fun from(name: String?): PriceShortcut {
            if (null != name && name.isNotEmpty()) {
                for (item in values()) {
                    if (item.name.equals(name, true)) {
                        return item
                    }
                }
            }
            return Nil
        }
    }
}
