/*
 * Gson model of one VIP app skin reward; its reward type decides whether it counts as black gold.
 */
package com.quaroza.kernel.data.membership

import com.google.gson.annotations.SerializedName

class MembershipVipAppSkin {
    @SerializedName("privilege_id")
    var privilegeId = 0
        private set
    @SerializedName("reward_id")
    val rewardId: String = ""

    @SerializedName("reward_type")
    val rewardType: String = ""
    /**
     * Exact, case-sensitive comparison with the literal on the left.
     */
    fun isBlackGoldSkin(): Boolean {
        return "black_gold_skin" == rewardType
    }
}
