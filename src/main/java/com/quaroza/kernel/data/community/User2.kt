/*
 * Holds the user data returned by star-investor endpoints, with id kept as a String. parseToUser
 * converts it into a User for code that works with that class. getContentId exposes the same id
 * through BaseCommunityContent.
 */
package com.quaroza.kernel.data.community

import base.stock.community.bean.NewBadge
import com.google.gson.annotations.SerializedName

// 明星投资人相关接口的用户数据
open class User2 : BaseCommunityContent() {
    /**
     * Unlike User, "uuid" is not accepted here, and the id stays a String until parseToUser.
     */
    @SerializedName(alternate = ["userId", "authorId"], value = "id")
    var id: String? = null
    var name: String? = null

    var userType: Int = 0
    var avatar: String? = null
    val crmLevel: Int = 1 // VIP等级
    var crmLevelSwitch: Int = 0
        private set

    //是否是明星投资人:false,true
    var starInvestorFlag: Boolean? = false
    var starInvestorFollowerNum = 0
    var introduction: String? = null
        private set

    //用户是否已订阅该明星投资人:false,true
    var userFollowInvestorFlag: Boolean? = false
    var showRor: Boolean? = null  //false,true
    var navOrReporedYield: Double? = null  //永续收益率，false时需要带%展示
    var ror: Double? = null  // 模拟收益率，showRor未true时有未None,false时需要带%展示
    var winRationPercentage: Double? = null // 胜率, 需要带%展示

    /**
     * Both "boolIsFan" and "userFollowAuthorFlag" fill this field.
     */
    @SerializedName(alternate = ["userFollowAuthorFlag"], value = "boolIsFan")
    var boolIsFan: Boolean? = null  // 当前用户是否关注该用户

    var boolIsHead: Boolean? = null  //是否是持股者：boolean
    var holderType: String? = null
        private set

    var fanSize: Long = 0

    var individualDisplayBadges: List<NewBadge>? = null

    var starInvestorOrderShareNum = 0
    var userGiftHeadFrame: String? = null // 明星投资人头像框URL
    var wearingBadge: NewBadge? = null  // 用户当前佩戴的徽章
    var dataLabelList // 投资标签
            : List<InvestmentLabel>? = null

    override fun getContentId(): String? {
        return id
    }

    /**
     * Fields not assigned here, such as wearingBadge, dataLabelList, individualDisplayBadges and
     * starInvestorOrderShareNum, keep User's defaults.
     */
    fun parseToUser(): com.quaroza.kernel.data.community.User {
        val user = User()
        // "1024" becomes 1024, while a null or non-numeric id such as "u12" becomes 0, and all
        // such users then compare equal under User.equals.
        user.id = id?.toLongOrNull() ?: 0L
        user.name = name
        user.introduction = introduction
        user.vip = userType
        user.avatar = avatar
        user.crmLevel = crmLevel
        // The raw value is copied, but reading it back from User still yields 0 unless the region
        // and license check passes.
        user.crmLevelSwitch = crmLevelSwitch
        user.starInvestorFlag = starInvestorFlag
        user.starInvestorFollowerNum = starInvestorFollowerNum
        user.userFollowInvestorFlag = userFollowInvestorFlag
        user.ror = ror
        user.showRor = showRor
        user.winRationPercentage = winRationPercentage
        user.boolIsFan = boolIsFan
        user.boolIsHead = boolIsHead
        user.fanSize = fanSize
        user.holderType = holderType
        user.navOrReporedYield = navOrReporedYield
        return user
    }
}
