package base.stock.tiger.trade.data.virtual

import base.stock.tools.GsonHelper

/**
 * A reward of the paper-trading account: [status] 1 means it can be received now, other values
 * mean received or not reached yet.
 */
data class VirtualReward(
    val id: Int = 0,
    val status: Int = 0,
    val reward: String? = null,
    val description: String? = null,
) {
    companion object {
        @JvmStatic
        fun listFromJson(json: String?): List<VirtualReward>? = GsonHelper.listFromJson(json, VirtualReward::class.java)

        @JvmStatic
        fun toString(rewards: List<VirtualReward>?): String? = GsonHelper.toJson(rewards)
    }
}
