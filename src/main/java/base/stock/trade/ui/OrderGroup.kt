/*
 * Defines the order list tabs. Each tab can parse its name, give its display text and test whether
 * an order belongs to it. Omnibus accounts get an extra ALL tab in front of the others.
 */
package base.stock.trade.ui

import base.stock.tools.ResourceUtil

import com.quaroza.kernel.data.trade.Order

enum class OrderGroup {
    ALL,
    ACTIVE,
    FILLED,
    CANCELLED;

    companion object {

        @JvmStatic
        fun fromString(name: String?): OrderGroup? {
            // A null, empty or unmatched name returns null, and case is ignored, so "filled" gives
            // FILLED.
            if (name != null && name.isNotEmpty()) {
                for (group in values()) {
                    if (group.name.equals(name, ignoreCase = true)) {
                        return group
                    }
                }
            }
            return null
        }


        @JvmStatic
        fun getOrderGroups(isOmnibus: Boolean): List<OrderGroup> {
            if (isOmnibus) {
                return listOf(ALL, ACTIVE, FILLED, CANCELLED)
            }
            return listOf(ACTIVE, FILLED, CANCELLED)
        }
    }

    fun isFilled(): Boolean {
        return this == FILLED
    }

    fun isActive(): Boolean {
        return this == ACTIVE
    }

    fun isCancelled(): Boolean {
        return this == CANCELLED
    }

    fun isAll(): Boolean {
        return this == ALL
    }

    /**
     * ALL falls through to the else branch and gets the "all" text.
     */
    fun getText(): String {
        return when (this) {
            ACTIVE -> ResourceUtil.getString(R.string.mobile_comm_common_pending)
            FILLED -> ResourceUtil.getString(R.string.common_filled)
            CANCELLED -> ResourceUtil.getString(R.string.common_canceled_1)
            else -> ResourceUtil.getString(R.string.mobile_comm_common_all)
        }
    }

    fun filter(order: Order): Boolean {
        return when (this) {
            // ACTIVE means neither canceled nor filled, so these three groups never overlap. Every
            // branch except ALL needs a non-null status, because the !! operator throws when it is
            // null.
            ACTIVE -> !order.status!!.isCanceled() && !order.status!!.isFilled()
            FILLED -> order.status!!.isFilled()
            CANCELLED -> order.status!!.isCanceled()
            else -> true
        }
    }
}
