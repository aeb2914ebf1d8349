/*
 * Gson model of one share-position skin reward, holding its privilege id, its reward id and its
 * image URL.
 */
package com.quaroza.kernel.data.membership

import com.google.gson.annotations.SerializedName

class MembershipPositionSkin {
    @SerializedName("privilege_id")
    var privilegeId = 0
        private set
    @SerializedName("reward_id")
    val rewardId = ""
    @SerializedName("img_url")
    val imgUrl = ""
}
