/*
 * Gson model of membership notice flags and the current level, defaulting to false, false and 0.
 */
package com.quaroza.kernel.data.membership

import com.google.gson.annotations.SerializedName

class MembershipNoticeInfo{
    @SerializedName("red_spot")
    var redSpot = false

    @SerializedName("level_up_window")
    var levelUpWindow = false

    @SerializedName("now_level")
    var nowLevel= 0
}
