/*
 * Gson model of a user's membership products: level, member and SVIP flags, and the lists of app
 * skins and share-position skins they own.
 */
package com.quaroza.kernel.data.membership

import com.google.gson.annotations.SerializedName

class MembershipProduct {

    @SerializedName("user_level")
    val userLevel = 1
    @SerializedName("is_member")
    var isMember = false
        private set
    @SerializedName("is_svip")
    var isSVip = false
        private set
    @SerializedName("has_share_position_skin")
    var hasSharePositionSkin: Boolean = false
        private set

    @SerializedName("vip_app_skin")
    val vipAppSkin: List<MembershipVipAppSkin> = emptyList()

    @SerializedName("share_position_skin")
    val sharePositionSkin: List<MembershipPositionSkin> = emptyList()

    /**
     * True when at least one app skin reports black gold through its own check; an empty skin list
     * gives false.
     */
    fun hasBlackGoldSkin(): Boolean {
        return vipAppSkin.any { it.isBlackGoldSkin() }
    }
}
